/*
 * Drives QxLivePlugin's method channel end to end under Robolectric. Each test starts a local
 * ApiServer and ClassroomServer, points the app at them through the qxc.server system property,
 * builds MainActivity, and sends MethodCalls over its engine's BinaryMessenger, checking the reply
 * maps for code, msg and other keys. A listener on the same messenger records every call Java
 * makes toward Dart into toDart and tasks. Asynchronous work is waited out with await, which steps
 * the main looper and sleeps until a condition holds or twenty seconds pass. The shadow media
 * player logs each data source it is given, so replay tests can tell which source a screen opened.
 */
package com.pellatia.live.app.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.TextureView;

import com.pellatia.live.app.MainActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.tortavo.classcommonlib.GloadData.PlayItemListData;
import com.tortavo.qxcclasslivepluginsdk.QXCClassParams;
import com.tortavo.qxcclasslivepluginsdk.StuBigLiveRotateMainActivity;
import com.tortavo.xyandroidplayskd.QXCPlayParams;
import com.tortavo.xyandroidplayskd.activity.PlayBackActivity;
import com.tortavo.xyandroidplayskd.activity.PlayBackActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import standin.api.ApiServer;
import standin.board.BoardServer;
import standin.chat.ChatServer;
import standin.classroom.ClassroomServer;
import standin.media.MediaServer;

/**
 * The channel m.pellatia.com/qxlive as the Dart side calls it on MainActivity's engine.
 */
@RunWith(RobolectricTestRunner.class)
public class QxLivePluginTest {
    /**
     * TOKEN carries the same c42 as ID among its bar-separated fields. Both are also used by
     * QxPlayBackViewTest through static imports.
     */
    static final String ID = "c42", TOKEN = "k|0|1|u7|g1|c42|1";

    /**
     * Port 0 in setUp lets each server take a free port; api serves the class data folder.
     */
    ApiServer api;
    /**
     * Registered in api under the name "room" with the loopback address and its own port.
     */
    ClassroomServer room;
    /**
     * Appended to by the media info provider set in setUp. Copy-on-write lists let await iterate
     * them while entries may arrive from another thread.
     */
    final List<DataSource> played = new CopyOnWriteArrayList<>();
    MainActivity activity;
    /**
     * Carries both directions: the test's calls to the plugin and the plugin's calls back toward
     * Dart.
     */
    BinaryMessenger messenger;
    /** What Java sent to Dart: "method type liveId". */
    final List<String> toDart = new CopyOnWriteArrayList<>();
    /** The download events Java sent to Dart (updateTaskState), in order. */
    final List<Map<?, ?>> tasks = new CopyOnWriteArrayList<>();
    /**
     * The download root under the activity's files folder; a class lands in path/ID, for example
     * path/c42/0.mp4 for the first video.
     */
    String path;
    /** The replay screen a test opened: closed after it, so its local HTTP server frees its port. */
    ActivityController<PlayBackActivity> replay;

    @Before
    public void setUp() throws Exception {
        api = new ApiServer(0, ApiServer.CLASS_DATA);
        room = new ClassroomServer(0, ApiServer.CLASS_DATA, api.baseUrl());
        api.addServer("room", "127.0.0.1", room.port());
        // Every prepared source reports a 6000 ms duration with no preparation delay; the replay
        // test idles past that length to reach the end.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(6000, 0);
        });
        // Set before MainActivity is built, so the app is pointed at api from its start.
        System.setProperty("qxc.server", api.baseUrl());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        // Records a Java-to-Dart call as "method type liveId", for example "updateTaskState
        // onFinished c42". Calls whose arguments are not a map leave just the method and a space.
        // updateTaskState arguments are also kept whole in tasks.
        messenger.setListener((channel, call) -> {
            if ("updateTaskState".equals(call.method)) tasks.add((Map<?, ?>) call.arguments);
            toDart.add(call.method + " " + (call.arguments instanceof Map
                    ? ((Map<?, ?>) call.arguments).get("type") + " " + ((Map<?, ?>) call.arguments).get("liveId") : ""));
        });
        path = new File(activity.getFilesDir(), "download").getPath();
    }

    @After
    public void tearDown() throws Exception {
        // The replay screen is closed before the servers are stopped.
        if (replay != null) replay.pause().stop().destroy();
        room.stop();
        api.stop();
    }

    /**
     * Each round first checks the condition, then fails once 20000 ms have passed. Otherwise it
     * advances the main looper by 10 ms of its clock and sleeps 10 ms of real time, so posted
     * callbacks and background threads both move on.
     */
    static void await(String what, BooleanSupplier ok) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!ok.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /**
     * Keys and values alternate: ("liveState", "liveId", "c42", "path", p) sends {liveId=c42,
     * path=p}. An odd number of them throws ArrayIndexOutOfBoundsException.
     */
    static Map<?, ?> call(BinaryMessenger messenger, String channel, String method, Object... keyValues) throws InterruptedException {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) args.put((String) keyValues[i], keyValues[i + 1]);
        // A one-slot array, because the reply lambda can only write to an effectively final
        // variable.
        Object[] reply = new Object[1];
        // send must accept the call; the reply may arrive later, so the loop below waits for it to
        // be set.
        assertTrue(messenger.send(channel, new MethodCall(method, args), r -> reply[0] = r));
        await(method + " reply", () -> reply[0] != null);
        return (Map<?, ?>) reply[0];
    }

    Map<?, ?> call(String method, Object... keyValues) throws InterruptedException {
        return call(messenger, QxLivePlugin.CHANNEL, method, keyValues);
    }

    /**
     * Both logs are cleared first, so the assertions after a download see only that download's
     * events.
     */
    private void download() throws InterruptedException {
        toDart.clear();
        tasks.clear();
        assertEquals(200, call("liveDownload", "liveId", ID, "path", path, "token", TOKEN).get("code"));
        await("onFinished", () -> toDart.contains("updateTaskState onFinished " + ID));
    }

    @Test
    public void unknownMethodAnswers404() throws Exception {
        // A method the plugin does not know gets code 404 and a fixed message, not an exception.
        Map<?, ?> reply = call("noSuchMethod");
        assertEquals(404, reply.get("code"));
        assertEquals("method not found", reply.get("msg"));
    }

    @Test
    public void networkStateTellsWifiFromOther() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With an active Wi-Fi network the reply msg is "wifi". With no active network at all it
        // is "other".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", call("networkState").get("msg"));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("other", call("networkState").get("msg"));
    }

    @Test
    public void bugUserIdSetsTheCrashReportUser() throws Exception {
        assertEquals(200, call("bugUserId", "userId", "u7").get("code"));
        assertEquals("u7", CrashReport.getUserId());
    }

    @Test
    public void liveDownloadNeedsPathAndTokenThenReportsEachStep() throws Exception {
        // Without path the call fails with 500. Without token it fails with the plugin's
        // download-failure message.
        assertEquals(500, call("liveDownload", "liveId", ID, "token", TOKEN).get("code"));
        assertEquals("下载失败", call("liveDownload", "liveId", ID, "path", path).get("msg"));

        download();
        // onStart first and onFinished last; progress between them, once an interval has brought bytes
        assertEquals(toDart.toString(), "onStart", tasks.get(0).get("type"));
        assertEquals(toDart.toString(), "onFinished", tasks.get(tasks.size() - 1).get("type"));
        // Every event between the first and the last must carry a positive curSize. With only
        // onStart and onFinished the sublist is empty and nothing is checked.
        for (Map<?, ?> progress : tasks.subList(1, tasks.size() - 1)) {
            assertTrue(toDart.toString(), (Long) progress.get("curSize") > 0);
        }
        // The first URL's file is named by its index, 0.mp4.
        assertTrue(new File(path, ID + "/0.mp4").isFile());
    }

    @Test
    public void liveStateTellsWhatIsDownloaded() throws Exception {
        Map<?, ?> state = call("liveState", "liveId", ID, "path", path);
        // State 1 stands before any download; after a full download it is 4, with totalSize and
        // curSize both equal to the source mp4's length.
        assertEquals(1, state.get("state"));

        download();
        state = call("liveState", "liveId", ID, "path", path);
        long size = new File(ApiServer.CLASS_DATA, "replay/replay.mp4").length();
        assertEquals(200, state.get("code"));
        assertEquals(ID, state.get("liveId"));
        assertEquals(4, state.get("state"));
        assertEquals(size, state.get("totalSize"));
        assertEquals(size, state.get("curSize"));
    }

    @Test
    public void livePauseNeedsPathAndTokenAndKeepsItsHelper() throws Exception {
        // No helper exists for the class yet, so liveHelper answers 404. livePause without path
        // and token fails with its message.
        assertEquals(404, call("liveHelper", "liveId", ID).get("code"));
        assertEquals("暂停失败", call("livePause", "liveId", ID).get("msg"));

        // A pause given path and token leaves a helper behind, which liveHelper then finds.
        assertEquals(200, call("livePause", "liveId", ID, "path", path, "token", TOKEN).get("code"));
        assertEquals(200, call("liveHelper", "liveId", ID).get("code"));
    }

    @Test
    public void liveDeleteRemovesTheFilesWithOrWithoutAHelper() throws Exception {
        download();
        // Deleting a finished download removes the class folder and resets the state to 1.
        assertEquals(200, call("liveDelete", "liveId", ID, "path", path).get("code"));
        assertFalse(new File(path, ID).exists());
        assertEquals(1, call("liveState", "liveId", ID, "path", path).get("state"));

        download();
        // The second round pauses first, so a helper exists when the delete runs. The delete also
        // drops that helper, so liveHelper answers 404 afterwards.
        assertEquals(200, call("livePause", "liveId", ID, "path", path, "token", TOKEN).get("code"));
        assertEquals(200, call("liveDelete", "liveId", ID, "path", path).get("code"));
        assertFalse(new File(path, ID).exists());
        assertEquals(1, call("liveState", "liveId", ID, "path", path).get("state"));
        assertEquals(404, call("liveHelper", "liveId", ID).get("code"));
    }

    /**
     * Builds one play-list entry; download is always the opposite of current, and spuType is
     * passed as given, text or number.
     */
    private static Map<String, Object> item(String id, Object spuType, boolean current) {
        Map<String, Object> item = new HashMap<>();
        item.put("download", !current);
        item.put("id", id);
        item.put("title", "Lesson " + id);
        item.put("spuType", spuType);
        item.put("teacher", "Lee");
        item.put("time", "2024-05-01 10:00");
        item.put("current", current);
        return item;
    }

    /** The replay screen the last call opened, run until it plays source. */
    private QXCPlayParams replayPlays(DataSource source) throws Exception {
        // The last call must have started PlayBackActivity; its intent is replayed into a
        // Robolectric-built screen.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayBackActivity.class.getName(), intent.getComponent().getClassName());
        // Kept in the field so tearDown closes it even when an assertion below fails.
        replay = Robolectric.buildActivity(PlayBackActivity.class, intent).setup();
        List<TextureView> surfaces = new ArrayList<>();
        await("the replay playing " + source, () -> {
            PlayBackActivityTest.surfacesArrive(replay.get(), surfaces);
            return played.contains(source);
        });
        // The launch parameters travel in the intent under "QXCPARAMS".
        return (QXCPlayParams) intent.getSerializableExtra("QXCPARAMS");
    }

    @Test
    public void playLiveReplayPlaysOnlineAndReportsThePlayItems() throws Exception {
        // an empty token names no class: the screen opens all the same, with no key for its files
        assertEquals(200, call("playLiveReplay", "name", "Ann", "token", "").get("code"));
        // This screen is closed at once; only the reply code matters for the empty token.
        Robolectric.buildActivity(PlayBackActivity.class, shadowOf(activity).getNextStartedActivity()).setup().pause().stop().destroy();

        Map<?, ?> reply = call("playLiveReplay", "name", "Ann", "token", TOKEN,
                "list", new ArrayList<>(Arrays.asList(item(ID, "1", true), item("c43", "1", false))));
        assertEquals(200, reply.get("code"));

        // Online play uses the URL of replay/replay.mp4 on api.
        QXCPlayParams params = replayPlays(DataSource.toDataSource(api.baseUrl() + "replay/replay.mp4"));
        assertEquals(TOKEN, params.getToken());
        // Both list items reach PlayItemListData.
        assertEquals(2, PlayItemListData.getInstance().getPlayItemDataList().size());
        // Seven seconds of looper time pass the 6000 ms length from setUp, so the player reaches
        // its end and reports playItemEnd for ID.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        await("the end", () -> toDart.contains("playStatusChange playItemEnd " + ID));
    }

    @Test
    public void playRecordPlaysTheCacheWhenLiveIdAndPathAreGiven() throws Exception {
        download();
        // a numeric spuType is taken as text here
        Map<?, ?> reply = call("playRecord", "name", "Ann", "liveId", ID, "path", path, "list",
                new ArrayList<>(Arrays.asList(item(ID, 1, true))));
        assertEquals(200, reply.get("code"));

        // With a downloaded copy the player is given a MediaDataSource rather than a URL. The
        // parameters carry ID as the play id and path.
        QXCPlayParams params = replayPlays(DataSource.toDataSource("MediaDataSource"));
        assertEquals(ID, params.getPlayId());
        assertEquals(path, params.getPath());
        // The integer 1 given as spuType reads back as "1".
        assertEquals("1", PlayItemListData.getInstance().getPlayItemDataList().get(0).getType());
    }

    @Test
    public void playLiveOpensTheStudentBigClassThatJoinsTheRoom() throws Exception {
        // The live class also needs a board, a TLS chat server whose key store is trusted, and a
        // media server, each registered in api by name.
        BoardServer board = new BoardServer(0);
        File keyStore = new File(ChatServer.DEFAULT_KEY_STORE);
        ChatServer chat = ChatServer.start(0, keyStore);
        ChatServer.trust(keyStore);
        MediaServer media = MediaServer.start(0);
        api.addServer("board", "127.0.0.1", board.port());
        api.addServer("chat", "127.0.0.1", chat.getPort());
        api.addServer("media", "127.0.0.1", media.port());
        ShadowChoreographer.setPaused(true);
        try {
            assertEquals(200, call("playLive", "name", "Ann", "token", TOKEN).get("code"));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // The launch parameters carry the token and name from the call, with the watermark on.
            QXCClassParams params = (QXCClassParams) intent.getSerializableExtra(QXCClassParams.SERIAL_KEY);
            assertEquals(TOKEN, params.getToken());
            assertEquals("Ann", params.getName());
            assertTrue(params.isShowWaterMark());

            StuBigLiveRotateMainActivity live = Robolectric.buildActivity(StuBigLiveRotateMainActivity.class, intent).setup().get();
            // The private userProxyId is read by reflection; it turning non-null is the sign that
            // the room answered.
            Field proxyId = StuBigLiveRotateMainActivity.class.getDeclaredField("userProxyId");
            proxyId.setAccessible(true);
            await("the room's answer", () -> get(proxyId, live) != null);
            assertFalse(params.isOpenCloudNotes());
        } finally {
            board.stop();
            chat.stop();
            media.stop();
        }
    }

    /**
     * Turns IllegalAccessException into AssertionError, so get can run inside a BooleanSupplier,
     * which may not throw checked exceptions.
     */
    private static Object get(Field field, Object of) {
        try {
            return field.get(of);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
