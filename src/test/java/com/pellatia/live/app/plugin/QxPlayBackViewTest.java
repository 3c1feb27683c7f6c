/*
 * Creates the qx_play_back_view platform view from the factory registered on MainActivity's
 * Flutter engine, with name and token as creation arguments. The test checks that the view plays,
 * reports full-screen toggles toward Dart and answers calls on its own channel. A local ApiServer
 * and ClassroomServer serve the class data, and waiting reuses QxLivePluginTest.await.
 */
package com.pellatia.live.app.plugin;

import static com.pellatia.live.app.plugin.QxLivePluginTest.ID;
import static com.pellatia.live.app.plugin.QxLivePluginTest.TOKEN;
import static com.pellatia.live.app.plugin.QxLivePluginTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.TextureView;
import android.view.ViewGroup;

import com.pellatia.live.app.MainActivity;
import com.tortavo.xyandroidplayskd.R;
import com.tortavo.xyandroidplayskd.activity.PlayBackActivityTest;
import com.tortavo.xyandroidplayskd.player.PipVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformView;
import standin.api.ApiServer;
import standin.classroom.ClassroomServer;

/**
 * The platform view m.pellatia.com/qx_play_back_view as the Dart side creates and calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class QxPlayBackViewTest {
    /**
     * The view's own channel, ending in the id 1 passed to create.
     */
    static final String CHANNEL = "m.pellatia.com/qx_play_back_view_1";
    ApiServer api;
    ClassroomServer room;

    @Before
    public void setUp() throws Exception {
        api = new ApiServer(0, ApiServer.CLASS_DATA);
        room = new ClassroomServer(0, ApiServer.CLASS_DATA, api.baseUrl());
        api.addServer("room", "127.0.0.1", room.port());
        System.setProperty("qxc.server", api.baseUrl());
        // Every source reports a 6000 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(6000, 0));
    }

    @After
    public void tearDown() throws Exception {
        room.stop();
        api.stop();
    }

    @Test
    public void viewPlaysFromItsCreationArgumentsAndAnswersItsChannel() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlutterEngine engine = activity.getFlutterEngine();
        BinaryMessenger messenger = engine.getDartExecutor().getBinaryMessenger();
        List<String> toDart = new CopyOnWriteArrayList<>();
        // Records each call the view makes toward Dart as "channel method".
        messenger.setListener((channel, call) -> toDart.add(channel + " " + call.method));
        HashMap<String, Object> args = new HashMap<>();
        args.put("name", "Ann");
        args.put("token", TOKEN);
        PlatformView view = engine.getPlatformViewsController().getRegistry()
                .getFactory("m.pellatia.com/qx_play_back_view").create(activity, 1, args);
        // -1 is MATCH_PARENT on both sides, so the view fills the activity.
        activity.addContentView(view.getView(), new ViewGroup.LayoutParams(-1, -1));
        PipVideoPlayer player = view.getView().findViewById(R.id.main_video_player);
        List<TextureView> surfaces = new ArrayList<>();
        // Surfaces are handed over each round until the player reports that it is playing.
        await("playing", () -> {
            PlayBackActivityTest.surfacesArrive(activity, surfaces);
            return player.isPlaying();
        });

        // Two clicks toggle full screen on and then off again, giving exactly one open and one
        // close call, in that order.
        view.getView().findViewById(R.id.switch_screen_iv).performClick();
        view.getView().findViewById(R.id.switch_screen_iv).performClick();
        assertEquals(Arrays.asList(CHANNEL + " full_screen_open", CHANNEL + " full_screen_close"), toDart);

        // playStart without a name is refused with 400.
        Map<?, ?> reply = QxLivePluginTest.call(messenger, CHANNEL, "playStart", "token", TOKEN);
        assertEquals(400, reply.get("code"));
        assertEquals(404, QxLivePluginTest.call(messenger, CHANNEL, "noSuchMethod").get("code"));
        // playClose answers 200 and leaves the player idle.
        assertEquals(200, QxLivePluginTest.call(messenger, CHANNEL, "playClose").get("code"));
        assertTrue(player.isIdle());
        surfaces.clear(); // the closed player's video view is shown anew, with a new surface
        // With both name and token the same view starts playing again.
        assertEquals(200, QxLivePluginTest.call(messenger, CHANNEL, "playStart", "name", "Ann", "token", TOKEN).get("code"));
        await("playing again", () -> {
            PlayBackActivityTest.surfacesArrive(activity, surfaces);
            return player.isPlaying();
        });
    }
}
