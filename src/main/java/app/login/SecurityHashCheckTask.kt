/*
 * Checks the entered security hash with the server on a background thread and tells the
 * CheckListener the outcome.
 */
package app.login

import tasks.ApiTask
import tv.perception.android.net.ApiClient
import tv.perception.android.net.ApiResponse

/**
 * Checks the account password (or security hash) entered before a profile is added.
 */
class SecurityHashCheckTask(private val securityHash: String?, private val listener: CheckListener) :
    ApiTask<Void, Void, ApiResponse>() {

    interface CheckListener {
        fun onCheckFinished(success: Boolean)

        fun onCheckError(message: String?)
    }

    override fun doInBackground(vararg params: Void?): ApiResponse = ApiClient.checkSecurityHash(securityHash)

    override fun onPostExecute(result: ApiResponse) {
        // Only errorType 0 counts as passed. Otherwise the reply's error message goes to
        // onCheckError, or null when the reply carries no error.
        if (result.errorType == 0) {
            listener.onCheckFinished(true)
        } else {
            listener.onCheckError(result.error?.message)
        }
    }
}
