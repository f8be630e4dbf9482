/*
 * Common parent of the TV, VOD and PVR play messages. It adds the bitrate, which is sent to the
 * receiver as a long under the bitrate key.
 */
package tv.perception.android.chromecast.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SenderModelPlay extends SenderModelInit {
    @JsonProperty("bitrate")
    private long bitrate;

    public SenderModelPlay() {
    }

    public SenderModelPlay(String castAction, String sessionId, String profileGuid, String locale, long bitrate) {
        super(castAction, sessionId, profileGuid, locale);
        this.bitrate = bitrate;
    }
}
