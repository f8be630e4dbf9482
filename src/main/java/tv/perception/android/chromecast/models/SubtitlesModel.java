/*
 * Subtitle track entry in the receiver status. It adds a hearing impaired flag that stays false
 * when the key is absent.
 */
package tv.perception.android.chromecast.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SubtitlesModel extends StreamModel {
    @JsonProperty("hearingImpaired")
    private boolean hearingImpaired;

    public SubtitlesModel() {
    }

    public boolean isHearingImpaired() {
        return hearingImpaired;
    }
}
