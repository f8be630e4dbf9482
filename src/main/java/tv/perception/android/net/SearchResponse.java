/*
 * Groups one search page's hits by kind into four lists that Jackson fills from the reply's keys;
 * callers read each list through its getter.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import tv.perception.android.model.Channel;
import tv.perception.android.model.Epg;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.VodContent;

/**
 * A page of search results in sections: channels, programmes, recordings and titles. A section
 * the reply leaves out is null.
 */
public class SearchResponse extends ApiResponse {

    /**
     * No field has a default, so each section stays null when its key is absent and callers must
     * check before iterating.
     */
    @JsonProperty("channels")
    private ArrayList<Channel> channels;
    @JsonProperty("programmes")
    private ArrayList<Epg> programmes;
    @JsonProperty("recordings")
    private ArrayList<PvrRecording> recordings;
    /**
     * Titles come under the vodContents key, not under a contents key as in the profile lists
     * reply.
     */
    @JsonProperty("vodContents")
    private ArrayList<VodContent> vodContents;

    public ArrayList<Channel> getChannels() {
        return channels;
    }

    public ArrayList<Epg> getProgrammes() {
        return programmes;
    }

    public ArrayList<PvrRecording> getRecordings() {
        return recordings;
    }

    public ArrayList<VodContent> getVodContents() {
        return vodContents;
    }
}
