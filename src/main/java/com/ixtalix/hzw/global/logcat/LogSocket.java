/*
 * Keeps one WebSocket client for log traffic, logs any text the server sends back, and retries the
 * connection after each close. onClose queues a delayed empty message to the handler and doubles
 * the delay, and the handler then connects or reconnects the singleton. onOpen resets the attempt
 * count and delay and cancels any queued retry. The delay, the attempt count and the instance are
 * static, so every client shares them.
 */
package com.ixtalix.hzw.global.logcat;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.handshake.ServerHandshake;

public class LogSocket extends WebSocketClient {
    private static final String TAG = "LogSocket";

    /**
     * Delay in milliseconds before the next retry. onClose uses it and then doubles it, so
     * successive closes wait 500, 1000, 2000 ms and so on, until onOpen or the give-up branch sets
     * it back to 500.
     */
    public static int RECONNECT_DELAYED_TIME = 500;
    public static int webSocketConnectNumber = 0;

    private static LogSocket mInstance;

    public static final int MSG_EMPTY = 5;

    /**
     * Double-checked lazy creation. The URI only matters on the first call, or on the first call
     * after the handler drops the instance; later calls return the existing client whatever URI
     * they pass. Creating the client does not connect it.
     */
    public static LogSocket getInstance(URI serverUri) {
        if (mInstance == null) {
            synchronized (LogSocket.class) {
                if (mInstance == null) {
                    mInstance = new LogSocket(serverUri);
                }
            }
        }
        return mInstance;
    }

    public LogSocket(URI serverUri) {
        super(serverUri, new Draft_6455());
    }

    @Override
    public void onOpen(ServerHandshake serverHandshake) {
        webSocketConnectNumber = 0;
        RECONNECT_DELAYED_TIME = 500;
        // A retry still queued from an earlier close is not needed once the socket is open.
        mHandler.removeMessages(MSG_EMPTY);
    }

    @Override
    public void onMessage(String message) {
        Log.i("LogWebsocketSer", "message =========== " + message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        mHandler.removeMessages(MSG_EMPTY);
        // Removing first keeps at most one retry queued, even when closes arrive in quick
        // succession.
        mHandler.sendEmptyMessageDelayed(MSG_EMPTY, RECONNECT_DELAYED_TIME);
        RECONNECT_DELAYED_TIME = RECONNECT_DELAYED_TIME * 2;
        Log.i("LogWebsocketSer", TAG + "->" + "code：" + code);
        Log.i("LogWebsocketSer", TAG + "->" + "reason：" + reason);
        Log.i("LogWebsocketSer", TAG + "->" + "remote：" + remote);
    }

    @Override
    public void send(String text) {
        super.send(text);
    }

    @Override
    public void onError(Exception e) {

    }

    // Reconnects the socket; gives up after more than 10 reconnect attempts
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only reconnect() calls are counted, not connect(). Once the count passes 10, no
            // retry is made and the singleton is dropped with the count and delay reset, so the
            // next getInstance builds a new client that gets its own retries.
            if (webSocketConnectNumber <= 10) {
                if (null != mInstance) {
                    try {
                        ReadyState readyState = mInstance.getReadyState();
                        if (readyState.equals(ReadyState.NOT_YET_CONNECTED)) {
                            mInstance.connect();
                        } else if (readyState.equals(ReadyState.CLOSED) || readyState.equals(ReadyState.CLOSING)) {
                            mInstance.reconnect();
                            webSocketConnectNumber++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                mHandler.removeMessages(MSG_EMPTY);
                mInstance = null;
                webSocketConnectNumber = 0;
                RECONNECT_DELAYED_TIME = 500;
            }
        }
    };
}
