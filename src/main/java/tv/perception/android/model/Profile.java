package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A profile of the account. A locked profile asks for its PIN (password); ageLimit, when set, is
 * the highest content age the profile may watch.
 */
public class Profile implements Serializable {

    @JsonProperty("guid")
    private long guid;
    @JsonProperty("name")
    private String name;
    @JsonProperty("locked")
    private boolean locked;
    @JsonProperty("password")
    private String password;
    @JsonProperty("ageLimit")
    private Integer ageLimit;

    public Integer getAgeLimit() {
        return ageLimit;
    }

    public long getGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }
}
