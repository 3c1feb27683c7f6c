/*
 * Checks that a camera screen obeys a teacher's media request. A teacher user joins and registers
 * first, and the device then enters CameraLiveActivity through TeaStandIns' multi-screen path with
 * the R.id.item_1 choice. Once its single video tile appears, the teacher's RoomUserMediaMgrRq
 * turning the mic off must be answered in a userMediaOpBC call and shown on the tile. TeaStandIns
 * is built inside each test and stopped in tearDown.
 */
package com.tortavo.qxcclasslivepluginsdk.mutiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RelativeLayout;

import com.tortavo.classmedialib.BigRtcVideoPlayer;
import com.tortavo.qxcclasslivepluginsdk.R;
import com.tortavo.qxcclasslivepluginsdk.TeaStandIns;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.api.ApiServer;

/**
 * The camera source of a multi-screen class, entered by startMutiScreen and the select screen
 * (front camera), over MutiRoomServer's room connection and the media stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraLiveActivityTest {
    private TeaStandIns standIns;

    @After
    public void tearDown() throws Exception {
        standIns.stop();
    }

    @Test
    public void theTeacherTurningTheMicOffIsAnsweredAndShown() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        // teacher.calls records listener callbacks by name with their arguments; waiting for
        // connectResult makes sure the teacher is registered before the device enters, so the
        // request below has a sender id.
        final TeaStandIns.User teacher = standIns.join("key|0|1700000000|1001|g1|c9|2", "Teacher");
        TeaStandIns.until("the teacher's registration", () -> teacher.calls.containsKey("connectResult"));
        final CameraLiveActivity screen = standIns.enterMultiScreen("key|0|1700000000|1001|g1|c9|2", R.id.item_1, CameraLiveActivity.class);
        final RelativeLayout videoLayout = screen.findViewById(R.id.video_layout);
        TeaStandIns.until("the camera tile", () -> videoLayout.getChildCount() == 1);
        final BigRtcVideoPlayer tile = (BigRtcVideoPlayer) videoLayout.getChildAt(0);
        assertTrue(tile.isOpenMic());

        String device = MutiRoomServer.getInstance().getUserProxyId();
        // The sender is the second argument of the teacher's connectResult and the target is the
        // device's proxy id from MutiRoomServer; false and true ask for the mic off and the camera
        // on.
        teacher.connect.RoomUserMediaMgrRq("" + teacher.calls.get("connectResult")[1], device, false, true);
        TeaStandIns.until("the device's answer", () -> teacher.calls.containsKey("userMediaOpBC"));
        Object[] answer = teacher.calls.get("userMediaOpBC");
        // The answer names the device and carries 0 for audio and 1 for video, matching the false
        // and true of the request.
        assertEquals(Long.parseLong(device), answer[0]);
        assertEquals(0, answer[1]);
        assertEquals(1, answer[2]);
        TeaStandIns.until("the mic off on the tile", () -> !tile.isOpenMic());
        assertTrue(tile.isOpenCamera());
    }
}
