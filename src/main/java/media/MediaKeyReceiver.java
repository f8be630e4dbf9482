/*
 * Receives media button broadcasts and maps each key press onto the player singleton. Play
 * resumes, pause stops playback, and play/pause or the headset hook toggles it; key releases and
 * any other keys are ignored.
 */
package media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import tv.perception.android.player.Player;

/**
 * Passes the media buttons (headset, keyboard) on to the player.
 */
public class MediaKeyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Only ACTION_DOWN is handled, so one press together with its release toggles playback
        // once rather than twice.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        Player player = Player.getInstance();
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                player.resume();
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                player.setPlaying(false);
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                player.setPlaying(!player.isPlaying());
                break;
        }
    }
}
