package tv.perception.android.radio

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import tv.perception.android.model.Channel
import tv.perception.android.player.Player

/**
 * Plays a radio channel in the background, under the radio bar.
 */
class RadioPlayer {
    companion object {
        fun start(context: Context, channel: Channel?, play: Boolean) {
            val player = Player.getInstance()
            player.channel = channel
            player.isPlaying = play
            // The main screen's radio bar follows the playback state.
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("update_playback_state_updated"))
        }
    }
}
