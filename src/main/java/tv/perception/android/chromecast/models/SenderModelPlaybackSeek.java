/*
 * Seek request that adds a target position, sent under the position key, to the session fields. It
 * extends SenderModelInit rather than SenderModelPlay, so no bitrate is included.
 */
package tv.perception.android.chromecast.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SenderModelPlaybackSeek extends SenderModelInit {
    @JsonProperty("position")
    private long mPosition;

    public SenderModelPlaybackSeek() {
    }

    public SenderModelPlaybackSeek(String castAction, String sessionId, String profileGuid, String locale, long position) {
        super(castAction, sessionId, profileGuid, locale);
        this.mPosition = position;
    }
}
