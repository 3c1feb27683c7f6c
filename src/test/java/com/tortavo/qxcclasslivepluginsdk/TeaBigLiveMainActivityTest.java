/*
 * Drives the teacher's big-class activity end to end under Robolectric against the loopback
 * servers that TeaStandIns starts. Each test builds a TeaStandIns, opens the activity through
 * open(), and then polls the main looper until a view or a private field reaches the expected
 * state. Private fields such as userProxyId, masterToken and the roster's users map are read
 * through ReflectionHelpers, so renaming them breaks these tests. tearDown stops the servers and
 * destroys the opened screens.
 */
package com.tortavo.qxcclasslivepluginsdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.talrebex.jmedia.laifeng.ui.CameraLivingView;
import com.tortavo.classboardsdk.QXCClassBoardParams;
import com.tortavo.classcommonlib.chatmodule.chatshow.ChatShowView;
import com.tortavo.classcommonlib.utils.TokenParse;
import com.tortavo.classmedialib.Constant;
import com.tortavo.qxcclasslivepluginsdk.view.userlist.BigUserListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import standin.api.ApiServer;

/**
 * The teacher's big-class screen, opened by startTeaBigLiveClass, in the classroom and chat
 * stand-ins' room.
 */
@RunWith(RobolectricTestRunner.class)
public class TeaBigLiveMainActivityTest {
    /**
     * Every test assigns this first, because tearDown dereferences it unconditionally.
     */
    private TeaStandIns standIns;

    @After
    public void tearDown() throws Exception {
        standIns.stop();
    }

    /** Opens the teacher's screen with this token, as the app does. */
    private TeaBigLiveMainActivity open(String token) {
        Activity host = TeaStandIns.host();
        QXCClassEntryHelper.startTeaBigLiveClass(host, new QXCClassParams(token, "Teacher"));
        return standIns.open(TeaBigLiveMainActivity.class, host);
    }

    @Test
    public void aStudentsChatLineShowsInThePopChat() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        final TeaBigLiveMainActivity screen = open("key|0|1700000000|t1|g1|c9|3");
        // userProxyId holds the empty string until the classroom registration fills it, so this
        // makes sure the teacher is in the room before the student's line is sent.
        TeaStandIns.until("the teacher's registration", () -> !"".equals(ReflectionHelpers.getField(screen, "userProxyId")));

        // say logs a separate chat client in with a token that differs from the teacher's only in
        // its fourth field, then sends the line once the login answer arrives.
        standIns.say("key|0|1700000000|s1|g1|c9|3", "hello");
        final ChatShowView popChat = screen.findViewById(R.id.popchat_show_view);
        // A count of exactly 1 means the single line reached the pop chat once.
        TeaStandIns.until("the line in the pop chat", () -> popChat.getChatCount() == 1);
    }

    /**
     * The camera push's first frame goes up as the class's snapshot: the stand-in keeps it under
     * the class and teacher, and the app's temporary file is deleted.
     */
    @Test
    public void theCameraPushsSnapshotIsStoredWithTheStandIn() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        final TeaBigLiveMainActivity screen = open("key|0|1700000000|t1|g1|c9|3");
        final CameraLivingView camera = screen.findViewById(R.id.cameraliveing_view);
        // A dynamic proxy whose every GL call returns null, so the renderer can be driven without
        // a real GL context.
        final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[]{GL10.class}, (p, m, args) -> null);
        // the camera view, once shown, gets its GL surface (the camera opens), as on a device; then frames
        LiveRoom.until("the camera shown", () -> camera.getVisibility() == View.VISIBLE);
        // Called directly, and only once the view is visible, so the renderer starts as it would
        // when its surface appears.
        camera.getMyRenderer().onSurfaceCreated(gl, null);
        // The expected folder is built from the class and teacher fields of the token used in
        // open.
        final File stored = new File(standIns.api.uploads, "shadow/c9/t1");
        // Every poll draws another frame until the upload shows up; stored.list() is null while
        // the folder does not exist yet.
        LiveRoom.until("the stored snapshot", () -> {
            camera.getMyRenderer().onDrawFrame(gl);
            String[] files = stored.list();
            // Passes only when exactly one file is stored and no file of the same name is left in
            // Constant.fileCachePath.
            return files != null && files.length == 1 && !new File(Constant.fileCachePath, files[0]).exists();
        });
    }

    /** The roster lists the student there (49/50) and one coming (55) and going (54); the count follows. */
    @Test
    public void theRosterAndTheCountFollowTheStudents() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        // This student joins before the teacher's screen opens, so it has to appear from the
        // roster's initial state.
        final TeaStandIns.User first = standIns.join("key|0|1700000000|s1|g1|c9|3", "Stu1");
        // The second argument of connectResult is the value this test uses as the student's key in
        // the roster's users map.
        TeaStandIns.until("the first student's registration", () -> first.calls.containsKey("connectResult"));
        final TeaBigLiveMainActivity screen = open("key|0|1700000000|t1|g1|c9|3");
        BigUserListView roster = screen.findViewById(R.id.biguserlist_view);
        // The map is fetched once and polled afterwards, so this relies on the view keeping the
        // same map instance.
        final Map<String, ?> listed = ReflectionHelpers.getField(roster, "users");
        final TextView count = roster.findViewById(R.id.usernum_tv);
        TeaStandIns.until("the first listed", () -> listed.containsKey("" + first.calls.get("connectResult")[1]));

        final TeaStandIns.User second = standIns.join("key|0|1700000000|s2|g1|c9|3", "Stu2");
        // Two joined students are expected to give online_usernum formatted with 2.
        TeaStandIns.until("the second listed and counted", () -> second.calls.containsKey("connectResult")
                && listed.containsKey("" + second.calls.get("connectResult")[1]) && screen.getString(R.string.online_usernum, 2).contentEquals(count.getText()));
        // Releasing the second connection takes that student out of the room; the roster entry
        // must go and the count must drop back to 1.
        second.connect.release();
        TeaStandIns.until("the second gone", () -> !listed.containsKey("" + second.calls.get("connectResult")[1])
                && screen.getString(R.string.online_usernum, 1).contentEquals(count.getText()));
    }

    /** A dual-teacher class (live type 5): the master room's token (59) joins the master room's board. */
    @Test
    public void aDualTeacherClassJoinsTheMasterRoomsBoard() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        final TeaBigLiveMainActivity screen = open("key|0|1700000000|t1|g1|c9|5");
        // masterToken stays null until the screen has obtained it, so the board's params are read
        // only after that.
        TeaStandIns.until("the master token", () -> ReflectionHelpers.getField(screen, "masterToken") != null);
        QXCClassBoardParams master = ReflectionHelpers.getField(screen.findViewById(R.id.master_board_view), "params");
        // The token passed to open has no "m1" field, so this live id has to come from what the
        // servers supplied for the master room.
        assertEquals("m1", TokenParse.getLiveId(master.params));
    }

    /** The teacher turns the camera and the mic off, then confirms the record prompt: recording starts. */
    @Test
    public void recordingStartsWithTheCameraAndTheMicOff() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        final TeaBigLiveMainActivity screen = open("key|0|1700000000|t1|g1|c9|3");
        // The record prompt appears by itself after opening; the camera and mic are toggled while
        // it is still showing.
        TeaStandIns.until("the record prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        screen.findViewById(R.id.camera_btn).performClick();
        screen.findViewById(R.id.mic_btn).performClick();
        // confirm_right is the prompt's accepting button; the selected state of record_btn is what
        // this test takes as recording.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_right).performClick();
        final View record = screen.findViewById(R.id.record_btn);
        TeaStandIns.until("recording", record::isSelected);
    }
}
