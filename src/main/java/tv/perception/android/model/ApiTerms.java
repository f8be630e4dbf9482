/*
 * Immutable terms entry that Jackson builds through the annotated constructor, which maps id and
 * shortTitle.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * An entry of the terms list.
 */
public class ApiTerms implements Serializable {
    private final Integer id;
    private final String shortTitle;

    @JsonCreator
    public ApiTerms(@JsonProperty("id") Integer id, @JsonProperty("shortTitle") String shortTitle) {
        this.id = id;
        this.shortTitle = shortTitle;
    }

    public Integer getId() {
        return id;
    }

    public String getShortTitle() {
        return shortTitle;
    }
}
