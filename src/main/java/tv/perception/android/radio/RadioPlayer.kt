package tv.perception.android.radio

import android.content.Context
import tv.perception.android.model.Channel
import tv.perception.android.player.Player

/**
 * Plays a radio channel in the background, under the radio bar; play false stops it.
 */
class RadioPlayer {
    companion object {
        fun start(context: Context, channel: Channel?, play: Boolean) {
            val player = Player.getInstance()
            if (channel == null || !play) {
                // the main screen's radio bar follows the playback state
                player.stop()
            } else if (player.channel?.id == channel.id && !player.isIdle) {
                player.isPlaying = true
            } else {
                player.playRadio(context, channel)
            }
        }
    }
}
