package recentsearch

import adapters.PromotionAdapterBase
import delegates.DelegatesManager

/**
 * Recent searches (tab 0, under a header) and trending searches (tab 1); shows the selected tab's list and reports
 * the recent count and the selected tab.
 */
class RecentTrendingAdapter(
    items: ArrayList<Any?>,
    delegatesManager: DelegatesManager,
    private val onListChanged: (recent: Int, trending: Int) -> Unit
) : PromotionAdapterBase<Any?>(items, delegatesManager) {
    private var recent: List<Any?> = ArrayList()
    private var trending: List<Any?> = ArrayList()
    private var tab = 0

    val count: Int
        get() = itemCount

    fun setRecent(items: List<Any?>?) {
        recent = items ?: ArrayList()
    }

    fun setTrending(items: List<Any?>?) {
        trending = items ?: ArrayList()
    }

    fun onTabSelected(position: Int) {
        tab = position
        // the recent list starts with its header, which offers to clear it
        setItems(if (position == 1) trending else if (recent.isEmpty()) recent else listOf(RecentSearchViewDelegate.Header) + recent)
        onListChanged(recent.size, tab)
    }

    fun getItem(position: Int): Any? = getItems()[position]

    fun removeItem(item: Any?) {
        recent = recent - item
        trending = trending - item
        onTabSelected(tab)
    }
}
