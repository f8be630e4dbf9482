package search

import auth.AccountApi
import tasks.ApiTask
import tv.perception.android.App
import tv.perception.android.R
import tv.perception.android.net.ApiClient
import tv.perception.android.net.ApiException
import tv.perception.android.net.ApiResponse

/**
 * Drives the search screen: suggestions while typing, the recent and trending searches for an empty
 * field, and the result pages of a term, one per section, from the server.
 */
class SearchPresenter(private var view: SearchResultsView?) {
    private val tasks = ArrayList<ApiTask<*, *, *>>()

    fun onTextChanged(text: String) {
        if (text.isEmpty()) {
            showRecentSearches()
        } else {
            request({ ApiClient.getSearchSuggestions(text) }) { view?.onSuggestionsAvailable(it.suggestions) }
        }
    }

    fun performSearch(term: String) {
        view?.clearResults()
        view?.clearCachedResults()
        view?.hideSuggestions()
        view?.setOverlayVisible(false)
        view?.onRecentSectionsChanged(false, null, null)
        val cached = SearchCache[term]
        if (cached != null) {
            cached.forEach { view?.onResultsAvailable(it) }
            return
        }
        view?.onLoading(true)
        request({ ApiClient.search(term, 0) }) { response ->
            view?.onLoading(false)
            val context = App.getContext()
            val pages = arrayListOf(
                SearchResultsPage(context.getString(R.string.channels), response.channels?.let { ArrayList<Any>(it) }),
                SearchResultsPage(context.getString(R.string.programmes), response.programmes?.let { ArrayList<Any>(it) }),
                SearchResultsPage(context.getString(R.string.recordings), response.recordings?.let { ArrayList<Any>(it) }),
                SearchResultsPage(context.getString(R.string.vod), response.vodContents?.let { ArrayList<Any>(it) })
            )
            SearchCache[term] = pages
            pages.forEach { view?.onResultsAvailable(it) }
        }
    }

    fun onSearchSubmitted(term: String) {
        if (term.isNotEmpty()) performSearch(term)
    }

    /**
     * An empty term shows the recent searches; any other is kept on the server as the newest recent
     * search of a logged-in user.
     */
    fun onSuggestionSelected(term: String?, selected: Boolean) {
        if (term.isNullOrEmpty()) {
            showRecentSearches()
        } else if (AccountApi.isLoggedIn()) {
            request({ ApiClient.addRecentSearch(term) }) {}
        }
    }

    /**
     * The term was swiped away from the recent searches: it is deleted on the server.
     */
    fun onRecentSearchSelected(term: String) {
        request({ ApiClient.deleteRecentSearch(term) }) {}
    }

    fun onRecentSearchesCleared() {
        request({ ApiClient.clearRecentSearches() }) {}
    }

    fun onResume(term: String, cachedPages: ArrayList<Any?>) {
        if (term.isNotEmpty() && cachedPages.isNotEmpty()) {
            SearchCache[term] = ArrayList(cachedPages.filterIsInstance<SearchResultsPage>())
        }
    }

    fun onDestroy() {
        view = null
        tasks.forEach { it.cancel() }
    }

    private fun showRecentSearches() {
        view?.clearResults()
        request({ ApiClient.getRecentSearches() }) {
            view?.onRecentSectionsChanged(true, it.terms, it.trendingSearches)
        }
    }

    /**
     * Runs the call on a worker thread; a successful reply goes to done on the main thread, a
     * failed one to the view's error.
     */
    private fun <T : ApiResponse> request(call: () -> T, done: (T) -> Unit) {
        val task = object : ApiTask<Void, Void, T>() {
            override fun doInBackground(vararg params: Void?): T = call()

            override fun onPostExecute(result: T) {
                tasks.remove(this)
                if (result.errorType == 0) {
                    done(result)
                } else {
                    view?.onLoading(false)
                    view?.onApiError(ApiException(result.errorType, result.error))
                }
            }
        }
        tasks.add(task)
        task.execute()
    }
}
