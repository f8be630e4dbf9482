/*
 * Incoming JSON-RPC reply, filled by Jackson through the annotated private fields; only result and
 * error are read back.
 */
package tv.perception.android.net.push.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class RpcResponse {
    /**
     * Stays 0 when the reply has no id.
     */
    @JsonProperty(required = false, value = "id")
    private int id;

    @JsonProperty("result")
    private String result;

    @JsonProperty("error")
    private RpcResponseError error;

    @JsonProperty("jsonrpc")
    private String jsonRpc;

    public final RpcResponseError getError() {
        return this.error;
    }

    public final String getResult() {
        return this.result;
    }
}
