package com.tortavo.qxcclasslivepluginsdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tortavo.classboardproto.BoardProtoConnect;
import com.tortavo.classboardproto.BoardProtoConnectBuilder;
import com.tortavo.classboardproto.inter.OnBoardProtoMsgListener;
import com.tortavo.classchatproto.JWebSocket;
import com.tortavo.classnetlib.proto.ProtoConnectClient;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.MessageLite;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.concurrent.atomic.AtomicBoolean;

import roomusermsg.Roomusermsg;
import standin.api.ApiServer;
import standin.board.BoardServer;

/**
 * What the screens' tests add to TeaStandIns: the class's tokens, a room server that
 * answers the registration as told (the refusals the stand-in has no case for), the teacher on
 * the board, the school's operator console.
 */
class LiveRoom {
    static final String STUDENT = token("7");
    /** The class folder's teacher (its classroom.json). */
    static final String TEACHER = token("t1");

    static String token(String userId) {
        return "key|0|1700000000|" + userId + "|g1|class7|1";
    }

    static QXCClassParams params(String token) {
        return new QXCClassParams(token, "Ann");
    }

    /**
     * The API's room server answers the registration with result (proxy id 10001) and, a user let
     * in, then sends the frames given as type and message pairs.
     */
    static void scriptedRoom(ApiServer api, final long result, final Object... frames) throws Exception {
        final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        api.addServer("room", "127.0.0.1", server.getLocalPort());
        new Thread(() -> {
            try (ServerSocket s = server; Socket socket = s.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                OutputStream out = socket.getOutputStream();
                ProtoConnectClient.readFrame(in, new int[1]);
                byte[] rs = Roomusermsg.RoomUserRegisterRs.newBuilder().setResult(result).setProxyId(10001).build().toByteArray();
                ProtoConnectClient.writeFrame(out, 2, rs, rs.length);
                for (int i = 0; result == 0 && i < frames.length; i += 2) {
                    byte[] data = (byte[]) frames[i + 1];
                    ProtoConnectClient.writeFrame(out, (Integer) frames[i], data, data.length);
                }
                while (true) {
                    ProtoConnectClient.readFrame(in, new int[1]);
                }
            } catch (Exception e) {
                // the screen left
            }
        }).start();
    }

    /** The teacher on the class board (registered once it holds); what the others draw is not looked at. */
    static BoardProtoConnect teacherBoard(BoardServer board, final AtomicBoolean registered) {
        BoardProtoConnect teacher = BoardProtoConnectBuilder.newBuilder().ip("127.0.0.1").port(board.port()).userId(1).type(1)
                .name("Teacher").devType("android").params(TEACHER).build();
        teacher.setOnBoardProtoMsgListener((OnBoardProtoMsgListener) Proxy.newProxyInstance(LiveRoom.class.getClassLoader(),
                new Class[]{OnBoardProtoMsgListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("connectResult")) registered.set(true);
                    return null;
                }));
        teacher.connect();
        return teacher;
    }

    /** The class's teacher (as a raw client), in the room. */
    static TeaStandIns.User teacherIn(TeaStandIns standIns, String token) throws InterruptedException {
        final TeaStandIns.User teacher = standIns.join(token, "Teacher");
        until("the teacher's registration", () -> teacher.calls.containsKey("connectResult"));
        return teacher;
    }

    /**
     * The school's operator console (another program, not rebuilt) as the stand-ins let it in: a
     * member of token's room that sends raw frames and keeps the last frame of each type it gets;
     * in the chat, a member that sends commands as the app frames them and keeps what it gets.
     */
    static class Console implements JWebSocket.OnJWebSocketListener {
        final Map<Integer, byte[]> got = new ConcurrentHashMap<>();
        final List<JSONObject> chat = new CopyOnWriteArrayList<>();
        private final String token;
        private OutputStream out;
        private JWebSocket chatSocket;

        Console(TeaStandIns standIns, String token) throws Exception {
            this.token = token;
            Socket socket = new Socket(InetAddress.getLoopbackAddress(), standIns.room.port());
            out = socket.getOutputStream();
            send(1, Roomusermsg.RoomUserRegisterRq.newBuilder().setParam(token).setName("Console").setDevType("pc").build());
            new Thread(() -> {
                try (Socket s = socket) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    int[] type = new int[1];
                    while (true) {
                        byte[] data = ProtoConnectClient.readFrame(in, type);
                        got.put(type[0], data);
                    }
                } catch (IOException e) {
                    // the room closed
                }
            }).start();
            until("the console's registration", () -> got.containsKey(2));
        }

        void send(int type, MessageLite message) throws IOException {
            byte[] data = message.toByteArray();
            synchronized (out) {
                ProtoConnectClient.writeFrame(out, type, data, data.length);
            }
        }

        /** Logs in to the room's chat (the stand-ins' chat server). */
        void chatIn(TeaStandIns standIns) throws Exception {
            chatSocket = new JWebSocket("wss://127.0.0.1:" + standIns.chat.getPort() + "/chat", 5000, this);
            chatSocket.connect();
            until("the console's chat login", () -> !chat.isEmpty());
        }

        /** A chat command, its message given as key and value pairs. */
        void say(String command, Object... message) {
            JSONObject m = new JSONObject();
            for (int i = 0; i < message.length; i += 2) m.put((String) message[i], message[i + 1]);
            JSONObject frame = new JSONObject();
            frame.put("command", command);
            frame.put("message", m);
            chatSocket.sendData(frame.toJSONString());
        }

        @Override
        public void onOpen() {
            say("UserInfo", "param", token, "name", "Console", "dev", "pc");
        }

        @Override
        public void message(String message) {
            chat.add(JSON.parseObject(message));
        }

        @Override
        public void onClose(int i, String s, boolean b) {
        }

        @Override
        public void onError(Exception e) {
        }

        @Override
        public void onHeart() {
        }
    }

    /** Lets the program run on for a second: for what must not come after what was waited for. */
    static void aSecondMore() throws InterruptedException {
        final long end = System.currentTimeMillis() + 1000;
        until("a second more", () -> System.currentTimeMillis() > end);
    }

    /**
     * As TeaStandIns.until, the clock moving on: with the choreographer paused, only then do the
     * frames (and so the messages behind a layout's barrier) run.
     */
    static void until(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("waited for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }
}
