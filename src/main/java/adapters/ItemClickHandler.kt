package adapters

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import pvr.PvrDetails
import tv.perception.android.epg.EpgDetails
import tv.perception.android.model.Channel
import tv.perception.android.model.Epg
import tv.perception.android.model.PvrRecording
import tv.perception.android.model.vod.VodContent
import tv.perception.android.vod.content.details.mvp.details.VodDetails

/**
 * Opens the details of a tapped list item: a channel's programme now, a programme or a recording in the container, a title in
 * its details screen.
 */
object ItemClickHandler {
    fun open(activity: FragmentActivity, fm: FragmentManager, containerId: Int, item: Any, view: View?) {
        when (item) {
            is Channel -> EpgDetails.showChannel(fm, containerId, item.id, System.currentTimeMillis(), null, null)
            is Epg -> EpgDetails.showProgram(fm, containerId, item, null, null)
            is PvrRecording -> PvrDetails.show(fm, containerId, item, true)
            is VodContent -> VodDetails.launchDetailsWithBundle(activity, null, item, null, 0)
        }
    }
}
