package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A marked moment in a programme; bookmarks sort by their position.
 */
public class Bookmark implements Serializable, Comparable<Bookmark> {

    @JsonProperty("position")
    private long position;

    public long getPosition() {
        return position;
    }

    @Override
    public int compareTo(Bookmark bookmark) {
        return Long.compare(position, bookmark.position);
    }
}
