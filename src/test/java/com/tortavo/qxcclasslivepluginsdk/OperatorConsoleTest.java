/*
 * Plays the operator console against live class screens. Each test starts a TeaStandIns, opens a
 * teacher or student screen through QXCClassEntryHelper, waits for its registration, then joins a
 * LiveRoom.Console to the same room. The console sends room frames by numeric type, or chat
 * commands. The test then waits with until for the screen's views, dialogs and fields (read by
 * reflection) to change, and for answering frames, which console.got keeps by type. tearDown
 * destroys the ChatClient instance and stops standIns, so every test must assign standIns.
 */
package com.tortavo.qxcclasslivepluginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classchatsdk.ChatClient;
import com.tortavo.classcommonlib.chatmodule.chatshow.ChatShowBean;
import com.tortavo.classcommonlib.chatmodule.chatshow.ChatShowView;
import com.tortavo.classcommonlib.lines.LinesManager;
import com.tortavo.classcommonlib.ui.confirmdialogview.ConfirmDialog;
import com.tortavo.qxcclasslivepluginsdk.view.HandleUpView;
import com.tortavo.qxcclasslivepluginsdk.view.rtc.BigClassRTCVideosView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import roomusermsg.Roomusermsg;
import standin.api.ApiServer;

/**
 * What the school's operator console (another program, not rebuilt) sends through the classroom
 * and chat stand-ins, played by a member of the room (LiveRoom.Console), as the screens show it.
 */
@RunWith(RobolectricTestRunner.class)
public class OperatorConsoleTest {
    /**
     * The console's token, built like the users' tokens but with its own user id, op.
     */
    private static final String CONSOLE = LiveRoom.token("op");
    private TeaStandIns standIns;

    @After
    public void tearDown() throws Exception {
        // ChatClient is reached through getInstance, so its chat connection would otherwise carry
        // into the next test.
        ChatClient.getInstance().destory();
        standIns.stop();
    }

    /** The student's big class, registered in the room. */
    private StuBigLiveRotateMainActivity openBigClass() throws InterruptedException {
        // the dot marks' tag cloud turns for ever: no frames but those the test asks for
        ShadowChoreographer.setPaused(true);
        Activity host = TeaStandIns.host();
        QXCClassEntryHelper.startStuBigLiveClass(host, LiveRoom.params(LiveRoom.STUDENT));
        StuBigLiveRotateMainActivity screen = standIns.open(StuBigLiveRotateMainActivity.class, host);
        // On this screen userProxyId is null until the room answers the registration. The teacher
        // and small-class screens instead wait for it to stop being the empty string.
        LiveRoom.until("the student's registration", () -> ReflectionHelpers.getField(screen, "userProxyId") != null);
        return screen;
    }

    private static boolean shown(Activity screen, int id) {
        // Only VISIBLE counts as shown, so INVISIBLE and GONE both read as not shown; the id must
        // exist in the screen.
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String pageOpened() {
        // The URL last loaded by the qxyweb_view WebView in the newest dialog, which is where a
        // clicked link is expected to open.
        return shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.qxyweb_view)).getLastLoadedUrl();
    }

    @Test
    public void theTopTipAndASystemMessageShowOnTheTeachersBigClass() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        Activity host = TeaStandIns.host();
        // The console's token below differs from this one only in the user field, which places it
        // in the teacher's room.
        QXCClassEntryHelper.startTeaBigLiveClass(host, new QXCClassParams("key|0|1700000000|t1|g1|c9|3", "Teacher"));
        TeaBigLiveMainActivity screen = standIns.open(TeaBigLiveMainActivity.class, host);
        TeaStandIns.until("the teacher's registration", () -> !"".equals(ReflectionHelpers.getField(screen, "userProxyId")));
        LiveRoom.Console console = new LiveRoom.Console(standIns, "key|0|1700000000|op|g1|c9|3");

        // Frame 98 carries a top tip whose content is JSON, and the content of its msg entry fills
        // toptip_tv. Frame 99 with the same msgId, 5, takes the tip down.
        console.send(98, Roomusermsg.TopTipMsgBC.newBuilder().setMsgId(5).setMsgContent("{\"msg\":[{\"type\":1,\"content\":\"明天考试\"}]}").build());
        TeaStandIns.until("the tip", () -> shown(screen, R.id.topTipView));
        assertEquals("明天考试", ((TextView) screen.findViewById(R.id.toptip_tv)).getText().toString());
        console.send(99, Roomusermsg.TopTipMsgDel.newBuilder().setMsgId(5).build());
        TeaStandIns.until("the tip taken down", () -> !shown(screen, R.id.topTipView));

        // Frame 150 is a system message, and the name and msg in its JSON become the single line
        // of the big chat view.
        console.send(150, Roomusermsg.RoomSystemMsgNotify.newBuilder().setMsgType(1).setMsgContent("{\"name\":\"系统\",\"type\":0,\"msg\":\"网络不稳\"}").build());
        ChatShowView chat = screen.findViewById(R.id.bigchatView).findViewById(R.id.chat_show_view);
        TeaStandIns.until("the system message", () -> chat.getChatCount() == 1);
        // chatList is read by reflection to get the line's name and raw JSON.
        ChatShowBean line = ((List<ChatShowBean>) ReflectionHelpers.getField(chat, "chatList")).get(0);
        assertEquals("系统", line.getName());
        assertTrue(line.getJsonMsg().contains("网络不稳"));
    }

    @Test
    public void theProductCardAndTheAdShowWithTheirLinksAndGo() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        StuBigLiveRotateMainActivity screen = openBigClass();
        LiveRoom.Console console = new LiveRoom.Console(standIns, CONSOLE);
        // The toolbar gains one child for each item put up, so its count follows the card and the
        // ad: 1, then 2, then 0.
        ViewGroup tools = screen.findViewById(R.id.toolbar_view);

        String product = standIns.api.baseUrl() + "product/p1";
        console.send(102, Roomusermsg.ProductUpBC.newBuilder().setProductId("p1").setProductName("Java 课").setProductPrice("99")
                .setProductDetailUrl(product).build());
        LiveRoom.until("the product card", () -> shown(screen, R.id.product_card));
        assertEquals(1, tools.getChildCount());
        ViewGroup card = screen.findViewById(R.id.product_card);
        // The product name is the first child of the card's second child. The card's third child
        // opens the detail link.
        assertEquals("Java 课", ((TextView) ((ViewGroup) card.getChildAt(1)).getChildAt(0)).getText().toString());
        card.getChildAt(2).performClick();
        assertEquals(product, pageOpened());

        String ad = standIns.api.baseUrl() + "ad/a1";
        console.send(142, Roomusermsg.AdUpBC.newBuilder().setProductId("a1").setProductName("暑期班").setProductDetailUrl(ad).build());
        LiveRoom.until("the ad", () -> shown(screen, R.id.ad_view));
        assertEquals("暑期班", ((TextView) screen.findViewById(R.id.ad_title_tv)).getText().toString());
        assertEquals(2, tools.getChildCount());
        screen.findViewById(R.id.ad_img).performClick();
        assertEquals(ad, pageOpened());

        // Frames 104 and 144 take down product p1 and ad a1 by id. Both must be hidden and the
        // toolbar empty.
        console.send(104, Roomusermsg.ProductDownBC.newBuilder().setProductId("p1").build());
        console.send(144, Roomusermsg.AdDownBC.newBuilder().setProductId("a1").build());
        LiveRoom.until("the card and the ad taken down", () -> !shown(screen, R.id.product_card) && !shown(screen, R.id.ad_view));
        assertEquals(0, tools.getChildCount());
    }

    /** Hand-up allowed, the invite answered, on stage and off as the console stops the teacher's media here. */
    @Test
    public void theConsoleLetsTheStudentRaiseAHandAndPutsThemOnStageAndOff() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        TeaStandIns.User teacher = LiveRoom.teacherIn(standIns, LiveRoom.TEACHER);
        StuBigLiveRotateMainActivity screen = openBigClass();
        LiveRoom.Console console = new LiveRoom.Console(standIns, CONSOLE);
        // The console's proxy id comes from its registration answer, frame 2, and the student's is
        // parsed from the screen's userProxyId string.
        long consoleId = Roomusermsg.RoomUserRegisterRs.parseFrom(console.got.get(2)).getProxyId();
        long student = Long.parseLong(ReflectionHelpers.getField(screen, "userProxyId"));
        ViewGroup tools = screen.findViewById(R.id.toolbar_view);

        // Frame 122 with handup 1 allows raised hands: the hand-up button becomes the toolbar's
        // only child. Clicking it sends frame 123 with handup 1, which the console keeps.
        console.send(122, Roomusermsg.BigClassHandUpOp.newBuilder().setHandup(1).build());
        LiveRoom.until("the hand-up button", () -> tools.getChildCount() == 1);
        tools.getChildAt(0).performClick();
        LiveRoom.until("the raised hand at the console", () -> console.got.containsKey(123));
        assertEquals(1, Roomusermsg.BigClassUserHandUpRq.parseFrom(console.got.get(123)).getHandup());

        // Frame 125, from the console to the student with doType 1 and mediaType 1, shows a
        // ConfirmDialog titled open_handupformic1. Its right button accepts, and the answer comes
        // back as frame 126 with accept 1, addressed to the console.
        console.send(125, Roomusermsg.BigClassMediaInteractRq.newBuilder().setSrcUserId(consoleId).setDstUserId(student).setDoType(1).setMediaType(1).build());
        LiveRoom.until("the invite", () -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog invite = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.open_handupformic1), ((TextView) invite.findViewById(R.id.confirm_title)).getText().toString());
        invite.findViewById(R.id.confirm_right).performClick();
        LiveRoom.until("the answer at the console", () -> console.got.containsKey(126));
        Roomusermsg.BigClassMediaInteractUserRs answer = Roomusermsg.BigClassMediaInteractUserRs.parseFrom(console.got.get(126));
        assertEquals(1, answer.getAccept());
        assertEquals(consoleId, answer.getDstUserId());

        BigClassRTCVideosView videos = ReflectionHelpers.getField(screen, "bigClassRTCVideosView");
        // Frame 127 opens the student's media. The student's video appears, keyed by the proxy id
        // as a string, and the hand-up button leaves the toolbar.
        console.send(127, Roomusermsg.BigClassNotifyUserOpenMedia.newBuilder().setOpen(1).setMediaType(1).build());
        LiveRoom.until("the student on stage", () -> videos.isExist("" + student) && tools.getChildCount() == 0);

        // The teacher's proxy id is the second argument of the teacher's connectResult.
        long teacherId = (Long) teacher.calls.get("connectResult")[1];
        // the stage laid out: the views' changes reach the window (which only its own thread may make)
        LiveRoom.aSecondMore();
        // Frame 129 stops the media of the teacher's user id. On the student screen this removes
        // the student's video and brings back a HandleUpView as the toolbar's first child.
        console.send(129, Roomusermsg.BigClassDebugDeviceStopMedia.newBuilder().setUserId(teacherId).build());
        LiveRoom.until("the student off stage", () -> !videos.isExist("" + student) && tools.getChildAt(0) instanceof HandleUpView);
    }

    @Test
    public void aChatLineDeletedABroadcastShownAndStoppedAndAnAnimationPlayed() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        StuBigLiveRotateMainActivity screen = openBigClass();
        LiveRoom.Console console = new LiveRoom.Console(standIns, CONSOLE);
        // After the console's chat login, the wait also needs the screen's chat tab view to exist
        // and its chat controller's isConnected flag to be true.
        console.chatIn(standIns);
        LiveRoom.until("the chat tab and the chat login", () -> screen.findViewById(R.id.chatshow_view) != null
                && (Boolean) ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "chatController"), "isConnected"));

        // Another user, 8, says hello through standIns. The line must reach the screen's tab, and
        // reach the console as a Chat command whose message holds the line's id.
        standIns.say(LiveRoom.token("8"), "hello");
        ChatShowView tab = screen.findViewById(R.id.chatshow_view);
        LiveRoom.until("the line in the chat tab and at the console", () -> tab.getChatCount() == 1 && console.chat.stream().anyMatch(c -> "Chat".equals(c.getString("command"))));
        JSONObject line = console.chat.stream().filter(c -> "Chat".equals(c.getString("command"))).findFirst().get().getJSONObject("message");
        // MsgDelRq with that id removes the line from the tab.
        console.say("MsgDelRq", "msgid", line.getString("id"));
        LiveRoom.until("the line deleted", () -> tab.getChatCount() == 0);

        JSONArray lines = new JSONArray();
        lines.add(line);
        // StudentBroadcastMsg shows the given line list in chatlist_show inside chatlist_view.
        // BroadcastMsgStop with the same msgid clears it.
        console.say("StudentBroadcastMsg", "msgid", line.getString("id"), "msglist", lines);
        ChatShowView shared = screen.findViewById(R.id.chatlist_show);
        LiveRoom.until("the broadcast", () -> shown(screen, R.id.chatlist_view) && shared.getChatCount() == 1);
        console.say("BroadcastMsgStop", "msgid", line.getString("id"));
        LiveRoom.until("the broadcast stopped", () -> shared.getChatCount() == 0);

        ViewGroup animation = screen.findViewById(R.id.gifanim_mainview);
        // AnimationDo with type [flower] adds one child to gifanim_mainview, and that child must
        // itself hold at least one view.
        console.say("AnimationDo", "type", "[flower]");
        LiveRoom.until("the flowers", () -> animation.getChildCount() == 1 && ((ViewGroup) animation.getChildAt(0)).getChildCount() > 0);
    }

    /** A line switch (60, type 1003): the player takes the line, and the console gets the answer (61). */
    @Test
    public void aDiagnosticsLineSwitchMovesThePlayerAndIsAnswered() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        // a second line
        standIns.api.addServer("media", "127.0.0.1", standIns.media.port());
        StuBigLiveRotateMainActivity screen = openBigClass();
        LiveRoom.Console console = new LiveRoom.Console(standIns, CONSOLE);
        long consoleId = Roomusermsg.RoomUserRegisterRs.parseFrom(console.got.get(2)).getProxyId();
        // The wait ends only once the screen has made mediaLinesManager, so the field is read
        // after it is set.
        LiveRoom.until("the lines", () -> ReflectionHelpers.getField(screen, "mediaLinesManager") != null);
        LinesManager lines = ReflectionHelpers.getField(screen, "mediaLinesManager");
        assertEquals("line1", lines.getSelectLine().getKey());

        // Frame 60, from the console to the student, carries message type 1003 with JSON naming
        // line2. The answer, frame 61, keeps type 1003, is addressed to the console and has code 0
        // in its JSON, and by then the selected line is line2.
        console.send(60, Roomusermsg.RoomTransMessageRq.newBuilder().setSrcUserId(consoleId)
                .setDstUserId(Long.parseLong(ReflectionHelpers.getField(screen, "userProxyId"))).setMessageType(1003).setMessageRq("{\"lineId\":\"line2\"}").build());
        LiveRoom.until("the answer at the console", () -> console.got.containsKey(61));
        Roomusermsg.RoomTransMessageRs answer = Roomusermsg.RoomTransMessageRs.parseFrom(console.got.get(61));
        assertEquals(1003, answer.getMessageType());
        assertEquals(consoleId, answer.getDstUserId());
        assertEquals(0, JSON.parseObject(answer.getMessageRs()).getIntValue("code"));
        assertEquals("line2", lines.getSelectLine().getKey());
    }

    @Test
    public void classOverEndsTheSmallClassWhichLeavesTheRoom() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        Activity host = TeaStandIns.host();
        QXCClassEntryHelper.startStuLiveClass(host, LiveRoom.params(LiveRoom.STUDENT));
        StuClassMainActivity screen = standIns.open(StuClassMainActivity.class, host);
        // On this screen userProxyId starts as the empty string.
        TeaStandIns.until("the student's registration", () -> !"".equals(ReflectionHelpers.getField(screen, "userProxyId")));
        LiveRoom.Console console = new LiveRoom.Console(standIns, CONSOLE);

        // Frame 35 with room type 1 ends the class. The screen finishes after a toast of the desc,
        // and the room then sends the console frame 9 with the student's proxy id.
        console.send(35, Roomusermsg.RoomTimeOutNotify.newBuilder().setRoomtype("1").setDesc("下课了").build());
        TeaStandIns.until("the end of the screen", screen::isFinishing);
        assertTrue(ShadowToast.showedToast("下课了"));
        TeaStandIns.until("the student out of the room", () -> console.got.containsKey(9));
        assertEquals(Long.parseLong(ReflectionHelpers.getField(screen, "userProxyId")), Roomusermsg.RoomUserOutNotify.parseFrom(console.got.get(9)).getUserid());
    }
}
