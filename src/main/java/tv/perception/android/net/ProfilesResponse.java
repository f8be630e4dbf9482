/*
 * Holds the profiles list Jackson reads from the reply's profiles array.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import tv.perception.android.model.Profile;

/**
 * The account's profiles.
 */
public class ProfilesResponse extends ApiResponse {

    @JsonProperty("profiles")
    private List<Profile> profiles;

    /**
     * Null when the reply lacks that key, as the field has no default.
     */
    public List<Profile> getProfiles() {
        return profiles;
    }
}
