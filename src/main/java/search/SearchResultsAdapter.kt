/*
 * Lists search result pages as vertical rows, each a title over a horizontal list of that page's
 * items. Pages live in an insertion-ordered map keyed by title, so adding a page with a known
 * title replaces it in place. A tap on a title hands the page's items to callbacks, a tap on an
 * item goes to listener, and every row's list shares the one scrollListener.
 */
package search

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import listeners.DelegateClickListener
import tv.perception.android.model.Channel
import tv.perception.android.model.Epg
import tv.perception.android.model.PvrRecording
import tv.perception.android.model.vod.VodContent
import tv.perception.android.R
import widgets.SpacingDecoration

/**
 * Search results, one row per titled page: the title ("see all") over a horizontal list of its
 * items. The rows' lists report their scrolling to scrollListener.
 */
class SearchResultsAdapter(
    private val activity: FragmentActivity,
    private val fragmentManager: FragmentManager,
    private val pages: LinkedHashMap<String, SearchResultsPage>,
    private val callbacks: SearchAdapterCallbacks,
    private val listener: DelegateClickListener,
    private val scrollListener: RecyclerView.OnScrollListener
) : RecyclerView.Adapter<SearchResultsAdapter.RowHolder>() {

    class RowHolder(val title: TextView, val list: RecyclerView, root: LinearLayout) : RecyclerView.ViewHolder(root)

    fun add(page: SearchResultsPage) {
        pages[page.title] = page
        notifyDataSetChanged()
    }

    fun clearResults() {
        pages.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = pages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        val root = LinearLayout(parent.context)
        root.orientation = LinearLayout.VERTICAL
        root.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val title = TextView(parent.context)
        val list = RecyclerView(parent.context)
        list.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
        list.addItemDecoration(SpacingDecoration(parent.resources.getDimensionPixelSize(R.dimen.space_between_thumbnails)))
        // The scrollListener is added when a holder is created, not when it is bound, so a
        // recycled holder carries it only once.
        list.addOnScrollListener(scrollListener)
        root.addView(title)
        root.addView(list)
        return RowHolder(title, list, root)
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        // elementAt walks the map's values from the start, so binding row n takes n steps.
        val page = pages.values.elementAt(position)
        // A page with null items shows an empty list and passes an empty list when its title is
        // tapped.
        val items = page.items ?: ArrayList()
        holder.title.text = page.title
        holder.title.setOnClickListener { callbacks.onTitledItemsAvailable(position, page.title, items) }
        // A new ItemsAdapter is set on every bind, so a recycled row shows only the new page's
        // items.
        holder.list.adapter = ItemsAdapter(items, listener)
    }

    /**
     * A page's items by name; a tap reports the item to the listener.
     */
    class ItemsAdapter(private val items: List<Any>, private val listener: DelegateClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            (holder.itemView as TextView).text = when (item) {
                is Channel -> item.getName(false)
                is Epg -> item.name
                is PvrRecording -> item.name
                is VodContent -> item.name
                else -> item.toString()
            }
            // Item taps go to onSuggestionItemClick with the item's position within its row and
            // the item itself.
            holder.itemView.setOnClickListener { listener.onSuggestionItemClick(position, item, it) }
        }
    }
}
