/*
 * Stand-in for the media (WebRTC) server whose address the server list /rqs/mgsvr gives (tell
 * it to the HTTP stand-in with ApiServer.addServer("media", "127.0.0.1", port())). It speaks the
 * signalling of com.tortavo.classmedialib.jrtc.JWebRtcClient (JSON over a plain websocket on
 * loopback) and keeps each channel's users, who publishes (with camera and mic state) and who
 * watches whom; it carries no media.
 * - join {channel, uid} -> joined {users: [{uid, video, audio, publishing}]}; the others: online {uid}.
 * - publish {video, audio, front, rotation} -> published {uid, video, audio} to the publisher and
 *   subscribed {uid, video, audio} to those who watch it; unpublish -> unpublished {uid} to them.
 * - subscribe {uid} -> subscribed at once when that user publishes, else when it does; unsubscribe.
 * - leave or the socket closing: unpublished to the watchers, offline {uid} to the others.
 * - anything but join before joining -> error {code 401, msg, rq}.
 */
package standin.media;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MediaServer extends WebSocketServer {
    private final Map<String, Map<String, Peer>> channels = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private final Object lock = new Object();

    private static class Peer {
        final WebSocket ws;
        final String channel, uid;
        boolean publishing;
        int video, audio;
        final Set<String> watches = ConcurrentHashMap.newKeySet();

        Peer(WebSocket ws, String channel, String uid) {
            this.ws = ws;
            this.channel = channel;
            this.uid = uid;
        }

        JSONObject state(String cmd) {
            JSONObject state = message(cmd, uid);
            state.put("video", video);
            state.put("audio", audio);
            return state;
        }
    }

    private MediaServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    public static MediaServer start(int port) throws InterruptedException {
        MediaServer server = new MediaServer(port);
        server.start();
        if (!server.started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("media stand-in did not start");
        }
        return server;
    }

    public int port() {
        return getPort();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        synchronized (lock) {
            handle(conn, JSON.parseObject(message));
        }
    }

    private void handle(WebSocket conn, JSONObject msg) {
        String cmd = msg.getString("cmd");
        Peer me = conn.getAttachment();
        if ("join".equals(cmd)) {
            leave(me);
            me = new Peer(conn, msg.getString("channel"), msg.getString("uid"));
            conn.setAttachment(me);
            Map<String, Peer> channel = channels.computeIfAbsent(me.channel, k -> new ConcurrentHashMap<>());
            JSONArray users = new JSONArray();
            for (Peer p : channel.values()) {
                JSONObject user = p.state("user");
                user.put("publishing", p.publishing);
                users.add(user);
                send(p, message("online", me.uid));
            }
            channel.put(me.uid, me);
            JSONObject joined = message("joined", null);
            joined.put("users", users);
            send(me, joined);
            return;
        }
        if (me == null) {
            JSONObject error = message("error", null);
            error.put("code", 401);
            error.put("msg", "not joined");
            error.put("rq", cmd);
            conn.send(error.toJSONString());
            return;
        }
        switch (cmd) {
            case "publish":
                me.publishing = true;
                me.video = msg.getIntValue("video");
                me.audio = msg.getIntValue("audio");
                send(me, me.state("published"));
                toWatchers(me, me.state("subscribed"));
                break;
            case "unpublish":
                me.publishing = false;
                toWatchers(me, me.state("unpublished"));
                break;
            case "subscribe":
                String uid = msg.getString("uid");
                me.watches.add(uid);
                Peer target = channels.get(me.channel).get(uid);
                if (target != null && target.publishing) {
                    send(me, target.state("subscribed"));
                }
                break;
            case "unsubscribe":
                me.watches.remove(msg.getString("uid"));
                break;
            case "leave":
                leave(me);
                conn.setAttachment(null);
                break;
            default:
                break;
        }
    }

    private void toWatchers(Peer from, JSONObject msg) {
        for (Peer p : channels.get(from.channel).values()) {
            if (p != from && p.watches.contains(from.uid)) {
                send(p, msg);
            }
        }
    }

    private void leave(Peer me) {
        if (me == null || channels.get(me.channel).remove(me.uid) != me) {
            return;
        }
        if (me.publishing) {
            toWatchers(me, me.state("unpublished"));
        }
        for (Peer p : channels.get(me.channel).values()) {
            send(p, message("offline", me.uid));
        }
    }

    /** A message; a null uid is left out of its JSON. */
    private static JSONObject message(String cmd, String uid) {
        JSONObject msg = new JSONObject();
        msg.put("cmd", cmd);
        msg.put("uid", uid);
        return msg;
    }

    private static void send(Peer p, JSONObject msg) {
        if (p.ws.isOpen()) {
            p.ws.send(msg.toJSONString());
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        synchronized (lock) {
            leave(conn.getAttachment());
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("media stand-in: " + ex);
    }
}
