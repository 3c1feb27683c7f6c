/*
 * Starts HttpServer on a free local port over a temporary web root and fetches from it with
 * HttpURLConnection. The listener passed in supplies the upstream URL for files not yet in the
 * root and the encryption key. It also supplies a byte hook that decrypts the bytes of paths
 * ending in /0 with that key before they go out. One case serves a file already in the root and
 * refuses missing and outside paths. The other fetches a missing file from a local ApiServer,
 * keeps it under the root, and serves it from there once upstream is gone.
 */
package com.tortavo.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.tortavo.classcommonlib.encry.EncryUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HttpServerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private int port;
    /**
     * Upstream URL handed out by onGetDownUrl; only the second test sets it, and it does so before
     * the server starts.
     */
    private String downUrl = "";

    private void startServer(final File root, final int encryKey) throws Exception {
        // Binding port 0 and closing the socket at once yields a port that was free a moment ago,
        // for the server to take.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        final CountDownLatch running = new CountDownLatch(1);
        server = new HttpServer(port, root.getPath(), new HttpServer.OnHttpServerListener() {
            @Override
            public void onRunSuccess() {
                running.countDown();
            }

            @Override
            public void onRunError() {
            }

            @Override
            public byte[] onBytesHook(String path, byte[] src) {
                // The player side of the cache: the bytes stored encrypted are decrypted here.
                if (path.endsWith("/0")) {
                    for (int i = 0; i < src.length; i++) {
                        // Each byte is decrypted in place with the key, and the same array is
                        // returned.
                        src[i] = EncryUtils.decryptByte(src[i], (byte) encryKey);
                    }
                }
                return src;
            }

            @Override
            public String onGetDownUrl(String path) {
                return downUrl;
            }

            @Override
            public int onGetEncryKey() {
                return encryKey;
            }
        });
        // start runs on a separate thread; the latch waits up to 10 s for onRunSuccess before the
        // test sends requests.
        new Thread(new Runnable() {
            @Override
            public void run() {
                server.start();
            }
        }).start();
        running.await(10, TimeUnit.SECONDS);
    }

    @After
    public void tearDown() {
        // server is null if startServer never got far enough to build it.
        if (server != null) server.release();
    }

    private HttpURLConnection get(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        c.setReadTimeout(10000);
        return c;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Reads until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    @Test
    public void servesACachedFileAndNothingMissingOrOutsideTheWebRoot() throws Exception {
        File root = tmp.newFolder("root");
        byte[] segment = "segment bytes".getBytes("UTF-8");
        new File(root, "key").mkdirs();
        Files.write(new File(root, "key/seg1.ts").toPath(), segment);
        // secret.txt sits in the temporary folder one level above the web root, as the target of
        // the /../ request below.
        Files.write(new File(tmp.getRoot(), "secret.txt").toPath(), "secret".getBytes("UTF-8"));
        startServer(root, EncryUtils.NO_ENCRY);

        HttpURLConnection ok = get("/key/seg1.ts");
        assertEquals(200, ok.getResponseCode());
        // Content-Length must equal the 13 bytes of "segment bytes".
        assertEquals(segment.length, ok.getContentLength());
        assertArrayEquals(segment, read(ok.getInputStream()));

        assertEquals(404, get("/key/seg2.ts").getResponseCode());
        assertEquals(404, get("/../secret.txt").getResponseCode());
    }

    @Test
    public void fetchesAMissingFileOnceAndKeepsItEncryptedInTheCache() throws Exception {
        File root = tmp.newFolder("root");
        ApiServer upstream = new ApiServer(0, ApiServer.CLASS_DATA);
        byte[] original = Files.readAllBytes(new File(ApiServer.CLASS_DATA, "replay/replay0.ts").toPath());
        downUrl = upstream.baseUrl() + "replay/replay0.ts";
        startServer(root, 7);

        HttpURLConnection first = get("/k1/0");
        assertEquals(200, first.getResponseCode());
        assertArrayEquals(original, read(first.getInputStream()));
        byte[] cached = Files.readAllBytes(new File(root, "k1/0").toPath());
        // With key 7 the first cached byte must be the original plus 7, wrapping as a byte: for
        // example 120 is stored as 127, and 125 as -124.
        assertEquals((byte) (original[0] + 7), cached[0]);

        // With upstream stopped, the second request can only be answered from the cached,
        // encrypted file, which the hook decrypts again.
        upstream.stop();
        assertArrayEquals(original, read(get("/k1/0").getInputStream()));
    }
}
