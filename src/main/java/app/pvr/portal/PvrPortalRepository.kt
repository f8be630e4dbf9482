package app.pvr.portal

import tv.perception.android.net.ApiClient
import tv.perception.android.net.ApiResponse

/**
 * Loads what the PVR portal shows: the quota, then the schedules and the albums. The first failing
 * reply is returned.
 */
class PvrPortalRepository {
    fun load(): ApiResponse {
        var response: ApiResponse = ApiClient.getPvrInformation()
        if (response.errorType == 0) {
            response = ApiClient.getPvrSchedules()
        }
        if (response.errorType == 0) {
            response = ApiClient.getPvrAlbums()
        }
        return response
    }
}
