/*
 * Fields shared by audio and subtitle tracks in the receiver status: the pid, whether the track is
 * active, and its language, all read-only through the getters.
 */
package tv.perception.android.chromecast.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class StreamModel {
    @JsonProperty("pid")
    int pid;

    @JsonProperty("active")
    boolean active;

    @JsonProperty("language")
    String language;

    public String getLanguage() {
        return language;
    }

    public int getPid() {
        return pid;
    }

    public boolean isActive() {
        return active;
    }
}
