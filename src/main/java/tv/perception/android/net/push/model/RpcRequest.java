/*
 * Body of an outgoing JSON-RPC 2.0 request, written by Jackson from its annotated fields. The
 * caller sets method and params, and also an id for calls that expect a reply.
 */
package tv.perception.android.net.push.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

public final class RpcRequest {
    /**
     * Left null for notifications; NON_NULL then drops the key from the JSON.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(required = false, value = "id")
    private Integer id;

    @JsonProperty("method")
    private String method;

    @JsonProperty("params")
    private Map<String, ? extends Object> params;

    /**
     * Constant protocol tag sent with every request.
     */
    @JsonProperty("jsonrpc")
    private final String jsonrpc = "2.0";

    public final Integer getId() {
        return this.id;
    }

    public final String getJsonrpc() {
        return this.jsonrpc;
    }

    public final String getMethod() {
        return this.method;
    }

    public final Map<String, Object> getParams() {
        return (Map<String, Object>) this.params;
    }

    public final void setId(Integer id) {
        this.id = id;
    }

    public final void setMethod(String method) {
        this.method = method;
    }

    public final void setParams(Map<String, ? extends Object> params) {
        this.params = params;
    }
}
