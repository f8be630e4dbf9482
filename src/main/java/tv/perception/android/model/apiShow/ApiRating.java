package tv.perception.android.model.apiShow;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A rating of the show by one source, such as "IMDb 7.4".
 */
public class ApiRating implements Serializable {
    @JsonProperty("source")
    private String source;
    @JsonProperty("value")
    private String value;

    public static String getRatingShort(Context context, ApiRating rating) {
        return rating.value;
    }
}
