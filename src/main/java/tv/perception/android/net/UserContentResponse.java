/*
 * Jackson fills three lists from the reply; each starts empty, so a part the reply leaves out
 * reads as an empty list, not null.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.VodContent;

/**
 * A profile's own lists: favourite channels and titles, or purchased titles and recordings.
 */
public class UserContentResponse extends ApiResponse {
    /**
     * Channels arrive as ids only, while titles and recordings arrive as full objects.
     */
    @JsonProperty("channelIds")
    private List<Integer> channelIds = new ArrayList<>();
    @JsonProperty("contents")
    private List<VodContent> contents = new ArrayList<>();
    @JsonProperty("recordings")
    private List<PvrRecording> recordings = new ArrayList<>();

    public List<Integer> getChannelIds() {
        return channelIds;
    }

    public List<VodContent> getContents() {
        return contents;
    }

    public List<PvrRecording> getRecordings() {
        return recordings;
    }
}
