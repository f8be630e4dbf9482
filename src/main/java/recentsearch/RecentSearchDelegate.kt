/*
 * Creates and binds the rows for RecentTrendingSearchItem terms in a delegate-driven list. Each
 * row is a weighted term text followed by a fixed arrow text, and binding wires the row and the
 * arrow to the two listeners with the term attached.
 */
package recentsearch

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import delegates.DelegatesManager
import listeners.DelegateClickListener

/**
 * A recent or trending search term: a tap on the row passes the term to clickListener; the arrow,
 * tagged with the term, goes to tagClickListener.
 */
class RecentSearchDelegate(private val clickListener: DelegateClickListener, private val tagClickListener: View.OnClickListener) : DelegatesManager.Delegate {

    class RecentTrendingSearchItem(val term: String)

    class ViewHolder(root: LinearLayout, val text: TextView, val fill: TextView) : RecyclerView.ViewHolder(root)

    override fun isForItem(item: Any?): Boolean = item is RecentTrendingSearchItem

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val root = LinearLayout(parent.context)
        root.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val text = TextView(parent.context)
        // Width 0 with weight 1 lets the term take all the space the arrow leaves.
        root.addView(text, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val fill = TextView(parent.context)
        fill.text = "\u2196"
        root.addView(fill)
        return ViewHolder(root, text, fill)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: Any?) {
        val term = (item as RecentTrendingSearchItem).term
        holder as ViewHolder
        holder.text.text = term
        // The listener captures the position at bind time. It is set again on every bind, so a
        // rebind replaces it.
        holder.itemView.setOnClickListener { clickListener.onSuggestionItemClick(position, term, it) }
        // The tag carries the term to the shared tagClickListener, which receives only the clicked
        // view.
        holder.fill.tag = term
        holder.fill.setOnClickListener(tagClickListener)
    }
}
