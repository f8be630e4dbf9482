/*
 * Error object of a JSON-RPC reply, with its code and message filled by Jackson from the annotated
 * fields.
 */
package tv.perception.android.net.push.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class RpcResponseError {
    @JsonProperty("code")
    private int code;

    @JsonProperty("message")
    private String message;

    public final int getCode() {
        return this.code;
    }

    public final String getMessage() {
        return this.message;
    }
}
