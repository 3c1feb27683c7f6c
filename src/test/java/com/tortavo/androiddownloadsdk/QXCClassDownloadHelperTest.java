/*
 * Runs QXCClassDownloadHelper, built by QXCDownLoaderBuilder, against a local ApiServer serving
 * the class data folder, logging each listener callback as a string in events. downloadWhole
 * builds a helper for ID with TOKEN, starts it and waits for a finish or error event; state reads
 * the saved record back through queryDownInfo. Files land under filesDir/qxcdownload/c42, with a
 * .qxcconfig holding the encryption key and a chat.qxc fetched beside the video. ID, TOKEN and
 * await are static, so DownLoadManagerTest reuses them.
 */
package com.tortavo.androiddownloadsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tortavo.androiddownloadsdk.constant.QXCDownLoadStatus;
import com.tortavo.classcommonlib.api.Api;
import com.tortavo.classcommonlib.encry.EncryUtils;
import com.tortavo.classcommonlib.utils.EncryptUtils;
import com.tortavo.classcommonlib.utils.file.FileUtil;
import com.tortavo.classcommonlib.utils.storage.XYPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.api.ApiServer;

/**
 * The replay download jobs as QxLivePlugin drives them, against the HTTP stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class QXCClassDownloadHelperTest {
    static final String ID = "c42";
    /**
     * Built around ID, so the token always carries the same class id.
     */
    static final String TOKEN = "k|0|1|u7|g1|" + ID + "|1";

    private ApiServer server;
    private String path;
    private final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Progress events log only the total size, so repeated progress entries look alike; errors
     * include the exception's message.
     */
    private final QXCDownLoadListener listener = new QXCDownLoadListener() {
        public void onStart(String id, Object exParams) {
            events.add("start " + id);
        }

        public void onProgress(String id, Object exParams, long totalSize, long currentSize, long speed) {
            events.add("progress " + id + " " + totalSize);
        }

        public void onPause(String id, Object exParams) {
            events.add("pause " + id);
        }

        public void onError(String id, Object exParams, int errorCode, Exception ex) {
            events.add("error " + id + " " + errorCode + " " + ex.getMessage());
        }

        public void onFinished(String id, Object exParams, long totalSize) {
            events.add("finished " + id + " " + totalSize);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(0, ApiServer.CLASS_DATA);
        System.setProperty("qxc.server", server.baseUrl());
        Api.updateUrlEnv(1);
        Application app = RuntimeEnvironment.getApplication();
        XYPreference.init(app);
        path = new File(app.getFilesDir(), "qxcdownload").getPath();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fails once 20 seconds have passed. Each round runs everything due on the main looper, then
     * sleeps 10 ms. It takes a Check so that conditions may throw checked exceptions.
     */
    public static void await(String what, Check check) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!check.ok()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public interface Check {
        boolean ok() throws Exception;
    }

    private QXCClassDownloadHelper downloadWhole() throws Exception {
        QXCClassDownloadHelper helper = new QXCDownLoaderBuilder().with(RuntimeEnvironment.getApplication())
                .id(ID).exParams(null).path(path).token(TOKEN).listener(listener).build();
        helper.startDownLoad();
        // An error also ends the wait, so a failed download is caught by the assertions instead of
        // a timeout.
        await("onFinished", () -> events.stream().anyMatch(e -> e.startsWith("finished") || e.startsWith("error")));
        return helper;
    }

    /**
     * Holds {totalSize, curSize, status} as set by the callback; slots the callback has not set by
     * the time of return stay 0.
     */
    private static long[] state(String id) {
        long[] state = new long[3];
        QXCClassDownloadHelper.queryDownInfo(id, (i, totalSize, curSize, status) -> {
            state[0] = totalSize;
            state[1] = curSize;
            state[2] = status;
        });
        return state;
    }

    @Test
    public void replayIsDownloadedWholeWithProgressFilesAndStatus() throws Exception {
        downloadWhole();
        byte[] mp4 = Files.readAllBytes(new File(ApiServer.CLASS_DATA, "replay/replay.mp4").toPath());
        assertTrue(events.toString(), events.contains("start " + ID));
        // The finish event reports the source mp4's length as the total.
        assertTrue(events.toString(), events.contains("finished " + ID + " " + mp4.length));

        // the mp4 line's file, encrypted with the key the config file keeps
        File dir = new File(path, ID);
        Map<?, ?> config = (Map<?, ?>) FileUtil.readObjectFromFile(new File(dir, ".qxcconfig").getPath());
        // The key is kept as the decimal text of the int from getEncrpyKeyById.
        assertEquals(EncryptUtils.getEncrpyKeyById(ID) + "", config.get("encrykey"));
        byte[] saved = Files.readAllBytes(new File(dir, "0.mp4").toPath());
        byte key = (byte) Integer.parseInt((String) config.get("encrykey"));
        for (int i = 0; i < saved.length; i++) {
            saved[i] = EncryUtils.decryptByte(saved[i], key);
        }
        assertArrayEquals(mp4, saved);
        // the chat replay, fetched beside the video
        await("chat.qxc", () -> new File(dir, "chat.qxc").length() > 0);
        assertEquals("Hello, class", FileUtil.readPlayChatFileForJsonObject(new File(dir, "chat.qxc").getPath())
                .getJSONArray("content").getJSONObject(0).getJSONObject("message").getJSONObject("content").getString("txt"));

        // After a whole download both sizes equal the mp4 length and the status is
        // DOWN_STATUS_DONE.
        assertArrayEquals(new long[]{mp4.length, mp4.length, QXCDownLoadStatus.DOWN_STATUS_DONE}, state(ID));
    }

    @Test
    public void downloadStartedAgainAfterItsEndStartsAndFinishesOnce() throws Exception {
        QXCClassDownloadHelper helper = downloadWhole();
        events.clear();
        // Starting the finished helper again gives exactly one start and one finish, once progress
        // entries are removed.
        helper.startDownLoad();
        await("onFinished", () -> events.stream().anyMatch(e -> e.startsWith("finished")));
        long size = new File(ApiServer.CLASS_DATA, "replay/replay.mp4").length();
        events.removeIf(e -> e.startsWith("progress"));
        assertEquals(Arrays.asList("start " + ID, "finished " + ID + " " + size), events);
    }
}
