package settings;

import android.content.Context;
import android.content.SharedPreferences;

import tv.perception.android.App;

/**
 * Settings kept on the device for a user who is not logged in.
 */
public final class LocalSettings {

    private LocalSettings() {
    }

    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("local_settings", Context.MODE_PRIVATE);
    }

    /**
     * Marks the local settings as those of a new start, so they are not offered for moving again.
     */
    public static void onStartAfterLogout() {
        prefs().edit().putBoolean("moved", true).apply();
    }

    public static void resetDefaults() {
        prefs().edit().clear().apply();
    }
}
