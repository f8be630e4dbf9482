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
            prefs.edit().remove("session").remove("subscriber").remove("mobile_phone").remove("selected_profile").remove("clear_on_restart").apply();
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
     * The user went on without logging in: the login prompt is not shown again at start.
     */
    public static void onSkip() {
        prefs().edit().putBoolean("login_prompt", false).apply();
    }

    public static boolean isLoginPromptEnabled() {
        return prefs().getBoolean("login_prompt", true);
    }

    /**
     * Logout: the session, the account and the selected profile are dropped.
     */
    public static void clear() {
        prefs().edit().remove("session").remove("security_hash").remove("subscriber").remove("mobile_phone").remove("selected_profile").apply();
    }

    /**
     * The reminder sound picked in the settings: null until one is picked, empty for silence.
     */
    public static String getRingtone() {
        return prefs().getString("ringtone", null);
    }

    public static void setNightMode(int mode) {
        prefs().edit().putInt("night_mode", mode).apply();
    }

    /**
     * The default reminder time last sent to the server, 0 until one is.
     */
    public static long getReminderTime() {
        return prefs().getLong("reminder_time", 0);
    }

    public static void setReminderTime(long reminderTime) {
        prefs().edit().putLong("reminder_time", reminderTime).apply();
    }

    public static void setRingtone(String ringtone) {
        prefs().edit().putString("ringtone", ringtone).apply();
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
