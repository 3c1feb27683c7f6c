package com.tortavo.qxcclasslivepluginsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.tortavo.classchatsdk.ChatClient;
import com.tortavo.classchatsdk.OnChatClientListener;
import com.tortavo.classcommonlib.api.Api;
import com.tortavo.classcommonlib.app.QXCConfig;
import com.tortavo.classroomproto.ClassProtoConnect;
import com.tortavo.classroomproto.ClassProtoConnectBuilder;
import com.tortavo.classroomproto.inter.OnClassProtoMsgListener;
import com.tortavo.qxcclasslivepluginsdk.mutiscreen.MutiScreenConfirmActivity;
import com.tortavo.qxcclasslivepluginsdk.mutiscreen.MutiScreenSelectActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import standin.api.ApiServer;
import standin.board.BoardServer;
import standin.chat.ChatServer;
import standin.classroom.ClassroomServer;
import standin.media.MediaServer;

/**
 * The stand-ins a teacher or multi-screen screen talks to on loopback (HTTP API, classroom, board,
 * chat, media), the users a test puts in the room, and the waits on the main looper.
 */
public class TeaStandIns {
    public final ApiServer api;
    public final ClassroomServer room;
    public final BoardServer board;
    public final ChatServer chat;
    public final MediaServer media;
    private final List<ClassProtoConnect> users = new ArrayList<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final List<ChatClient> chatters = new ArrayList<>();

    /**
     * roomData: the class folder of the classroom stand-in; null: none (the test tells the API
     * its own room server).
     */
    public TeaStandIns(File roomData) throws Exception {
        QXCConfig.init(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        api = new ApiServer(0, ApiServer.CLASS_DATA);
        System.setProperty("qxc.server", api.baseUrl());
        Api.updateUrlEnv(1);
        room = roomData == null ? null : new ClassroomServer(0, roomData, api.baseUrl());
        if (room != null) api.addServer("room", "127.0.0.1", room.port());
        board = new BoardServer(0);
        api.addServer("board", "127.0.0.1", board.port());
        File keyStore = new File(ChatServer.DEFAULT_KEY_STORE);
        chat = ChatServer.start(0, keyStore);
        ChatServer.trust(keyStore);
        api.addServer("chat", "127.0.0.1", chat.getPort());
        media = MediaServer.start(0);
        api.addServer("media", "127.0.0.1", media.port());
    }

    public void stop() throws Exception {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        for (ClassProtoConnect user : users) user.release();
        for (ChatClient chatter : chatters) chatter.destory();
        media.stop();
        chat.stop();
        board.stop();
        if (room != null) room.stop();
        api.stop();
    }

    /** Runs the main looper until done holds, for at most 15 s. */
    public static void until(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("waited for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The activity that starts the screens, as the app's own activity does. */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The screen that from started last, set up; stop() destroys it. */
    public <T extends Activity> T open(Class<T> type, Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** The auxiliary device's way in: startMutiScreen; the confirm screen connects; the select screen. */
    public MutiScreenSelectActivity selectScreen(String token) throws InterruptedException {
        Activity host = host();
        QXCClassEntryHelper.startMutiScreen(host, new QXCClassParams(token, "Pad"));
        final MutiScreenConfirmActivity confirm = open(MutiScreenConfirmActivity.class, host);
        until("the authorisation", confirm::isFinishing);
        return open(MutiScreenSelectActivity.class, confirm);
    }

    /**
     * The select screen chooses row (R.id.item_1 camera, answering "front", item_2 whiteboard,
     * item_3 chat) and enters.
     */
    public <T extends Activity> T enterMultiScreen(String token, int row, Class<T> type) throws InterruptedException {
        MutiScreenSelectActivity select = selectScreen(token);
        select.findViewById(row).performClick();
        if (row == R.id.item_1) {
            ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.root_ll)).getChildAt(0).performClick();
        }
        select.findViewById(R.id.enter_btn).performClick();
        return open(type, select);
    }

    /** A student who logs in to the chat of token's class and says line there. */
    public void say(String token, String line) throws InterruptedException {
        final AtomicBoolean loggedIn = new AtomicBoolean();
        ChatClient chatter = new ChatClient();
        chatters.add(chatter);
        chatter.setOnChatClientListener(new OnChatClientListener() {
            @Override
            public void onChatMsg(String id, String name, String msg, String type, String time, String dev, String userId) {
            }

            @Override
            public void onLoginRs(String code, String msg, String userId) {
                loggedIn.set(true);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        chatter.connect("s1", "Stu", token, Api.getChatUrl(false));
        // the clock moves on: the answer may wait behind a paused frame's layout barrier
        LiveRoom.until("the student's chat login", loggedIn::get);
        chatter.sendMsg(1, line);
    }

    /**
     * A user the test puts in the room: its connection, the last arguments of each callback it got,
     * and all its callbacks in order (name and arguments).
     */
    public static class User {
        public ClassProtoConnect connect;
        public final Map<String, Object[]> calls = new ConcurrentHashMap<>();
        public final List<String> log = new CopyOnWriteArrayList<>();
    }

    public User join(String token, String name) {
        return join(token, name, 1);
    }

    /** type: of the registration, 0 as a small class's student registers (1 as a big class's user). */
    public User join(String token, String name, int type) {
        final User user = new User();
        user.connect = ClassProtoConnectBuilder.newBuilder().ip("127.0.0.1").port(room.port())
                .devType("android|test").name(name).params(token).srcType(0).type(type).userId(name.hashCode()).build();
        user.connect.setOnClassProtoMsgListener((OnClassProtoMsgListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{OnClassProtoMsgListener.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) return method.invoke(user, args);
                    if (method.getName().equals("onGetNewAddress")) return null;
                    user.calls.put(method.getName(), args == null ? new Object[0] : args);
                    user.log.add(method.getName() + Arrays.toString(args));
                    return null;
                }));
        users.add(user.connect);
        user.connect.connect();
        return user;
    }
}
