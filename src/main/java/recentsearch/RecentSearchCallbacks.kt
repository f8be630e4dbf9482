package recentsearch

/**
 * The search screen's side of the recent-search list: a swiped-away term and the cleared list.
 */
interface RecentSearchCallbacks {
    fun onSearchHistoryChanged(term: String?, position: Int)
    fun onRecentSearchesCleared()
}
