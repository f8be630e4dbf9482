/*
 * Holds a subscribe link as read from JSON: the URL to open plus the description and button label
 * shown with it, each read-only.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A link to subscribe to a package outside the app.
 */
public class SubscribeButton implements Serializable {

    @JsonProperty("url")
    private String url;

    public String getUrl() {
        return url;
    }

    @JsonProperty("description")
    private String description;
    @JsonProperty("buttonText")
    private String buttonText;

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        return buttonText;
    }
}
