/*
 * Serializable value that names one content item by its type and id, with an optional timestamp.
 */
package tv.perception.android.net.request;

import java.io.Serializable;

import types.ContentType;

public class ContentRequest implements Serializable {
    private long timestamp;

    private int contentId;

    private ContentType contentType;

    /**
     * Leaves timestamp at 0.
     */
    public ContentRequest(ContentType contentType, int contentId) {
        this.contentId = contentId;
        this.contentType = contentType;
    }

    public int getContentId() {
        return contentId;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Takes the id before the type, the reverse order of the other constructor.
     */
    public ContentRequest(int contentId, ContentType contentType, long timestamp) {
        this.contentId = contentId;
        this.contentType = contentType;
        this.timestamp = timestamp;
    }
}
