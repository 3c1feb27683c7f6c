package com.tortavo.qxcclasslivepluginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.tortavo.classmedialib.RtcVideoPlayer;
import com.tortavo.classnetlib.proto.ProtoConnectClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import roomusermsg.Roomusermsg;
import standin.api.ApiServer;

/**
 * The teacher's small-class screen, opened by startTeaLiveClass, in the classroom stand-in's room.
 */
@RunWith(RobolectricTestRunner.class)
public class TeaClassMainActivityTest {
    private static final String TEACHER = "key|0|1700000000|t1|g1|c9|2";
    private TeaStandIns standIns;

    @After
    public void tearDown() throws Exception {
        standIns.stop();
    }

    private TeaClassMainActivity open() {
        Activity host = TeaStandIns.host();
        QXCClassEntryHelper.startTeaLiveClass(host, new QXCClassParams(TEACHER, "Teacher"));
        return standIns.open(TeaClassMainActivity.class, host);
    }

    @Test
    public void aStudentJoiningTheRoomGetsAVideoTile() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        final TeaClassMainActivity screen = open();
        TeaStandIns.until("the teacher's registration", () -> !"".equals(ReflectionHelpers.getField(screen, "userProxyId")));

        TeaStandIns.User student = standIns.join("key|0|1700000000|s1|g1|c9|2", "Stu");
        TeaStandIns.until("the student's registration", () -> student.calls.containsKey("userListNotify"));
        assertEquals(2, ((List<?>) student.calls.get("userListNotify")[0]).size());
        final String studentId = "" + student.calls.get("connectResult")[1];
        final RelativeLayout tiles = screen.findViewById(R.id.main_root_view);
        // beside the teacher's own tile (its audio/video, 12)
        TeaStandIns.until("the student's tile", () -> tiles.getChildCount() == 2);
        Set<String> uids = new HashSet<>();
        for (int i = 0; i < 2; i++) uids.add(((RtcVideoPlayer) tiles.getChildAt(i)).getUid());
        assertEquals(new HashSet<>(Arrays.asList(ReflectionHelpers.getField(screen, "userProxyId"), studentId)), uids);
    }

    /** A room server that answers the registration with code and keeps the connection. */
    private static ServerSocket refusingRoom(final int code) throws Exception {
        final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket socket = server.accept()) {
                ProtoConnectClient.readFrame(new DataInputStream(socket.getInputStream()), new int[1]);
                byte[] rs = Roomusermsg.RoomUserRegisterRs.newBuilder().setResult(code).setDescribe("refused").build().toByteArray();
                ProtoConnectClient.writeFrame(socket.getOutputStream(), 2, rs, rs.length);
                socket.getInputStream().read();
            } catch (Exception ignored) {
            }
        }).start();
        return server;
    }

    @Test
    public void aRefusedRegistrationEndsTheScreenWithItsMessage() throws Exception {
        int[] codes = {701, 900, 403};
        int[] messages = {R.string.login_limit, R.string.more_than_people, R.string.no_power_enter};
        for (int i = 0; i < codes.length; i++) {
            if (standIns != null) standIns.stop();
            standIns = new TeaStandIns(null);
            ServerSocket room = refusingRoom(codes[i]);
            standIns.api.addServer("room", "127.0.0.1", room.getLocalPort());
            final TeaClassMainActivity screen = open();
            TeaStandIns.until("the end of the screen", screen::isFinishing);
            assertEquals(screen.getString(messages[i]), ShadowToast.getTextOfLatestToast());
            room.close();
        }
    }
}
