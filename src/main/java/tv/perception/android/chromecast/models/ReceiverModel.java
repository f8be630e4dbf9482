/*
 * Status message from the Cast receiver, deserialized by Jackson into nullable fields. These cover
 * the current content, the playback position, the available audio and subtitle tracks, and error
 * details. Unknown JSON keys are ignored, so extra receiver fields do not break parsing.
 */
package tv.perception.android.chromecast.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import tv.perception.android.chromecast.enums.ChromecastChannelType;
import tv.perception.android.chromecast.enums.ChromecastContentType;
import tv.perception.android.chromecast.enums.ChromecastStatus;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReceiverModel {
    /**
     * Boxed types are used so that a key missing from the message stays null and can be told apart
     * from zero or false.
     */
    @JsonProperty("contentId")
    private Integer mContentId;

    @JsonProperty("contentType")
    private ChromecastContentType mContentType;

    @JsonProperty("channelType")
    public ChromecastChannelType mChannelType;

    @JsonProperty("seekable")
    private Boolean mSeekable;

    @JsonProperty("duration")
    private Long mDuration;

    @JsonProperty("position")
    private Long mPosition;

    @JsonProperty("status")
    private ChromecastStatus mChromecastStatus;

    @JsonProperty("audio")
    private List<AudioModel> mAudio;

    @JsonProperty("subtitles")
    private List<SubtitlesModel> mSubtitles;

    @JsonProperty("errorCode")
    private Integer mErrorCode;

    @JsonProperty("errorMessage")
    private String mErrorMessage;

    @JsonProperty("castMessage")
    private String mCastMessage;

    @JsonProperty("freePreviewDuration")
    private Long freePreviewDuration;

    public ReceiverModel() {
    }

    public Integer getContentId() {
        return mContentId;
    }

    public ChromecastContentType getContentType() {
        return mContentType;
    }

    public ChromecastChannelType getChannelType() {
        return mChannelType;
    }

    public Boolean getSeekable() {
        return mSeekable;
    }

    public Long getDuration() {
        return mDuration;
    }

    public Long getPosition() {
        return mPosition;
    }

    /**
     * Callers that need a number get 0 when the receiver sent no position. For example, a message
     * without the position key yields 0 instead of a null that would fail on unboxing.
     */
    public long getPositionOrZero() {
        return mPosition == null ? 0 : mPosition;
    }

    public ChromecastStatus getChromecastStatus() {
        return mChromecastStatus;
    }

    /**
     * The lists hold AudioModel and SubtitlesModel entries respectively, and each is null when its
     * key is missing from the message.
     */
    public List getAudio() {
        return mAudio;
    }

    public List getSubtitles() {
        return mSubtitles;
    }

    public Integer getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public String getCastMessage() {
        return mCastMessage;
    }
}
