/*
 * Runs ApiUtils requests against a local ApiServer loaded with CLASS_DATA, and every listener call
 * is appended to one shared results list. The await helper idles the main looper until a result
 * arrives and takes the oldest one, so each result must be awaited before the next is read. The
 * tests cover posting and listing dot marks, listing and selecting cloud drive files along with a
 * media URL, and the chat server query.
 */
package com.tortavo.classcommonlib.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classcommonlib.ui.docmanager.FileBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ApiUtilsTest {
    /**
     * The two tokens differ in one field, so marks posted with each can be told apart when listing
     * for the user alone.
     */
    private static final String TOKEN_A = "k|0|1|ua|g1|c42|1";
    private static final String TOKEN_B = "k|0|1|ub|g1|c42|1";
    private ApiServer server;
    /**
     * Successes add their value and errors add their integer code, so a test tells them apart by
     * the type it gets back.
     */
    private final List<Object> results = new ArrayList<>();
    private final ApiUtils.ApiUtilsListener listener = new ApiUtils.ApiUtilsListener() {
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
        // The server picks a free port; its base URL goes into qxc.server before Api.updateUrlEnv
        // is called.
        System.setProperty("qxc.server", server.baseUrl());
        Api.updateUrlEnv(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Object await() {
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // remove(0) throws IndexOutOfBoundsException if nothing came within 10 seconds, which
        // fails the test.
        return results.remove(0);
    }

    /** The marks of type type in the list, summed over its seconds. */
    private int count(boolean self, String token, String type) {
        ApiUtils.reqdotmarklist(false, false, self, token, listener);
        int count = 0;
        for (Object mark : (JSONArray) await()) {
            // Each listed mark's data object maps a mark type to a count; fastjson's getIntValue
            // reads a missing type as 0.
            count += ((JSONObject) mark).getJSONObject("data").getIntValue(type);
        }
        return count;
    }

    @Test
    public void dotMarksArePostedAndListedForTheClassOrTheUser() throws Exception {
        ApiUtils.dotmarkrq(TOKEN_A, "1", listener);
        ApiUtils.dotmarkrq(TOKEN_A, "1", listener);
        ApiUtils.dotmarkrq(TOKEN_B, "4", listener);
        long end = System.currentTimeMillis() + 10000;
        // The posts are not awaited, so the test polls the class list for up to 10 seconds until
        // all three marks show up.
        while (count(false, TOKEN_A, "4") + count(false, TOKEN_A, "1") < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // Listing for the class (self false) includes ua's two type-1 marks even when asked with
        // ub's token.
        assertEquals(2, count(false, TOKEN_B, "1"));
        assertEquals(1, count(false, TOKEN_A, "4"));
        // Listing for the user alone (self true) with ua's token leaves out ub's type-4 mark.
        assertEquals(2, count(true, TOKEN_A, "1"));
        assertEquals(0, count(true, TOKEN_A, "4"));
        // A token that differs in another field lists no marks.
        assertEquals(0, count(false, "k|0|1|ua|g1|c43|1", "1"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void cloudDriveListsTheClassDocumentAndMediaWhichCanBeChosen() {
        // The drive list for g1 comes back as FileBean objects: a two-page document and an entry
        // of type 4.
        ApiUtils.getYunPanFile("g1", "0", "teacher", TOKEN_A, false, listener);
        List<FileBean> files = (List<FileBean>) await();
        assertEquals(2, files.size());
        assertEquals("doc1", files.get(0).getGuid());
        assertEquals(2, files.get(0).getPageNum());
        assertEquals(4, files.get(1).getType());

        ApiUtils.reqMediaUrl(files.get(1).getGuid(), listener);
        // The media URL is built on the server's own base URL.
        assertEquals(server.baseUrl() + "media/clip.mp4", await());
        ApiUtils.selectYunPanFile("doc1", TOKEN_A, "g1", "teacher", false, listener);
        // Selecting a listed document returns the raw response string, whose code ResponseParse
        // reads as 0.
        assertEquals(0, ResponseParse.getCode((String) await()));
        ApiUtils.selectYunPanFile("doc9", TOKEN_A, "g1", "teacher", false, listener);
        // An unknown document ID comes back as error code -2 instead of a success.
        assertEquals(-2, await());
    }

    @Test
    public void chatServerQueryAnswersTheFirstChatServer() {
        // Only one chatapi server is listed, and the query answers with its address as ip:port.
        server.addServer("chatapi", "127.0.0.1", 9443);
        ApiUtils.queryChatSrvUrl(TOKEN_A, listener);
        assertEquals("127.0.0.1:9443", await());
    }
}
