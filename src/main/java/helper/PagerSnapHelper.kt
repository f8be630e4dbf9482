/*
 * Extends the platform page snap helper and keeps the RecyclerView it is attached to. That lets
 * callers later re-align the current page or jump to a given page, either smoothly or at once.
 */
package helper

import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps a horizontal list page by page and moves it to a given page.
 */
class PagerSnapHelper : androidx.recyclerview.widget.PagerSnapHelper() {
    private var recyclerView: RecyclerView? = null

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView = recyclerView
        super.attachToRecyclerView(recyclerView)
    }

    fun snapToCurrent(smooth: Boolean) {
        // Each step returns quietly when there is no attached list, layout manager, snap view or
        // distance.
        val layoutManager = recyclerView?.layoutManager ?: return
        val view = findSnapView(layoutManager) ?: return
        // distance holds the x and y offsets still needed to move the snap view into its snapped
        // place.
        val distance = calculateDistanceToFinalSnap(layoutManager, view) ?: return
        if (smooth) recyclerView?.smoothScrollBy(distance[0], distance[1]) else recyclerView?.scrollBy(distance[0], distance[1])
    }

    fun snapToPosition(position: Int, smooth: Boolean) {
        if (smooth) recyclerView?.smoothScrollToPosition(position) else recyclerView?.scrollToPosition(position)
    }
}
