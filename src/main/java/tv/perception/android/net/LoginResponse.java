package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply of a password, one-time-code or sign-on login: the new session key and the account's user name.
 */
public class LoginResponse extends ApiResponse {

    @JsonProperty("key")
    private String key;

    @JsonProperty("username")
    private String username;

    public String getKey() {
        return key;
    }

    public String getUsername() {
        return username;
    }
}
