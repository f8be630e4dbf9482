/*
 * Holds a description and a full and a short title from the reply, each null when absent; there is
 * no processing beyond the parent step.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TextResponse extends ApiResponse {

    @JsonProperty("description")
    private String description;
    @JsonProperty("fullTitle")
    private String fullTitle;
    @JsonProperty("shortTitle")
    private String shortTitle;

    public String getDescription() {
        return description;
    }

    public String getFullTitle() {
        return fullTitle;
    }

    public String getShortTitle() {
        return shortTitle;
    }
}
