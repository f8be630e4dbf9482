/*
 * Holds the reply to a URL request: the URL, ad and grace-period data, timing values, audio and
 * subtitle tracks with how to handle them, guide, thumbnail, blackout, restriction and bookmark
 * data. Jackson fills the mapped fields and skips the listed properties, and afterProcess adds a
 * single derived flag for error 71. The getters return the parsed values as they are; primitive
 * longs read zero when absent, while previewDuration and previewConfirmationRequired can be null.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import tv.perception.android.model.ApiProtocolInfo;
import tv.perception.android.model.ApiThumbnail;
import tv.perception.android.model.ApiVideoAd;
import tv.perception.android.model.ApiVideoAdGracePeriod;
import tv.perception.android.model.AudioLanguageForStream;
import tv.perception.android.model.Blackout;
import tv.perception.android.model.Bookmark;
import tv.perception.android.model.ContentRestriction;
import tv.perception.android.model.Epg;
import tv.perception.android.model.PvrCurrentRecording;
import tv.perception.android.model.SubtitleLanguageForStream;

/**
 * Jackson skips these properties during parsing, so their values never reach this object.
 */
@JsonIgnoreProperties({"validUntil", "timeRecorded", "pltvEnabled", "hasTeletext", "scrollingMessages", "protocol", "protocolType", "playbackParameters", "pictureType"})
public class UrlResponse extends ApiResponse {

    @JsonProperty("url")
    private String url;
    // Exposed to callers through getAds.
    @JsonProperty("dpp")
    private List<ApiVideoAd> dpp;
    @JsonProperty("dppGracePeriod")
    private ApiVideoAdGracePeriod dppGracePeriod;
    @JsonProperty("dppUrl")
    private String dppUrl;
    // Has no JSON mapping; it stays null unless afterProcess sets it to true.
    private Boolean previewConfirmationRequired;
    // Boxed, so null means the reply gave no preview duration, unlike the primitive fields below,
    // which read zero.
    @JsonProperty("previewDuration")
    private Long previewDuration;
    @JsonProperty("startOffset")
    private long startOffset;
    @JsonProperty("duration")
    private long duration;
    // The reply's currentTime, exposed as getCurrentServerTime.
    @JsonProperty("currentTime")
    private long currentServerTime;
    @JsonProperty("nextShowTimestamp")
    private long nextShowTimestamp;
    @JsonProperty("currentRecording")
    private PvrCurrentRecording currentRecording;
    @JsonProperty("audioStreams")
    private ArrayList<AudioLanguageForStream> audioStreams;
    @JsonProperty("subtitles")
    private ArrayList<SubtitleLanguageForStream> subtitles;
    // Null when the reply omits it; the subtitle counterpart below works the same way.
    @JsonProperty("audioTracksHandlingType")
    private TracksHandlingType audioTracksHandlingType;
    @JsonProperty("subtitlesHandlingType")
    private TracksHandlingType subtitlesHandlingType;
    @JsonProperty("currentEpg")
    private ArrayList<Epg> currentEpg;
    @JsonProperty("protocolInfo")
    private ApiProtocolInfo protocolInfo;
    @JsonProperty("thumbnails")
    private ApiThumbnail thumbnails;
    @JsonProperty("blackouts")
    private ArrayList<Blackout> blackouts;
    @JsonProperty("contentRestrictions")
    private ArrayList<ContentRestriction> contentRestrictions;
    @JsonProperty("lastPlayedPosition")
    private long lastPlayedPosition;
    @JsonProperty("bookmarks")
    private ArrayList<Bookmark> bookmarks;

    @Override
    public void afterProcess() {
        super.afterProcess();

        // Only error 71 sets the flag; every other outcome leaves it null.
        if (errorType == 71) {
            previewConfirmationRequired = true;
        }
    }

    public List<ApiVideoAd> getAds() {
        return dpp;
    }

    public ArrayList<AudioLanguageForStream> getAudioStreams() {
        return audioStreams;
    }

    public TracksHandlingType getAudioTracksHandlingType() {
        return audioTracksHandlingType;
    }

    public ArrayList<Blackout> getBlackouts() {
        return blackouts;
    }

    public ArrayList<Bookmark> getBookmarks() {
        return bookmarks;
    }

    public ArrayList<ContentRestriction> getContentRestrictions() {
        return contentRestrictions;
    }

    public ArrayList<Epg> getCurrentEpg() {
        return currentEpg;
    }

    public PvrCurrentRecording getCurrentRecording() {
        return currentRecording;
    }

    public long getCurrentServerTime() {
        return currentServerTime;
    }

    public ApiVideoAdGracePeriod getDppGracePeriod() {
        return dppGracePeriod;
    }

    public String getDppUrl() {
        return dppUrl;
    }

    public long getDuration() {
        return duration;
    }

    public long getLastPlayedPosition() {
        return lastPlayedPosition;
    }

    public long getNextShowTimestamp() {
        return nextShowTimestamp;
    }

    // Returns null, not false, when afterProcess did not set the flag, so callers need to handle
    // null.
    public Boolean isPreviewConfirmationRequired() {
        return previewConfirmationRequired;
    }

    public Long getPreviewDuration() {
        return previewDuration;
    }

    public ApiProtocolInfo getProtocolInfo() {
        return protocolInfo;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public ArrayList<SubtitleLanguageForStream> getSubtitles() {
        return subtitles;
    }

    // Returns the value mapped from subtitlesHandlingType.
    public TracksHandlingType getSubtitlesTracksHandlingType() {
        return subtitlesHandlingType;
    }

    public ApiThumbnail getThumbnails() {
        return thumbnails;
    }

    public String getUrl() {
        return url;
    }

    // Lets callers replace the URL after parsing.
    public void setUrl(String url) {
        this.url = url;
    }

    // Values read from audioTracksHandlingType and subtitlesHandlingType.
    public enum TracksHandlingType {
        PARSE_FROM_STREAM, USE_LISTED_SELECT_WITH_NEW_PLAYBACK, USE_LISTED_SELECT_ON_CLIENT
    }
}
