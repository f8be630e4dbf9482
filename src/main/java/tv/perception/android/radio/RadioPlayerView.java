package tv.perception.android.radio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import playback.PlayerCallbacks;

import tv.perception.android.R;
import tv.perception.android.player.Player;

/**
 * The radio bar above the bottom navigation, shown while a radio channel plays.
 */
public class RadioPlayerView extends FrameLayout {

    public interface Listener {
        void onRadioPlayerClosed();
    }

    private Listener listener;
    private final TextView name;

    /**
     * The playing channel's name and a button that closes the bar.
     */
    public RadioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        name = new TextView(context);
        name.setId(R.id.radio_name);
        name.setPadding(24, 24, 24, 24);
        addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        Button close = new Button(context);
        close.setId(R.id.radio_close);
        close.setText(R.string.Generic_Close);
        close.setOnClickListener(view -> setPlayerVisible(false));
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setPlayerVisible(boolean visible) {
        setPlayerVisible(visible, true);
    }

    /**
     * Shows or hides the bar and re-anchors the host's content; hiding a shown bar with notifyClosed
     * tells the listener that the bar was closed.
     */
    public void setPlayerVisible(boolean visible, boolean notifyClosed) {
        boolean wasVisible = getVisibility() == VISIBLE;
        if (visible && Player.getInstance().getChannel() != null) {
            name.setText(Player.getInstance().getChannel().getName(false));
        }
        setVisibility(visible ? VISIBLE : GONE);
        if (getContext() instanceof PlayerCallbacks) {
            ((PlayerCallbacks) getContext()).updateRadioLayout(visible);
        }
        if (!visible && wasVisible && notifyClosed && listener != null) {
            listener.onRadioPlayerClosed();
        }
    }
}
