package tv.perception.android.model.vod;

import com.fasterxml.jackson.annotation.JsonProperty;

import data.ProfileCache;

import tv.perception.android.model.Content;

/**
 * A title of the video store.
 */
public class VodContent extends Content {

    @JsonProperty("id")
    private int id;
    @JsonProperty("lastPlayedPosition")
    private long lastPlayedPosition;
    @JsonProperty("contentRestrictionAge")
    private int contentRestrictionAge;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public long getLastPlayedPosition() {
        return lastPlayedPosition;
    }

    @Override
    public boolean isProtected() {
        return ProfileCache.isAgeRestricted(contentRestrictionAge);
    }

    @Override
    public boolean isRestricted() {
        return hasPasswordExpired() && isProtected();
    }

    public boolean needsPassword() {
        return isRestricted();
    }

    public void setId(int id) {
        this.id = id;
    }
}
