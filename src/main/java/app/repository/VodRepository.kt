/*
 * Fetches the VOD category rows and a single title on the IO dispatcher. Each reply becomes a
 * SuccessResult when errorType is 0 and an ErrorResult otherwise.
 */
package app.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import requests.RequestResult
import tv.perception.android.net.ApiClient

/** The VOD portal's rows and titles from the backend. */
class VodRepository {

    suspend fun getCategories(): RequestResult = withContext(Dispatchers.IO) {
        val response = ApiClient.getVodCategories()
        if (response.errorType == 0) RequestResult.SuccessResult(response) else RequestResult.ErrorResult(response)
    }

    /**
     * The whole reply travels inside the result, so the caller reads the title or the error from
     * it.
     */
    suspend fun getContent(contentId: Int): RequestResult = withContext(Dispatchers.IO) {
        val response = ApiClient.getVodContent(contentId)
        if (response.errorType == 0) RequestResult.SuccessResult(response) else RequestResult.ErrorResult(response)
    }
}
