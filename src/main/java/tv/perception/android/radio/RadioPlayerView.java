package tv.perception.android.radio;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import playback.PlayerCallbacks;

import tv.perception.android.R;
import tv.perception.android.player.Player;

/**
 * The radio bar above the bottom navigation, shown while a radio channel plays: its name, play and
 * pause, and close, which stops it.
 */
public class RadioPlayerView extends FrameLayout {

    public interface Listener {
        void onRadioPlayerClosed();
    }

    private Listener listener;
    private final TextView title;
    private final Button play;

    public RadioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.radio_player, this);
        title = findViewById(R.id.radio_title);
        play = findViewById(R.id.radio_play);
        play.setOnClickListener(v -> {
            Player player = Player.getInstance();
            player.setPlaying(!player.isPlaying());
        });
        findViewById(R.id.radio_close).setOnClickListener(v -> setPlayerVisible(false));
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
        if (visible) {
            Player player = Player.getInstance();
            title.setText(player.getTitle());
            play.setText(player.isPlaying() ? R.string.pause : R.string.play);
        }
        if (getContext() instanceof PlayerCallbacks) {
            ((PlayerCallbacks) getContext()).updateRadioLayout(visible);
        }
        if (!visible && notifyClosed && listener != null) {
            listener.onRadioPlayerClosed();
        }
    }
}
