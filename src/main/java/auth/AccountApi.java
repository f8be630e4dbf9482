/*
 * Keeps the signed-in account's state behind static methods. The phone number, session, security
 * hash and subscriber name are stored in shared preferences, while the recording space values sit
 * in static fields that reset with the process. Sign-in status is derived from the stored
 * subscriber name, so setUsername is what changes isLoggedIn and isAnonymous. The class also
 * builds the login screen with the arguments it is given.
 */
package auth;

import android.os.Bundle;

import app.login.LoginFragment;

import android.content.SharedPreferences;
import android.text.TextUtils;

import preferences.PreferencesProvider;

import tv.perception.android.App;

/**
 * The signed-in account. Session and user names outlive the process; the recording quota is
 * fetched again.
 */
public final class AccountApi {
    /**
     * This field is boxed, so null means no total has been set since the process started;
     * spaceFree and the other fields default to 0 or false instead.
     */
    private static Long spaceTotal;
    private static long spaceFree;
    private static boolean overquota;
    private static long maxDuration;

    private AccountApi() {
    }

    /**
     * The preferences are looked up on each call rather than cached, and every stored getter and
     * setter goes through this method.
     */
    private static SharedPreferences prefs() {
        return PreferencesProvider.get(App.getContext());
    }

    public static String getPhoneNumber() {
        return prefs().getString("mobile_phone", null);
    }

    public static String getSession() {
        return prefs().getString("session", null);
    }

    public static Long getSpaceTotal() {
        return spaceTotal;
    }

    private static String getUsername() {
        return prefs().getString("subscriber", null);
    }

    public static boolean isLoggedIn() {
        // A null subscriber name and an empty one both count as signed out.
        return !TextUtils.isEmpty(getUsername());
    }

    public static void setMaxDuration(long duration) {
        maxDuration = duration;
    }

    public static void setMobilePhone(String phone) {
        prefs().edit().putString("mobile_phone", phone).apply();
    }

    public static void setOverquota(boolean over) {
        overquota = over;
    }

    /**
     * The security hash, when given, proves the account password for profile changes.
     */
    public static void setSession(String session, String securityHash) {
        // Both keys are written in one apply. A null hash removes any stored hash, because
        // putString with null acts as remove.
        prefs().edit().putString("session", session).putString("security_hash", securityHash).apply();
    }

    public static void setSpaceFree(long free) {
        spaceFree = free;
    }

    public static void setSpaceTotal(long total) {
        spaceTotal = total;
    }

    public static void setUsername(String username) {
        prefs().edit().putString("subscriber", username).apply();
    }

    public static long getSpaceFree() {
        return spaceFree;
    }

    public static boolean isAnonymous() {
        return !isLoggedIn();
    }

    public static String getSubscriber() {
        return getUsername();
    }

    /**
     * The arguments are set on a fresh instance, before any transaction adds it.
     */
    public static LoginFragment createLoginFragment(Bundle arguments) {
        LoginFragment fragment = LoginFragment.newInstance();
        fragment.setArguments(arguments);
        return fragment;
    }
}
