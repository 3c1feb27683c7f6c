/*
 * Fetches room and chat server lists from a local ApiServer through CommonApiUtils and checks them
 * as Line objects; errors are recorded as their integer code. The generic await helper idles the
 * main looper until a result arrives, then casts it to whatever type the call site asks for.
 */
package com.tortavo.classcommonlib.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tortavo.classcommonlib.lines.Line;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CommonApiUtilsTest {
    private ApiServer server;
    private final List<Object> results = new ArrayList<>();
    private final CommonApiUtils.ApiUtilsListener listener = new CommonApiUtils.ApiUtilsListener() {
        @Override
        public void onSuccess(Object value) {
            results.add(value);
        }

        @Override
        public void onError(int code, String msg) {
            results.add(code);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(0, ApiServer.CLASS_DATA);
        System.setProperty("qxc.server", server.baseUrl());
        Api.updateUrlEnv(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The cast is unchecked, so a wrong type argument only fails later, where the value is used.
     */
    @SuppressWarnings("unchecked")
    private <T> T await() {
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (T) results.remove(0);
    }

    @Test
    public void roomAndChatServerListsArriveAsLines() {
        // Two room servers registered in order; the list keeps that order, so index 1 is port
        // 1937.
        server.addServer("room", "127.0.0.1", 1936);
        server.addServer("room", "127.0.0.1", 1937);
        server.addServer("chat", "127.0.0.1", 9443);

        CommonApiUtils.reqRoomServerList(Api.STU_ROOM_SER_LIST_URL, listener);
        List<Line> rooms = await();
        assertEquals(2, rooms.size());
        assertEquals("127.0.0.1", rooms.get(1).getIp());
        assertEquals(1937, rooms.get(1).getPort());

        CommonApiUtils.reqChatServerList(Api.getChatUrl(false), listener);
        // Chat server entries carry ip and port together in the ip field.
        assertEquals("127.0.0.1:9443", this.<List<Line>>await().get(0).getIp());
    }

    @Test
    public void anUnreadableServerListIsReportedAsAnError() {
        // the chat API's list comes unencrypted, so it can't be read as a room list
        CommonApiUtils.reqRoomServerList(Api.chatSvrQueryUrl, listener);
        // An unreadable list reaches onError with code -1, which the listener records as an
        // Integer.
        assertEquals(-1, (int) this.<Integer>await());
    }
}
