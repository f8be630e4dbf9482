/*
 * Channel kinds exchanged with the Cast receiver as JSON, serialized as the literal names TV and
 * RADIO.
 */
package tv.perception.android.chromecast.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum ChromecastChannelType {
    @JsonProperty("TV")
    TV,
    @JsonProperty("RADIO")
    RADIO
}
