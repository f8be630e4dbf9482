package search

/**
 * Drives the search screen: suggestions and recent searches while typing, result pages per term.
 */
class SearchPresenter(private var view: SearchResultsView?) {
    private val recentSearches = ArrayList<String>()

    fun onTextChanged(text: String) {
        if (text.isEmpty()) {
            showRecentSearches()
        } else {
            view?.onSuggestionsAvailable(recentSearches.filter { it.startsWith(text, true) && it != text })
        }
    }

    fun performSearch(term: String) {
        view?.clearResults()
        view?.clearCachedResults()
        view?.setOverlayVisible(false)
        view?.onRecentSectionsChanged(false, null, null)
        SearchCache[term]?.forEach { view?.onResultsAvailable(it) }
    }

    fun onSearchSubmitted(term: String) {
        if (term.isNotEmpty()) performSearch(term)
    }

    /**
     * An empty term shows the recent searches; any other is remembered as the newest recent search.
     */
    fun onSuggestionSelected(term: String?, selected: Boolean) {
        if (term.isNullOrEmpty()) {
            showRecentSearches()
        } else {
            recentSearches.remove(term)
            recentSearches.add(0, term)
        }
    }

    fun onRecentSearchSelected(term: String) {
        recentSearches.remove(term)
    }

    fun onResume(term: String, cachedPages: ArrayList<Any?>) {
        if (term.isNotEmpty() && cachedPages.isNotEmpty()) {
            SearchCache[term] = ArrayList(cachedPages.filterIsInstance<SearchResultsPage>())
        }
    }

    fun onDestroy() {
        view = null
    }

    private fun showRecentSearches() {
        view?.clearResults()
        view?.onRecentSectionsChanged(true, ArrayList(recentSearches), null)
    }
}
