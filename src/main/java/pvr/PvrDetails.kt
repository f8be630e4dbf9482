/*
 * Builds a recording's detail screen from its fragment arguments and plays the recording through
 * Player. The companion's show and showFullscreen pack the recording, the back-stack flag and, for
 * fullscreen, a player mode and position into a Bundle, then replace the container's fragment.
 * onViewCreated starts playback at once only when a player mode was stored.
 */
package pvr

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.resources.BaseFragment
import tv.perception.android.R
import tv.perception.android.bookmarks.BookmarksActivity
import tv.perception.android.model.PvrRecording
import tv.perception.android.player.Player

/**
 * Details of a recording in a container, with play and bookmarks; fullscreen opens it for playback
 * from a position.
 */
class PvrDetails : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Both show paths put the recording, and without it the non-null cast throws.
        val recording = requireArguments().getSerializable(EXTRA_RECORDING) as PvrRecording
        val context = inflater.context
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = recording.name })
            addView(TextView(context).apply { text = recording.getSubtitle(context, true) })
            addView(Button(context).apply {
                id = R.id.play
                setText(R.string.play)
                // The play button resumes from lastPlayedPosition and ignores any stored position
                // argument.
                setOnClickListener { play(recording, recording.lastPlayedPosition, Player.PlayerMode.FULLSCREEN) }
            })
            addView(Button(context).apply {
                id = R.id.bookmarks
                setText(R.string.BOOKMARKS_TITLE)
                setOnClickListener { BookmarksActivity.launcher.start(context, null, recording) }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Opened fullscreen, the recording plays at once, and only the first time.
        val arguments = requireArguments()
        (arguments.getSerializable(EXTRA_PLAYER_MODE) as? Player.PlayerMode)?.let {
            // The mode is removed from the same arguments bundle before playing. A later view
            // creation then finds no mode and does not play again.
            arguments.remove(EXTRA_PLAYER_MODE)
            // showFullscreen stores the position together with the mode, so the position is
            // present whenever this runs.
            play(arguments.getSerializable(EXTRA_RECORDING) as PvrRecording, arguments.getLong(EXTRA_POSITION), it)
        }
    }

    private fun play(recording: PvrRecording, position: Long, mode: Player.PlayerMode) {
        // toInt keeps only the low 32 bits, so a position of 2,147,483,648 becomes -2,147,483,648.
        Player.play(requireActivity(), recording, position.toInt(), false, mode)
    }

    companion object {
        private const val EXTRA_RECORDING = "recording"
        private const val EXTRA_ADD_TO_BACK_STACK = "add_to_back_stack"
        private const val EXTRA_PLAYER_MODE = "player_mode"
        private const val EXTRA_POSITION = "position"

        /**
         * No player mode is stored, so onViewCreated starts no playback.
         */
        fun show(fm: FragmentManager, containerId: Int, recording: PvrRecording, addToBackStack: Boolean) {
            show(fm, containerId, Bundle().apply {
                putSerializable(EXTRA_RECORDING, recording)
                putBoolean(EXTRA_ADD_TO_BACK_STACK, addToBackStack)
            })
        }

        /**
         * Also stores mode and position, which makes onViewCreated start playback once the view
         * exists.
         */
        fun showFullscreen(fm: FragmentManager, containerId: Int, recording: PvrRecording, addToBackStack: Boolean, mode: Player.PlayerMode, position: Long) {
            show(fm, containerId, Bundle().apply {
                putSerializable(EXTRA_RECORDING, recording)
                putBoolean(EXTRA_ADD_TO_BACK_STACK, addToBackStack)
                putSerializable(EXTRA_PLAYER_MODE, mode)
                putLong(EXTRA_POSITION, position)
            })
        }

        /**
         * replace removes whatever fragment the container held. With the flag set, back navigation
         * restores that fragment.
         */
        private fun show(fm: FragmentManager, containerId: Int, arguments: Bundle) {
            val transaction = fm.beginTransaction().replace(containerId, PvrDetails().apply { this.arguments = arguments })
            if (arguments.getBoolean(EXTRA_ADD_TO_BACK_STACK)) transaction.addToBackStack(null)
            transaction.commit()
        }
    }
}
