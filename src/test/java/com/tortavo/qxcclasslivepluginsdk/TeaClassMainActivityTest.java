/*
 * Exercises the teacher's small-class activity against loopback servers. The tests cover video
 * tiles, cloud-drive pictures and documents reaching a student's board, refused registrations,
 * stage invitations and the stage limit, kicking, the state a teacher finds on entering, and
 * likes. Other participants are raw protocol connections from TeaStandIns.join or
 * BoardProtoConnect, or real student views and activities running in the same process. Results are
 * awaited with TeaStandIns.until, and several toasts are matched as literal strings, so their
 * resource text has to stay exactly as it is.
 */
package com.tortavo.qxcclasslivepluginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classboardproto.BoardProtoConnect;
import com.tortavo.classboardproto.BoardProtoConnectBuilder;
import com.tortavo.classboardproto.inter.OnBoardProtoMsgListener;
import com.tortavo.classboardsdk.CommonClassBoardSDKView;
import com.tortavo.classcommonlib.ui.docmanager.DocManagerView;
import com.tortavo.classmedialib.RtcVideoPlayer;
import com.tortavo.classwhiteboardview.whiteboard.WhiteBoardView;
import com.tortavo.classwhiteboardview.whiteboard.module.DocumentModule;
import com.tortavo.qxcclasslivepluginsdk.user.UserManager;
import com.tortavo.qxcclasslivepluginsdk.view.MiniQXCWhiteBoardView;
import com.tortavo.qxcclasslivepluginsdk.view.userlist.MiniUserListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.api.ApiServer;

/**
 * The teacher's small-class screen, opened by startTeaLiveClass, in the classroom stand-in's room.
 */
@RunWith(RobolectricTestRunner.class)
public class TeaClassMainActivityTest {
    /**
     * The teacher's screen is opened with this token throughout; its last field is 2, where the
     * big-class tests use 3.
     */
    private static final String TEACHER = "key|0|1700000000|t1|g1|c9|2";
    /** A student of the room, by number. */
    private static final String STUDENT = "key|0|1700000000|s%d|g1|c9|2";
    /**
     * Assigned at the start of each test, or in each loop round of the refusal test; tearDown
     * stops whatever it holds last.
     */
    private TeaStandIns standIns;

    @After
    public void tearDown() throws Exception {
        standIns.stop();
    }

    /**
     * The intent must be started on the host before standIns.open takes it and asserts that it
     * targets TeaClassMainActivity.
     */
    private TeaClassMainActivity open() {
        Activity host = TeaStandIns.host();
        QXCClassEntryHelper.startTeaLiveClass(host, new QXCClassParams(TEACHER, "Teacher"));
        return standIns.open(TeaClassMainActivity.class, host);
    }

    @Test
    public void aStudentJoiningTheRoomGetsAVideoTile() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        final TeaClassMainActivity screen = open();
        // Waits until userProxyId is no longer empty, so the teacher is registered before any
        // student joins.
        TeaStandIns.until("the teacher's registration", () -> !"".equals(ReflectionHelpers.getField(screen, "userProxyId")));

        // The two-argument join registers with type 1.
        TeaStandIns.User student = standIns.join("key|0|1700000000|s1|g1|c9|2", "Stu");
        TeaStandIns.until("the student's registration", () -> student.calls.containsKey("userListNotify"));
        // The first argument of userListNotify lists the room's users; 2 means the teacher and
        // this student.
        assertEquals(2, ((List<?>) student.calls.get("userListNotify")[0]).size());
        final String studentId = "" + student.calls.get("connectResult")[1];
        final RelativeLayout tiles = screen.findViewById(R.id.main_root_view);
        // beside the teacher's own tile (its audio/video, 12)
        TeaStandIns.until("the student's tile", () -> tiles.getChildCount() == 2);
        Set<String> uids = new HashSet<>();
        // Every child of main_root_view is cast to RtcVideoPlayer, so the container is expected to
        // hold nothing but tiles.
        for (int i = 0; i < 2; i++) uids.add(((RtcVideoPlayer) tiles.getChildAt(i)).getUid());
        // Comparing sets makes the order of the tiles irrelevant; the uids must be exactly the
        // teacher's proxy id and the student's id.
        assertEquals(new HashSet<>(Arrays.asList(ReflectionHelpers.getField(screen, "userProxyId"), studentId)), uids);
    }

    /** A picture the teacher picks in the cloud drive goes on the board, for a student's board too. */
    @Test
    public void thePictureTheTeacherPicksReachesAStudentsBoard() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        final List<String> calls = new CopyOnWriteArrayList<>();
        // The student here is a bare board connection with user id 7, not a screen, so its
        // callbacks can be recorded directly.
        BoardProtoConnect student = BoardProtoConnectBuilder.newBuilder().ip("127.0.0.1").port(standIns.board.port()).userId(7).type(0)
                .name("Stu").devType("android").params("key|0|1700000000|s1|g1|c9|2").build();
        student.setOnBoardProtoMsgListener((OnBoardProtoMsgListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{OnBoardProtoMsgListener.class}, (proxy, method, args) -> {
                    // Each callback is logged by name; for onDrawShape a space and the fourth
                    // argument are appended, so the prefix "onDrawShape " is 11 + 1 = 12
                    // characters and substring(12) below yields that argument's JSON.
                    calls.add(method.getName() + (method.getName().equals("onDrawShape") ? " " + args[3] : ""));
                    return null;
                }));
        student.connect();
        // The student is connected before the teacher opens, so the teacher's arrival is seen as
        // userInNotify.
        TeaStandIns.until("the student on the board", () -> calls.contains("connectResult"));
        final TeaClassMainActivity screen = open();
        TeaStandIns.until("the teacher on the board", () -> calls.contains("userInNotify"));

        // The drive's listener is taken from the private docListSelectorView, so calling it stands
        // for a pick in the drive's own UI.
        DocManagerView.OnDocManagerViewListener drive = ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "docListSelectorView"), "onDocManagerViewListener");
        // A picture is picked at xxxx.png, yet the shape received is expected to carry
        // doc/doc1/0001.png.
        drive.onImageSelect("page.png", standIns.api.baseUrl() + "doc/doc1/xxxx.png", "page");
        TeaStandIns.until("the picture on the student's board", () -> calls.stream().anyMatch(c -> c.startsWith("onDrawShape")));
        JSONObject shape = JSON.parseObject(calls.stream().filter(c -> c.startsWith("onDrawShape")).findFirst().get().substring(12));
        // The drawn shape must be of type 7, the type this test expects for a placed picture.
        assertEquals(7, shape.getIntValue("type"));
        assertEquals(standIns.api.baseUrl() + "doc/doc1/0001.png", shape.getJSONObject("data").getString("url"));
        CommonClassBoardSDKView board = screen.findViewById(R.id.commonclassboard_view);
        // The teacher's own whiteboard must hold exactly one paint item under the key "00000001".
        assertEquals(1, ((WhiteBoardView) board.getChildAt(0)).getPaintDataMap().get("00000001").size());
        student.release();
    }

    /** A document the teacher picks in the cloud drive goes on the room's boards: a student's shows its first page. */
    @Test
    public void theDocumentTheTeacherPicksShowsOnAStudentsBoard() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        Activity stuHost = TeaStandIns.host();
        // The student's board runs in its own host activity with a fixed 600 by 800 size, so the
        // view has a layout.
        MiniQXCWhiteBoardView student = new MiniQXCWhiteBoardView(stuHost);
        stuHost.setContentView(student, new ViewGroup.LayoutParams(600, 800));
        student.init("key|0|1700000000|s1|g1|c9|2", "Stu", false);
        final CommonClassBoardSDKView board = student.findViewById(R.id.commonclassboard_view);
        final TeaClassMainActivity screen = open();

        DocManagerView.OnDocManagerViewListener drive = ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "docListSelectorView"), "onDocManagerViewListener");
        // Confirming doc1 in the drive is expected to open it on both the student's board and the
        // teacher's.
        drive.onOkBtnClick("doc1", "doc1.pdf", "doc1.pdf");
        TeaStandIns.until("doc1 on the student's board", () -> "doc1".equals(ReflectionHelpers.getField(board, "curDocId")));
        // The student's board must be on the document's first page, "0001".
        assertEquals("0001", ReflectionHelpers.getField(board, "curPageId"));
        DocumentModule doc = ((WhiteBoardView) board.getChildAt(0)).getPptMap().get("doc1");
        // The page count is a string, so it is compared with "2".
        assertEquals("2", doc.getPageCount());
        assertEquals(standIns.api.baseUrl() + "doc/doc1/xxxx.png", doc.getBKFile());
        final MiniQXCWhiteBoardView teacher = screen.findViewById(R.id.classBoardSDKView);
        TeaStandIns.until("doc1 on the teacher's board", () -> teacher.isHasSelectDoc("doc1"));
        student.release();
    }

    @Test
    public void aRefusedRegistrationEndsTheScreenWithItsMessage() throws Exception {
        // codes and messages are paired by index: code 701 expects login_limit, 900 expects
        // more_than_people, 403 expects no_power_enter.
        int[] codes = {701, 900, 403};
        int[] messages = {R.string.login_limit, R.string.more_than_people, R.string.no_power_enter};
        for (int i = 0; i < codes.length; i++) {
            // Null only in the first round; later rounds stop the previous round's servers before
            // new ones start, and tearDown stops the last.
            if (standIns != null) standIns.stop();
            // With null no classroom server is started; scriptedRoom is handed the API and the
            // refusal code to give for this round.
            standIns = new TeaStandIns(null);
            LiveRoom.scriptedRoom(standIns.api, codes[i]);
            final TeaClassMainActivity screen = open();
            TeaStandIns.until("the end of the screen", screen::isFinishing);
            // The latest toast must be the message paired with this round's code.
            assertEquals(screen.getString(messages[i]), ShadowToast.getTextOfLatestToast());
        }
    }

    /** The row of the user named name in the teacher's roster, or null. */
    private static View row(MiniUserListView roster, String name) {
        ViewGroup rows = roster.findViewById(R.id.user_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.name_tv)).getText())) return rows.getChildAt(i);
        }
        return null;
    }

    /**
     * Returns the tile in main_root_view whose uid equals uid, or null if there is none; every
     * child is cast to RtcVideoPlayer.
     */
    private static RtcVideoPlayer tile(Activity screen, String uid) {
        ViewGroup tiles = screen.findViewById(R.id.main_root_view);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (uid.equals(((RtcVideoPlayer) tiles.getChildAt(i)).getUid())) return (RtcVideoPlayer) tiles.getChildAt(i);
        }
        return null;
    }

    /**
     * The token is always student 1's; only the display name changes. The method returns once that
     * student is registered.
     */
    private StuClassMainActivity openStudent(String name) throws InterruptedException {
        Activity host = TeaStandIns.host();
        QXCClassEntryHelper.startStuLiveClass(host, new QXCClassParams(String.format(STUDENT, 1), name));
        final StuClassMainActivity student = standIns.open(StuClassMainActivity.class, host);
        TeaStandIns.until("the student's registration", () -> !"".equals(ReflectionHelpers.getField(student, "userProxyId")));
        return student;
    }

    /** Invited from the roster and accepting, the student is on stage with its own tile; taken off, off again. */
    @Test
    public void anInvitedStudentWhoAcceptsIsOnStageUntilTakenOff() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        final TeaClassMainActivity screen = open();
        // A real student activity is needed so the invitation appears as a dialog on the student's
        // side.
        final StuClassMainActivity student = openStudent("Stu");
        final String id = ReflectionHelpers.getField(student, "userProxyId");
        final MiniUserListView roster = screen.findViewById(R.id.userlist_view);
        TeaStandIns.until("the student in the roster", () -> row(roster, "Stu") != null);
        // stage_btn on the student's row sends the invitation; the wait below checks that the
        // student's dialog carries the open_handup title.
        row(roster, "Stu").findViewById(R.id.stage_btn).performClick();
        TeaStandIns.until("the invitation", () -> ShadowDialog.getLatestDialog() != null && student.getString(R.string.open_handup)
                .contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_title)).getText()));
        // confirm_right on the student's dialog accepts the invitation.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_right).performClick();
        // Both sides must agree: the teacher's roster marks the student on stage, and the
        // student's own screen shows a tile for its id.
        TeaStandIns.until("the student on stage", () -> roster.getUser(id).isOnStage() && tile(student, id) != null);
        assertTrue(ShadowToast.showedToast("Stu同意了您的互动邀请"));

        // The same button, pressed again, takes the student off stage, and the student's tile must
        // disappear.
        row(roster, "Stu").findViewById(R.id.stage_btn).performClick();
        TeaStandIns.until("the student off stage", () -> !roster.getUser(id).isOnStage() && tile(student, id) == null);
    }

    /** classroom.json allows one student on stage: inviting a second is refused, the teacher told. */
    @Test
    public void anInvitePastTheStageLimitIsRefused() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        final TeaClassMainActivity screen = open();
        // registered as students: in an interaction room they start off stage
        TeaStandIns.User first = standIns.join(String.format(STUDENT, 1), "Stu1", 0);
        standIns.join(String.format(STUDENT, 2), "Stu2", 0);
        final MiniUserListView roster = screen.findViewById(R.id.userlist_view);
        TeaStandIns.until("both in the roster", () -> row(roster, "Stu1") != null && row(roster, "Stu2") != null);
        final String firstId = "" + first.calls.get("connectResult")[1];
        // Instead of a dialog, the first student answers the invitation directly with its id, the
        // teacher's proxy id and 1; both ids are parsed as longs, so they must be numeric.
        first.connect.teacherInviteUserRs(Long.parseLong(firstId), Long.parseLong(ReflectionHelpers.getField(screen, "userProxyId")), 1);
        TeaStandIns.until("the first's acceptance", () -> ShadowToast.showedToast("Stu1同意了您的互动邀请"));
        row(roster, "Stu2").findViewById(R.id.stage_btn).performClick();
        // The refusal toast quotes the limit, 1, which this test takes from classroom.json.
        TeaStandIns.until("the refusal", () -> ShadowToast.showedToast("请求互动失败，已达到最大人数1限制"));
    }

    @Test
    public void kickingAStudentOutFromTheRosterIsConfirmed() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        final TeaClassMainActivity screen = open();
        standIns.join(String.format(STUDENT, 1), "Stu");
        final MiniUserListView roster = screen.findViewById(R.id.userlist_view);
        TeaStandIns.until("the student in the roster", () -> row(roster, "Stu") != null);
        // The success toast is matched as a literal string.
        row(roster, "Stu").findViewById(R.id.kick_btn).performClick();
        TeaStandIns.until("the answer", () -> ShadowToast.showedToast("踢出用户成功"));
    }

    /** A teacher who comes in (again) sees where the video was placed on the board and who has the pen. */
    @Test
    public void aTeacherComingInLateSeesThePlacedVideoAndThePen() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        // not an interaction room's student: it publishes, so it has a tile
        final TeaStandIns.User student = standIns.join("key|0|1700000000|s1|g1|c9|1", "Stu");
        TeaStandIns.until("the student's registration", () -> student.calls.containsKey("connectResult"));
        // A first teacher connection places the student's video and hands over the pen before the
        // real screen opens.
        TeaStandIns.User before = LiveRoom.teacherIn(standIns, TEACHER);
        final String id = "" + student.calls.get("connectResult")[1];
        final String teacherId = "" + before.calls.get("connectResult")[1];
        // Places the student's video on the board at 0.1, 0.2 with size 0.3 by 0.3.
        before.connect.WbPosMediaUserRq(teacherId, id, 0.1, 0.2, 0.3, 0.3);
        before.connect.wbNotifyUserInteractiveRq(teacherId, id, true);
        // Waiting for the student's notice ensures the pen request has gone through before this
        // connection is released.
        TeaStandIns.until("the pen given", () -> student.calls.containsKey("WbNotifyUserInteractiveRq"));
        before.connect.release();

        // The screen opens only after the earlier teacher has left, so it can learn the placement
        // and the pen only from the room.
        final TeaClassMainActivity screen = open();
        final MiniUserListView roster = screen.findViewById(R.id.userlist_view);
        // The tile must exist and isTop must be false, which this test reads as the video being
        // placed on the board.
        TeaStandIns.until("the video on the board", () -> tile(screen, id) != null && !tile(screen, id).isTop());
        TeaStandIns.until("the pen in the roster", () -> roster.getUser(id) != null && roster.getUser(id).isOpenInteractive());
    }

    /** A teacher's like shows the lollipop on the student's screen; a teacher coming in after learns the count. */
    @Test
    public void aLikeShowsOnTheStudentsScreenAndIsCounted() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        final StuClassMainActivity student = openStudent("Stu");
        final String id = ReflectionHelpers.getField(student, "userProxyId");
        TeaStandIns.User before = LiveRoom.teacherIn(standIns, TEACHER);
        // The like is sent from a separate teacher connection so that the student's screen shows
        // it.
        before.connect.sendLikeToUserRq(id);
        final ImageView lollipop = student.findViewById(R.id.bangbangtang_anim);
        TeaStandIns.until("the lollipop", () -> lollipop.getDrawable() != null);
        before.connect.release();

        // A teacher screen opened after the like is expected to get the like count for the student
        // from the room.
        final UserManager users = ReflectionHelpers.getField(open(), "userManager");
        TeaStandIns.until("the count", () -> users.getUserBean(id) != null && users.getUserBean(id).getLikeNum() == 1);
    }
}
