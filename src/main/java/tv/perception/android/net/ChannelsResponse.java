/*
 * Carries the channel list plus the language and genre categories parsed from a channels call, on
 * top of the error fields inherited from ApiResponse.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import settings.AppSettings;

import java.util.ArrayList;

import tv.perception.android.model.Category;
import tv.perception.android.model.Channel;

/**
 * Channel response data
 */
@SuppressWarnings("WeakerAccess")
public class ChannelsResponse extends ApiResponse {

    @JsonProperty("channels")
    private ArrayList<Channel> channels;
    @JsonProperty("languages")
    private ArrayList<Category> languages;
    @JsonProperty("genres")
    private ArrayList<Category> genres;

    public ChannelsResponse() { }
    /**
     * Copies only the error type and details from another response, leaving all three lists null.
     */
    public ChannelsResponse(ApiResponse resp) {
        super(resp);
    }

    public ArrayList<Channel> getChannels() {
        return channels;
    }
    public ArrayList<Category> getGenres() {
        return genres;
    }
    public ArrayList<Category> getLanguages() {
        return languages;
    }

    /**
     * Jackson calls this while parsing when forcedChannelNumbering is present; the flag goes
     * straight into AppSettings instead of a field, so it takes effect during deserialization,
     * before afterProcess, even if the response also carries an error.
     */
    @SuppressWarnings("unused")
    @JsonSetter("forcedChannelNumbering")
    public void setForcedChannelNumbering(boolean channelNumbering) {
        AppSettings.setForcedChannelNumbering(channelNumbering);
    }
}
