/*
 * An album of recordings read from JSON, linked to its owner by a profile guid and grouped by
 * AlbumType.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

import app.destination.AlbumType;

/**
 * A profile's album of recordings.
 */
public class PvrAlbum implements Serializable {

    @JsonProperty("id")
    private String id;

    /**
     * Held as a String, whereas PvrRecording and Profile hold guids as long, so compare them with
     * care.
     */
    @JsonProperty("ownerProfileGuid")
    private String ownerProfileGuid;

    @JsonProperty("type")
    private AlbumType type;

    @JsonProperty("recordings")
    private ArrayList<PvrRecording> recordings;

    public String getId() {
        return id;
    }

    public String getOwnerProfileGuid() {
        return ownerProfileGuid;
    }

    public AlbumType getType() {
        return type;
    }

    /**
     * Counts the recordings in this reply, 0 when the list is missing.
     */
    public int getTotalRecordings() {
        return recordings == null ? 0 : recordings.size();
    }

    /**
     * May be null when the JSON has no recordings.
     */
    public ArrayList<PvrRecording> getRecordings() {
        return recordings;
    }
}
