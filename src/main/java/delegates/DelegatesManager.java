/*
 * Serves a RecyclerView adapter's three calls through delegates. The type lookup scans the
 * delegates in the order they were added, creation uses the type as an index, and binding reads
 * the type back from the holder. Delegates have to be added before any item is shown, and their
 * order kept afterwards, since each index stands for a view type.
 */
package delegates;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks, for each item of a list, the first added delegate that takes it; the delegate's index is
 * the view type.
 */
public class DelegatesManager {

    public interface Delegate {
        boolean isForItem(Object item);

        RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

        void onBindViewHolder(RecyclerView.ViewHolder holder, int position, Object item);
    }

    private final List<Delegate> delegates = new ArrayList<>();

    public DelegatesManager addDelegate(Delegate delegate) {
        delegates.add(delegate);
        // Returns this so that additions can be chained.
        return this;
    }

    public int getItemViewType(Object item) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForItem(item)) {
                return i;
            }
        }
        // An item that no delegate accepts throws instead of getting a default type.
        throw new IllegalArgumentException("No delegate for " + item);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType must come from getItemViewType; for example, 1 selects the second delegate
        // added.
        return delegates.get(viewType).onCreateViewHolder(parent);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, Object item) {
        // Picks the delegate by the holder's own type, so item must be one that this delegate
        // accepts.
        delegates.get(holder.getItemViewType()).onBindViewHolder(holder, position, item);
    }
}
