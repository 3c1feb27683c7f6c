/*
 * Opens PlayBackActivity the way QXCPlayBackSDKHelper does, for online, cached and data replays,
 * against a local ApiServer and a ClassroomServer that the API lists as "room". Robolectric's
 * shadow media player records each data source in sources and can be told to fail some, so tests
 * learn which line, file or local URL the player took. Tests pump the main looper with await and
 * give video views their surfaces with surfacesArrive, since nothing else runs the looper or
 * supplies surfaces here. Those helpers, find and TOKEN are also used by ListPlayerActivityTest.
 * Every opened screen is kept so tearDown can take it down before the servers stop.
 */
package com.tortavo.xyandroidplayskd.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.androiddownloadsdk.QXCDownLoadListener;
import com.tortavo.androiddownloadsdk.QXCDownLoaderBuilder;
import com.tortavo.classcommonlib.GloadData.LiveCallback;
import com.tortavo.classcommonlib.GloadData.LiveCallbackData;
import com.tortavo.classcommonlib.GloadData.LiveCallbackType;
import com.tortavo.classcommonlib.GloadData.PlayItem;
import com.tortavo.classcommonlib.api.Api;
import com.tortavo.classcommonlib.cache.QXCCacheUtils;
import com.tortavo.classcommonlib.ui.cloudnote.CloutNoteToolsView;
import com.tortavo.classcommonlib.utils.storage.XYPreference;
import com.tortavo.classwhiteboardview.whiteboard.WhiteBoardView;
import com.tortavo.xyandroidplayskd.QXCPlayBackSDKHelper;
import com.tortavo.xyandroidplayskd.QXCPlayParamsBuilder;
import com.tortavo.xyandroidplayskd.R;
import com.tortavo.xyandroidplayskd.player.PipVideoPlayer;
import com.tortavo.xyandroidplayskd.player.VideoPlayer;
import com.tortavo.xyandroidplayskd.thumbnail.ThumbNailItem;
import com.tortavo.xyandroidplayskd.thumbnail.ThumbNailView;
import com.tortavo.xyandroidplayskd.view.wb.QXCWhiteboardView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.api.ApiServer;
import standin.classroom.ClassroomServer;
import tv.ralleren.ijk.media.player.AndroidMediaPlayer;
import tv.ralleren.ijk.media.player.misc.IMediaDataSource;

/**
 * The replay screen as the app opens it, against the HTTP and classroom stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayBackActivityTest {
    /**
     * Controllers of every screen opened by open(), so tearDown can pause, stop and destroy each
     * one.
     */
    private final List<ActivityController<PlayBackActivity>> opened = new ArrayList<>();
    public static final String ID = "c42";
    /**
     * ID appears inside TOKEN, so the ids the tests check against ID match the class the token
     * opens.
     */
    public static final String TOKEN = "k|0|1|7|g1|" + ID + "|1";

    private ApiServer api;
    private ClassroomServer room;
    /**
     * Every data source the shadow player is asked to prepare, in order; copy-on-write because
     * tests read it while the player adds to it.
     */
    private final List<DataSource> sources = new CopyOnWriteArrayList<>();
    /** Sources that fail 1 s into playing. */
    private final List<DataSource> broken = new CopyOnWriteArrayList<>();
    /**
     * One "type id" string per LiveCallback call, in call order.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        api = new ApiServer(0, ApiServer.CLASS_DATA);
        room = new ClassroomServer(0, ApiServer.CLASS_DATA, api.baseUrl());
        api.addServer("room", "127.0.0.1", room.port());
        // qxc.server points the app at the local API before Api.updateUrlEnv(1) is called.
        System.setProperty("qxc.server", api.baseUrl());
        Api.updateUrlEnv(1);
        XYPreference.init(RuntimeEnvironment.getApplication());
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            sources.add(ds);
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(6000, 0);
            // A source listed in broken gets an error scheduled 1000 ms into its 6000 ms of media;
            // the others play to the end.
            if (broken.contains(ds)) info.scheduleErrorAtOffset(1000, 1, -1004);
            return info;
        });
    }

    /** Opens the screen; tearDown closes it, so its local HTTP server frees its port. */
    private PlayBackActivity open(Intent intent) {
        // setup runs the activity through create, start and resume, so it is live when returned.
        ActivityController<PlayBackActivity> screen = Robolectric.buildActivity(PlayBackActivity.class, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    @After
    public void tearDown() throws Exception {
        // Screens are taken down before the servers stop.
        for (ActivityController<PlayBackActivity> screen : opened) screen.pause().stop().destroy();
        room.stop();
        api.stop();
    }

    public interface Check {
        boolean ok() throws Exception;
    }

    /**
     * The condition is checked first, so one that is already true returns at once. Otherwise each
     * round advances the main looper by 20 ms of simulated time and sleeps 5 ms of real time, so
     * server and player threads also move. The 20 s limit is wall-clock time, and the failure
     * message names what was awaited.
     */
    public static void await(String what, Check check) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!check.ok()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    /**
     * Walks depth-first from view, itself included, appending each match in the order met. It
     * returns the list it was given, so callers pass a fresh one and index into the result.
     */
    public static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    /** Gives each video view of the screen its surface once (they get one only on a device). */
    public static void surfacesArrive(Activity activity, List<TextureView> done) {
        // Each new TextureView gets onSurfaceTextureAvailable once, with a 320 x 180 texture; done
        // remembers views already served, so repeated polling never delivers twice. Each
        // TextureView found must already have a surface texture listener.
        for (TextureView view : find(activity.getWindow().getDecorView(), TextureView.class, new ArrayList<TextureView>())) {
            if (!done.contains(view)) {
                done.add(view);
                view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
            }
        }
    }

    @Test
    public void onlineReplayPlaysTheServersLineAndReportsThePlayItems() throws Exception {
        // The current item carries the token's class id; the next item, c43, is what the tab click
        // must report.
        PlayItem playing = new PlayItem(false, ID, "1", "Lesson 1", "Teacher", "", true);
        PlayItem next = new PlayItem(false, "c43", "1", "Lesson 2", "Teacher", "", false);
        QXCPlayParamsBuilder builder = new QXCPlayParamsBuilder().name("Viewer").token(TOKEN)
                .playList(new ArrayList<>(Arrays.asList(playing, next)))
                .addCallback(new LiveCallback() {
                    @Override
                    public void callback(int type, LiveCallbackData data) {
                        // Logged as the type plus the item id, or the type plus null when the
                        // callback has no play item.
                        events.add(type + " " + (data.getPlayItem() == null ? null : data.getPlayItem().getId()));
                    }
                });
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QXCPlayBackSDKHelper.enterPlayBackClass(host, builder.build());
        Intent intent = shadowOf(host).getNextStartedActivity();
        PlayBackActivity activity = open(intent);

        // the default line of the server's list
        List<TextureView> surfaces = new ArrayList<>();
        await("the mp4 line", () -> {
            surfacesArrive(activity, surfaces);
            return sources.contains(DataSource.toDataSource(api.baseUrl() + "replay/replay.mp4"));
        });
        // Seven simulated seconds run past the 6000 ms media, so the end callback for ID fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        await("the end", () -> events.contains(LiveCallbackType.TYPE_PLAY_ENT + " " + ID));

        View otherItem = null;
        // Of the visible vod_btn views under xyviewTab, the last one met in depth-first order is
        // clicked.
        for (View button : find(activity.findViewById(R.id.xyviewTab), View.class, new ArrayList<View>())) {
            if (button.getId() == com.tortavo.classcommonlib.R.id.vod_btn && button.getVisibility() == View.VISIBLE) otherItem = button;
        }
        otherItem.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Exactly two callbacks, the end of ID and then the click on c43, with nothing else
        // logged, and the click also finishes the screen.
        assertEquals(Arrays.asList(LiveCallbackType.TYPE_PLAY_ENT + " " + ID, LiveCallbackType.TYPE_PLAY_CLICK + " c43"), events);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedReplayServerListClosesTheScreen() throws Exception {
        // The replay server list answers 503 for the whole test.
        api.route("/rqs/replaysvr", r -> r.send(503, "no replay server"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QXCPlayBackSDKHelper.enterPlayBackClass(host, new QXCPlayParamsBuilder().name("Viewer").token(TOKEN).build());
        PlayBackActivity activity = open(shadowOf(host).getNextStartedActivity());
        await("the screen to close", activity::isFinishing);
    }

    /** Downloads the class with the replay download, as the app does before a cached replay. */
    private String download() throws Exception {
        // The download goes to qxcdownload under the app's files dir, and the same path is later
        // handed to the cached replay.
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "qxcdownload").getPath();
        final List<String> done = new CopyOnWriteArrayList<>();
        new QXCDownLoaderBuilder().with(RuntimeEnvironment.getApplication()).id(ID).exParams(null).path(path).token(TOKEN)
                .listener(new QXCDownLoadListener() {
                    public void onStart(String id, Object exParams) {
                    }

                    public void onProgress(String id, Object exParams, long totalSize, long currentSize, long speed) {
                    }

                    public void onPause(String id, Object exParams) {
                    }

                    public void onError(String id, Object exParams, int errorCode, Exception ex) {
                        // An error is recorded with its exception, so the failing assertion below
                        // shows it.
                        done.add("error " + ex);
                    }

                    public void onFinished(String id, Object exParams, long totalSize) {
                        done.add("finished");
                    }
                }).build().startDownLoad();
        // Waits for whichever comes first; only "finished" passes.
        await("the download", () -> !done.isEmpty());
        assertEquals("finished", done.get(0));
        return path;
    }

    private PlayBackActivity playCached(String path) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The cached entry takes the play id and the download path instead of a token.
        QXCPlayBackSDKHelper.enterCachePlayBackClass(host, new QXCPlayParamsBuilder().name("Viewer").playId(ID).path(path).build());
        return open(shadowOf(host).getNextStartedActivity());
    }

    /**
     * Reads a private field through reflection; type must be the class that declares it, such as
     * PipVideoPlayer for mUrl, even when the object passed is a VideoPlayer.
     */
    private static Object field(Object of, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(of);
    }

    private static byte[] classFile(String name) throws Exception {
        // Reads a file from the class data folder the API server serves, as the plain bytes to
        // compare against.
        return Files.readAllBytes(new File(ApiServer.CLASS_DATA, name).toPath());
    }

    @Test
    public void cachedReplayReadsTheDownloadedMp4Decrypted() throws Exception {
        String path = download();
        PlayBackActivity activity = playCached(path);

        List<TextureView> surfaces = new ArrayList<>();
        await("the file", () -> {
            surfacesArrive(activity, surfaces);
            return sources.contains(DataSource.toDataSource("MediaDataSource"));
        });
        VideoPlayer player = find(activity.getWindow().getDecorView(), VideoPlayer.class, new ArrayList<VideoPlayer>()).get(0);
        // Two reflective reads: the player's mMediaPlayer, then that AndroidMediaPlayer's source,
        // the data source it was given.
        IMediaDataSource source = (IMediaDataSource) field(field(player, PipVideoPlayer.class, "mMediaPlayer"), AndroidMediaPlayer.class, "source");
        byte[] mp4 = classFile("replay/replay.mp4");
        byte[] read = new byte[mp4.length];
        // The source must report the plain file's size and return all of it from offset 0 in one
        // readAt, byte for byte equal to replay.mp4.
        assertEquals(mp4.length, source.getSize());
        assertEquals(mp4.length, source.readAt(0, read, 0, read.length));
        assertArrayEquals(mp4, read);
    }

    @Test
    public void cachedM3u8ReplayIsServedDecryptedByTheLocalServer() throws Exception {
        // a download of the HLS line (the one recordquery keeps when it chose that line)
        JSONObject line = JSON.parseObject(new String(classFile("replay/lines.json"), "UTF-8").replace("$SERVER/", api.baseUrl()))
                .getJSONArray("lines").getJSONObject(1);
        // The line's first data entry is given the size of replay.m3u8.
        line.getJSONArray("data").getJSONObject(0).put("size", classFile("replay/replay.m3u8").length);
        // The media json, and a mediamap from the m3u8 URL to 1.m3u8, are saved for ID before
        // download runs, so it finds them.
        QXCCacheUtils.saveMediaJson(ID, line.toJSONString());
        JSONObject mediamap = new JSONObject();
        mediamap.put(api.baseUrl() + "replay/replay.m3u8", "1.m3u8");
        QXCCacheUtils.saveMediamap(ID, mediamap.toJSONString());
        String path = download();
        PlayBackActivity activity = playCached(path);

        List<TextureView> surfaces = new ArrayList<>();
        await("the local url", () -> {
            surfacesArrive(activity, surfaces);
            VideoPlayer player = find(activity.getWindow().getDecorView(), VideoPlayer.class, new ArrayList<VideoPlayer>()).get(0);
            return String.valueOf(field(player, PipVideoPlayer.class, "mUrl")).matches("http://127\\.0\\.0\\.1:\\d+/1\\.m3u8/1\\.m3u8");
        });
        VideoPlayer player = find(activity.getWindow().getDecorView(), VideoPlayer.class, new ArrayList<VideoPlayer>()).get(0);
        String url = (String) field(player, PipVideoPlayer.class, "mUrl");
        // The player must then prepare exactly that local URL.
        await("the player on it", () -> sources.contains(DataSource.toDataSource(url)));
        String playlist = new String(get(url), "UTF-8");
        // The served playlist must list its segment as a line reading 0.
        assertTrue(playlist, playlist.contains("\n0\n"));
        assertArrayEquals(classFile("replay/replay0.ts"), get(url.replaceFirst("1\\.m3u8$", "0")));
    }

    private static byte[] get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Reads the whole body; try-with-resources closes the stream.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    /** What the page in view has painted: the start and end y of each line. */
    private static List<String> linesInView(PlayBackActivity activity) {
        // Only the first WhiteBoardView, and the page it shows now, count.
        WhiteBoardView board = find(activity.getWindow().getDecorView(), WhiteBoardView.class, new ArrayList<WhiteBoardView>()).get(0);
        View page = board.getCurShowView() == null ? null : board.getCurShowView().findViewById(com.tortavo.classwhiteboardview.R.id.docImage);
        List<String> lines = new ArrayList<>();
        // Returns an empty list when nothing shows or the page has not been laid out, so a
        // zero-size bitmap is never created.
        if (page == null || page.getWidth() == 0) return lines;
        Canvas canvas = new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888));
        page.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        // ShadowCanvas records each drawLine call. A line is "down" when its start y is above its
        // end y on screen, and "up" otherwise, including a flat line.
        for (int i = 0; i < shadow.getLinePaintHistoryCount(); i++) {
            lines.add(shadow.getDrawnLine(i).startY < shadow.getDrawnLine(i).stopY ? "down" : "up");
        }
        return lines;
    }

    /** Plays on, in steps, until the replay is at least at position (ms). */
    private static void playTo(VideoPlayer player, long position) throws Exception {
        await("position " + position, () -> {
            // Each round gives 80 ms of simulated time until the position is reached.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
            return player.getCurrentPosition() >= position;
        });
        // Then 40 rounds of 5 ms simulated and 25 ms real time, 200 ms and about 1 s in all, let
        // drawing and background work due at that position finish.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            Thread.sleep(25);
        }
    }

    @Test
    public void dataReplayDrawsThePageAndShapesDueAtTheTime() throws Exception {
        // the group config answers only after the screen's first layout sized the controller
        CompletableFuture<Void> laidOut = new CompletableFuture<>();
        // The handler blocks on laidOut, so the group config reaches the screen only after the
        // test completes the future; it then serves groupconfig/<last path part>.json from the
        // data folder.
        api.route("/groupconfig/", r -> {
            laidOut.join();
            r.file(new File(api.dataDir, "groupconfig/" + r.lastPart() + ".json"));
        });
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QXCPlayBackSDKHelper.enterPlayBackClass(host, new QXCPlayParamsBuilder().name("Viewer").token(TOKEN).build());
        PlayBackActivity activity = open(shadowOf(host).getNextStartedActivity());
        CloutNoteToolsView tools = find(activity.getWindow().getDecorView(), CloutNoteToolsView.class, new ArrayList<CloutNoteToolsView>()).get(0);
        View controller = (View) tools.getParent();
        // Waits until the controller has a width, then releases the group config.
        await("the first layout", () -> controller.getWidth() > 0);
        laidOut.complete(null);
        List<TextureView> surfaces = new ArrayList<>();
        await("the video replay", () -> {
            surfacesArrive(activity, surfaces);
            return sources.contains(DataSource.toDataSource(api.baseUrl() + "replay/replay.mp4"));
        });
        // to the data replay: the recorded room and board, the teacher's stream through the local server
        activity.findViewById(R.id.playtype_switch_icon).performClick();
        VideoPlayer player = find(activity.getWindow().getDecorView(), VideoPlayer.class, new ArrayList<VideoPlayer>()).get(0);
        // The data replay is on once the player's URL ends in /replay.m3u8 and it is playing.
        await("the teacher's stream", () -> String.valueOf(field(player, PipVideoPlayer.class, "mUrl")).endsWith("/replay.m3u8") && player.isPlaying());

        // page 1 at 0 s, its stroke at 1 s; page 2 at 4 s, its stroke at 4.5 s
        playTo(player, 2000);
        // At 2 s only page 1's stroke shows, drawn downward.
        assertEquals(Arrays.asList("down"), linesInView(activity));
        playTo(player, 4700);
        // At 4.7 s page 2 shows, with its single upward stroke and none of page 1's.
        assertEquals(Arrays.asList("up"), linesInView(activity));

        // the viewer's note on page 2 (cloud notes on, as g1's group config has them: the notes
        // tools show; their writing switch): the page joins the thumbnails, at its first showing
        QXCWhiteboardView whiteboard = find(activity.getWindow().getDecorView(), QXCWhiteboardView.class, new ArrayList<QXCWhiteboardView>()).get(0);
        ThumbNailView thumbs = find(activity.getWindow().getDecorView(), ThumbNailView.class, new ArrayList<ThumbNailView>()).get(0);
        // Waits until the tools are visible with no layout pending, so their position below is
        // final.
        await("the notes tools", () -> tools.getVisibility() == View.VISIBLE && !tools.isLayoutRequested());
        // whole at the right edge, halfway down; the writing switch tapped where it shows
        assertEquals(controller.getWidth() + " " + (controller.getHeight() - tools.getHeight()) / 2,
                tools.getRight() + " " + tools.getTop());
        assertTrue(tools.getWidth() > 0);
        View write = tools.getChildAt(1);
        int[] at = new int[2];
        write.getLocationInWindow(at);
        // The tap goes through the activity's window at the centre of child 1, so it reaches
        // whatever view is on top there, as a finger would.
        tap(activity, at[0] + write.getWidth() / 2, at[1] + write.getHeight() / 2);
        assertTrue(tools.isOpenEnable());
        WhiteBoardView board = find(whiteboard, WhiteBoardView.class, new ArrayList<WhiteBoardView>()).get(0);
        View page = board.getCurShowView().findViewById(com.tortavo.classwhiteboardview.R.id.docImage);
        long t = SystemClock.uptimeMillis();
        // A stroke from (50, 50) to (150, 100) in page coordinates, sent straight to the page
        // image.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 80, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 150, 100, 0));
        assertTrue(thumbs.hasThumbNail());
        ThumbNailItem item = ((List<ThumbNailItem>) field(thumbs, ThumbNailView.class, "items")).get(0);
        // The thumbnail is for doc1 page 0002, stamped 4000 ms (page 2's first showing), with its
        // image URL on the local API.
        assertEquals("doc1 0002 4000 " + api.baseUrl() + "doc/doc1/0002.png",
                item.getDocId() + " " + item.getPageId() + " " + item.getTs() + " " + item.getUrl());
        // a tap on the thumbnail seeks the replay to the page's first showing
        ((ViewGroup) thumbs.getChildAt(0)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The position must be within 100 ms of 4000.
        assertEquals(4000, player.getCurrentPosition(), 100);
    }

    /** A tap through the screen's window at (x, y) in the window. */
    private static void tap(Activity activity, int x, int y) {
        long t = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the same spot; idling the looper afterwards lets the click
        // run.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playErrorMovesToTheNextLineWhoseHlsTheLocalServerFetches() throws Exception {
        // The mp4 line fails 1 s in, which must send the screen to the next line.
        broken.add(DataSource.toDataSource(api.baseUrl() + "replay/replay.mp4"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QXCPlayBackSDKHelper.enterPlayBackClass(host, new QXCPlayParamsBuilder().name("Viewer").token(TOKEN).build());
        PlayBackActivity activity = open(shadowOf(host).getNextStartedActivity());
        VideoPlayer player = find(activity.getWindow().getDecorView(), VideoPlayer.class, new ArrayList<VideoPlayer>()).get(0);
        List<TextureView> surfaces = new ArrayList<>();
        await("the second line", () -> {
            surfacesArrive(activity, surfaces);
            return String.valueOf(field(player, PipVideoPlayer.class, "mUrl")).endsWith("/replay.m3u8") && player.isPlaying();
        });
        // the HLS line goes through the local server, which fetches it from the original url
        String url = (String) field(player, PipVideoPlayer.class, "mUrl");
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/\\w+/replay\\.m3u8"));
        // Both the playlist and the replay1.ts beside it must come back byte for byte as stored in
        // the class data.
        assertArrayEquals(classFile("replay/replay.m3u8"), get(url));
        assertArrayEquals(classFile("replay/replay1.ts"), get(url.replace("replay.m3u8", "replay1.ts")));
    }
}
