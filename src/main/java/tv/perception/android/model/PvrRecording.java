package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import data.ChannelRepository;
import data.ProfileCache;

/**
 * A recording of the account; protected when its channel is.
 */
public class PvrRecording extends Content {

    @JsonProperty("id")
    private int id;
    @JsonProperty("channelId")
    private int channelId;
    @JsonProperty("lastPlayedPosition")
    private long lastPlayedPosition;
    @JsonProperty("ownerProfileGuid")
    private long ownerProfileGuid;
    @JsonProperty("shared")
    private boolean shared;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public long getLastPlayedPosition() {
        return lastPlayedPosition;
    }

    public boolean isFromCurrentProfile() {
        Profile profile = ProfileCache.getSelectedProfile();
        return profile != null && profile.getGuid() == ownerProfileGuid;
    }

    @Override
    public boolean isProtected() {
        Channel channel = ChannelRepository.getChannel(channelId);
        return channel != null && channel.isProtected();
    }

    @Override
    public boolean isRestricted() {
        return hasPasswordExpired() && isProtected();
    }

    public boolean isShared() {
        return shared;
    }

    public boolean needsPassword() {
        return isRestricted();
    }

    public void setId(int id) {
        this.id = id;
    }
}
