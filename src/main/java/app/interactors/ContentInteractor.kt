/*
 * Fetches one page of a VOD category on the IO dispatcher and wraps the reply as a success or an
 * error result.
 */
package app.interactors

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import requests.RequestResult
import tv.perception.android.net.ApiClient

/** A page of a VOD category from the backend. */
class ContentInteractor {

    suspend fun loadCategory(categoryId: String, contents: Boolean, from: Int): RequestResult = withContext(Dispatchers.IO) {
        val response = ApiClient.getVodCategory(categoryId, contents, from)
        // An errorType of 0 counts as success; any other value becomes an ErrorResult holding the
        // same response.
        if (response.errorType == 0) RequestResult.SuccessResult(response) else RequestResult.ErrorResult(response)
    }
}
