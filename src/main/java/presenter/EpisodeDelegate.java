/*
 * A DelegatesManager delegate that claims EpisodeBasic items, shows each one as a bare TextView
 * with the episode title, and passes taps on to the ItemClickListener.
 */
package presenter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import delegates.DelegatesManager;
import listeners.ItemClickListener;
import tv.perception.android.model.vod.EpisodeBasic;

/**
 * An episode card of the details screen's episode row; a tap goes to the listener.
 */
public class EpisodeDelegate implements DelegatesManager.Delegate {
    private final ItemClickListener listener;

    public EpisodeDelegate(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isForItem(Object item) {
        return item instanceof EpisodeBasic;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // An anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, Object item) {
        ((TextView) holder.itemView).setText(((EpisodeBasic) item).getTitle());
        // The listener is set again at each bind, so a recycled view reports the position and item
        // of its latest bind.
        holder.itemView.setOnClickListener(v -> listener.onEpisodeClick(position, item, v));
    }
}
