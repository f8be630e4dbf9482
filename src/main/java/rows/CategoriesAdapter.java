/*
 * A RecyclerView adapter that hands every row to DelegatesManager. The view type comes from the
 * row's item, and creation and binding go to the manager along with the type, or with the item and
 * its position.
 */
package rows;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import delegates.DelegatesManager;

/**
 * The details overlay's rows, each drawn by the delegate that takes it.
 */
public class CategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list is kept by reference, so changes to it show only after the adapter is notified.
     */
    private final List items;
    private final DelegatesManager delegatesManager;

    public CategoriesAdapter(List items, DelegatesManager delegatesManager) {
        this.items = items;
        this.delegatesManager = delegatesManager;
    }

    @Override
    public int getItemViewType(int position) {
        return delegatesManager.getItemViewType(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegatesManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegatesManager.onBindViewHolder(holder, position, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
