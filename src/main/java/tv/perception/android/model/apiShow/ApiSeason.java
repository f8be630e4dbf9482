/*
 * Describes a show's season by number and title, as read from JSON.
 */
package tv.perception.android.model.apiShow;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ApiSeason implements Serializable {
    /**
     * The key of episodes that belong to no season.
     */
    public static final int SEASON_EMPTY = -1;

    @JsonProperty("number")
    private Integer number;
    @JsonProperty("title")
    private String title;

    public String getTitle() {
        return title;
    }

    /**
     * Prefers the number, so 3 gives "3"; with no number the title is returned, and that may be
     * null too.
     */
    public String getNumberOrTitle() {
        return number != null ? String.valueOf(number) : title;
    }
}
