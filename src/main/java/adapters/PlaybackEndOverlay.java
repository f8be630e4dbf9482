/*
 * Builds the DelegatesManager sets that draw titles, row headers, recordings and channels as text
 * rows, and opens a tapped entry. Each delegate matches items by type, creates a holder around a
 * TextView, and on bind sets the text and wires the tap to a ClickListener or to
 * RowAnimator.Listener actions. show and openItem handle the tap itself: a channel starts
 * fullscreen playback, a VodContent opens its details screen, and other items do nothing.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import delegates.DelegatesManager;

import java.util.function.Function;

import rows.ContentItem;
import rows.HeaderItem;
import rows.RowAnimator;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Content;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.player.Player;
import tv.perception.android.vod.content.details.mvp.details.VodDetails;

/**
 * The cards of titles offered around playback (recommended rows, the end of playback) and what a
 * tap on one opens.
 */
public final class PlaybackEndOverlay {
    /**
     * Only static members; the private constructor keeps the class from being instantiated.
     */
    private PlaybackEndOverlay() {
    }

    public enum Kind {
        VOD_RECOMMENDED, PLAYBACK_END
    }

    /**
     * Receives the adapter position recorded at the holder's latest bind, the bound item and the
     * tapped view.
     */
    public interface ClickListener {
        void onClick(int position, Object item, View view);
    }

    /**
     * One delegate for VodContent items. Each card is a bare TextView showing getShowTitle(), and
     * its tap goes straight to listener.
     */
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
                // position is captured when the holder is bound, so a tap reports the position
                // from that bind.
                holder.itemView.setOnClickListener(v -> listener.onClick(position, item, v));
            }
        });
    }

    /**
     * The rows of the details overlay: row titles, the content now playing (a tap plays it again),
     * titles and recordings (a tap opens them through the actions, restricted ones after the PIN)
     * and the live channel.
     */
    public static DelegatesManager createDelegates(Kind kind, ClickListener listener, RowAnimator.Listener actions) {
        // Four delegates, one per item type. ContentItem.Data wraps a Content, so the wrapper and
        // a bare Content are told apart by class and get different taps: the wrapper replays
        // through onContentPlay, a bare Content goes to onContentSelected.
        return new DelegatesManager()
                .addDelegate(textRow(HeaderItem.Data.class, item -> ((HeaderItem.Data) item).getTitle(), null))
                .addDelegate(textRow(ContentItem.Data.class, item -> nameOf(((ContentItem.Data) item).getContent()),
                        (position, item, view) -> actions.onContentPlay(((ContentItem.Data) item).getContent(), view)))
                .addDelegate(textRow(Content.class, PlaybackEndOverlay::nameOf, (position, item, view) -> actions.onContentSelected((Content) item, view)))
                .addDelegate(textRow(Channel.class, item -> ((Channel) item).getName(true), listener));
    }

    /**
     * Returns the display name of a VodContent or PvrRecording. For any other object, including
     * null, it returns null, and the row's TextView then shows empty text.
     */
    private static String nameOf(Object content) {
        return content instanceof VodContent ? ((VodContent) content).getName() : content instanceof PvrRecording ? ((PvrRecording) content).getName() : null;
    }

    private static DelegatesManager.Delegate textRow(Class<?> type, Function<Object, String> text, ClickListener click) {
        return new DelegatesManager.Delegate() {
            @Override
            public boolean isForItem(Object item) {
                return type.isInstance(item);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
                // android.R.layout.simple_list_item_1 has a TextView as its root, and the cast in
                // onBindViewHolder relies on that.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, Object item) {
                ((TextView) holder.itemView).setText(text.apply(item));
                // A null click sets no listener, so rows of that type, such as headers, ignore
                // taps.
                holder.itemView.setOnClickListener(click == null ? null : v -> click.onClick(position, item, v));
            }
        };
    }

    /**
     * A card of the details overlay opens as a title from the rows does; the live channel plays.
     */
    public static void show(FragmentActivity activity, FragmentManager fragmentManager, int containerId, Object item, View view) {
        // For a channel, fullscreen playback of its ID starts at offset 0. openItem still runs
        // afterwards, but it handles only VodContent, so it does nothing for a channel.
        if (item instanceof Channel) {
            Player.start(activity, ((Channel) item).getId(), 0, null, true, false, Player.PlayerMode.FULLSCREEN, view);
        }
        openItem(activity, item, view);
    }

    /**
     * A title opens its details.
     */
    public static void openItem(Activity activity, Object item, View view) {
        if (item instanceof VodContent) {
            // The Activity is cast to FragmentActivity, so a plain Activity throws
            // ClassCastException here. Items other than VodContent are ignored.
            VodDetails.launchDetails((FragmentActivity) activity, view, null, (VodContent) item, null, 0, null, null);
        }
    }
}
