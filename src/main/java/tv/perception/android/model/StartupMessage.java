/*
 * Carries one startup message as read from the server's JSON: its id, title, text, the show-once
 * flag and its buttons, filled by Jackson through the JsonProperty keys.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A message the server shows at start, on every start or only once.
 */
public class StartupMessage implements Serializable {

    @JsonProperty("id")
    private int id;
    @JsonProperty("title")
    private String title;
    @JsonProperty("message")
    private String message;
    @JsonProperty("showOnce")
    private boolean showOnce;

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowOnce() {
        return showOnce;
    }

    /**
     * Starts as an empty list, so getActions gives a list rather than null when the reply has no
     * actions key.
     */
    @JsonProperty("actions")
    private List<StartupMessageAction> actions = new ArrayList<>();

    public List<StartupMessageAction> getActions() {
        return actions;
    }
}
