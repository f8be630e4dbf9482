package app.login

import tasks.ApiTask
import tv.perception.android.net.ApiClient
import tv.perception.android.net.ApiResponse

/**
 * Checks the account password (or security hash) entered before a profile is added.
 */
class ProfileSyncTask(private val securityHash: String?, private val listener: SyncListener) :
    ApiTask<Void, Void, ApiResponse>() {

    interface SyncListener {
        fun onSyncFinished(success: Boolean)

        fun onSyncError(message: String?)
    }

    override fun doInBackground(vararg params: Void?): ApiResponse = ApiClient.checkSecurityHash(securityHash)

    override fun onPostExecute(result: ApiResponse) {
        if (result.errorType == 0) {
            listener.onSyncFinished(true)
        } else {
            listener.onSyncError(result.error?.message)
        }
    }
}
