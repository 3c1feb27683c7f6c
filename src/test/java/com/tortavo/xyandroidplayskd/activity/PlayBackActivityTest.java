package com.tortavo.xyandroidplayskd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.tortavo.classcommonlib.GloadData.LiveCallback;
import com.tortavo.classcommonlib.GloadData.LiveCallbackData;
import com.tortavo.classcommonlib.GloadData.LiveCallbackType;
import com.tortavo.classcommonlib.GloadData.PlayItem;
import com.tortavo.classcommonlib.api.Api;
import com.tortavo.classcommonlib.utils.storage.XYPreference;
import com.tortavo.xyandroidplayskd.QXCPlayBackSDKHelper;
import com.tortavo.xyandroidplayskd.QXCPlayParamsBuilder;
import com.tortavo.xyandroidplayskd.R;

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
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.api.ApiServer;
import standin.classroom.ClassroomServer;

/**
 * The replay screen as the app opens it, against the HTTP and classroom stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayBackActivityTest {
    static final String ID = "c42";
    static final String TOKEN = "k|0|1|7|g1|" + ID + "|1";

    private ApiServer api;
    private ClassroomServer room;
    private final List<DataSource> sources = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();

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
            return new ShadowMediaPlayer.MediaInfo(6000, 0);
        });
    }

    @After
    public void tearDown() throws Exception {
        room.stop();
        api.stop();
    }

    interface Check {
        boolean ok() throws Exception;
    }

    static void await(String what, Check check) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!check.ok()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    /** Gives each video view of the screen its surface once (they get one only on a device). */
    static void surfacesArrive(Activity activity, List<TextureView> done) {
        for (TextureView view : find(activity.getWindow().getDecorView(), TextureView.class, new ArrayList<TextureView>())) {
            if (!done.contains(view)) {
                done.add(view);
                view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
            }
        }
    }

    @Test
    public void onlineReplayPlaysTheServersLineAndReportsThePlayItems() throws Exception {
        PlayItem playing = new PlayItem(false, ID, "1", "Lesson 1", "Teacher", "", true);
        PlayItem next = new PlayItem(false, "c43", "1", "Lesson 2", "Teacher", "", false);
        QXCPlayParamsBuilder builder = new QXCPlayParamsBuilder().name("Viewer").token(TOKEN)
                .playList(new ArrayList<>(Arrays.asList(playing, next)))
                .addCallback(new LiveCallback() {
                    @Override
                    public void callback(int type, LiveCallbackData data) {
                        events.add(type + " " + (data.getPlayItem() == null ? null : data.getPlayItem().getId()));
                    }
                });
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QXCPlayBackSDKHelper.enterPlayBackClass(host, builder.build());
        Intent intent = shadowOf(host).getNextStartedActivity();
        PlayBackActivity activity = Robolectric.buildActivity(PlayBackActivity.class, intent).setup().get();

        // the default line of the server's list
        List<TextureView> surfaces = new ArrayList<>();
        await("the mp4 line", () -> {
            surfacesArrive(activity, surfaces);
            return sources.contains(DataSource.toDataSource(api.baseUrl() + "replay/replay.mp4"));
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        await("the end", () -> events.contains(LiveCallbackType.TYPE_PLAY_ENT + " " + ID));

        View otherItem = null;
        for (View button : find(activity.findViewById(R.id.xyviewTab), View.class, new ArrayList<View>())) {
            if (button.getId() == com.tortavo.classcommonlib.R.id.vod_btn && button.getVisibility() == View.VISIBLE) otherItem = button;
        }
        otherItem.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Arrays.asList(LiveCallbackType.TYPE_PLAY_ENT + " " + ID, LiveCallbackType.TYPE_PLAY_CLICK + " c43"), events);
        assertTrue(activity.isFinishing());
    }
}
