package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A button of a startup message: its kind, its label and the link it opens.
 */
public class StartupMessageAction implements Serializable {

    public enum Type { OK, CANCEL, CLOSE, UPGRADE }

    @JsonProperty("type")
    private Type type;
    @JsonProperty("label")
    private String label;
    @JsonProperty("link")
    private String link;

    public Type getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLink() {
        return link;
    }
}
