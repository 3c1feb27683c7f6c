/*
 * Builds DownLoadManager through DownloadDataBuilder and downloads files of the replay folder,
 * served by a local ApiServer, into filesDir/qxcdownload/c42. start registers a name map in
 * QXCCacheUtils giving each URL its index plus extension, then builds and starts the manager. Its
 * listener logs pause, cancel, error and finish events and keeps every progress value. Saved bytes
 * are encrypted byte by byte with the key EncryptUtils gives for ID, so decrypted undoes that
 * before comparing with the source. pauseAfter lets a test pause the manager from inside
 * onProgress.
 */
package com.tortavo.androiddownloadsdk;

import static com.tortavo.androiddownloadsdk.QXCClassDownloadHelperTest.ID;
import static com.tortavo.androiddownloadsdk.QXCClassDownloadHelperTest.TOKEN;
import static com.tortavo.androiddownloadsdk.QXCClassDownloadHelperTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.tortavo.androiddownloadsdk.core.DownloadListner;
import com.tortavo.androiddownloadsdk.core.OnGetDownloadKey;
import com.tortavo.androiddownloadsdk.download.DownloadDataBuilder;
import com.tortavo.androiddownloadsdk.logmodule.ErrorCode;
import com.tortavo.classcommonlib.api.Api;
import com.tortavo.classcommonlib.cache.QXCCacheUtils;
import com.tortavo.classcommonlib.encry.EncryUtils;
import com.tortavo.classcommonlib.utils.EncryptUtils;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.api.ApiServer;

/**
 * DownLoadManager as QXCClassDownloadHelper builds it, over an mp4 line and an m3u8 line of the
 * stand-in's class folder.
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadManagerTest {
    private ApiServer server;
    private File dir;
    private DownLoadManager manager;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<Long> progress = new CopyOnWriteArrayList<>();
    /**
     * -1 turns the pause off. It is volatile so a value set by the test thread is seen by the
     * listener on whatever thread calls it.
     */
    private volatile long pauseAfter = -1;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(0, ApiServer.CLASS_DATA);
        System.setProperty("qxc.server", server.baseUrl());
        Api.updateUrlEnv(1);
        Application app = RuntimeEnvironment.getApplication();
        XYPreference.init(app);
        dir = new File(app.getFilesDir(), "qxcdownload/" + ID);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Example: ("replay.mp4", "replay.m3u8") maps .../replay/replay.mp4 to "0.mp4" and
     * .../replay/replay.m3u8 to "1.m3u8". urls.size() - 1 right after the add is the new URL's
     * index, and the extension is everything from the last dot.
     */
    private void start(String... names) {
        List<String> urls = new CopyOnWriteArrayList<>();
        Map<String, String> nameMap = new HashMap<>();
        for (String name : names) {
            String url = server.baseUrl() + "replay/" + name;
            urls.add(url);
            nameMap.put(url, urls.size() - 1 + name.substring(name.lastIndexOf('.')));
        }
        // Saved under ID before the manager is built.
        QXCCacheUtils.saveMediamap(ID, JSON.toJSONString(nameMap));
        manager = new DownloadDataBuilder().with(RuntimeEnvironment.getApplication()).filePath(dir.getPath()).id(ID)
                .urlList(urls).fileSize(0).intervalSec(1).addDownListener(new DownloadListner() {
                    public void onProgress(String id, long p) {
                        progress.add(p);
                        // Pauses only on the first progress above the threshold: pauseAfter is
                        // reset to -1 before pause is called. With 0, the first positive progress
                        // pauses.
                        if (pauseAfter >= 0 && p > pauseAfter) {
                            pauseAfter = -1;
                            manager.pause();
                        }
                    }

                    public void onPause(String id) {
                        events.add("pause " + id);
                    }

                    public void onCancel(String id) {
                        events.add("cancel " + id);
                    }

                    public void onError(String id, Exception e, int code) {
                        events.add("error " + id + " " + code);
                    }

                    public void onFinished(String id) {
                        events.add("finished " + id);
                    }

                    public void onDownloadRate(String id, long rate) {
                    }

                    public void onGetDownLoadKey(OnGetDownloadKey onGetDownloadKey) {
                        // The key request is answered with an empty map.
                        onGetDownloadKey.OnGetDownloadKeyResult(new HashMap<>());
                    }

                    public void onStart(String id) {
                    }
                }).token(TOKEN).openEncry(true).build();
        manager.startDownload();
    }

    private static byte[] source(String name) throws Exception {
        return Files.readAllBytes(new File(ApiServer.CLASS_DATA, "replay/" + name).toPath());
    }

    private static byte[] decrypted(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        for (int i = 0; i < bytes.length; i++) {
            // The key is the int from getEncrpyKeyById narrowed to a byte.
            bytes[i] = EncryUtils.decryptByte(bytes[i], (byte) EncryptUtils.getEncrpyKeyById(ID));
        }
        return bytes;
    }

    @Test
    public void mp4AndM3u8LinesAreDownloadedWholeWithCumulativeProgress() throws Exception {
        // The m3u8 line becomes a folder 1.m3u8 holding segments named 0, 1 and 2. Its playlist,
        // also called 1.m3u8, has each "replayN.ts" rewritten to "N".
        start("replay.mp4", "replay.m3u8");
        await("finished", () -> !events.isEmpty());
        assertEquals(Arrays.asList("finished " + ID), events);

        assertArrayEquals(source("replay.mp4"), decrypted(new File(dir, "0.mp4")));
        File m3u8 = new File(dir, "1.m3u8");
        long segments = 0;
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(source("replay" + i + ".ts"), decrypted(new File(m3u8, "" + i)));
            segments += source("replay" + i + ".ts").length;
        }
        assertEquals(new String(source("replay.m3u8"), "UTF-8").replaceAll("replay(\\d)\\.ts", "$1"),
                new String(Files.readAllBytes(new File(m3u8, "1.m3u8").toPath()), "UTF-8"));
        // The last segment leaves no 2.tmp file behind.
        assertFalse(Arrays.toString(m3u8.list()), Arrays.asList(m3u8.list()).contains("2.tmp"));
        // Progress adds up across lines: its last value is the mp4 length plus the three segment
        // lengths.
        assertEquals(source("replay.mp4").length + segments, (long) progress.get(progress.size() - 1));
    }

    @Test
    public void pauseThenResumeContinuesFromTheBytesWritten() throws Exception {
        // With 0, the first progress event with any bytes pauses the download partway.
        pauseAfter = 0;
        start("replay.mp4");
        await("pause", () -> !events.isEmpty());
        assertEquals(Arrays.asList("pause " + ID), events);
        File mp4 = new File(dir, "0.mp4");
        int written = (int) mp4.length();
        byte[] source = source("replay.mp4");
        assertTrue(written > 0 && written < source.length);
        // marks the bytes on disk: a resume must keep them and fetch only the rest
        byte[] mark = new byte[written];
        Arrays.fill(mark, (byte) 0x55);
        Files.write(mp4.toPath(), mark);

        events.clear();
        progress.clear();
        // The same manager is started again after the pause.
        manager.startDownload();
        await("finished", () -> !events.isEmpty());
        assertEquals(Arrays.asList("finished " + ID), events);
        // Resumed progress starts from the bytes already on disk.
        assertEquals(written, (long) progress.get(0));
        byte[] saved = Files.readAllBytes(mp4.toPath());
        // The marked prefix is kept unchanged, and the bytes after it decrypt to the source from
        // that offset on.
        assertArrayEquals(mark, Arrays.copyOf(saved, written));
        assertArrayEquals(Arrays.copyOfRange(source, written, source.length),
                Arrays.copyOfRange(decrypted(mp4), written, source.length));
    }

    @Test
    public void missingFileIsAnErrorOfTheDownload() throws Exception {
        // A file the server does not have ends in one FILE_RESOURCE_ERROR event, and the manager
        // is no longer downloading.
        start("none.mp4");
        await("error", () -> !events.isEmpty());
        assertEquals(Arrays.asList("error " + ID + " " + ErrorCode.FILE_RESOURCE_ERROR), events);
        assertFalse(manager.isDowning());
    }
}
