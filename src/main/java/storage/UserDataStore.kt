package storage

import data.ProfileCache

/**
 * The signed-in user's own data kept on the device (profiles, recordings, schedules, leased
 * titles), dropped on logout.
 */
object UserDataStore {

    fun clear() {
        ProfileCache.setProfiles(null)
        ProfileCache.setSchedules(null)
        ProfileCache.setAlbums(ArrayList())
        ProfileCache.getPurchasedContents().clear()
    }
}
