/*
 * Opens MutiScreenConfirmActivity through QXCClassEntryHelper.startMutiScreen on TeaStandIns and
 * checks two ways the authorisation ends without going on: the classroom data refuses the user, or
 * the API server is down. In both cases the screen must finish and start no further activity.
 */
package com.tortavo.qxcclasslivepluginsdk.mutiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.tortavo.qxcclasslivepluginsdk.QXCClassEntryHelper;
import com.tortavo.qxcclasslivepluginsdk.QXCClassParams;
import com.tortavo.qxcclasslivepluginsdk.TeaStandIns;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The auxiliary device's authorisation, opened by startMutiScreen.
 */
@RunWith(RobolectricTestRunner.class)
public class MutiScreenConfirmActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private TeaStandIns standIns;

    @After
    public void tearDown() throws Exception {
        standIns.stop();
    }

    @Test
    public void aRefusedDeviceEndsTheAuthorisationWithTheCode() throws Exception {
        // A fresh class data folder holding only a classroom.json whose refuse list contains 1001,
        // the same number that appears in the token used below.
        File classData = folder.newFolder();
        Files.write(new File(classData, "classroom.json").toPath(), "{\"refuse\": [1001]}".getBytes("UTF-8"));
        standIns = new TeaStandIns(classData);
        Activity host = TeaStandIns.host();
        QXCClassEntryHelper.startMutiScreen(host, new QXCClassParams("key|0|1700000000|1001|g1|c9|2", "Pad"));
        final MutiScreenConfirmActivity confirm = standIns.open(MutiScreenConfirmActivity.class, host);
        TeaStandIns.until("the end of the authorisation", confirm::isFinishing);
        // The toast must carry the 403 code and the server's message.
        assertEquals("授权失败403 no permission", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(confirm).getNextStartedActivity());
    }

    @Test
    public void anUnreachableRoomListEndsTheAuthorisation() throws Exception {
        standIns = new TeaStandIns(null);
        // Stopping the API server before the entry call leaves nothing to answer the room list
        // request.
        standIns.api.stop();
        Activity host = TeaStandIns.host();
        QXCClassEntryHelper.startMutiScreen(host, new QXCClassParams("key|0|1700000000|1001|g1|c9|2", "Pad"));
        final MutiScreenConfirmActivity confirm = standIns.open(MutiScreenConfirmActivity.class, host);
        TeaStandIns.until("the end of the authorisation", confirm::isFinishing);
        assertNull(Shadows.shadowOf(confirm).getNextStartedActivity());
    }
}
