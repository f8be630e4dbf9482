/*
 * Holds an error payload filled by Jackson: a description, a message, the referenced argument, a
 * free preview duration, and the minimum and latest API versions.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ErrorDetails {


    @JsonProperty("errorDescription")
    protected String description;
    @JsonProperty("errorMessage")
    protected String message;
    @JsonProperty("argumentReference")
    protected String argumentReference;
    /**
     * Stays 0 when the JSON lacks the field. freePreviewDuration and minApiVersion have no
     * setters; Jackson fills them through their annotated fields.
     */
    @JsonProperty("freePreviewDuration")
    protected long freePreviewDuration = 0L;
    @JsonProperty("latestApiVersion")
    protected String latestApiVersion;
    @JsonProperty("minApiVersion")
    protected String minApiVersion;

    public String getArgumentReference() {
        return argumentReference;
    }

    public String getDescription() {
        return description;
    }

    public long getFreePreviewDuration() {
        return freePreviewDuration;
    }

    public String getLatestApiVersion() {
        return latestApiVersion;
    }

    public String getMessage() {
        return message;
    }

    public String getMinApiVersion() {
        return minApiVersion;
    }

    public void setArgumentReference(String argumentReference) {
        this.argumentReference = argumentReference;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLatestApiVersion(String latestApiVersion) {
        this.latestApiVersion = latestApiVersion;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Returns a string such as "Bad input - Argument: name User message: Try again"; null
        // fields print as "null".
        return description + " - Argument: " + argumentReference + " User message: " + message;
    }
}
