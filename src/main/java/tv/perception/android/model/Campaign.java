package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class Campaign implements Serializable {

    @JsonProperty("id")
    private int id;

    public int getId() {
        return id;
    }
}
