/*
 * Stand-in for the chat websocket servers, over wss on loopback (127.0.0.1 / localhost).
 * <ul>
 * <li>Path "/chat" (classchatproto.ChatProtoConnect): every frame both ways is coded with
 * MsgBase64Utils. "UserInfo" {param, name, dev} is answered with "LoginRs" {code "200", desc,
 * userid (chat proxy id)} and "HistoryMsg" {historymsg: the room's chats so far}; each "ChatMsg"
 * {msg} goes to everyone in the room, sender included, as "Chat" {id, name, msg, type, time, dev,
 * userid}. The room is the live id of the token (TokenParse). Any other command of a member
 * (what a school's operator console sends: "MsgDelRq", "StudentBroadcastMsg", "BroadcastMsgStop",
 * "AnimationDo", "TransMessageRq", ...; the console is played by logging in as a member) goes to
 * the room's others as it is (but the heartbeat "HB").</li>
 * <li>Any other path (classchatproto.RecordChatProtoConnect, the chat-recording socket): plain
 * JSON; "Login" is answered with "LoginRs" {code "200", desc}, "RecordChat" {token, action} with
 * "RecordChatRs" {code 200, message}.</li>
 * </ul>
 * The certificate: a PKCS12 key store (password STORE_PASSWORD) that start() makes with keytool
 * when the file is missing, for CN=localhost with the names localhost and 127.0.0.1. Clients
 * trust it through the setting javax.net.ssl.trustStore=&lt;that file&gt; (with
 * javax.net.ssl.trustStorePassword and javax.net.ssl.trustStoreType=PKCS12).
 */
package standin.chat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classchatproto.MsgBase64Utils;
import com.tortavo.classcommonlib.utils.TokenParse;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ChatServer extends WebSocketServer {
    public static final String STORE_PASSWORD = "standin";
    public static final String DEFAULT_KEY_STORE = "target/standin-chat.p12";

    private final Map<String, List<WebSocket>> rooms = new HashMap<>();
    private final Map<String, JSONArray> history = new HashMap<>();
    private final AtomicLong ids = new AtomicLong(20000);
    private final CountDownLatch started = new CountDownLatch(1);

    private static class Session {
        boolean chat;
        String room;
        String userId;
        String name;
        String dev;
    }

    private ChatServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    public static ChatServer start(int port, File keyStore) throws Exception {
        ChatServer server = new ChatServer(port);
        server.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(sslContext(keyStore)));
        server.start();
        if (!server.started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("chat stand-in did not start");
        }
        return server;
    }

    /**
     * Sets the trust store settings of this JVM to the key store, for runs on this machine. Call it
     * before the JVM's first TLS connection: the default trust manager is made once (Conscrypt,
     * which Robolectric installs, keeps the first one).
     */
    public static void trust(File keyStore) {
        System.setProperty("javax.net.ssl.trustStore", keyStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public static SSLContext sslContext(File keyStore) throws Exception {
        if (!keyStore.exists()) {
            File parent = keyStore.getAbsoluteFile().getParentFile();
            parent.mkdirs();
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                    "-storetype", "PKCS12", "-keystore", keyStore.getAbsolutePath(),
                    "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                    .inheritIO().start();
            if (p.waitFor() != 0) {
                throw new IllegalStateException("keytool failed");
            }
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        // The server's own trust managers, so that no default one (which Conscrypt keeps for the
        // JVM) is made before a client has set its trust store.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return context;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        Session session = new Session();
        session.chat = handshake.getResourceDescriptor().startsWith("/chat");
        conn.setAttachment(session);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Session session = conn.getAttachment();
        synchronized (rooms) {
            if (session != null && session.room != null) {
                rooms.get(session.room).remove(conn);
            }
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("chat stand-in: " + ex);
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        synchronized (rooms) {
            onCommand(conn, text);
        }
    }

    private void onCommand(WebSocket conn, String text) {
        Session session = conn.getAttachment();
        JSONObject frame = JSON.parseObject(session.chat ? MsgBase64Utils.Base64decode(text) : text);
        String command = frame.getString("command");
        JSONObject message = frame.getJSONObject("message");
        JSONObject answer = new JSONObject();
        if ("UserInfo".equals(command)) {
            String param = message.getString("param");
            String room = TokenParse.getLiveId(param);
            session.room = room != null ? room : String.valueOf(param);
            session.userId = String.valueOf(ids.incrementAndGet());
            session.name = message.getString("name");
            session.dev = message.getString("dev");
            if (!rooms.containsKey(session.room)) {
                rooms.put(session.room, new ArrayList<WebSocket>());
                history.put(session.room, new JSONArray());
            }
            rooms.get(session.room).add(conn);
            answer.put("code", "200");
            answer.put("desc", "ok");
            answer.put("userid", session.userId);
            send(conn, "LoginRs", answer);
            JSONObject historyMsg = new JSONObject();
            historyMsg.put("historymsg", history.get(session.room));
            send(conn, "HistoryMsg", historyMsg);
        } else if ("ChatMsg".equals(command) && session.room != null) {
            String msg = message.getString("msg");
            answer.put("id", String.valueOf(ids.incrementAndGet()));
            answer.put("name", session.name);
            answer.put("msg", msg);
            answer.put("type", JSON.parseObject(msg).getString("type"));
            answer.put("time", String.valueOf(System.currentTimeMillis()));
            answer.put("dev", session.dev);
            answer.put("userid", session.userId);
            history.get(session.room).add(answer);
            for (WebSocket member : rooms.get(session.room)) {
                send(member, "Chat", answer);
            }
        } else if (session.chat && session.room != null && !"HB".equals(command)) {
            for (WebSocket member : rooms.get(session.room)) {
                if (member != conn) send(member, command, message);
            }
        } else if ("Login".equals(command)) {
            answer.put("code", "200");
            answer.put("desc", "ok");
            send(conn, "LoginRs", answer);
        } else if ("RecordChat".equals(command)) {
            answer.put("code", 200);
            answer.put("message", "record " + message.getString("action"));
            send(conn, "RecordChatRs", answer);
        }
    }

    private void send(WebSocket conn, String command, JSONObject message) {
        JSONObject frame = new JSONObject();
        frame.put("command", command);
        frame.put("message", message);
        String text = frame.toJSONString();
        Session session = conn.getAttachment();
        conn.send(session.chat ? MsgBase64Utils.Base64encode(text) : text);
    }
}
