package tv.perception.android.radio;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import playback.PlayerCallbacks;

/**
 * The radio bar above the bottom navigation, shown while a radio channel plays.
 */
public class RadioPlayerView extends FrameLayout {

    public interface Listener {
        void onRadioPlayerClosed();
    }

    private Listener listener;

    public RadioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setPlayerVisible(boolean visible) {
        setPlayerVisible(visible, true);
    }

    /**
     * Shows or hides the bar and re-anchors the host's content; hiding with notifyClosed tells the
     * listener that the bar was closed.
     */
    public void setPlayerVisible(boolean visible, boolean notifyClosed) {
        setVisibility(visible ? VISIBLE : GONE);
        if (getContext() instanceof PlayerCallbacks) {
            ((PlayerCallbacks) getContext()).updateRadioLayout(visible);
        }
        if (!visible && notifyClosed && listener != null) {
            listener.onRadioPlayerClosed();
        }
    }
}
