package com.tortavo.classmedialib.jrtc;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classmedialib.inter.VideoEngine;
import com.tortavo.classmedialib.inter.VideoHandler;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The WebRTC engine. It keeps the media channel's state: who is in it, what the local user
 * publishes (camera and mic) and whose streams are watched. The
 * signalling goes as JSON over a websocket to the media server named by the server list:
 * <ul>
 * <li>to the server: join {channel, uid}, publish {video, audio, front, rotation} (the camera's
 * facing and rotation go with the stream), unpublish, subscribe {uid}, unsubscribe {uid}, leave;</li>
 * <li>from it: joined {users: [{uid}]}, online {uid}, offline {uid}, published {uid} (to each
 * publish; the first since the local stream opened that carries audio or video says it is up, later
 * ones only that a change of what it sends took), subscribed {uid} (a watched stream arrives, at
 * once or when its user publishes), unpublished {uid} (a stream stopped), error {code, msg, rq
 * (the request refused)}.</li>
 * </ul>
 * Capture, encoding, the peer connections and drawing into the SurfaceViews are the WebRTC
 * library's and the device's, not rebuilt: the media server stand-in (standin.media) carries no media.
 */
public class JWebRtcClient implements VideoEngine {
    private static final String TAG = "JWebRtcClient";
    private VideoHandler handler;
    private WebSocketClient socket;
    private volatile boolean joined;
    private String userId;
    private final Set<String> online = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final Set<String> watched = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /**
     * What the local user wants to send, whether the local stream is open, and whether it is up
     * (told to the handler once, when it first carries audio or video: a mic or camera switch of a
     * stream that carries media is no new stream).
     */
    private boolean video, audio, publishing, up, closeConnectForNoMedia, paused;
    private boolean frontCamera = true;
    private int cameraDegrees;

    @Override
    public void create(Context context, VideoHandler handler) {
        this.handler = handler;
    }

    @Override
    public SurfaceView createRendererView(Context context) {
        return new SurfaceView(context);
    }

    @Override
    public synchronized void setLocalSurface(SurfaceView surfaceView, String uid, boolean isFrontCamera) {
        frontCamera = isFrontCamera;
        sendPublish();
    }

    @Override
    public void setRemoteSurface(SurfaceView surfaceView, String uid) {
    }

    @Override
    public void setMirror(boolean mirror) {
        // the local preview is drawn by the renderer
    }

    @Override
    public synchronized void switchCamera() {
        frontCamera = !frontCamera;
        sendPublish();
    }

    @Override
    public synchronized void setCameraDegress(int degrees) {
        cameraDegrees = degrees;
        sendPublish();
    }

    @Override
    public synchronized void openLocalMedia(boolean video, boolean audio) {
        this.video = video;
        this.audio = audio;
        publishing = true;
        sendPublish();
    }

    @Override
    public synchronized void openLocalMediaForCloseConnect(boolean video, boolean audio) {
        if (closeConnectForNoMedia && !video && !audio) {
            this.video = false;
            this.audio = false;
            if (publishing) {
                publishing = false;
                up = false;
                send(signal("unpublish", null));
            }
        } else {
            openLocalMedia(video, audio);
        }
    }

    @Override
    public void isCloseConnectForNoMedia(boolean close) {
        closeConnectForNoMedia = close;
    }

    @Override
    public synchronized void joinChannel(String address, final String channelId, final String userId) {
        leave();
        this.userId = userId;
        URI uri = URI.create(address.contains("://") ? address : "ws://" + address);
        socket = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                JSONObject join = signal("join", userId);
                join.put("channel", channelId);
                send(join.toJSONString());
            }

            @Override
            public void onMessage(String message) {
                onSignal(this, JSON.parseObject(message));
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                closed(this, code, reason);
            }

            @Override
            public void onError(Exception ex) {
                Log.e(TAG, "media server: " + ex);
            }
        };
        socket.connect();
    }

    @Override
    public void watchUserCamera(String uid) {
        watched.add(uid);
        send(signal("subscribe", uid));
    }

    @Override
    public void unWatchUserCamera(String uid) {
        if (watched.remove(uid)) {
            send(signal("unsubscribe", uid));
        }
    }

    @Override
    public void delRemoteVideo(String uid) {
    }

    /**
     * In the background the camera is given up: the stream goes on with video off until resume.
     */
    @Override
    public synchronized void pause() {
        paused = true;
        sendPublish();
    }

    @Override
    public synchronized void resume() {
        paused = false;
        sendPublish();
    }

    @Override
    public synchronized void destory() {
        leave();
        handler = null;
        watched.clear();
        publishing = false;
    }

    private void leave() {
        WebSocketClient old = socket;
        socket = null;
        joined = false;
        up = false;
        online.clear();
        if (old != null) {
            if (old.isOpen()) {
                old.send(signal("leave", null).toJSONString());
            }
            old.close();
        }
    }

    private synchronized void sendPublish() {
        if (publishing) {
            JSONObject publish = signal("publish", null);
            publish.put("video", video && !paused ? 1 : 0);
            publish.put("audio", audio ? 1 : 0);
            publish.put("front", frontCamera);
            publish.put("rotation", cameraDegrees);
            send(publish);
        }
    }

    /**
     * True when a published answer is the local stream coming up (it was not up, and is open and
     * carries audio or video).
     */
    private synchronized boolean cameUp() {
        boolean was = up;
        up = publishing && (was || (video && !paused) || audio);
        return up && !was;
    }

    private static JSONObject signal(String cmd, String uid) {
        JSONObject msg = new JSONObject();
        msg.put("cmd", cmd);
        if (uid != null) {
            msg.put("uid", uid);
        }
        return msg;
    }

    /**
     * Sent only once the channel is joined; what is asked before is sent when it is.
     */
    private void send(JSONObject msg) {
        WebSocketClient s = socket;
        if (joined && s != null && s.isOpen()) {
            s.send(msg.toJSONString());
        }
    }

    private void onSignal(WebSocketClient from, JSONObject msg) {
        VideoHandler h = handler;
        if (from != socket || h == null) {
            return;
        }
        String uid = msg.getString("uid");
        switch (msg.getString("cmd")) {
            case "joined":
                joined = true;
                h.onConnectSuccess();
                JSONArray users = msg.getJSONArray("users");
                for (int i = 0; users != null && i < users.size(); i++) {
                    userOnline(h, users.getJSONObject(i).getString("uid"));
                }
                for (String w : watched) {
                    send(signal("subscribe", w));
                }
                sendPublish();
                break;
            case "online":
                userOnline(h, uid);
                break;
            case "offline":
                if (online.remove(uid)) {
                    h.onUserOffline(uid, 0);
                }
                break;
            case "published":
                if (cameUp()) {
                    h.onMediaSuccess(uid);
                }
                break;
            case "subscribed":
                if (watched.contains(uid)) {
                    h.onMediaSuccess(uid);
                }
                break;
            case "unpublished":
                if (watched.contains(uid)) {
                    h.onMediaFailure(uid);
                }
                break;
            case "error":
                if ("publish".equals(msg.getString("rq"))) {
                    h.onMediaFailure(userId);
                } else {
                    h.onConnectError(msg.getIntValue("code"), msg.getString("msg"));
                }
                break;
            default:
                break;
        }
    }

    private void userOnline(VideoHandler h, String uid) {
        if (!uid.equals(userId) && online.add(uid)) {
            h.onUserOnLine(uid);
        }
    }

    private void closed(WebSocketClient from, int code, String reason) {
        VideoHandler h = handler;
        if (from != socket || h == null) {
            return;
        }
        joined = false;
        h.onConnectError(code, "media server closed: " + reason);
    }
}
