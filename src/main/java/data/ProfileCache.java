/*
 * Static holder of profile state. The selected profile lives in shared preferences as JSON and is
 * read back on each call. The profile list, recording schedules, albums and the titles leased this
 * session sit in static fields for the life of the process. The restriction checks and the guid
 * and name getters all go through getSelectedProfile, so each one parses the stored JSON again.
 */
package data;

import java.util.ArrayList;
import java.util.List;

import tv.perception.android.model.vod.VodContent;

import android.content.SharedPreferences;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import auth.AccountApi;
import settings.AppSettings;

import preferences.PreferencesProvider;

import types.Section;

import tv.perception.android.App;
import tv.perception.android.model.Profile;
import tv.perception.android.model.PvrAlbum;
import tv.perception.android.model.PvrSchedule;

/**
 * The profile the account watches as. It is kept across restarts, since the server remembers no
 * selection.
 */
public final class ProfileCache {
    /**
     * One Jackson mapper, shared for reading and writing the stored profile.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private ProfileCache() {
    }

    private static SharedPreferences prefs() {
        return PreferencesProvider.get(App.getContext());
    }

    public static Profile getSelectedProfile() {
        // No stored value reads as no selection.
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
        // No selection, or no age limit, means no restriction. With a limit of 12, age 12 passes
        // and age 13 is restricted.
        return profile != null && profile.getAgeLimit() != null && age > profile.getAgeLimit();
    }

    public static boolean isRestricted() {
        Profile profile = getSelectedProfile();
        // Restricted whenever the selected profile carries any age limit, whatever its value.
        return profile != null && profile.getAgeLimit() != null;
    }

    public static boolean needsProfileSelection() {
        // Evaluated left to right, so the preference is read only when logged in and the profiles
        // section is on.
        return AccountApi.isLoggedIn() && AppSettings.isSectionEnabled(Section.PROFILES) && getSelectedProfile() == null;
    }

    public static void setSelectedProfile(Profile profile) {
        try {
            // Storing null removes the key and so clears the selection; apply writes in the
            // background, but later reads in this process see the new value at once.
            prefs().edit().putString("selected_profile", profile == null ? null : MAPPER.writeValueAsString(profile)).apply();
        } catch (JsonProcessingException e) {
            // A profile that cannot be serialized becomes an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Null until setSchedules is called; getSchedules returns that same list object.
     */
    private static ArrayList<PvrSchedule> schedules;

    public static ArrayList<PvrSchedule> getSchedules() {
        return schedules;
    }

    public static void setSchedules(ArrayList<PvrSchedule> list) {
        schedules = list;
    }

    /**
     * The selected profile's guid, 0 with none selected.
     */
    public static long getProfileGuid() {
        Profile profile = getSelectedProfile();
        return profile == null ? 0 : profile.getGuid();
    }

    /**
     * The last list handed to setProfiles; null before that.
     */
    private static List<Profile> profiles;

    public static List<Profile> getProfiles() {
        return profiles;
    }

    public static void setProfiles(List<Profile> list) {
        profiles = list;
    }

    public static Profile getCurrentProfile() {
        return getSelectedProfile();
    }

    public static long getCurrentGuid() {
        Profile profile = getSelectedProfile();
        return profile == null ? 0 : profile.getGuid();
    }

    public static Profile getProfile(long guid) {
        // Searches only the cached list and never the stored selection. Gives null when the list
        // is unset or holds no profile with that guid.
        if (profiles != null) {
            for (Profile profile : profiles) {
                if (profile.getGuid() == guid) {
                    return profile;
                }
            }
        }
        return null;
    }

    public static String getCurrentName() {
        Profile profile = getSelectedProfile();
        return profile == null ? null : profile.getName();
    }

    /**
     * The password of the account's first (master) profile.
     */
    public static String getMasterPassword() {
        // Null when no list is cached or the list is empty.
        return profiles == null || profiles.isEmpty() ? null : profiles.get(0).getPassword();
    }

    /**
     * Kept in memory only; nothing here carries it across restarts.
     */
    private static final ArrayList<VodContent> purchasedContents = new ArrayList<>();

    public static String getActiveProfileGuid() {
        Profile profile = getSelectedProfile();
        // The guid as decimal text, for example 42 becomes "42"; null when nothing is selected.
        return profile == null ? null : String.valueOf(profile.getGuid());
    }

    /**
     * Titles leased in this session, until the server's list is read again.
     */
    public static synchronized void addLeasedContent(VodContent content) {
        // Removing first, by equals, keeps one entry per title and moves a title leased again to
        // the end.
        purchasedContents.remove(content);
        purchasedContents.add(content);
    }

    public static synchronized ArrayList<VodContent> getPurchasedContents() {
        // Returns the live list, not a copy; a caller reading it outside this lock can see later
        // changes.
        return purchasedContents;
    }

    public static int getProfileCount() {
        // 0 both when no list is cached and when the list is empty.
        return profiles == null ? 0 : profiles.size();
    }

    /**
     * True while a profile is still to be chosen.
     */
    public static boolean isActive() {
        return needsProfileSelection();
    }

    /**
     * The PIN that unlocks restricted content: the platform's default content password.
     */
    public static String getPin() {
        return AppSettings.getDefaultContentPassword();
    }

    /**
     * Starts empty so getAlbum works before any list is set; setAlbums expects a non-null list,
     * since getAlbum iterates it directly.
     */
    private static ArrayList<PvrAlbum> albums = new ArrayList<>();

    public static void setAlbums(ArrayList<PvrAlbum> list) {
        albums = list;
    }

    /**
     * The album with the id from the last album list read, null when it holds none.
     */
    public static PvrAlbum getAlbum(String id) {
        for (PvrAlbum album : albums) {
            // id is called on, so it must be non-null; an album whose id is null never matches.
            if (id.equals(album.getId())) {
                return album;
            }
        }
        return null;
    }
}
