package app.login

import settings.AppSettings
import tv.perception.android.net.ApiClient
import tv.perception.android.net.ApiResponse

/**
 * The backend calls of the profile picker. Each one blocks: the view model runs them off the main
 * thread.
 */
class ProfileRepository {

    fun listProfiles(): ApiResponse = ApiClient.getProfiles()

    fun selectProfile(guid: Long): ApiResponse = ApiClient.selectProfile(guid)

    fun addProfile(name: String, securityHash: String): ApiResponse = ApiClient.addProfile(name, securityHash)

    fun transferExistingData(): ApiResponse = ApiClient.transferExistingData()

    fun isProfileSetupNeeded(): Boolean = AppSettings.needsProfileSetup()
}
