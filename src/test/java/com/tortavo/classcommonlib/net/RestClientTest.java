/*
 * Sends RestClient GET requests to a local ApiServer and checks which callback fires. An HTTP
 * error status reaches error with its code, and a server that no longer answers reaches failure.
 * The server's URL goes into the qxc.server property and Api.updateUrlEnv(1) is called before any
 * request is built.
 */
package com.tortavo.classcommonlib.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tortavo.classcommonlib.api.Api;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class RestClientTest {
    private ApiServer server;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port.
        server = new ApiServer(0, ApiServer.CLASS_DATA);
        System.setProperty("qxc.server", server.baseUrl());
        Api.updateUrlEnv(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sends one request and waits up to ten seconds for a callback, then requires exactly one
     * callback to have fired.
     */
    private void request(String url) {
        RestClient.builder().url(url).params("token", "k|0|1|u7|g1|c42|1")
                .success(response -> results.add("success " + response))
                .error((code, msg) -> results.add("error " + code))
                .failure(() -> results.add("failure"))
                .build()
                .get();
        long end = System.currentTimeMillis() + 10000;
        // Idles the paused main looper in a loop so callbacks queued there can run while the
        // request is in flight.
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.size());
    }

    @Test
    public void errorStatusReachesErrorAndNoAnswerReachesFailure() {
        request(Api.BASE_URL + "/no/such/file");
        // The server has no such path, so the 404 status reaches error rather than success.
        assertEquals("error 404", results.get(0));
        // After the server stops, the next request gets no answer and must reach failure, not
        // error.
        server.stop();
        results.clear();
        request(Api.STU_ROOM_SER_LIST_URL);
        assertEquals("failure", results.get(0));
    }
}
