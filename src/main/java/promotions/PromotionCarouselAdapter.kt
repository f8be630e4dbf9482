/*
 * Makes a RecyclerView carousel appear endless by reporting twice the real count, at least 10, and
 * mapping each adapter position back with a modulo. Auto-advance runs through a lazily created
 * handler that posts a ScrollRunnable every 10 s. Scrolling cancels it, and PageChangeListener
 * reschedules it and logs a view event once the list settles. LayoutChangeListener watches
 * horizontal scrolling and, when the first item passes an edge, shifts the list and jumps to a
 * neighbouring position. Updates and binds wait in 50 ms steps while the list is moving, and
 * snapHelper must be a PagerSnapHelper for the snapping casts.
 */
package promotions

import adapters.PromotionAdapterBase
import analytics.AnalyticsEvent
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.resources.BaseActivity
import delegates.DelegatesManager
import util.Logger
import helper.PagerSnapHelper
import common.PromotionItem
import java.util.concurrent.TimeUnit
import kotlin.math.max
import tv.perception.android.App
import tv.perception.android.model.Promotion

/**
 * Endless promotion carousel that snaps page by page and advances on its own while idle.
 */
class PromotionCarouselAdapter(activity: FragmentActivity,
                               recyclerView: RecyclerView?,
                               var snapHelper: SnapHelper?,
                               promotions: MutableList<PromotionItem>,
                               delegatesManager: DelegatesManager) : PromotionAdapterBase<PromotionItem>(promotions, delegatesManager) {

    val activity: FragmentActivity = activity
    /**
     * Created lazily by delayHandler and nulled by cancelDelayed, so each cancel drops the handler
     * and the next schedule makes a new one.
     */
    private var pendingHandler: Handler? = null
    private var recyclerView: RecyclerView? = recyclerView
    /**
     * Retries and the initial scroll queued here are not removed by cancelDelayed, which only
     * clears the auto-scroll handler; detaching removes them.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val scrollListener = PageChangeListener()
    private val layoutChangeListener = LayoutChangeListener()
    private var promotions = promotions
    /**
     * Space on each side of one item; measured when the first child is drawn and reapplied on
     * attach.
     */
    private var sidePadding = 0
    /**
     * Last state reported to PageChangeListener; refreshWhenIdle and bindItem defer themselves
     * while it is not IDLE.
     */
    private var scrollState = RecyclerView.SCROLL_STATE_IDLE

    fun setRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView = recyclerView
    }

    private fun cancelDelayed() {
        if (pendingHandler != null) {
            pendingHandler!!.removeCallbacksAndMessages(null)
        }
        pendingHandler = null
    }

    private val delayHandler: Handler
        get() {
            if (pendingHandler == null) {
                pendingHandler = Handler(Looper.getMainLooper())
            }
            return pendingHandler!!
        }

    private fun getPositionOf(view: View?): Int? {
        // Null only when view is null; a view that is not in the list gives NO_POSITION (-1), and
        // 0 comes only when recyclerView is null.
        return view?.let { recyclerView?.getChildAdapterPosition(it) ?: 0 }
    }

    private val snapView: View?
        get() = if (snapHelper != null)
            snapHelper!!.findSnapView(recyclerView?.layoutManager)
        else null

    val realItemCount: Int
        get() = super.getItemCount()

    // Maps a position of the endless list back into the real promotion list
    private fun toRealPosition(position: Int): Int {
        // Example: with 3 promotions and 10 reported items, position 7 maps to 7 % 3 = 1; with no
        // promotions every position maps to 0.
        return if (realItemCount == 0) 0 else position % realItemCount
    }

    override fun refreshWhenIdle() {
        cancelDelayed()
        // While the list is dragging or settling, this retries on mainHandler every 50 ms until it
        // is idle; each retry first cancels the auto-scroll.
        if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            mainHandler.postDelayed(object : Runnable {
                override fun run() {
                    refreshWhenIdle()
                }
            }, 50)
        } else {
            super.refreshWhenIdle()
        }
    }

    override fun setPromotions(promotions: List<PromotionItem>?) {
        cancelDelayed()
        super.setPromotions(promotions)
        // Auto-scroll starts 500 ms after new data.
        scheduleInitialScroll()
    }

    override fun bindItem(item: PromotionItem) {
        cancelDelayed()
        // Same 50 ms deferral as refreshWhenIdle; once idle, it binds and restarts the 10 s
        // auto-scroll wait.
        if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            mainHandler.postDelayed(object : Runnable {
                override fun run() {
                    bindItem(item)
                }
            }, 50)
        } else {
            super.bindItem(item)
            scheduleAutoScroll()
        }
    }

    // Reports more items than exist so the carousel can keep scrolling in both directions
    override fun getItemCount(): Int {
        // Example: 3 promotions give max(6, 10) = 10 items, 8 give 16, and 0 still give 10.
        return max(realItemCount * 2, 10)
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(toRealPosition(position))
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Reapplies padding already measured; before the first pre-draw, sidePadding is 0.
        recyclerView.setPadding(sidePadding, recyclerView.paddingTop, sidePadding, recyclerView.paddingBottom)
        scheduleAutoScroll()

        recyclerView.addOnScrollListener(scrollListener)
        recyclerView.addOnScrollListener(layoutChangeListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, toRealPosition(position))
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Undoes the centering padding and stops auto-scroll, the initial scroll and queued retries
        // so a detached list no longer drives the adapter.
        recyclerView.setPadding(0, recyclerView.paddingTop, 0, recyclerView.paddingBottom)
        cancelDelayed()
        mainHandler.removeCallbacksAndMessages(null)

        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.removeOnScrollListener(layoutChangeListener)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val rv = recyclerView
        // Centering is measured only when the first child attaches, while the list holds one
        // child.
        if (rv != null && rv.childCount == 1) {
            var observer = holder.itemView.viewTreeObserver
            // Returning false cancels this one draw pass, so the frame is drawn again with the new
            // padding.
            observer.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    if (observer.isAlive) {
                        observer.removeOnPreDrawListener(this)
                        observer = null
                    }
                    // Center the first item by padding both sides of the list
                    sidePadding = (rv.width - holder.itemView.width) / 2
                    rv.setPadding(sidePadding, rv.paddingTop, sidePadding, rv.paddingBottom)
                    // LayoutChangeListener is detached while snapping so the snap's own scroll
                    // does not trigger its wrap-around jump.
                    rv.removeOnScrollListener(layoutChangeListener)
                    (snapHelper as PagerSnapHelper).snapToCurrent(false)
                    rv.addOnScrollListener(layoutChangeListener)
                    return false
                }
            })
        }
    }

    private fun scheduleAutoScroll() {
        if (pendingHandler != null) {
            // Clears the handler's queue first so at most one ScrollRunnable waits there at a
            // time.
            pendingHandler!!.removeCallbacksAndMessages(null)
        }
        delayHandler.postDelayed(ScrollRunnable(this, true), 10000)
    }

    private fun scheduleInitialScroll() {
        // Uses mainHandler, so cancelDelayed does not stop this 500 ms call; detaching does.
        mainHandler.postDelayed({ scheduleAutoScroll() }, 500L)
    }

    private fun scrollToNext(smooth: Boolean) {
        val position = getPositionOf(snapView)
        if(position!=null) {
            snapToPosition(position + 1, smooth)
        }
    }

    private fun snapToPosition(position: Int, smooth: Boolean) {
        (snapHelper as PagerSnapHelper).snapToPosition(position, smooth)
    }

    /**
     * Skips scrolling while the activity is not in the foreground but always reschedules itself,
     * so the 10 s loop continues until cancelDelayed or detach; activity must be a BaseActivity
     * for the cast.
     */
    private inner class ScrollRunnable(adapter: PromotionCarouselAdapter?, smooth: Boolean) : Runnable {
        private val owner: PromotionCarouselAdapter?
        private val smooth: Boolean

        init {
            owner = adapter
            this.smooth = smooth
        }

        override fun run() {
            if ((activity as BaseActivity).isInForeground) {
                owner?.scrollToNext(smooth)
            }
            scheduleAutoScroll()
        }
    }

    private inner class PageChangeListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Any state other than idle cancels the timer, so a user drag restarts the 10 s wait
            // once the list settles.
            scrollState = newState
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                trackVisiblePromotion()
                scheduleAutoScroll()
            } else {
                cancelDelayed()
            }
        }
    }

    private fun trackVisiblePromotion() {
        val view = snapView
        val position = getPositionOf(view)
        if (position!=null) {
            val promotion = promotions.getOrNull(toRealPosition(position)) as Promotion?
            if (promotion != null) {
                // Logs the view event only if the user interacted within the last minute and the
                // snapped view's visible rect starts at its top edge.
                if ((System.currentTimeMillis() - (activity as BaseActivity).lastInteractionTime) < TimeUnit.MINUTES.toMillis(1)) {
                    val visible = Rect()
                    if (view != null && view.getLocalVisibleRect(visible) && visible.top == 0) {
                        Logger.log("[EVENT][PROMOTIONS] PROMOTION_VIEW id=" + promotion.id + " title=" + promotion.title)
                        App.logPromotion(AnalyticsEvent.PROMOTION_VIEW, promotion)
                    } else {
                        Logger.log("[EVENT][PROMOTIONS] PROMOTION_VIEW = not fully visible!")
                    }
                } else {
                    Logger.log("[EVENT][PROMOTIONS] PROMOTION_VIEW not tracked, user is inactive")
                }
            }
        }
    }

    private inner class LayoutChangeListener : RecyclerView.OnScrollListener() {
        /**
         * Left edge of the first visible item from the previous scroll callback, compared with the
         * new edge to tell the direction.
         */
        private var left = 0
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager?

            layoutManager?.let { lm ->
                val currentItemLeft = lm.findViewByPosition(lm.findFirstVisibleItemPosition())!!.left
                val direction = if (currentItemLeft < left) Direction.RIGHT else Direction.LEFT
                val itemWidth = lm.getChildAt(0)!!.measuredWidth
                // A jump is needed when moving LEFT with the item's left edge below 0, or moving
                // RIGHT with it left of sidePadding.
                var relativePosition = direction == Direction.LEFT && currentItemLeft < 0
                if (!relativePosition) {
                    relativePosition = direction == Direction.RIGHT && currentItemLeft < sidePadding
                }
                if (relativePosition) {
                    if (direction == Direction.LEFT) {
                        // Scrolls one pixel at a time until left reaches -itemWidth, detaching
                        // itself around each scrollBy so these steps do not re-enter onScrolled,
                        // then moves back one pixel.
                        while (left != -itemWidth) {
                            left -= 1
                            recyclerView.removeOnScrollListener(layoutChangeListener)
                            recyclerView.scrollBy(1, 0)
                            recyclerView.addOnScrollListener(layoutChangeListener)
                        }
                        recyclerView.scrollBy(-1, 0)
                    } else {
                        while (left != itemWidth) {
                            left += 1
                            recyclerView.removeOnScrollListener(layoutChangeListener)
                            recyclerView.scrollBy(-1, 0)
                            recyclerView.addOnScrollListener(layoutChangeListener)
                        }
                    }
                    left = 0
                    // Then moves one position forward for LEFT or back for RIGHT, wrapping between
                    // 0 and the last reported index; with itemCount 10, LEFT from 9 goes to 0.
                    var fromPosition = lm.findFirstVisibleItemPosition()
                    if (direction == Direction.LEFT) {
                        if (fromPosition == recyclerView.adapter!!.itemCount - 1) {
                            fromPosition = 0
                        } else {
                            fromPosition++
                        }
                    } else {
                        if (fromPosition == 0) {
                            fromPosition = recyclerView.adapter!!.itemCount - 1
                        } else {
                            fromPosition--
                        }
                    }
                    lm.scrollToPosition(fromPosition)
                } else {
                    // No jump needed, so only the edge is recorded for the next comparison.
                    left = currentItemLeft
                }
            }
        }
    }

    enum class Direction {
        LEFT,
        RIGHT
    }

    companion object
}
