package com.tortavo.qxcclasslivepluginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tortavo.classchatsdk.ChatClient;
import com.tortavo.classmedialib.RtcVideoPlayer;
import com.tortavo.qxcclasslivepluginsdk.view.rtc.BigClassRTCVideosView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import standin.api.ApiServer;

/**
 * The merged small class, opened by startMergeStuLiveClass or startMergeTeaLiveClass, in the
 * stand-ins' class.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallMergeClassActivityTest {
    private TeaStandIns standIns;

    @After
    public void tearDown() throws Exception {
        ChatClient.getInstance().destory();
        standIns.stop();
    }

    private SmallMergeClassActivity openAsStudent() {
        Activity host = TeaStandIns.host();
        QXCClassEntryHelper.startMergeStuLiveClass(host, LiveRoom.params(LiveRoom.STUDENT));
        return standIns.open(SmallMergeClassActivity.class, host);
    }

    private static boolean hasTile(Activity screen, String uid) {
        return ((BigClassRTCVideosView) screen.findViewById(R.id.merge_videos_view)).isExist(uid);
    }

    @Test
    public void theTeacherJoiningGetsATileBesideTheBoard() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        SmallMergeClassActivity screen = openAsStudent();
        TeaStandIns.until("this user's tile", () -> hasTile(screen, ReflectionHelpers.getField(screen, "userProxyId")));
        TeaStandIns.User teacher = standIns.join(LiveRoom.TEACHER, "Teacher");
        TeaStandIns.until("the teacher's registration", () -> teacher.calls.containsKey("connectResult"));
        TeaStandIns.until("the teacher's tile", () -> hasTile(screen, "" + teacher.calls.get("connectResult")[1]));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.handleUp).getVisibility());
    }

    @Test
    public void aTeacherDrawsFromTheStartAndRaisesNoHand() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        Activity host = TeaStandIns.host();
        QXCClassEntryHelper.startMergeTeaLiveClass(host, LiveRoom.params(LiveRoom.TEACHER));
        SmallMergeClassActivity screen = standIns.open(SmallMergeClassActivity.class, host);
        TeaStandIns.until("the teacher's tile", () -> hasTile(screen, ReflectionHelpers.getField(screen, "userProxyId")));
        assertEquals(View.GONE, screen.findViewById(R.id.handleUp).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scrollToolsView).getVisibility());
    }

    /**
     * A student registers as one: in an interaction room the room opens neither its camera nor its
     * mic; it answers the teacher's mic switch, and its own tile shows the mic on.
     */
    @Test
    public void aStudentStartsOffInAnInteractionRoomAndAnswersTheTeachersMicSwitch() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        TeaStandIns.User teacher = LiveRoom.teacherIn(standIns, "key|0|1700000000|t1|g1|class7|2");
        Activity host = TeaStandIns.host();
        QXCClassEntryHelper.startMergeStuLiveClass(host, LiveRoom.params("key|0|1700000000|7|g1|class7|2"));
        SmallMergeClassActivity screen = standIns.open(SmallMergeClassActivity.class, host);
        TeaStandIns.until("this user's tile", () -> hasTile(screen, ReflectionHelpers.getField(screen, "userProxyId")));
        final String student = ReflectionHelpers.getField(screen, "userProxyId");
        // the room's publishers as told to the teacher when the student came in: not the student
        TeaStandIns.until("the watch list after the student came", () -> watchListAfter(teacher.log, "userInNotify[" + student + ",") != null);
        assertEquals("mediaSubUserNotify[[]]", watchListAfter(teacher.log, "userInNotify[" + student + ","));
        // the student's stream open with nothing on (nothing to report), and answered
        TeaStandIns.until("the student's stream open", () -> (Boolean) ReflectionHelpers.getField(
                ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(screen, "rtcMediaController"), "getVideoEngine"), "publishing"));
        LiveRoom.aSecondMore();

        teacher.connect.RoomUserMediaMgrRq("" + teacher.calls.get("connectResult")[1], student, true, false);
        TeaStandIns.until("the student's answer", () -> Arrays.equals(new Object[]{Long.parseLong(student), 1, 0}, teacher.calls.get("userMediaOpBC")));
        ViewGroup tiles = screen.findViewById(R.id.merge_videos_view);
        TeaStandIns.until("the mic on its own tile", () -> {
            for (int i = 0; i < tiles.getChildCount(); i++) {
                RtcVideoPlayer tile = (RtcVideoPlayer) tiles.getChildAt(i);
                if (student.equals(tile.getUid())) return tile.isOpenMic();
            }
            return false;
        });
    }

    /** The first watch list in log after the call that starts with call, or null. */
    private static String watchListAfter(List<String> log, String call) {
        boolean after = false;
        for (String c : log) {
            if (after && c.startsWith("mediaSubUserNotify")) return c;
            after |= c.startsWith(call);
        }
        return null;
    }

    /** Refused at registration, or the same account registering again later: its message, and the screen ends. */
    @Test
    public void aRefusalOrALoginElsewhereEndsTheScreenWithItsMessage() throws Exception {
        long[] codes = {701, 900, 403, 0};
        int[] messages = {R.string.login_limit, R.string.more_than_people, R.string.no_power_enter, R.string.duplicate_login_kickout};
        for (int i = 0; i < codes.length; i++) {
            if (standIns != null) {
                standIns.stop();
            }
            standIns = new TeaStandIns(codes[i] == 0 ? ApiServer.CLASS_DATA : null);
            if (codes[i] != 0) LiveRoom.scriptedRoom(standIns.api, codes[i]);
            SmallMergeClassActivity screen = openAsStudent();
            if (codes[i] == 0) {
                TeaStandIns.until("this user's tile", () -> hasTile(screen, ReflectionHelpers.getField(screen, "userProxyId")));
                standIns.join(LiveRoom.STUDENT, "Ann");
            }
            TeaStandIns.until("the end of the screen", screen::isFinishing);
            assertTrue(ShadowToast.showedToast(screen.getString(messages[i])));
        }
    }
}
