/*
 * Fetches category rows from the repository and hands them to the view, turning the view's loading
 * state on before each fetch and off after it, and passing errors to onError. loadCategories runs
 * one fetch marked up to date. start launches a loop that waits one refresh interval and then
 * fetches again, marked not up to date, until stop cancels it. openContent fetches a single title
 * and opens its details screen from the view's activity. All work runs in the given lifecycle
 * scope, so it ends when that scope is cancelled.
 */
package telrato

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import app.repository.VodRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import requests.RequestResult
import tv.perception.android.model.ApiContentCategory
import tv.perception.android.net.VodResponse
import tv.perception.android.vod.content.details.mvp.details.VodDetails

/** Loads the portal's rows, again every refresh interval while started, and opens a title. */
class TelraToPresenter(
    private val repository: VodRepository,
    private val scope: LifecycleCoroutineScope,
    private val view: View
) {
    interface View {
        fun onLoading(loading: Boolean)
        fun onError(result: RequestResult.ErrorResult)
        fun updateCategories(categories: List<ApiContentCategory>?, refreshInterval: Long?, isUpToDate: Boolean)
    }

    /**
     * The running refresh loop, null when not started; start overwrites it without cancelling an
     * earlier loop, so pair each start with a stop.
     */
    private var refreshJob: Job? = null

    fun start() {
        // The delay comes before the load, so the first timed refresh arrives one full interval
        // after start, not at once.
        refreshJob = scope.launch {
            while (true) {
                delay(REFRESH_INTERVAL)
                load(false)
            }
        }
    }

    fun stop() {
        refreshJob?.cancel()
        refreshJob = null
    }

    fun loadCategories() {
        scope.launch { load(true) }
    }

    private suspend fun load(isUpToDate: Boolean) {
        view.onLoading(true)
        val result = repository.getCategories()
        // Loading is switched off before the result is examined, so the view leaves the loading
        // state on both success and error.
        view.onLoading(false)
        when (result) {
            is RequestResult.SuccessResult ->
                view.updateCategories((result.data as VodResponse).contentCategories, REFRESH_INTERVAL, isUpToDate)
            is RequestResult.ErrorResult -> view.onError(result)
        }
    }

    fun openContent(contentId: Int, type: Int) {
        scope.launch {
            when (val result = repository.getContent(contentId)) {
                is RequestResult.SuccessResult -> (view as? Fragment)?.activity?.let {
                    // Opens the first content of the reply; an empty contents list throws here.
                    VodDetails.launchDetails(it, null, null, (result.data as VodResponse).contents[0], null, 0, null, null)
                }
                is RequestResult.ErrorResult -> view.onError(result)
            }
        }
    }

    companion object {
        /**
         * 15 × 60 × 1000 = 900,000 ms, so fifteen minutes between timed refreshes.
         */
        private const val REFRESH_INTERVAL = 15 * 60 * 1000L
    }
}
