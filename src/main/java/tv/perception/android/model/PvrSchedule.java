/*
 * Holds one scheduled recording as read from JSON: the channel id and a name, each exposed
 * read-only through a getter.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class PvrSchedule implements Serializable {

    @JsonProperty("channelId")
    private int channelId;

    @JsonProperty("name")
    private String name;

    public int getChannelId() {
        return channelId;
    }

    public String getName() {
        return name;
    }
}
