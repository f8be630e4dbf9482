/*
 * Play request for a recording. It sends the recording id, a start time and a password
 * verification string alongside the session fields and bitrate.
 */
package tv.perception.android.chromecast.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SenderModelPlayPvr extends SenderModelPlay {
    @JsonProperty("recordingId")
    private int mRecordingId;

    /**
     * The start position goes out under the startTime key, the same key the VOD request uses,
     * whereas the TV request uses startTimestamp.
     */
    @JsonProperty("startTime")
    private long mStartTimestamp;

    @JsonProperty("passwordVerified")
    private String mPasswordVerified;

    public SenderModelPlayPvr() {
    }

    public SenderModelPlayPvr(String castAction, String sessionId, String profileGuid, String locale, int recordingId, long startTimestamp, String passwordVerified, long bitrate) {
        super(castAction, sessionId, profileGuid, locale, bitrate);
        this.mRecordingId = recordingId;
        this.mStartTimestamp = startTimestamp;
        this.mPasswordVerified = passwordVerified;
    }
}
