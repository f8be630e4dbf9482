package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Add profile and response object.
 */
public class ApiAddProfileContent extends ApiResponse {
    @JsonProperty("id")
    private int id;

    /**
     * Returns the ID of the created profile.
     *
     * @return the created profile ID.
     */
    public int getId() {
        return id;
    }
}
