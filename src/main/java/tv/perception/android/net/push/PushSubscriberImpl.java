/*
 * Handles push traffic for PushService: it keeps the socket given in onOpen, turns incoming
 * JSON-RPC text into app events or logged responses, and closes the socket when the service is
 * destroyed. Text frames are parsed with one shared Jackson mapper. A message with a method and a
 * true params.subscriptionsChanged flag becomes a sticky EventBus event posted on the main thread.
 * Any message without a method is read as an RpcResponse and logged. Close, failure and binary
 * frames are ignored here, since PushService does the reconnecting.
 */
package tv.perception.android.net.push;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import okhttp3.WebSocket;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

import util.Logger;

import app.relay.RelayInfo;

import org.greenrobot.eventbus.EventBus;

import types.NotifyType;

import okio.ByteString;

import tv.perception.android.net.push.model.RpcRequest;
import tv.perception.android.net.push.model.RpcResponse;

public final class PushSubscriberImpl implements PushSubscriber {
    /**
     * Shared by sendMessage and onMessageReceived for writing and reading JSON.
     */
    private final ObjectMapper mObjectMapper;
    /**
     * The newest open socket, null until the first onOpen; sends and the final close go to it.
     */
    private WebSocket mWebSocket;
    /**
     * Normal closure code of the WebSocket standard, used for the close in onDestroy.
     */
    private static final int CODE_CLOSE_NORMAL = 1000;
    private static final int CODE_CLOSE_GOING_AWAY = 1001;

    public PushSubscriberImpl() {
        mObjectMapper = new ObjectMapper();
    }

    /**
     * Does nothing before the first onOpen. Each MessageType builds its own request; a type
     * without a case leaves the request null and is only logged.
     */
    private void sendMessage(MessageType messageType) throws JsonProcessingException {
        if (mWebSocket == null) {
            return;
        }
        RpcRequest rpcRequest = null;
        switch (messageType) {
            case TEST:
                rpcRequest = new RpcRequest();
                rpcRequest.setId(123);
                rpcRequest.setMethod("hello");
                HashMap<String, Object> params = new LinkedHashMap<>();
                params.put("name", "Jack");
                rpcRequest.setParams(params);
                break;
            case SUBSCRIPTIONS_CHANGED:
                // A notification: no id is set, so with NON_NULL on id the JSON carries only
                // method, params and jsonrpc, with params {"subscriptionsChanged":true}.
                rpcRequest = new RpcRequest();
                rpcRequest.setMethod("notification");
                HashMap<String, Object> notificationParams = new LinkedHashMap<>();
                notificationParams.put("subscriptionsChanged", true);
                rpcRequest.setParams(notificationParams);
                break;
        }
        // Send
        if (rpcRequest != null) {
            // writeValueAsString can throw JsonProcessingException, which this method passes to
            // its caller.
            String jsonRpc = mObjectMapper.writeValueAsString(rpcRequest);
            Logger.log("[WEBSOCKET] sending message: jsonRpc=" + jsonRpc);
            mWebSocket.send(jsonRpc);
        } else {
            Logger.log("[WEBSOCKET] sending message: jsonRpc=null");
        }
    }

    @Override
    public void onClosed(int code, String reason) {
        // Do nothing
    }

    @Override
    public void onDestroy() {
        if (mWebSocket != null) {
            mWebSocket.close(CODE_CLOSE_NORMAL, "Service destroyed");
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        // Do nothing
    }

    @Override
    public void onMessageReceived(String text) {
        RpcResponse rpcResponse;
        try {
            // A server notification (a method and its params, no result) tells the app of a change
            // that the screens showing it reload on.
            JsonNode message = mObjectMapper.readTree(text);
            // Anything with a method key is treated as a server notification and is never read as
            // a response. path() yields a missing node for absent keys and asBoolean() gives false
            // for it, so {"method":"x"} with no params posts nothing.
            if (message.has("method")) {
                if (message.path("params").path("subscriptionsChanged").asBoolean()) {
                    // Handed over on the main thread: the subscribers refresh their views.
                    new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().postSticky(
                            new RelayInfo(NotifyType.CONTENT_CATEGORY.toString(), PushSubscriberImpl.class.getName())));
                }
                return;
            }
            // With Jackson's default mapper, fields other than id, result, error and jsonrpc make
            // this fail, as does an object-valued result; both end in the RuntimeException below.
            rpcResponse = mObjectMapper.readValue(text, RpcResponse.class);
        } catch (IOException e) {
            // Parsing errors are passed on unchecked
            throw new RuntimeException(e);
        }
        Logger.log("[WEBSOCKET] parsed received message: " + rpcResponse.getResult());
        // error is null on success, so it is logged only when the server sent one.
        if (rpcResponse.getError() != null) {
            Logger.log("[WEBSOCKET] error: code=" + rpcResponse.getError().getCode() + " message=" + rpcResponse.getError().getMessage());
        }
    }

    @Override
    public void onOpen(WebSocket webSocket) {
        // Replaced on every reconnect, so the field always points at the latest socket.
        this.mWebSocket = webSocket;
    }

    @Override
    public void onMessageReceived(ByteString bytes) {
        // Do nothing
    }

    /**
     * Kinds of request that sendMessage can build.
     */
    private enum MessageType {
        TEST,
        SUBSCRIPTIONS_CHANGED
    }
}
