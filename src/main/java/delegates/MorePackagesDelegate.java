/*
 * Delegate for MorePackagesItem rows: it creates a one-line text row, fills it with a label built
 * from the count, and passes a click to the given listener together with the position and the
 * item.
 */
package delegates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import listeners.OnItemClickListener;
import tv.perception.android.R;

/**
 * The "more" row that stands for the packages left out of a short list.
 */
public class MorePackagesDelegate implements DelegatesManager.Delegate {
    private final OnItemClickListener listener;

    public MorePackagesDelegate(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isForItem(Object item) {
        return item instanceof MorePackagesItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // A platform one-line layout whose root is a TextView, which the bind step casts to.
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, Object item) {
        // item is a MorePackagesItem here, because the manager chose this delegate through
        // isForItem.
        int count = ((MorePackagesItem) item).count;
        ((TextView) holder.itemView).setText(holder.itemView.getContext().getString(R.string.more_packages, count));
        // The click listener is set again on each bind and captures that bind's position; a row
        // bound at 5 reports 5 when clicked.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(position, item, v));
    }

    public static class MorePackagesItem {
        /**
         * The number of packages the row stands for, shown in its label.
         */
        final int count;

        public MorePackagesItem(int count) {
            this.count = count;
        }
    }
}
