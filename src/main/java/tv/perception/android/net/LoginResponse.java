package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply of a password or one-time-code login: the new session key.
 */
public class LoginResponse extends ApiResponse {

    @JsonProperty("key")
    private String key;

    public String getKey() {
        return key;
    }
}
