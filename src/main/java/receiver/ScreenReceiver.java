package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.perception.android.player.Player;

/**
 * Receives the screen on, off and unlock broadcasts; the player reacts to them: with the screen off
 * a video pauses, while radio plays on.
 */
public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Player player = Player.getInstance();
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && player.isPlaying() && !player.isRadio()) {
            player.setPlaying(false);
        }
    }
}
