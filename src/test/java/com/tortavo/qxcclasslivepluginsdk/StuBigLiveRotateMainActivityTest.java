package com.tortavo.qxcclasslivepluginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tortavo.classchatsdk.ChatClient;
import com.tortavo.classcommonlib.chatmodule.InputEditDialog;
import com.tortavo.classcommonlib.chatmodule.chatshow.ChatShowView;
import com.tortavo.qxcclasslivepluginsdk.view.QXCWhiteBoardView;

import org.java_websocket.WebSocket;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import roomusermsg.Roomusermsg;

import standin.api.ApiServer;

/**
 * The student's big-class screen, opened by startStuBigLiveClass as the app's playLive does, in
 * the stand-ins' class.
 */
@RunWith(RobolectricTestRunner.class)
public class StuBigLiveRotateMainActivityTest {
    private TeaStandIns standIns;

    @Before
    public void setUp() {
        // the dot marks' tag cloud turns for ever: no frames but those the test asks for
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() throws Exception {
        ChatClient.getInstance().destory();
        standIns.stop();
    }

    private StuBigLiveRotateMainActivity open() {
        Activity host = TeaStandIns.host();
        QXCClassEntryHelper.startStuBigLiveClass(host, LiveRoom.params(LiveRoom.STUDENT));
        return standIns.open(StuBigLiveRotateMainActivity.class, host);
    }

    private static String playerName(Activity screen) {
        TextView name = screen.findViewById(R.id.username_tv);
        return name == null ? null : name.getText().toString();
    }

    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Every big-class user registers with type 1 (ClassRoomController): a student who comes in after
     * the teacher names the class's teacher on the player, and another student coming in is not
     * taken for the teacher. The teacher's question and lottery show.
     */
    @Test
    public void theTeacherInTheRoomIsNamedOnThePlayerAndTheirQuestionAndLotteryShow() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        TeaStandIns.User teacher = LiveRoom.teacherIn(standIns, LiveRoom.TEACHER);
        StuBigLiveRotateMainActivity screen = open();
        LiveRoom.until("the teacher's name", () -> "Teacher".equals(playerName(screen)));
        TeaStandIns.User student = standIns.join(LiveRoom.token("8"), "Stu");
        LiveRoom.until("the other student's registration", () -> student.calls.containsKey("userListNotify"));
        LiveRoom.aSecondMore();
        assertEquals(teacher.calls.get("connectResult")[1], ReflectionHelpers.getField(screen, "teacherId"));
        assertEquals("Teacher", playerName(screen));

        teacher.connect.teacherQuestionRq(1, 4);
        LiveRoom.until("the question card", () -> shown(screen, R.id.selectchoose_view));
        teacher.connect.lotteryMessageRq(5, 1);
        LiveRoom.until("the red packet", () -> shown(screen, R.id.redbad_view));
    }

    @Test
    public void aChatLineSentFromTheInputShowsInTheChatTab() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        StuBigLiveRotateMainActivity screen = open();
        LiveRoom.until("the chat tab and the chat login", () -> screen.findViewById(R.id.chat_edit_tv) != null
                && ReflectionHelpers.getField(screen, "chatController") != null
                && (Boolean) ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "chatController"), "isConnected"));
        screen.findViewById(R.id.chat_edit_tv).performClick();
        InputEditDialog input = (InputEditDialog) ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(com.tortavo.classcommonlib.R.id.input_edit_et)).setText("老师好");
        input.findViewById(com.tortavo.classcommonlib.R.id.input_send_btn).performClick();
        ChatShowView chat = screen.findViewById(R.id.chatshow_view);
        LiveRoom.until("the chat line", () -> chat.getChatCount() == 1);
    }

    @Test
    public void leavingTheRoomClosesItsChatConnection() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        Activity host = TeaStandIns.host();
        QXCClassEntryHelper.startStuBigLiveClass(host, LiveRoom.params(LiveRoom.STUDENT));
        ActivityController<StuBigLiveRotateMainActivity> screen = Robolectric.buildActivity(StuBigLiveRotateMainActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        LiveRoom.until("the chat login", () -> ReflectionHelpers.getField(screen.get(), "chatController") != null
                && (Boolean) ReflectionHelpers.getField(ReflectionHelpers.getField(screen.get(), "chatController"), "isConnected"));
        screen.pause().stop().destroy();
        // the client's close frame ends it; the server may keep the closing socket a while after
        LiveRoom.until("the chat connection's end", () -> standIns.chat.getConnections().stream().noneMatch(WebSocket::isOpen));
    }

    /** The @-mention banner starts gone; a chat line that mentions this user shows it. */
    @Test
    public void aMentionOfThisUserShowsTheBannerThatStartsGone() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        StuBigLiveRotateMainActivity screen = open();
        LiveRoom.Console teacher = new LiveRoom.Console(standIns, LiveRoom.TEACHER);
        teacher.chatIn(standIns);
        LiveRoom.until("the room's answer and the chat login", () -> screen.findViewById(R.id.chatshow_view) != null
                && ReflectionHelpers.getField(screen, "userProxyId") != null
                && (Boolean) ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "chatController"), "isConnected"));
        assertFalse(shown(screen, R.id.atchatshow_view));
        teacher.say("ChatMsg", "msg", "{\"type\":1,\"content\":{\"txt\":\"@Ann\"},\"exparam\":{\"atUser\":[{\"uid\":\""
                + ReflectionHelpers.getField(screen, "userProxyId") + "\",\"type\":\"1\"}]}}");
        LiveRoom.until("the banner", () -> shown(screen, R.id.atchatshow_view));
    }

    /**
     * The operator console's lucky bag (272) shows and counts down; a tap on it opens its sheet,
     * joining is confirmed (273/274), the join count (277) and state (276) show, the draw (275)
     * shows this user won, and the stop (280) takes the result away.
     */
    @Test
    public void theConsolesLuckyBagShowsCountsDownIsJoinedAndDrawn() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        StuBigLiveRotateMainActivity screen = open();
        LiveRoom.until("the student's registration", () -> ReflectionHelpers.getField(screen, "userProxyId") != null);
        LiveRoom.Console console = new LiveRoom.Console(standIns, LiveRoom.token("op"));
        console.send(272, Roomusermsg.TeacherLotteryFudaiBC.newBuilder().setLotteryId(9).setTimes(30)
                .setChatMsg("我要福袋").setLotteryInfo("一本书").build());
        LiveRoom.until("the lucky bag", () -> shown(screen, R.id.fudaiBox));
        TextView time = screen.findViewById(R.id.time_tv);
        LiveRoom.until("a second counted down", () -> "00:29".contentEquals(time.getText()));

        View bag = screen.findViewById(R.id.fudaiBox);
        bag.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        bag.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        TextView join = sheet.findViewById(R.id.fudai_open_btn);
        join.performClick();
        LiveRoom.until("joined", () -> ShadowToast.showedToast("参与福袋成功"));
        assertEquals(screen.getString(R.string.fudai_joined), join.getText().toString());
        console.send(277, Roomusermsg.UserLotteryFudaiInfoNotify.newBuilder().setLotteryId(9).setUserNum(12).build());
        TextView joiners = sheet.findViewById(R.id.fudai_usernum_tv);
        LiveRoom.until("the join count", () -> screen.getString(R.string.fudai_usernum, "12").contentEquals(joiners.getText()));
        console.send(276, Roomusermsg.UserLotteryFudaiStatusNotify.newBuilder().setLotteryId(9).setStatus(0).build());
        LiveRoom.until("the join state", join::isEnabled);

        console.send(275, Roomusermsg.UserLotteryFudaiSelectNotify.newBuilder().setLotteryId(9).addUserIds("7").addUserNames("Ann").build());
        LiveRoom.until("the result", () -> !shown(screen, R.id.fudaiBox) && ShadowDialog.getLatestDialog() != sheet);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.fudai_won), ((TextView) result.findViewById(R.id.fudai_result_tv)).getText().toString());
        console.send(280, Roomusermsg.UserLotteryFudaiStopBC.newBuilder().setLotteryId(9).build());
        LiveRoom.until("the result taken away", () -> !result.isShowing());
    }

    /** The same account registering in the room again ends the screen that was there. */
    @Test
    public void loggingInElsewhereEndsTheScreenWithItsMessage() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        StuBigLiveRotateMainActivity screen = open();
        LiveRoom.until("the registration", () -> ReflectionHelpers.getField(screen, "userProxyId") != null);
        standIns.join(LiveRoom.STUDENT, "Ann");
        LiveRoom.until("the end of the screen", screen::isFinishing);
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.duplicate_login_kickout)));
    }

    /** Refused at registration (login limit, no permission): its message, and the screen ends. */
    @Test
    public void aRefusedRegistrationEndsTheScreenWithItsMessage() throws Exception {
        long[] codes = {701, 403};
        int[] messages = {R.string.login_limit, R.string.no_power_enter};
        for (int i = 0; i < codes.length; i++) {
            if (standIns != null) {
                standIns.stop();
            }
            standIns = new TeaStandIns(null);
            LiveRoom.scriptedRoom(standIns.api, codes[i]);
            StuBigLiveRotateMainActivity screen = open();
            LiveRoom.until("the end of the screen", screen::isFinishing);
            assertTrue(ShadowToast.showedToast(screen.getString(messages[i])));
        }
    }

    /**
     * The class's live config ("stuShowNum" "1") shows the room's user count in the top bar. A
     * caller that opens the class with cloud notes, in a group whose config has them (g1), gets the
     * notes tools with the top bar, on a tap on the board.
     */
    @Test
    public void theTopBarShowsTheUserCountAndTheNotesToolsTheCallerOpened() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        Activity host = TeaStandIns.host();
        QXCClassEntryHelper.startStuBigLiveClass(host, new QXCClassParamsBuilder().token(LiveRoom.STUDENT).name("Ann").openCloudNotes(true).build());
        StuBigLiveRotateMainActivity screen = standIns.open(StuBigLiveRotateMainActivity.class, host);
        TextView count = screen.findViewById(R.id.usernum_tv);
        LiveRoom.until("the user count", () -> shown(screen, R.id.usernum_tv) && count.getText().toString().contains("1"));
        LiveRoom.until("the notes tools", () -> {
            screen.findViewById(R.id.top_container).performClick();
            return shown(screen, R.id.cloudnote_tools);
        });
    }

    /**
     * A dual-teacher class (live type 5; classroom.json names the master room): the master
     * teacher coming in shows the master board and joins the master room's chat; leaving, the
     * class's own board again.
     */
    @Test
    public void theMasterTeacherComingInShowsTheMasterBoardAndJoinsItsChat() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        Activity host = TeaStandIns.host();
        QXCClassEntryHelper.startStuBigLiveClass(host, LiveRoom.params("key|0|1700000000|7|g1|class7|5"));
        StuBigLiveRotateMainActivity screen = standIns.open(StuBigLiveRotateMainActivity.class, host);
        LiveRoom.until("the master token", () -> ReflectionHelpers.getField(screen, "masterToken") != null);
        TeaStandIns.User master = LiveRoom.teacherIn(standIns, "key|0|1700000000|t1|g1|m1|5");
        QXCWhiteBoardView board = ReflectionHelpers.getField(screen, "whiteBoardView");
        ChatClient masterChat = ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "chatController"), "masterChatClient");
        LiveRoom.until("the master board and chat", () -> board.isMasterShow() && (Boolean) ReflectionHelpers.getField(masterChat, "isConnected"));
        assertEquals("m1", ReflectionHelpers.getField(masterChat, "classId"));

        master.connect.release();
        LiveRoom.until("the class's own board", () -> !board.isMasterShow());
    }
}
