package tv.perception.android.model;

import app.types.CategoryType;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A row of content categories; an unknown type reads as null.
 */
public class ApiContentCategory implements Serializable {

    @JsonProperty("type")
    private CategoryType type;

    public CategoryType getType() {
        return type;
    }
}
