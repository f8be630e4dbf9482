package pvr

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.resources.BaseFragment
import tv.perception.android.model.PvrRecording
import tv.perception.android.player.Player

/**
 * Details of a recording in a container; fullscreen opens it for playback from a position.
 */
class PvrDetails : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val recording = requireArguments().getSerializable(EXTRA_RECORDING) as PvrRecording
        return TextView(inflater.context).apply { text = recording.id.toString() }
    }

    companion object {
        private const val EXTRA_RECORDING = "recording"
        private const val EXTRA_ADD_TO_BACK_STACK = "add_to_back_stack"
        private const val EXTRA_PLAYER_MODE = "player_mode"
        private const val EXTRA_POSITION = "position"

        fun show(fm: FragmentManager, containerId: Int, recording: PvrRecording, addToBackStack: Boolean) {
            show(fm, containerId, Bundle().apply {
                putSerializable(EXTRA_RECORDING, recording)
                putBoolean(EXTRA_ADD_TO_BACK_STACK, addToBackStack)
            })
        }

        fun showFullscreen(fm: FragmentManager, containerId: Int, recording: PvrRecording, addToBackStack: Boolean, mode: Player.PlayerMode, position: Long) {
            show(fm, containerId, Bundle().apply {
                putSerializable(EXTRA_RECORDING, recording)
                putBoolean(EXTRA_ADD_TO_BACK_STACK, addToBackStack)
                putSerializable(EXTRA_PLAYER_MODE, mode)
                putLong(EXTRA_POSITION, position)
            })
        }

        private fun show(fm: FragmentManager, containerId: Int, arguments: Bundle) {
            val transaction = fm.beginTransaction().replace(containerId, PvrDetails().apply { this.arguments = arguments })
            if (arguments.getBoolean(EXTRA_ADD_TO_BACK_STACK)) transaction.addToBackStack(null)
            transaction.commit()
        }
    }
}
