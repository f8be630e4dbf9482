/*
 * Playback states reported by the Cast receiver. Jackson maps each JSON status string to the
 * constant of the same name, such as PAUSED.
 */
package tv.perception.android.chromecast.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum ChromecastStatus {
    @JsonProperty("IDLE")
    IDLE,

    @JsonProperty("PLAYING")
    PLAYING,

    @JsonProperty("PAUSED")
    PAUSED,

    @JsonProperty("BUFFERING")
    BUFFERING,

    @JsonProperty("ERROR")
    ERROR
}
