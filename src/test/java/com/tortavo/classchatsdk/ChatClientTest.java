/*
 * Connects the ChatClient singleton to a local wss ChatServer that a local ApiServer lists, logs
 * in, sends one text message and waits for it to come back through the listener. The until helper
 * idles the main looper while polling the shared lists, so callbacks posted there get to run. The
 * test sets qxc.server and calls Api.updateUrlEnv before asking Api.getChatUrl for the address to
 * connect to.
 */
package com.tortavo.classchatsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.tortavo.classcommonlib.api.Api;
import com.tortavo.classcommonlib.app.QXCConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.api.ApiServer;
import standin.chat.ChatServer;

/**
 * ChatClient against the chat stand-in (wss, trusted through javax.net.ssl.trustStore), found
 * through the HTTP stand-in's chat server list.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatClientTest {
    private ApiServer api;
    private ChatServer chat;

    /**
     * The singleton client outlives the test, so it is destroyed here before both servers are
     * stopped.
     */
    @After
    public void tearDown() throws Exception {
        ChatClient.getInstance().destory();
        chat.stop();
        api.stop();
    }

    /**
     * Polls for up to 15 seconds, running queued main-looper tasks each round; the assertion lists
     * what arrived if fewer than size entries came.
     */
    private static void until(List<?> list, int size) {
        long end = System.currentTimeMillis() + 15000;
        while (list.size() < size && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("waited for " + size + ", have " + list, list.size() >= size);
    }

    @Test
    public void aSentMessageComesBackFromTheRoomAsOwn() throws Exception {
        QXCConfig.init(RuntimeEnvironment.getApplication());
        File keyStore = new File("target/standin-chat.p12");
        // Port 0 lets the server pick a free port, read back with getPort; trust registers the
        // same keystore file so the client accepts the server's certificate during the TLS
        // handshake.
        chat = ChatServer.start(0, keyStore);
        ChatServer.trust(keyStore);
        api = new ApiServer(0, ApiServer.CLASS_DATA);
        // Lists the chat server under the "chat" kind, so the client can find it by asking the API
        // server.
        api.addServer("chat", "127.0.0.1", chat.getPort());
        System.setProperty("qxc.server", api.baseUrl());
        Api.updateUrlEnv(1);

        // CopyOnWriteArrayList, since callbacks may add entries from another thread while until
        // reads the size.
        final List<String[]> logins = new CopyOnWriteArrayList<>();
        final List<String[]> chats = new CopyOnWriteArrayList<>();
        ChatClient client = ChatClient.getInstance();
        client.setOnChatClientListener(new OnChatClientListener() {
            @Override
            public void onChatMsg(String id, String name, String msg, String type, String time, String dev, String userId) {
                chats.add(new String[]{name, msg, type, userId});
            }

            @Override
            public void onLoginRs(String code, String msg, String userId) {
                logins.add(new String[]{code, userId});
            }

            // Errors go into the logins list too, so a failed connect ends the wait and fails on
            // the code check instead of timing out.
            @Override
            public void onError(int code, String msg) {
                logins.add(new String[]{"error " + code, msg});
            }
        });
        client.connect("u1", "Ann", "key|0|1700000000|u1|g1|class7|2", Api.getChatUrl(false));
        until(logins, 1);
        assertEquals("200", logins.get(0)[0]);
        // The login reply's user ID must match the proxy user ID the client holds after login.
        assertEquals(client.getProxyUserId(), logins.get(0)[1]);

        // Message type 1 is sent; the echo's type field comes back as the string "1".
        client.sendMsg(1, "hello");
        until(chats, 1);
        String[] echo = chats.get(0);
        assertEquals("Ann", echo[0]);
        // The message text arrives as JSON, with the typed text under content.txt.
        assertEquals("hello", JSON.parseObject(echo[1]).getJSONObject("content").getString("txt"));
        assertEquals("1", echo[2]);
        // The echo carries the sender's user ID, which the client recognises as its own.
        assertTrue(client.isUserSelf(echo[3]));
    }
}
