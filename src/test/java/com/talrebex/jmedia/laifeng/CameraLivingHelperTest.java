/*
 * Runs CameraLivingHelper's push to a ServerSocket on the loopback address, which only accepts the
 * connection and later sees it closed. The sender listener logs connection events into calls, and
 * await idles the main looper until a named event appears. A GL10 proxy fills glReadPixels with
 * one pixel value so the renderer's frame can be saved, and each SaveCameraEvent posted on the
 * default EventBus adds its path to snapshots. setUp registers the test on EventBus and tearDown
 * unregisters it, before the helper is released and the socket closed.
 */
package com.talrebex.jmedia.laifeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.talrebex.jmedia.laifeng.stream.sender.rtmp.RtmpSender;
import com.talrebex.jmedia.laifeng.ui.CameraLivingView;
import com.tortavo.classmedialib.event.SaveCameraEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The camera push through the RTMP sender stand-in, to a loopback socket standing for the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraLivingHelperTest {
    private final List<String> calls = new ArrayList<>();
    private final List<String> snapshots = new ArrayList<>();
    private ServerSocket server;
    private CameraLivingView view;
    private CameraLivingHelper helper;

    @Before
    public void setUp() throws Exception {
        // A free port with a backlog of 5, bound to the loopback address only.
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        view = new CameraLivingView(RuntimeEnvironment.getApplication(), null);
        view.measure(View.MeasureSpec.makeMeasureSpec(4, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 4, 3);
        helper = new CameraLivingHelper.Builder().with(RuntimeEnvironment.getApplication()).livingView(view).build();
        // Only the connection events are logged; the network quality callbacks are ignored.
        helper.setSenderListener(new RtmpSender.OnSenderListener() {
            public void onConnecting() { calls.add("connecting"); }
            public void onConnected() { calls.add("connected"); }
            public void onDisConnected() { calls.add("disconnected"); }
            public void onPublishFail() { calls.add("fail"); }
            public void onNetGood() { }
            public void onNetBad() { }
        });
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        helper.release();
        server.close();
    }

    @Subscribe
    public void onSaveCamera(SaveCameraEvent event) {
        snapshots.add(event.getPath());
    }

    /**
     * Fails after 10 seconds, naming the events seen so far. Each round runs everything due on the
     * main looper, then sleeps 10 ms.
     */
    private void await(String call) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!calls.contains(call)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no " + call + " in " + calls);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A GL whose frame is all one colour (RGBA bytes in GL's order). */
    private static GL10 gl(int pixel) {
        // Every GL call returns null and does nothing, except glReadPixels. Its seventh argument,
        // the pixel buffer, is filled with pixel for all of its remaining ints.
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[]{GL10.class}, (p, m, args) -> {
            if (m.getName().equals("glReadPixels")) {
                IntBuffer buffer = (IntBuffer) args[6];
                int[] frame = new int[buffer.remaining()];
                Arrays.fill(frame, pixel);
                buffer.put(frame);
            }
            return null;
        });
    }

    @Test
    public void aPushStartsSendsASnapshotAndStops() throws Exception {
        helper.setAudioState(true);
        helper.setVideoState(false);
        // The push URL targets the local socket's port.
        helper.setLivingUrl("rtmp://127.0.0.1:" + server.getLocalPort() + "/video/g1_c7_10_1700000000");
        helper.start();
        // Blocks until the helper opens its connection.
        Socket pushed = server.accept();
        await("connecting");
        await("connected");

        // the first drawn frame is kept as a snapshot for the upload
        view.getMyRenderer().onDrawFrame(gl(0xff0000ff));
        assertEquals(1, snapshots.size());
        assertTrue(new File(snapshots.get(0)).length() > 0);
        view.getMyRenderer().onDrawFrame(gl(0xff0000ff));
        assertEquals(1, snapshots.size());

        helper.stop();
        // A 10 second read timeout makes a connection left open fail the test rather than hang it.
        // A read of -1 means the helper closed its side.
        pushed.setSoTimeout(10000);
        assertEquals(-1, pushed.getInputStream().read());
    }
}
