package settings;

import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

import preferences.PreferencesProvider;

import tv.perception.android.App;

/**
 * Stored choices of the user that outlive the process, and the sign-out that the user may ask for
 * on the next start.
 */
public final class SessionCleaner {

    private SessionCleaner() {
    }

    private static SharedPreferences prefs() {
        return PreferencesProvider.get(App.getContext());
    }

    /**
     * Signs out when the user asked for it at the last run.
     */
    public static void clearSession() {
        SharedPreferences prefs = prefs();
        if (prefs.getBoolean("clear_on_restart", false)) {
            prefs.edit().remove("session").remove("username").remove("mobile_phone").remove("selected_profile").remove("clear_on_restart").apply();
        }
    }

    public static int getNightMode() {
        return prefs().getInt("night_mode", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    public static String getStoredLink() {
        return prefs().getString("stored_link", null);
    }

    public static boolean isMessageShown(int id) {
        return prefs().getBoolean("message_shown_" + id, false);
    }

    public static void setClearOnRestart(boolean clear) {
        prefs().edit().putBoolean("clear_on_restart", clear).apply();
    }

    public static void setMessageShown(int id) {
        prefs().edit().putBoolean("message_shown_" + id, true).apply();
    }

    public static void storeLink(String link) {
        prefs().edit().putString("stored_link", link).apply();
    }

    /**
     * The server tag chosen in the tag dialog; null for the default.
     */
    public static String getTag() {
        return prefs().getString("tag", null);
    }

    public static void setTag(String tag) {
        prefs().edit().putString("tag", tag).apply();
    }
}
