/*
 * Opens two BigChatView panels on one chat token through a local ApiServer and wss ChatServer, and
 * checks what a later joiner sees. The first panel waits for its history callback before sending,
 * then sees its message flagged as its own. The second panel, under another user ID, must get that
 * message in its history flagged as not its own. Its send and emoji buttons must report to the
 * listener in click order.
 */
package com.tortavo.classchatsdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tortavo.classchatsdk.R;
import com.tortavo.classcommonlib.api.Api;
import com.tortavo.classcommonlib.app.QXCConfig;
import com.tortavo.classcommonlib.chatmodule.chatshow.ChatShowBean;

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

@RunWith(RobolectricTestRunner.class)
public class BigChatViewTest {
    /**
     * Both panels share this token, so the second one sees the first one's message; only the user
     * ID passed to initChat differs.
     */
    private static final String TOKEN = "key|0|1700000000|u1|g1|class9|2";
    private ApiServer api;
    private ChatServer chat;
    /**
     * Every panel made by the helper is kept here so tearDown can release it even if the test
     * fails midway.
     */
    private final List<BigChatView> views = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() throws Exception {
        // Panels are released before the servers stop.
        for (BigChatView v : views) v.release();
        chat.stop();
        api.stop();
    }

    /**
     * Polls for up to 15 seconds, idling the main looper each round so posted callbacks run; on
     * timeout it fails and lists what arrived.
     */
    private static void until(List<?> list, int size) {
        long end = System.currentTimeMillis() + 15000;
        while (list.size() < size && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("waited for " + size + ", have " + list, list.size() >= size);
    }

    /**
     * Builds a panel for one user and wires its callbacks into the caller's lists: history
     * batches, incoming chats and button clicks. initChat is called last, after the listeners are
     * set, so an early history callback is not missed.
     */
    private BigChatView panel(String userId, final List<Object> history, final List<ChatShowBean> chats, final List<String> clicks) {
        BigChatView view = new BigChatView(RuntimeEnvironment.getApplication());
        views.add(view);
        view.setOnHistoryMsgListener(new BigChatView.OnHistoryMsgListener() {
            @Override
            public void onHistoryMsg(List<ChatShowBean> list) {
                history.add(list);
            }
        });
        view.setOnBigChatViewListener(new BigChatView.OnBigChatViewListener() {
            @Override
            public void onSendChatClick() {
                clicks.add("send");
            }

            @Override
            public void onEmojClick() {
                clicks.add("emoj");
            }

            @Override
            public void onChatMsg(ChatShowBean item) {
                chats.add(item);
            }
        });
        view.initChat(userId, "name " + userId, TOKEN, false);
        return view;
    }

    @Test
    public void theRoomsHistoryAndOwnChatsShowAndTheButtonsReport() throws Exception {
        QXCConfig.init(RuntimeEnvironment.getApplication());
        File keyStore = new File("target/standin-chat.p12");
        chat = ChatServer.start(0, keyStore);
        ChatServer.trust(keyStore);
        api = new ApiServer(0, ApiServer.CLASS_DATA);
        api.addServer("chat", "127.0.0.1", chat.getPort());
        System.setProperty("qxc.server", api.baseUrl());
        Api.updateUrlEnv(1);

        List<Object> firstHistory = new CopyOnWriteArrayList<>();
        List<ChatShowBean> firstChats = new CopyOnWriteArrayList<>();
        BigChatView first = panel("u1", firstHistory, firstChats, new CopyOnWriteArrayList<String>());
        // Waiting for the first history means the send comes after initChat has delivered it.
        until(firstHistory, 1);
        first.sendMsg("hi");
        until(firstChats, 1);
        assertTrue(firstChats.get(0).isSelf());

        List<Object> history = new CopyOnWriteArrayList<>();
        List<ChatShowBean> chats = new CopyOnWriteArrayList<>();
        List<String> clicks = new CopyOnWriteArrayList<>();
        BigChatView second = panel("u2", history, chats, clicks);
        until(history, 1);
        // The history arrives as one list; it holds exactly the single message u1 sent.
        List<?> earlier = (List<?>) history.get(0);
        assertEquals(1, earlier.size());
        // The sender name is the one the panel helper built from the user ID.
        assertEquals("name u1", ((ChatShowBean) earlier.get(0)).getName());
        // For the second panel that message belongs to someone else.
        assertFalse(((ChatShowBean) earlier.get(0)).isSelf());

        // Button clicks reach the listener directly, in click order.
        second.findViewById(R.id.sendchat_btn).performClick();
        second.findViewById(R.id.emoj_iv).performClick();
        assertEquals("[send, emoj]", clicks.toString());
    }
}
