/*
 * Runs a started Android service that keeps one push WebSocket alive and passes every socket event
 * to a PushSubscriberImpl. onCreate builds the subscriber and opens the first socket through
 * ApiClient, and from then on the listener drives reconnects itself. A clean close reopens at
 * once, while a failure waits longer for each failure in a row. The retry count and the stop flag
 * are shared between the listener callbacks and the service lifecycle. onDestroy raises the flag
 * and has the subscriber close the socket, after which createWebSocket no longer opens one.
 */
package tv.perception.android.net.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import java.util.concurrent.TimeUnit;

import util.Logger;

import okio.ByteString;

import tv.perception.android.net.ApiClient;

import kotlin.ranges.RangesKt;

/**
 * Keeps one push WebSocket open for as long as the service runs. Every close or failure leads to a
 * new connection until the service is stopped, and each socket event is handed to the PushSubscriber.
 */
public final class PushService extends Service {

    /**
     * Static entry point for starting and stopping the service from any Context; its constructor
     * is private, so this is the only instance.
     */
    public static final Companion Companion = new Companion();
    private PushSubscriber mPushSubscriber;
    /**
     * Failures in a row since the last open or clean close; it sets the reconnect delay, so it is
     * reset on success or the wait would keep growing.
     */
    private int mRetryCount;
    /**
     * Set once in onDestroy and checked by createWebSocket, including delayed reconnects still
     * queued on the main looper; volatile so callbacks running on other threads see the write.
     */
    private volatile boolean mStopped;
    private final WebSocketListener mWebSocketListener = new WebSocketListener() {
        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            Logger.log("[WEBSOCKET] onClosed");
            PushService.this.mPushSubscriber.onClosed(code, reason);
            // A clean close is not an error, so the count restarts and a new socket is opened with
            // no delay.
            PushService.this.mRetryCount = 0;
            PushService.this.createWebSocket();
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            Logger.log("[WEBSOCKET] onClosing");
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            Logger.log("[WEBSOCKET] onFailure");
            // Counted before scheduling, so the first failure waits 1 s, the second 4 s and the
            // third 9 s.
            PushService.this.mRetryCount = PushService.this.mRetryCount + 1;
            PushService.this.mPushSubscriber.onFailure(t);
            PushService.this.createWebSocketDelayed();
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            Logger.log("[WEBSOCKET] onMessage: " + text);
            PushService.this.mPushSubscriber.onMessageReceived(text);
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            Logger.log("[WEBSOCKET] onOpen");
            // Reset here so a failure after a good connection starts again at a 1 s delay.
            PushService.this.mRetryCount = 0;
            PushService.this.mPushSubscriber.onOpen(webSocket);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            Logger.log("[WEBSOCKET] onMessage: " + bytes.hex());
            PushService.this.mPushSubscriber.onMessageReceived(bytes);
        }
    };

    public static final class Companion {
        private Companion() {
        }

        public final void startService(Context context) {
            context.startService(new Intent(context, PushService.class));
        }

        public final void stopService(Context context) {
            context.stopService(new Intent(context, PushService.class));
        }
    }

    private final void createWebSocket() {
        // Blocks both reconnect paths once the service is destroyed: the immediate one from
        // onClosed and the delayed one from onFailure.
        if (mStopped) {
            return;
        }
        Logger.log("[WEBSOCKET] createWebSocket...");
        ApiClient.createWebSocket(this.mWebSocketListener);
    }

    /**
     * Reconnects after a delay that grows with the square of the retry count, capped at 30 minutes.
     */
    private final void createWebSocketDelayed() {
        long maxDelay = TimeUnit.MINUTES.toMillis(30L);
        // Example: a retry count of 10 gives 100 * 1000 = 100000 ms; from 43 failures on, 1849000
        // ms exceeds the 1800000 ms cap, so the cap is used.
        final long delay = RangesKt.coerceAtMost((long) (Math.pow(this.mRetryCount, 2.0d) * 1000), maxDelay);
        Logger.log("[WEBSOCKET] createWebSocketDelayed: delay = " + delay);
        // Posted to the main looper so the wait does not hold up the socket callback; the Runnable
        // is not kept, so it cannot be cancelled and relies on the stop flag instead.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public final void run() {
                createWebSocket();
            }
        }, delay);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: binding returns no binder.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The subscriber must exist before the first socket is opened, because every listener
        // callback calls it.
        this.mPushSubscriber = new PushSubscriberImpl();
        createWebSocket();
    }

    @Override
    public void onDestroy() {
        // Raised before the subscriber closes the socket, so the onClosed that this close leads to
        // finds the flag set and does not reconnect.
        mStopped = true;
        if (this.mPushSubscriber != null) {
            this.mPushSubscriber.onDestroy();
        }
        super.onDestroy();
    }
}
