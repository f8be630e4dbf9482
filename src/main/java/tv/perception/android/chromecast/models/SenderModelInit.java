/*
 * Adds the session id and profile guid to the base cast message. Every play, seek and subtitle
 * message in this package extends it, so all of them carry these two identifiers.
 */
package tv.perception.android.chromecast.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SenderModelInit extends SenderModelBase {
    @JsonProperty("sessionId")
    private String mSessionId;

    @JsonProperty("profileGuid")
    private String mProfileGuid;

    public SenderModelInit() {
    }

    public SenderModelInit(String castAction, String sessionId, String profileGuid, String locale) {
        super(castAction, locale);
        this.mSessionId = sessionId;
        this.mProfileGuid = profileGuid;
    }
}
