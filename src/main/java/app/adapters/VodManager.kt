/*
 * Supplies the card delegates for a VOD category list and opens a tapped item. The delegates come
 * from PlaybackEndOverlay's VodContent card set, whose taps reach the given lambda.
 */
package app.adapters

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import adapters.PlaybackEndOverlay
import app.vod.list.VodContentListFragment
import delegates.DelegatesManager
import tv.perception.android.model.vod.VodCategory
import tv.perception.android.model.vod.VodContent
import tv.perception.android.vod.content.details.mvp.details.VodDetails

/** The cards of a VOD category and what a tap on one opens. */
object VodManager {
    enum class ManagerType { VOD_CATEGORY }

    /**
     * The lambda is adapted to PlaybackEndOverlay.ClickListener, passing position, item and view
     * through unchanged.
     */
    fun buildAdapterManager(type: ManagerType, onClick: (Int, Any, View) -> Unit): DelegatesManager =
        PlaybackEndOverlay.createDelegates(PlaybackEndOverlay.Kind.VOD_RECOMMENDED) { position, item, view -> onClick(position, item, view) }

    /** A title opens its details, a category its list. */
    fun openItem(activity: Activity, fm: FragmentManager, containerId: Int, data: Any, view: View) {
        // Anything other than a VodContent or a VodCategory is ignored. The cast to
        // FragmentActivity throws for a plain Activity.
        when (data) {
            is VodContent -> VodDetails.launchDetails(activity as FragmentActivity, view, null, data, null, 0, null, null)
            is VodCategory -> VodContentListFragment.openCategory(fm, data)
        }
    }
}
