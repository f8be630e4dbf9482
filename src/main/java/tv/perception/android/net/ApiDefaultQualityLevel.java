package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Stores the default quality level ID, and other info
 */
@SuppressWarnings("WeakerAccess")
public class ApiDefaultQualityLevel {
    /**
     * Group the default applies to.
     */
    @JsonProperty("groupId")
    private int groupId;
    /**
     * Quality level picked by default in this group.
     */
    @JsonProperty("qualityId")
    private int qualityId;
    /**
     * When true the client should apply no quality cap; the quality ID may not matter then.
     */
    @JsonProperty("noLimit")
    private boolean noLimit;
    /**
     * When true playback is blocked on this network type whatever the quality.
     */
    @JsonProperty("doNotAllowPlayback")
    private boolean doNotAllowPlayback;

    /**
     * Gets the group ID.
     *
     * @return the group ID.
     */
    public int getGroupId() {
        return groupId;
    }

    /**
     * Gets the quality ID.
     *
     * @return the quality ID.
     */
    public int getQualityId() {
        return qualityId;
    }

    /**
     * Check if the API returned that playback is not allowed.
     *
     * @return <code>true</code> if playback is not allowed, otherwise returns <code>false</code>.
     */
    public boolean isDoNotAllowPlayback() {
        return doNotAllowPlayback;
    }

    /**
     * Checks if the API returned no video quality limit.
     *
     * @return <code>true</code> if no limit, otherwise returns <code>false</code>.
     */
    public boolean isNoLimit() {
        return noLimit;
    }
}
