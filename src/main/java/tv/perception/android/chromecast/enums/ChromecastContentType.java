/*
 * Kinds of content the Cast receiver reports, mapped one to one onto the JSON strings VOD, PVR and
 * CHANNEL.
 */
package tv.perception.android.chromecast.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum ChromecastContentType {
    @JsonProperty("VOD")
    VOD,
    @JsonProperty("PVR")
    PVR,
    @JsonProperty("CHANNEL")
    CHANNEL
}
