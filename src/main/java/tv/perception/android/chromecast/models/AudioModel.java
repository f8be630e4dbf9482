/*
 * Audio track entry in the receiver's status JSON. It adds flags for Dolby Digital and visually
 * impaired tracks to the pid, active flag and language from StreamModel; both flags stay false
 * when absent.
 */
package tv.perception.android.chromecast.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AudioModel extends StreamModel {
    @JsonProperty("dolbyDigital")
    private boolean dolbyDigital;

    @JsonProperty("visuallyImpaired")
    private boolean visuallyImpaired;

    public AudioModel() {
    }

    public boolean isDolbyDigital() {
        return dolbyDigital;
    }

    public boolean isVisuallyImpaired() {
        return visuallyImpaired;
    }
}
