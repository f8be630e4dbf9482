/*
 * Subtitle selection request that names the track pid and its language on top of the session
 * fields.
 */
package tv.perception.android.chromecast.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SenderModelSetSubtitles extends SenderModelInit {
    @JsonProperty("pid")
    private int pid;

    @JsonProperty("language")
    private String language;

    public SenderModelSetSubtitles() {
    }

    public SenderModelSetSubtitles(String castAction, String sessionId, String profileGuid, String locale, int pid, String language) {
        super(castAction, sessionId, profileGuid, locale);
        this.pid = pid;
        this.language = language;
    }
}
