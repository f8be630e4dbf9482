/*
 * A RecyclerView adapter over a mutable item list. It looks each item up by position and hands
 * view type, holder creation and binding to the DelegatesManager, so the delegates decide how
 * every row looks.
 */
package adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import delegates.DelegatesManager

/**
 * A list adapter whose rows are drawn by the delegates of a DelegatesManager.
 */
open class PromotionAdapterBase<T>(private var items: MutableList<T>, private val delegatesManager: DelegatesManager) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun getItems(): List<T> = items

    fun setItems(items: List<T>?) {
        // Stores a copy, so later changes to the passed list don't reach the adapter. Null becomes
        // an empty list, and every row is redrawn.
        this.items = ArrayList(items ?: emptyList())
        notifyDataSetChanged()
    }

    open fun refreshWhenIdle() {
        notifyDataSetChanged()
    }

    open fun setPromotions(promotions: List<T>?) {
        setItems(promotions)
    }

    open fun bindItem(item: T) {
        // indexOf finds the first equal item, so with duplicates only the first row refreshes. An
        // item not in the list gives -1, and that -1 is passed on.
        notifyItemChanged(items.indexOf(item))
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = delegatesManager.getItemViewType(items[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        delegatesManager.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegatesManager.onBindViewHolder(holder, position, items[position])
    }
}
