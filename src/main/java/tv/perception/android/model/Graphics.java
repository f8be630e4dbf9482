/*
 * An ApiImage that also carries an id and a GraphicsType, which Jackson reads from the "id" and
 * "type" fields.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import types.GraphicsType;

public class Graphics extends ApiImage {

    @JsonProperty("id")
    private int id;

    @JsonProperty("type")
    private GraphicsType type;

    public int getId() {
        return id;
    }

    public GraphicsType getType() {
        return type;
    }
}
