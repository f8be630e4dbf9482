package app.grid

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import delegates.DelegatesManager

/**
 * A category's items drawn by the delegates; binding one of the last items asks the listener for
 * the next page while fewer than the total are loaded.
 */
class GridAdapter(
    items: List<Any>,
    private val categoryId: String?,
    private var total: Int,
    private val offset: Int,
    private val categoryName: String?,
    private val delegatesManager: DelegatesManager,
    private val categoryListener: CategoryListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = ArrayList(items)

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    fun setTotal(total: Int) {
        this.total = total
    }

    /** Appends a page of items. */
    fun setItems(list: List<Any>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = delegatesManager.getItemViewType(items[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = delegatesManager.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegatesManager.onBindViewHolder(holder, position, items[position])
        if (position == items.size - 1 && items.size < total) {
            categoryListener.onLoadMoreContent(categoryId, items.size + offset, total)
        }
    }
}
