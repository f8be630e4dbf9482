/*
 * onStart and onStop set the started flag. A load while stopped only sets pendingLoad, and onStart
 * then runs it. A load while started cancels the running job before launching a new one, and
 * reports loading, then success or error, to the callback.
 */
package app.pvr.portal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import requests.RequestCallback
import requests.RequestResult

/**
 * Loads the portal on a worker thread and reports to the callback; a load asked for while the page
 * was stopped runs when it starts again.
 */
class PvrPortalPresenter(private val callback: RequestCallback, private val repository: PvrPortalRepository, private val scope: CoroutineScope) {
    private var job: Job? = null
    private var started = false
    private var pendingLoad = false

    fun load() {
        if (!started) {
            pendingLoad = true
            return
        }
        // Cancelling the earlier job keeps an older request from reporting after a newer one has
        // begun.
        job?.cancel()
        callback.onLoading(true)
        job = scope.launch {
            val response = withContext(Dispatchers.IO) { repository.load() }
            callback.onLoading(false)
            if (response.errorType == 0) {
                callback.onSuccess(RequestResult.SuccessResult(response))
            } else {
                callback.onError(RequestResult.ErrorResult(response))
            }
        }
    }

    /**
     * Runs a load that was asked for while stopped. Called while stopped, it clears the flag, but
     * load sets it again, so nothing changes.
     */
    fun onPageShown() {
        if (pendingLoad) {
            pendingLoad = false
            load()
        }
    }

    fun onStart() {
        started = true
        onPageShown()
    }

    fun onStop() {
        started = false
    }
}
