/*
 * Sends every profile picker request through one helper. The helper launches on the given scope
 * and runs the blocking repository call on the IO dispatcher. It then reports loading on, loading
 * off and then success or error to the RequestCallback.
 */
package app.login

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import requests.RequestCallback
import requests.RequestResult
import tv.perception.android.net.ApiResponse

/**
 * Runs the profile picker's requests on the screen's scope and reports them to a RequestCallback
 * on the main thread.
 */
class ProfileViewModel(private val repository: ProfileRepository, private val scope: CoroutineScope) {

    fun loadProfiles(session: String?, callback: RequestCallback) = request(callback) { repository.listProfiles() }

    fun listProfiles(callback: RequestCallback) = request(callback) { repository.listProfiles() }

    fun selectProfile(guid: Long, callback: RequestCallback) = request(callback) { repository.selectProfile(guid) }

    fun addProfile(name: String, securityHash: String, callback: RequestCallback) =
        request(callback) { repository.addProfile(name, securityHash) }

    fun transferExistingData(callback: RequestCallback) = request(callback) { repository.transferExistingData() }

    fun isProfileSetupNeeded(): Boolean = repository.isProfileSetupNeeded()

    /**
     * onLoading(false) is sent as soon as the call returns and before onSuccess or onError, so a
     * screen hides its progress before it handles the outcome.
     */
    private fun request(callback: RequestCallback, call: () -> ApiResponse) {
        scope.launch {
            callback.onLoading(true)
            val response = withContext(Dispatchers.IO) { call() }
            callback.onLoading(false)
            // Only errorType 0 is success; any other value wraps the same response in an
            // ErrorResult for onError.
            if (response.errorType == 0) {
                callback.onSuccess(RequestResult.SuccessResult(response))
            } else {
                callback.onError(RequestResult.ErrorResult(response))
            }
        }
    }
}
