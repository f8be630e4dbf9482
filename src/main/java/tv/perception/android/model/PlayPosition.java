/*
 * Records how far playback of a piece of content got, as a content id, a position and a
 * PlayPositionType, plus timestamps used for ordering. Jackson fills it through the no-argument
 * constructor and the setters that map the "contentType" and "type" strings to a type. The
 * subclasses copy an existing instance through the six-argument constructor and override
 * canBeShown with their own display check. Entries sort newest first by lastModified, or by
 * timeAdded when lastModified is null.
 */
package tv.perception.android.model;

import common.PromotionItem;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

import types.PlayPositionType;

public class PlayPosition implements Comparable<PlayPosition>, Serializable, PromotionItem {

    private static final long serialVersionUID = -7911073301068434365L;

    @JsonProperty("contentId")
    private int contentId;
    @JsonProperty("position")
    private long position;
    /**
     * Not bound directly. It is set by setContentType or setType, and whichever of the two runs
     * last decides the value.
     */
    private PlayPositionType playPositionType;
    private long timeAdded;
    @JsonProperty("lastModified")
    private Long lastModified;

    /**
     * Not deserialized. Only the constructors and setValidUntil set it.
     */
    private long validUntil;

    /**
     * Jackson deserialization constructor
     */
    public PlayPosition() {
    }

    /**
     * Leaves lastModified null, so compareTo orders this entry by timeAdded.
     */
    public PlayPosition(PlayPositionType playPositionType, int contentId, long position, long validUntil, long timeAdded) {
        this.playPositionType = playPositionType;
        this.contentId = contentId;
        this.position = position;
        this.validUntil = validUntil;
        this.timeAdded = timeAdded;
    }

    public PlayPosition(PlayPositionType playPositionType, int contentId, long position, long validUntil, long timeAdded, Long lastModified) {
        this(playPositionType, contentId, position, validUntil, timeAdded);
        this.lastModified = lastModified;
    }

    /**
     * Stamps the current time in milliseconds, which moves the entry ahead of older ones in
     * compareTo order.
     */
    private void updateLastModified() {
        setLastModified(System.currentTimeMillis());
    }

    /**
     * The base type can always be shown. The subclasses narrow this with checks on their content.
     */
    public boolean canBeShown() {
        return true;
    }

    public int getContentId() {
        return contentId;
    }

    public Long getLastModified() {
        return lastModified;
    }

    public long getPosition() {
        return position;
    }


    public long getTimeAdded() {
        return timeAdded;
    }

    public PlayPositionType getType() {
        return playPositionType;
    }



    public long getValidUntil() {
        return validUntil;
    }



    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    /**
     * "TV" maps to PLTV. An unrecognised or missing name leaves the type null instead of failing
     * deserialization.
     */
    @JsonSetter("contentType")
    public void setContentType(String contentType) {
        if ("TV".equals(contentType)) {
            playPositionType = PlayPositionType.PLTV;
        } else {
            try {
                // The enum lookup is case-sensitive. A null name throws NullPointerException
                // inside valueOf, which the catch below turns into a null type.
                this.playPositionType = PlayPositionType.valueOf(contentType);
            } catch (IllegalArgumentException | NullPointerException e) {
                this.playPositionType = null;
            }
        }
    }

    public void setLastModified(Long lastModified) {
        this.lastModified = lastModified;
    }

    public void setPosition(long position) {
        // Changing the position also refreshes lastModified, so the entry moves to the front of
        // the sorted order.
        this.position = position;
        updateLastModified();
    }

    public void setTimeAdded(long timeAdded) {
        this.timeAdded = timeAdded;
    }

    @JsonSetter("type")
    public void setType(String type) {
        try {
            // "CHANNEL" maps to PLTV. Any other name must match a constant exactly, or the type
            // becomes null.
            this.playPositionType = ("CHANNEL".equals(type)) ? PlayPositionType.PLTV : PlayPositionType.valueOf(type);
        } catch (IllegalArgumentException | NullPointerException e) {
            this.playPositionType = null;
        }
    }

    public void setValidUntil(long validUntil) {
        this.validUntil = validUntil;
    }

    @Override
    public String toString() {
        return playPositionType + " " + contentId;
    }

    /**
     * Each side's time is its lastModified when it has one, else its timeAdded. For example,
     * lastModified 5 against 3 returns -1, so the first entry comes first.
     */
    @Override
    public int compareTo(PlayPosition playPosition) {
        // newer entries sort first
        // if lastModified is available, don't look at timeAdded!
        long modified = lastModified != null ? lastModified : timeAdded;
        // For example, another entry with no lastModified and timeAdded 7, compared against this
        // entry's lastModified 5, gives 1.
        long otherModified = playPosition.lastModified != null ? playPosition.lastModified : playPosition.timeAdded;
        if (modified > otherModified) {
            return -1;
        } else if (modified < otherModified) {
            return 1;
        } else {
            return 0;
        }
    }
}
