/*
 * Operations the search screen implements: showing and clearing result sections and suggestions,
 * loading state, errors, overlay, focus, and the recent and trending lists.
 */
package search

import tv.perception.android.net.ApiException

/**
 * What SearchPresenter tells the search screen.
 */
interface SearchResultsView {
    fun onResultsAvailable(result: SearchResultsPage?)
    fun setSearchFocus(hasFocus: Boolean, showKeyboard: Boolean)
    fun clearResults()
    fun hideSuggestions()
    fun clearCachedResults()
    fun onApiError(exception: ApiException?)
    fun onSuggestionsAvailable(suggestions: List<String>?)
    fun onLoading(isLoading: Boolean)
    fun setOverlayVisible(visible: Boolean)
    fun onRecentSectionsChanged(hasContent: Boolean, recentSearchesList: List<String>?, trendingSearchList: List<String>?)
    fun onClearRequested()
}
