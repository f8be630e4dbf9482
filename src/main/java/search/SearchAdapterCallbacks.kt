package search

/**
 * A result section's "see all": its position, title and items.
 */
interface SearchAdapterCallbacks {
    fun onTitledItemsAvailable(position: Int, title: String, items: ArrayList<Any>)
}
