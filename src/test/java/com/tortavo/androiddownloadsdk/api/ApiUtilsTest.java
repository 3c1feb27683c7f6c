/*
 * Tests two ApiUtils queries against a local ApiServer that serves the files under
 * ApiServer.CLASS_DATA. setUp points the Api layer at that server through the "qxc.server" system
 * property and then calls Api.updateUrlEnv(1), and it initialises XYPreference on the Robolectric
 * application. Each listener appends to the shared results list: the success data, or the error
 * code as an Integer. The first test waits for its answer by running the main looper. The second
 * checks results straight after the call.
 */
package com.tortavo.androiddownloadsdk.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tortavo.classcommonlib.api.Api;
import com.tortavo.classcommonlib.cache.QXCCacheUtils;
import com.tortavo.classcommonlib.utils.playmode.PlayModeUtils;
import com.tortavo.classcommonlib.utils.storage.XYPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ApiUtilsTest {
    private ApiServer server;
    /**
     * Holds the success data or the error code in arrival order, so index 0 is always the first
     * answer the listener gave.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(0, ApiServer.CLASS_DATA);
        // The property is set before Api.updateUrlEnv(1) so that the URL environment is built from
        // this server's address.
        System.setProperty("qxc.server", server.baseUrl());
        Api.updateUrlEnv(1);
        XYPreference.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Stops the server after each test, whether the test passed or failed.
        server.stop();
    }

    @Test
    public void playModeOfTheClassFolderOffersVideoFirstAndData() {
        ApiUtils.queryPlayBackMode("k|0|1|u7|g1|c42|1", "c42", true, new ApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object data) {
                results.add(data);
            }

            @Override
            public void onError(int code, String data) {
                results.add(code);
            }
        });
        // Polls for up to 10 seconds, idling the main looper each round so callbacks posted there
        // can run; once the deadline passes the loop ends and the assertions below fail instead of
        // the test hanging.
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The cast assumes a success string came first; an error code in results would fail here
        // with a ClassCastException. The parsed mode and flags are joined as "mode video data" and
        // stored at index 1.
        PlayModeUtils.parse((String) results.get(0), (playMode, video, data) -> results.add(playMode + " " + video + " " + data));
        assertEquals("0 true true", results.get(1));
    }

    @Test
    public void cachedLineLeavesOutEntriesWithNoDurationAndSize() {
        // Seeds the media cache for c43 with two entries: a.mp4 with size 5 and duration 6, and
        // b.mp4 with both at 0.
        QXCCacheUtils.saveMediaJson("c43", "{\"data\":[{\"cdn_url\":\"http://h/a.mp4\",\"size\":5,\"duration\":6},"
                + "{\"cdn_url\":\"http://h/b.mp4\",\"size\":0,\"duration\":0}]}");
        ApiUtils.recordquery("k|0|1|u7|g1|c43|1", "c43", new ApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object data) {
                results.add(((Map<?, ?>) data).get("urlList"));
            }

            @Override
            public void onError(int code, String data) {
                results.add(code);
            }
        });
        // Only a.mp4 is expected, as a single urlList. The check runs straight after recordquery
        // with no waiting, so the cached answer has to arrive within the call.
        assertEquals(Arrays.asList(Arrays.asList("http://h/a.mp4")), results);
    }
}
