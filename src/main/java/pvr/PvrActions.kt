/*
 * Entry points for showing a recording's details. Each call ends in PvrDetails.show, which
 * replaces the given container's fragment and, if asked, adds the change to the back stack.
 */
package pvr

import android.view.View
import androidx.fragment.app.FragmentManager
import tv.perception.android.model.PvrRecording

/**
 * Opens a recording's details in a container of the given fragment manager.
 */
class PvrActions {
    companion object {
        fun show(fragmentManager: FragmentManager, containerId: Int, recording: PvrRecording, addToBackStack: Boolean) {
            PvrDetails.show(fragmentManager, containerId, recording, addToBackStack)
        }

        /**
         * Lets Java callers leave out sharedElement, which then defaults to null.
         */
        @JvmOverloads
        fun open(fragmentManager: FragmentManager, containerId: Int, recording: PvrRecording, addToBackStack: Boolean, sharedElement: View? = null) {
            show(fragmentManager, containerId, recording, addToBackStack)
        }
    }
}
