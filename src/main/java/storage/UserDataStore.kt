package storage

import android.content.Context
import tv.perception.android.App

/**
 * The signed-in user's own stored data, dropped on logout.
 */
object UserDataStore {

    fun clear() {
        App.getContext().getSharedPreferences("user_data", Context.MODE_PRIVATE).edit().clear().apply()
    }
}
