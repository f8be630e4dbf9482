package tv.perception.android.model;

import java.util.List;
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

    @JsonProperty("name")
    private String name;
    @JsonProperty("responseData")
    private List<Content> responseData;

    public String getName() {
        return name;
    }

    public List<Content> getResponseData() {
        return responseData;
    }
}
