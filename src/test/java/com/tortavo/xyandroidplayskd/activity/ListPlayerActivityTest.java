/*
 * Opens ListPlayerActivity through both of its show entry points and checks what the player is
 * handed: first a token resolved by the local ApiServer, then a given VideoBean list. It reuses
 * PlayBackActivityTest's await, find and surfacesArrive helpers and its TOKEN. The shadow media
 * player's info provider records every data source it is asked about, so the last entry in sources
 * is the media the player opened most recently.
 */
package com.tortavo.xyandroidplayskd.activity;

import static com.tortavo.xyandroidplayskd.activity.PlayBackActivityTest.await;
import static com.tortavo.xyandroidplayskd.activity.PlayBackActivityTest.find;
import static com.tortavo.xyandroidplayskd.activity.PlayBackActivityTest.surfacesArrive;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.TextureView;

import com.tortavo.classcommonlib.api.Api;
import com.tortavo.xyandroidplayskd.R;
import com.tortavo.xyandroidplayskd.bean.VideoBean;
import com.tortavo.xyandroidplayskd.controller.VideoPlayerController;
import com.tortavo.xyandroidplayskd.player.VideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.api.ApiServer;

/**
 * The list player: the class's media list from the server, played in order with its controls.
 */
@RunWith(RobolectricTestRunner.class)
public class ListPlayerActivityTest {
    private ApiServer api;
    /**
     * A copy-on-write list, so the test can read it while the provider appends without locking.
     */
    private final List<DataSource> sources = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        api = new ApiServer(0, ApiServer.CLASS_DATA);
        System.setProperty("qxc.server", api.baseUrl());
        Api.updateUrlEnv(1);
        // Every source reports 6000 ms of media with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            sources.add(ds);
            return new ShadowMediaPlayer.MediaInfo(6000, 0);
        });
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void mediaListOfTheTokenPlaysToItsEnd() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ListPlayerActivity.show(host, PlayBackActivityTest.TOKEN);
        // show only starts an intent on the host; the activity is then built from that intent.
        ListPlayerActivity activity = Robolectric.buildActivity(ListPlayerActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        VideoPlayer player = activity.findViewById(R.id.main_video_player);

        List<TextureView> surfaces = new ArrayList<>();
        // Surfaces are handed out on every poll, so video views added after the first round also
        // get one.
        await("the first video", () -> {
            surfacesArrive(activity, surfaces);
            return player.isPlaying();
        });
        // The newest recorded source must be replay.mp4 on the local API server, the media the
        // token's list resolves to.
        assertEquals(DataSource.toDataSource(api.baseUrl() + "replay/replay.mp4"), sources.get(sources.size() - 1));
        // its controls are shown over the video
        assertEquals(1, find(player, VideoPlayerController.class, new ArrayList<VideoPlayerController>()).size());
        // Seven simulated seconds pass the 6000 ms duration, so the player reaches completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        await("the end", player::isCompleted);
    }

    @Test
    public void givenVideoListPlays() throws Exception {
        VideoBean video = new VideoBean();
        video.setUrl(api.baseUrl() + "replay/replay.m3u8");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ListPlayerActivity.show(host, new ArrayList<>(Arrays.asList(video)), null, "Lesson");
        ListPlayerActivity activity = Robolectric.buildActivity(ListPlayerActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        VideoPlayer player = activity.findViewById(R.id.main_video_player);
        List<TextureView> surfaces = new ArrayList<>();
        await("the video", () -> {
            surfacesArrive(activity, surfaces);
            return player.isPlaying();
        });
        // The player must be handed the given m3u8 URL unchanged, as the newest recorded source.
        assertEquals(DataSource.toDataSource(video.getUrl()), sources.get(sources.size() - 1));
    }
}
