/*
 * Gates and draws swipe-to-delete for an ItemTouchHelper. Left or right swipes are allowed only
 * for holders of viewHolderClass while isSwipeBlocked is false, and moves are refused. Each frame
 * of a swipe paints the row's bounds in the background color, with the icon at the edge the row
 * uncovers.
 */
package recycler

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Swipe-to-delete for the rows whose holder is of viewHolderClass: the swiped row uncovers a
 * background of backgroundColor with the icon, inset by the iconPadding dimension.
 */
abstract class ItemTouchCallback(
    context: Context,
    private val viewHolderClass: Class<*>,
    backgroundColor: Int,
    iconRes: Int,
    iconPaddingRes: Int
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
    private val paint = Paint().apply { color = backgroundColor }
    private val icon = ContextCompat.getDrawable(context, iconRes)
    private val iconPadding = context.resources.getDimensionPixelSize(iconPaddingRes)

    open fun isSwipeBlocked(): Boolean = false

    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (isSwipeBlocked() || !viewHolderClass.isInstance(viewHolder)) 0 else super.getSwipeDirs(recyclerView, viewHolder)

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        val item = viewHolder.itemView
        c.drawRect(item.left.toFloat(), item.top.toFloat(), item.right.toFloat(), item.bottom.toFloat(), paint)
        icon?.let {
            // The icon is a square whose side is the row height minus the padding at top and
            // bottom. For example, a 100 px row with 16 px padding gets a 68 px icon.
            val size = item.height - 2 * iconPadding
            // A positive dX is a swipe to the right, which uncovers the left edge, so the icon
            // sits there. Otherwise it sits at the right edge.
            val left = if (dX > 0) item.left + iconPadding else item.right - iconPadding - size
            it.setBounds(left, item.top + iconPadding, left + size, item.bottom - iconPadding)
            it.draw(c)
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
