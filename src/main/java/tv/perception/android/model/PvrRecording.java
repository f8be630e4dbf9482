/*
 * Recording data read from JSON that answers ownership and protection questions by looking up
 * shared state: the selected profile in ProfileCache and the channel in ChannelRepository.
 * Protection is worked out from the channel on every call, not stored. The subtitle is built from
 * the channel name and the stored subtitle.
 */
package tv.perception.android.model;

import android.content.Context;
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
        // With no selected profile the recording never counts as the current profile's; otherwise
        // the numeric guids must match.
        return profile != null && profile.getGuid() == ownerProfileGuid;
    }

    @Override
    public boolean isProtected() {
        Channel channel = ChannelRepository.getChannel(channelId);
        // An unknown channel counts as unprotected.
        return channel != null && channel.isProtected();
    }

    @Override
    public boolean isRestricted() {
        // Both must hold: the password has expired according to the parent class, and the channel
        // is protected.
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

    @JsonProperty("name")
    private String name;
    @JsonProperty("subtitle")
    private String subtitle;
    @JsonProperty("imageUrl")
    private String imageUrl;
    @JsonProperty("imageAverageColor")
    private int imageAverageColor;

    public int getChannelId() {
        return channelId;
    }

    public long getOwnerProfileGuid() {
        return ownerProfileGuid;
    }

    public String getName() {
        return name;
    }

    /**
     * The subtitle, after the channel's name when withChannel is set and the channel is known.
     */
    public String getSubtitle(Context context, boolean withChannel) {
        Channel channel = withChannel ? ChannelRepository.getChannel(channelId) : null;
        // Channel unknown or not asked: the subtitle alone, which may be null. No subtitle: the
        // channel name. Both: for example "News, Episode 4".
        return channel == null ? subtitle : subtitle == null ? channel.getName(false) : channel.getName(false) + ", " + subtitle;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public int getImageAverageColor() {
        return imageAverageColor;
    }
}
