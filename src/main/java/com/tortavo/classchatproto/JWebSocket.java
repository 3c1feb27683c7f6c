/*
 * Wraps a Java-WebSocket client with optional Base64 framing and a heartbeat, and forwards its
 * events to one OnJWebSocketListener. Incoming text is unwrapped before the listener sees it, and
 * outgoing text is wrapped before sending. After the socket opens, a java.util.Timer calls back
 * every 5 seconds until close or an error cancels it.
 */
package com.tortavo.classchatproto;

import com.tortavo.classnetlib.timer.BaseTimerTask;
import com.tortavo.classnetlib.timer.ITimerListener;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Timer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

public class JWebSocket implements ITimerListener {
    private String TAG = "JWebSocket";
    private WebSocketClient mClient;
    private Timer mTimer;
    private OnJWebSocketListener onJWebSocketListener;

    /**
     * Public, and read at timer start and on each tick, so setting it false stops heartbeats from
     * the next tick.
     */
    public boolean isHeart = true;
    private boolean isEncry = true;

    public JWebSocket(String url, int timeOut, OnJWebSocketListener onJWebSocketListener) throws URISyntaxException {
        this.onJWebSocketListener = onJWebSocketListener;
        // Draft_6455 is the standard WebSocket protocol, null means no extra HTTP headers, and
        // timeOut is the client's connect timeout.
        mClient = new WebSocketClient(new URI(url), new Draft_6455(), null, timeOut) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                MLog.d(TAG + "--- open");
                // The listener's onOpen runs first; if it throws, the catch also skips
                // startHeartTime.
                try {
                    if (JWebSocket.this.onJWebSocketListener != null) {
                        JWebSocket.this.onJWebSocketListener.onOpen();
                    }
                    startHeartTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMessage(String message) {

                MLog.d(TAG + " rec--- message pre" + message);
                if (isEncry) {
                    // Base64decode returns null for a frame shorter than 13 characters or with
                    // invalid Base64, and that null is passed on to the listener.
                    message = MsgBase64Utils.Base64decode(message);
                }
                MLog.d(TAG + " rec --- message after" + message);
                if (JWebSocket.this.onJWebSocketListener != null) {
                    JWebSocket.this.onJWebSocketListener.message(message);
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                MLog.d(TAG + "--- onClose" + reason + " " + remote);
                if (JWebSocket.this.onJWebSocketListener != null) {
                    JWebSocket.this.onJWebSocketListener.onClose(code, reason, remote);
                }
                // The timer is cancelled only after the listener has run.
                cleanHeartTime();

            }

            @Override
            public void onError(Exception e) {
                MLog.d(TAG + "--- onError " + e.getMessage());
                if (JWebSocket.this.onJWebSocketListener != null) {
                    JWebSocket.this.onJWebSocketListener.onError(e);
                }
                cleanHeartTime();
            }
        };
    }

    public JWebSocket(String url, int timeOut, boolean isEncry, OnJWebSocketListener onJWebSocketListener) throws URISyntaxException {
       // isEncry is set after delegating. The client reads the field for each message, so the
       // value applies to all traffic.
       this(url,timeOut,onJWebSocketListener);
       this.isEncry = isEncry;
    }


    public void sendData(String data) {
        MLog.d(TAG + "--- sendData pre" + data);
        if (isEncry) {
            data = MsgBase64Utils.Base64encode(data);
        }
        MLog.d(TAG + "--- sendData after" + data);
        // Data is dropped, not queued, while the socket is closed or not yet open.
        if (mClient != null && mClient.isOpen()) {
            mClient.send(data);
        }
    }

    public void connect() {
        if (mClient != null) {
            mClient.connect();
        }
    }

    /**
     * Stops forwarding callbacks and heartbeats, but leaves the socket and timer running.
     */
    public void off() {
        onJWebSocketListener = null;
    }

    public void close() {
        if (mClient != null) {
            mClient.close();
        }
        cleanHeartTime();
    }

    private void startHeartTime() {
        if (isHeart == false) {
            return;
        }
        // Cancels any earlier timer, so a reopen does not leave two timers sending heartbeats.
        cleanHeartTime();
        mTimer = new Timer();
        BaseTimerTask task = new BaseTimerTask(this);
        // The first tick comes 5000 ms after open and then every 5000 ms, on the Timer's own
        // thread; the task gets this object as its listener.
        mTimer.schedule(task, 5000, 5000);
    }

    private void cleanHeartTime() {
        if (mTimer != null) {
            // A cancelled Timer cannot be reused, so startHeartTime always creates a new one.
            mTimer.cancel();
            mTimer = null;
        }
    }


    @Override
    public void onTimer() {
        try {
            if (isHeart == false) {
                return;
            }
            if (onJWebSocketListener != null) {
                onJWebSocketListener.onHeart();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public interface OnJWebSocketListener {
        void onOpen();

        void onClose(int code, String reason, boolean remote);

        void onError(Exception e);

        void onHeart();

        void message(String message);
    }


}
