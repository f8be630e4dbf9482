package adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import delegates.DelegatesManager;
import rows.RowAnimator;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.vod.content.details.mvp.details.VodDetails;

/**
 * The cards of titles offered around playback (recommended rows, the end of playback) and what a
 * tap on one opens.
 */
public final class PlaybackEndOverlay {
    private PlaybackEndOverlay() {
    }

    public enum Kind {
        VOD_RECOMMENDED, PLAYBACK_END
    }

    public interface ClickListener {
        void onClick(int position, Object item, View view);
    }

    public static DelegatesManager createDelegates(Kind kind, ClickListener listener) {
        return new DelegatesManager().addDelegate(new DelegatesManager.Delegate() {
            @Override
            public boolean isForItem(Object item) {
                return item instanceof VodContent;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, Object item) {
                ((TextView) holder.itemView).setText(((VodContent) item).getShowTitle());
                holder.itemView.setOnClickListener(v -> listener.onClick(position, item, v));
            }
        });
    }

    /**
     * The rows of the details overlay; the actions of the playing content stay with the caller.
     */
    public static DelegatesManager createDelegates(Kind kind, ClickListener listener, RowAnimator.Listener actions) {
        return createDelegates(kind, listener);
    }

    /**
     * A card of the details overlay opens as a title from the rows does.
     */
    public static void show(FragmentActivity activity, FragmentManager fragmentManager, int containerId, Object item, View view) {
        openItem(activity, item, view);
    }

    /**
     * A title opens its details.
     */
    public static void openItem(Activity activity, Object item, View view) {
        if (item instanceof VodContent) {
            VodDetails.launchDetails((FragmentActivity) activity, view, null, (VodContent) item, null, 0, null, null);
        }
    }
}
