/*
 * Drives the whiteboard source screen of a multi-screen class through TeaStandIns. One case picks
 * sources on MutiScreenSelectActivity and enters WhiteBorderLiveActivity. The other has a joined
 * teacher start and stop a media clip, which the device's PlayMediaView must show and then hide.
 * The shadow media player is given a 6000 ms duration so the clip can play.
 */
package com.tortavo.qxcclasslivepluginsdk.mutiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;

import com.tortavo.qxcclasslivepluginsdk.R;
import com.tortavo.qxcclasslivepluginsdk.TeaStandIns;
import com.tortavo.xyandroidplayskd.view.playmedia.PlayMediaView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.api.ApiServer;

/**
 * The whiteboard source of a multi-screen class, entered by startMutiScreen and the select screen,
 * over MutiRoomServer's room connection.
 */
@RunWith(RobolectricTestRunner.class)
public class WhiteBorderLiveActivityTest {
    private TeaStandIns standIns;

    @After
    public void tearDown() throws Exception {
        standIns.stop();
    }

    /** Cancelling the camera picker after choosing chat leaves whiteboard alone chosen, and enters it. */
    @Test
    public void cancellingTheCameraPickerEntersTheWhiteboard() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        MutiScreenSelectActivity select = standIns.selectScreen("key|0|1700000000|1001|g1|c9|2");
        select.findViewById(R.id.item_3).performClick();
        select.findViewById(R.id.item_1).performClick();
        ViewGroup rows = ShadowDialog.getLatestDialog().findViewById(R.id.root_ll);
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        assertFalse(select.findViewById(R.id.item_3).isSelected());
        select.findViewById(R.id.enter_btn).performClick();
        // open must build WhiteBorderLiveActivity from the activity the select screen started;
        // getting there without an exception is the check.
        standIns.open(WhiteBorderLiveActivity.class, select);
    }

    @Test
    public void theMediaTheTeacherPlaysPlaysOnTheDevice() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        TeaStandIns.User teacher = standIns.join("key|0|1700000000|1001|g1|c9|2", "Teacher");
        // Waiting for the teacher's registration before the device enters makes sure the media
        // messages below have a registered sender.
        TeaStandIns.until("the teacher's registration", () -> teacher.calls.containsKey("connectResult"));
        final WhiteBorderLiveActivity screen = standIns.enterMultiScreen("key|0|1700000000|1001|g1|c9|2", R.id.item_2, WhiteBorderLiveActivity.class);

        // The clip is served by the local API server under media/clip.mp4.
        String url = standIns.api.baseUrl() + "media/clip.mp4";
        teacher.connect.mediaPlayStart(url, "video", 0, 6000, "clip", "clip");
        final PlayMediaView player = screen.findViewById(R.id.wb_play_media);
        TeaStandIns.until("the media", player::isPlaying);
        assertEquals(View.VISIBLE, player.getVisibility());

        // The stop carries the same URL as the start; the player must then become GONE.
        teacher.connect.mediaPlayStop(url, 2000);
        TeaStandIns.until("the stop", () -> player.getVisibility() == View.GONE);
    }
}
