/*
 * Adapter delegate that claims Package items and draws each as a platform two-line list row, with
 * the name on the first line and the price per interval on the second. When the delegate is
 * compact the price line is hidden. A tap on the row reports the position, the item and the view
 * to the listener given at construction.
 */
package delegates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import listeners.OnItemClickListener;
import tv.perception.android.model.Package;

/**
 * A package row: its name and, unless compact, its price per interval.
 */
public class PackageDelegate implements DelegatesManager.Delegate {
    private final OnItemClickListener listener;
    private final boolean compact;

    public PackageDelegate(OnItemClickListener listener, boolean compact) {
        this.listener = listener;
        this.compact = compact;
    }

    @Override
    public boolean isForItem(Object item) {
        return item instanceof Package;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The platform two-line layout supplies the text1 and text2 ids that the binding looks up;
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, Object item) {
        Package pkg = (Package) item;
        ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(pkg.getName());
        TextView price = holder.itemView.findViewById(android.R.id.text2);
        price.setText(pkg.getPricePerIntervalString());
        // GONE rather than INVISIBLE, so a compact row shrinks to the name's height; the price
        // text is still set either way.
        price.setVisibility(compact ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> listener.onItemClick(position, item, v));
    }
}
