/*
 * Play request for a live channel. It carries the channel id and type, a start timestamp, a
 * password verification string and a free preview confirmation, plus the inherited session fields
 * and bitrate.
 */
package tv.perception.android.chromecast.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import tv.perception.android.chromecast.enums.ChromecastChannelType;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SenderModelPlayTv extends SenderModelPlay {
    @JsonProperty("channelId")
    private int mChannelId;

    @JsonProperty("channelType")
    private ChromecastChannelType mChannelType;

    @JsonProperty("startTimestamp")
    private long mStartTimestamp;

    @JsonProperty("passwordVerified")
    private String mPasswordVerified;

    /**
     * This is a boxed Boolean, so a null confirmation is written to JSON as null rather than
     * false; this class has no non-null inclusion rule.
     */
    @JsonProperty("confirmFreePreview")
    private Boolean confirmFreePreview;

    public SenderModelPlayTv() {
    }

    /**
     * The enum argument is written as TV or RADIO through its JsonProperty names.
     */
    public SenderModelPlayTv(String castAction, String sessionId, String profileGuid, String locale, int channelId, ChromecastChannelType channelType, long startTimestamp, String passwordVerified, Boolean confirmFreePreview, long bitrate) {
        super(castAction, sessionId, profileGuid, locale, bitrate);
        this.mChannelId = channelId;
        this.mChannelType = channelType;
        this.mStartTimestamp = startTimestamp;
        this.mPasswordVerified = passwordVerified;
        this.confirmFreePreview = confirmFreePreview;
    }
}
