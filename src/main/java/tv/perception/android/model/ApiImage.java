package tv.perception.android.model;

import android.graphics.Color;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ApiImage implements Serializable {

    @JsonProperty("url")
    private String url;
    @JsonProperty("averageColor")
    private String averageColor;

    /**
     * The average colour ("#rrggbb") as an int, 0 when the server sends none.
     */
    public int getResolvedAverageColor() {
        return averageColor == null ? 0 : Color.parseColor(averageColor);
    }

    public String getUrl() {
        return url;
    }
}
