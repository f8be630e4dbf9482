package data;

import android.content.SharedPreferences;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import h8.AccountApi;
import h8.AppSettings;

import preferences.PreferencesProvider;

import types.Section;

import tv.perception.android.App;
import tv.perception.android.model.Profile;

/**
 * The profile the account watches as. It is kept across restarts, since the server remembers no
 * selection.
 */
public final class ProfileCache {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private ProfileCache() {
    }

    private static SharedPreferences prefs() {
        return PreferencesProvider.get(App.getContext());
    }

    public static Profile getSelectedProfile() {
        String json = prefs().getString("selected_profile", null);
        try {
            return json == null ? null : MAPPER.readValue(json, Profile.class);
        } catch (JsonProcessingException e) {
            return null;
        }
    }

    /**
     * True when the selected profile may watch nothing above the given age.
     */
    public static boolean isAgeRestricted(int age) {
        Profile profile = getSelectedProfile();
        return profile != null && profile.getAgeLimit() != null && age > profile.getAgeLimit();
    }

    public static boolean isRestricted() {
        Profile profile = getSelectedProfile();
        return profile != null && profile.getAgeLimit() != null;
    }

    public static boolean needsProfileSelection() {
        return AccountApi.isLoggedIn() && AppSettings.isSectionEnabled(Section.PROFILES) && getSelectedProfile() == null;
    }

    public static void setSelectedProfile(Profile profile) {
        try {
            prefs().edit().putString("selected_profile", profile == null ? null : MAPPER.writeValueAsString(profile)).apply();
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The PIN that unlocks restricted content: the platform's default content password.
     */
    public static String getPin() {
        return AppSettings.getDefaultContentPassword();
    }
}
