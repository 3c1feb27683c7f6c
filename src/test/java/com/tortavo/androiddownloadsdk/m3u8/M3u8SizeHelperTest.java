/*
 * Checks that M3u8SizeHelper sums the sizes behind a mixed list of URLs and reports one total. The
 * list holds a playlist whose segments must be added up, a plain file, a playlist the server
 * lacks, and a file on a port where nothing listens. The callback collects into a
 * CopyOnWriteArrayList because it may be called from another thread.
 */
package com.tortavo.androiddownloadsdk.m3u8;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.api.ApiServer;

public class M3u8SizeHelperTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(0, ApiServer.CLASS_DATA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void segmentsAndFilesAreSummedAndFailedRequestsAnsweredOnce() throws Exception {
        String base = server.baseUrl() + "replay/";
        List<Long> sizes = new CopyOnWriteArrayList<>();
        // The helper is started by its constructor alone; nothing else is called on it.
        new M3u8SizeHelper(Arrays.asList(base + "replay.m3u8", base + "replay.mp4", base + "none.m3u8",
                "http://127.0.0.1:1/none.mp4"), sizes::add);
        // Waits up to 10 seconds for the first total, then 200 ms more so that a second, unwanted
        // callback would still be caught by the assertion.
        long end = System.currentTimeMillis() + 10000;
        while (sizes.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        Thread.sleep(200);

        // The expected sum is read from the files on disk: three segments plus the mp4, with
        // nothing added for the two URLs that fail.
        long expected = 0;
        for (String name : new String[]{"replay0.ts", "replay1.ts", "replay2.ts", "replay.mp4"}) {
            expected += new File(ApiServer.CLASS_DATA, "replay/" + name).length();
        }
        // Exactly one element is expected, so a failed request must neither add a second callback
        // nor stop the single total from being reported.
        assertEquals(Arrays.asList(expected), sizes);
    }
}
