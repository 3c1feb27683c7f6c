package com.tortavo.qxcclasslivepluginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tortavo.classboardproto.BoardProtoConnect;
import com.tortavo.classboardsdk.CommonClassBoardSDKView;
import com.tortavo.classmedialib.RtcVideoPlayer;
import com.tortavo.qxcclasslivepluginsdk.user.UserManager;
import com.tortavo.classwhiteboardview.whiteboard.WhiteBoardView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.api.ApiServer;

/**
 * The student's small-class screen, opened by startStuLiveClass, in the stand-ins' class.
 */
@RunWith(RobolectricTestRunner.class)
public class StuClassMainActivityTest {
    private TeaStandIns standIns;

    @After
    public void tearDown() throws Exception {
        standIns.stop();
    }

    private StuClassMainActivity open() {
        Activity host = TeaStandIns.host();
        QXCClassEntryHelper.startStuLiveClass(host, LiveRoom.params(LiveRoom.STUDENT));
        return standIns.open(StuClassMainActivity.class, host);
    }

    private static boolean hasTile(Activity screen, String uid) {
        return tile(screen, uid) != null;
    }

    private static RtcVideoPlayer tile(Activity screen, String uid) {
        ViewGroup tiles = screen.findViewById(R.id.main_root_view);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (uid.equals(((RtcVideoPlayer) tiles.getChildAt(i)).getUid())) {
                return (RtcVideoPlayer) tiles.getChildAt(i);
            }
        }
        return null;
    }

    private TeaStandIns.User teacherJoins(StuClassMainActivity screen) throws InterruptedException {
        TeaStandIns.until("the student's registration", () -> !"".equals(ReflectionHelpers.getField(screen, "userProxyId")));
        TeaStandIns.User teacher = standIns.join(LiveRoom.TEACHER, "Teacher");
        TeaStandIns.until("the teacher's registration", () -> teacher.calls.containsKey("connectResult"));
        final String teacherId = "" + teacher.calls.get("connectResult")[1];
        TeaStandIns.until("the teacher's tile", () -> hasTile(screen, teacherId));
        return teacher;
    }

    @Test
    public void theTeacherJoiningGetsATileAndTheirBoardShapeShows() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        StuClassMainActivity screen = open();
        teacherJoins(screen);

        CommonClassBoardSDKView board = (CommonClassBoardSDKView) ((ViewGroup) screen.findViewById(R.id.qxclassBoardSDKView)).getChildAt(0);
        final WhiteBoardView page = (WhiteBoardView) board.getChildAt(0);
        // the room's whiteboard, shown from the room's start
        TeaStandIns.until("the whiteboard", () -> page.getPptMap().containsKey("0000") && "0000".equals(ReflectionHelpers.getField(board, "curDocId")));
        AtomicBoolean onBoard = new AtomicBoolean();
        BoardProtoConnect teacherBoard = LiveRoom.teacherBoard(standIns.board, onBoard);
        try {
            TeaStandIns.until("the teacher on the board", onBoard::get);
            teacherBoard.drawShape("0000", "0001", 0, "{\"user\":\"T\",\"id\":\"1#1#5#pc\",\"layer\":1,\"event\":1,\"x\":100,\"y\":100,"
                    + "\"w\":300,\"h\":200,\"done\":1,\"type\":2,\"data\":{\"color\":4,\"thick\":3}}");
            TeaStandIns.until("the teacher's shape", () -> {
                List<?> shapes = page.getPaintDataMap() == null ? null : page.getPaintDataMap().get("00000001");
                return shapes != null && shapes.size() == 1;
            });
        } finally {
            teacherBoard.release();
        }
    }

    /**
     * The teacher turns the student's mic off: the student switches it and answers, and the room
     * keeps it off (the engine's answer to a switch of a stream already up reports nothing).
     */
    @Test
    public void theTeacherTurningTheStudentsMicOffKeepsItOff() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        TeaStandIns.User teacher = LiveRoom.teacherIn(standIns, LiveRoom.TEACHER);
        StuClassMainActivity screen = open();
        TeaStandIns.until("the student's registration", () -> !"".equals(ReflectionHelpers.getField(screen, "userProxyId")));
        final long student = Long.parseLong(ReflectionHelpers.getField(screen, "userProxyId"));
        // the student's stream came up and was reported with its camera and mic on
        TeaStandIns.until("the student's report", () -> Arrays.equals(new Object[]{student, 1, 1}, teacher.calls.get("userMediaOpBC")));

        int switched = teacher.log.size();
        teacher.connect.RoomUserMediaMgrRq("" + teacher.calls.get("connectResult")[1], "" + student, false, true);
        TeaStandIns.until("the student's answer", () -> Arrays.equals(new Object[]{student, 0, 1}, teacher.calls.get("userMediaOpBC")));
        LiveRoom.aSecondMore();
        // what the room was told of the student since: its answer only
        List<String> told = new ArrayList<>();
        for (String call : teacher.log.subList(switched, teacher.log.size())) {
            if (call.startsWith("userMediaOpBC[" + student + ",")) told.add(call);
        }
        assertEquals(Collections.singletonList("userMediaOpBC[" + student + ", 0, 1]"), told);
        UserManager users = ReflectionHelpers.getField(screen, "userManager");
        assertEquals(0, users.getUserBean("" + student).getAudio());
    }

    /**
     * In an interaction room (live type 2) the student joins with camera and mic off; invited and
     * accepting, its own tile shows them on, and the teacher turning its mic off keeps it off.
     */
    @Test
    public void anInvitedStudentsOwnTileShowsItsCameraAndMicOnAndTheTeachersMicSwitchHolds() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        TeaStandIns.User teacher = LiveRoom.teacherIn(standIns, LiveRoom.TEACHER);
        Activity host = TeaStandIns.host();
        QXCClassEntryHelper.startStuLiveClass(host, LiveRoom.params("key|0|1700000000|7|g1|class7|2"));
        StuClassMainActivity screen = standIns.open(StuClassMainActivity.class, host);
        TeaStandIns.until("the student's registration", () -> !"".equals(ReflectionHelpers.getField(screen, "userProxyId")));
        final String student = ReflectionHelpers.getField(screen, "userProxyId");
        final String teacherId = "" + teacher.calls.get("connectResult")[1];
        // the student's stream opened with nothing on, and answered
        TeaStandIns.until("the student's stream", () -> ReflectionHelpers.getField(screen, "videoEngine") != null
                && (Boolean) ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "videoEngine"), "publishing"));
        LiveRoom.aSecondMore();

        teacher.connect.teacherInviteUserRq(teacherId, student, 1);
        TeaStandIns.until("the invitation", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_right).performClick();
        TeaStandIns.until("the student's own tile with camera and mic on", () -> tile(screen, student) != null
                && tile(screen, student).findViewById(R.id.surfaceView_layout).getVisibility() == View.VISIBLE
                && tile(screen, student).findViewById(R.id.mic_status).isSelected());

        teacher.connect.RoomUserMediaMgrRq(teacherId, student, false, true);
        TeaStandIns.until("the student's mic off", () -> !tile(screen, student).findViewById(R.id.mic_status).isSelected());
        LiveRoom.aSecondMore();
        assertFalse(tile(screen, student).findViewById(R.id.mic_status).isSelected());
        assertEquals(View.VISIBLE, tile(screen, student).findViewById(R.id.surfaceView_layout).getVisibility());
    }

    /** Refused at registration (login limit, room full, no permission): its message, and the screen ends. */
    @Test
    public void aRefusedRegistrationEndsTheScreenWithItsMessage() throws Exception {
        long[] codes = {701, 900, 403};
        int[] messages = {R.string.login_limit, R.string.more_than_people, R.string.no_power_enter};
        for (int i = 0; i < codes.length; i++) {
            if (standIns != null) {
                standIns.stop();
            }
            standIns = new TeaStandIns(null);
            LiveRoom.scriptedRoom(standIns.api, codes[i]);
            StuClassMainActivity screen = open();
            TeaStandIns.until("the end of the screen", screen::isFinishing);
            assertTrue(ShadowToast.showedToast(screen.getString(messages[i])));
        }
    }

    @Test
    public void theTeacherKickingTheStudentOutEndsTheScreen() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        StuClassMainActivity screen = open();
        TeaStandIns.User teacher = teacherJoins(screen);
        teacher.connect.kickoutUserRq("" + teacher.calls.get("connectResult")[1], ReflectionHelpers.getField(screen, "userProxyId"));
        TeaStandIns.until("the end of the screen", screen::isFinishing);
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.kick_limit)));
    }
}
