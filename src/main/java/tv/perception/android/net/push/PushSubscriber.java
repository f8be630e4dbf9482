/*
 * Receives each event of the push WebSocket from PushService, plus onDestroy when the service
 * stops, so one implementation can track and close the socket.
 */
package tv.perception.android.net.push;

import okhttp3.WebSocket;

import okio.ByteString;

public interface PushSubscriber {
    void onMessageReceived(String text);

    void onOpen(WebSocket webSocket);

    void onClosed(int code, String reason);

    void onFailure(Throwable throwable);

    void onMessageReceived(ByteString bytes);

    void onDestroy();
}
