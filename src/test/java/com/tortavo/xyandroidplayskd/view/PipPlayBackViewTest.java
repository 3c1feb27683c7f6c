/*
 * Runs PipPlayBackView in a Robolectric activity against a local ApiServer, with a ClassroomServer
 * registered on it as the room server. setUp points the app's API host at that server and makes
 * ShadowMediaPlayer record each DataSource it is given and report every one as 6 s long. One test
 * plays online from a token, checks the replay URL, then pause, resume and close, including the
 * saved resume point; the other plays an HLS replay from cache entries written beforehand.
 */
package com.tortavo.xyandroidplayskd.view;

import static com.tortavo.xyandroidplayskd.activity.PlayBackActivityTest.TOKEN;
import static com.tortavo.xyandroidplayskd.activity.PlayBackActivityTest.await;
import static com.tortavo.xyandroidplayskd.activity.PlayBackActivityTest.surfacesArrive;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.TextureView;

import com.tortavo.classcommonlib.api.Api;
import com.tortavo.classcommonlib.cache.QXCCacheUtils;
import com.tortavo.classcommonlib.utils.storage.XYPreference;
import com.tortavo.xyandroidplayskd.QXCPlayParamsBuilder;
import com.tortavo.xyandroidplayskd.R;
import com.tortavo.xyandroidplayskd.player.PipVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.api.ApiServer;
import standin.classroom.ClassroomServer;

/**
 * The embeddable replay view (the app's platform view embeds it): start, pause, resume, close.
 */
@RunWith(RobolectricTestRunner.class)
public class PipPlayBackViewTest {
    private ApiServer api;
    private ClassroomServer room;
    /**
     * Every DataSource a player is given, in order; tests read it from the end to check the latest
     * one.
     */
    private final List<DataSource> sources = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        api = new ApiServer(0, ApiServer.CLASS_DATA);
        room = new ClassroomServer(0, ApiServer.CLASS_DATA, api.baseUrl());
        api.addServer("room", "127.0.0.1", room.port());
        System.setProperty("qxc.server", api.baseUrl());
        Api.updateUrlEnv(1);
        XYPreference.init(RuntimeEnvironment.getApplication());
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            sources.add(ds);
            // Duration 6000 ms and preparation delay 0, so each source prepares at once and has
            // room for 1.5 s of play.
            return new ShadowMediaPlayer.MediaInfo(6000, 0);
        });
    }

    @After
    public void tearDown() throws Exception {
        room.stop();
        api.stop();
    }

    @Test
    public void startPauseResumeAndClose() throws Exception {
        // setup() takes the host activity through create, start and resume before the view is
        // attached.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PipPlayBackView view = new PipPlayBackView(activity);
        activity.setContentView(view);
        PipVideoPlayer player = view.findViewById(R.id.main_video_player);

        view.enterOnLinePlayBack(new QXCPlayParamsBuilder().name("Viewer").token(TOKEN).isBackgrounPlay(false).build());
        List<TextureView> surfaces = new ArrayList<>();
        await("playing", () -> {
            surfacesArrive(activity, surfaces);
            return player.isPlaying();
        });
        assertEquals(DataSource.toDataSource(api.baseUrl() + "replay/replay.mp4"), sources.get(sources.size() - 1));
        // Moving the main looper 1500 ms on advances playback, so the progress saved on close can
        // be above 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        view.onPause();
        assertTrue(player.isPaused());
        view.onResume();
        assertTrue(player.isPlaying());

        // The position is read before onDestroy; the saved progress must be positive and no later
        // than it, and both numbers go into the failure message.
        long position = player.getCurrentPosition();
        view.onDestroy();
        assertTrue(player.isIdle());
        // the resume point of the class is kept
        long saved = Long.parseLong(XYPreference.getCustomAppProfile("c42_play_progress"));
        assertTrue(position + " " + saved, saved > 0 && saved <= position);
    }

    @Test
    public void cachedM3u8ReplayPlays() throws Exception {
        String m3u8 = api.baseUrl() + "replay/replay.m3u8";
        // Cache entries for class c42: the media list names one 6 s HLS item, and the map ties its
        // URL to the local file 1.m3u8.
        QXCCacheUtils.saveMediaJson("c42", "{\"title\":\"HLS\",\"data\":[{\"cdn_url\":\"" + m3u8 + "\",\"duration\":6}]}");
        QXCCacheUtils.saveMediamap("c42", "{\"" + m3u8 + "\":\"1.m3u8\"}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PipPlayBackView view = new PipPlayBackView(activity);
        activity.setContentView(view);
        PipVideoPlayer player = view.findViewById(R.id.main_video_player);

        // playId c42 matches those entries; only the start of playback is checked here.
        view.enterCachePlayBack(new QXCPlayParamsBuilder().name("Viewer").playId("c42").path(activity.getFilesDir() + "/").build());
        List<TextureView> surfaces = new ArrayList<>();
        await("playing", () -> {
            surfacesArrive(activity, surfaces);
            return player.isPlaying();
        });
    }
}
