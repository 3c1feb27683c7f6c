/*
 * Connects the MutiRoomServer singleton to a local ClassroomServer, found through a local
 * ApiServer, and checks the events it posts on the default EventBus. Each @Subscribe method drops
 * its event into one queue, and next() pumps the main looper and takes from that queue until the
 * wanted type shows up. A second, raw ClassProtoConnect acts as the teacher in the same room, so
 * requests it sends reach the device through the room server. Both connections and both servers
 * are released in tearDown.
 */
package com.tortavo.qxcclasslivepluginsdk.mutiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tortavo.classcommonlib.api.Api;
import com.tortavo.classroomproto.ClassProtoConnect;
import com.tortavo.classroomproto.ClassProtoConnectBuilder;
import com.tortavo.classroomproto.inter.OnClassProtoMsgListener;
import com.tortavo.qxcclasslivepluginsdk.mutiscreen.event.ConnectResultEvent;
import com.tortavo.qxcclasslivepluginsdk.mutiscreen.event.OpAudioVideoNotifyEvent;
import com.tortavo.qxcclasslivepluginsdk.mutiscreen.event.RoomInfoEvent;
import com.tortavo.qxcclasslivepluginsdk.mutiscreen.event.SourceHostUserOutNotifyEvent;
import com.tortavo.qxcclasslivepluginsdk.mutiscreen.event.UserAudioVideoNotifyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import standin.api.ApiServer;
import standin.classroom.ClassroomServer;

/**
 * The auxiliary device's room connection against the HTTP and classroom stand-ins on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class MutiRoomServerTest {
    /**
     * %s takes a user id; the test fills it with 5, the same number passed to connectRoom and to
     * the teacher's userId.
     */
    private static final String TOKEN = "key|g1|1700000000|%s|class9|ch9|1";
    private ApiServer api;
    private ClassroomServer room;
    private ClassProtoConnect teacher;
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    /**
     * Filled by the teacher's connectResult callback, which can arrive on another thread; take()
     * blocks until it does.
     */
    private final BlockingQueue<Long> teacherProxyId = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        api = new ApiServer(0, ApiServer.CLASS_DATA);
        room = new ClassroomServer(0, ApiServer.CLASS_DATA, api.baseUrl());
        api.addServer("room", "127.0.0.1", room.port());
        // qxc.server points the app at the local API before Api.updateUrlEnv(1) is called, and
        // registering on the bus before any connect call lets the subscribers catch every event of
        // the test.
        System.setProperty("qxc.server", api.baseUrl());
        Api.updateUrlEnv(1);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        MutiRoomServer.getInstance().classProtoConnect.release();
        teacher.release();
        room.stop();
        api.stop();
    }

    @Subscribe
    public void onConnectResult(ConnectResultEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onOpAudioVideo(OpAudioVideoNotifyEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onRoomInfo(RoomInfoEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onAudioVideo(UserAudioVideoNotifyEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onHostOut(SourceHostUserOutNotifyEvent event) {
        events.add(event);
    }

    /**
     * Events of other types met on the way are dropped, not kept, so callers must ask for events
     * in the order they arrive. The main looper is idled each round so anything queued on it runs.
     * Gives up after 10 s with an AssertionError naming the type.
     */
    private <T> T next(Class<T> type) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Object event = events.poll();
            if (type.isInstance(event)) return type.cast(event);
            Thread.sleep(10);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void theDeviceConnectsByTokenHearsTheTeachersMediaSwitchAndLeavesWithTheTeacher() throws Exception {
        // the teacher's pad: the teacher's token
        MutiRoomServer.getInstance().connectRoom("pad", 5, String.format(TOKEN, "5"));
        // the confirm screen shows the room's title and the device's audio/video with the result: they come first
        assertEquals("Class ch9", next(RoomInfoEvent.class).getTitle());
        assertEquals(1, next(UserAudioVideoNotifyEvent.class).getVideo());
        // The result must be 0 with a positive proxy id, and that id as a decimal string must be
        // what getUserProxyId returns, since later requests address the device by it.
        ConnectResultEvent result = next(ConnectResultEvent.class);
        assertEquals(0, result.getResult());
        assertTrue(result.getProxyId() > 0);
        assertEquals(String.valueOf(result.getProxyId()), MutiRoomServer.getInstance().getUserProxyId());

        teacher = ClassProtoConnectBuilder.newBuilder().ip("127.0.0.1").port(room.port()).devType("android|test")
                .name("teacher").params(String.format(TOKEN, "5")).srcType(0).type(1).userId(5).build();
        // A dynamic proxy implements every listener method at once: connectResult hands its second
        // argument, the teacher's proxy id, to the queue, and every other call is ignored.
        teacher.setOnClassProtoMsgListener((OnClassProtoMsgListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{OnClassProtoMsgListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("connectResult")) teacherProxyId.add((Long) args[1]);
                    return null;
                }));
        teacher.connect();
        // Blocks until the teacher's connectResult arrives; the id then serves as the sender of
        // the media request.
        String teacherId = String.valueOf(teacherProxyId.take());

        // the teacher turns the device's mic off and keeps its camera on
        teacher.RoomUserMediaMgrRq(teacherId, MutiRoomServer.getInstance().getUserProxyId(), false, true);
        OpAudioVideoNotifyEvent op = next(OpAudioVideoNotifyEvent.class);
        // The notification must target the device's proxy id and carry 0 for audio and 1 for
        // video.
        assertEquals(result.getProxyId(), op.getDestUserId());
        assertEquals(0, op.getAudio());
        assertEquals(1, op.getVideo());

        // Releasing the teacher's connection must make the device receive a
        // SourceHostUserOutNotifyEvent.
        teacher.release();
        next(SourceHostUserOutNotifyEvent.class);
    }
}
