/*
 * Play request for on-demand content. It identifies the content by id and adds a start time under
 * the startTime key and a password verification string, on top of the session fields and bitrate.
 */
package tv.perception.android.chromecast.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SenderModelPlayVod extends SenderModelPlay {
    /**
     * contentId is a primitive int, so it is always written, as 0 if the no-argument constructor
     * was used.
     */
    @JsonProperty("contentId")
    private int mContentId;

    @JsonProperty("startTime")
    private long mStartTimestamp;

    @JsonProperty("passwordVerified")
    private String mPasswordVerified;

    public SenderModelPlayVod() {
    }

    public SenderModelPlayVod(String castAction, String sessionId, String profileGuid, String locale, int contentId, long startTimestamp, String passwordVerified, long bitrate) {
        super(castAction, sessionId, profileGuid, locale, bitrate);
        this.mContentId = contentId;
        this.mStartTimestamp = startTimestamp;
        this.mPasswordVerified = passwordVerified;
    }
}
