/*
 * Handles notification media buttons during a Cast session. Each handler lets the base receiver
 * act on the session first, logs the event, then applies the same action to the local Player
 * singleton.
 */
package tv.perception.android.chromecast.customizations;

import com.google.android.gms.cast.framework.Session;

import com.google.android.gms.cast.framework.media.MediaIntentReceiver;

import util.Logger;

import tv.perception.android.player.Player;

public class CustomMediaIntentReceiver extends MediaIntentReceiver {
    @Override
    protected void onReceiveActionForward(Session session, long seekAmount) {
        super.onReceiveActionForward(session, seekAmount);
        Logger.log("[CAST] CustomMediaIntentReceiver.onReceiveActionForward");

        Player player = Player.getInstance();
        // Forward seeks only when the player reports that it can, and seekAmount is passed through
        // unchanged.
        if (player.canSeekForward())
            player.seekBy(seekAmount);
    }

    @Override
    protected void onReceiveActionRewind(Session session, long seekAmount) {
        super.onReceiveActionRewind(session, seekAmount);
        Logger.log("[CAST] CustomMediaIntentReceiver.onReceiveActionRewind");

        Player player = Player.getInstance();
        // Rewind reuses seekBy with the amount negated, so a seekAmount of 30000 becomes
        // seekBy(-30000).
        if (player.canSeekBackward())
            player.seekBy(-seekAmount);
    }

    @Override
    protected void onReceiveActionTogglePlayback(Session session) {
        super.onReceiveActionTogglePlayback(session);
        Logger.log("[CAST] CustomMediaIntentReceiver.onReceiveActionTogglePlayback");

        Player player = Player.getInstance();
        // A playing player is paused through setPlaying(false); in any other state it is resumed.
        if (player.isPlaying())
            player.setPlaying(false);
        else
            player.resume();
    }
}
