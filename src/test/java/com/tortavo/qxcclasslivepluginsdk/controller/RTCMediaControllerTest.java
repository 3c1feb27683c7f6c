/*
 * Tests RTCMediaController's join, publish and watch cycle on loopback against ApiServer and
 * MediaServer, without any activity. setUp starts both servers, registers the media server with
 * the API and points Api at that server through the qxc.server property and updateUrlEnv(1). Each
 * controller is made by join(), which also lists it for release in tearDown. Calls records the
 * listener's callbacks as strings, and await polls the main looper for up to 10 s until a given
 * string appears.
 */
package com.tortavo.qxcclasslivepluginsdk.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tortavo.classcommonlib.api.Api;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.api.ApiServer;
import standin.media.MediaServer;

/**
 * RTCMediaController with its engine against the HTTP and media stand-ins on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class RTCMediaControllerTest {
    private ApiServer api;
    private MediaServer media;
    /**
     * Controllers are released in tearDown, so a failing test still leaves no engine running.
     */
    private final List<RTCMediaController> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        api = new ApiServer(0, ApiServer.CLASS_DATA);
        media = MediaServer.start(0);
        api.addServer("media", "127.0.0.1", media.port());
        System.setProperty("qxc.server", api.baseUrl());
        Api.updateUrlEnv(1);
    }

    @After
    public void tearDown() throws Exception {
        // Controllers are released before the servers stop.
        for (RTCMediaController c : controllers) c.release();
        media.stop();
        api.stop();
    }

    /** The listener's calls, as "name:arg"; video and audio are what it answers. */
    private static class Calls implements OnRTCMediaControllerListener {
        final List<String> calls = new ArrayList<>();
        int video, audio;

        Calls(int video, int audio) {
            this.video = video;
            this.audio = audio;
        }

        public int getVideoStatus() { return video; }
        public int getAudioStatus() { return audio; }
        public void onConnected() { calls.add("connected"); }
        public void onConnectError(int code, String msg) { calls.add("error:" + msg); }
        public void onMediaSuccess(String uid) { calls.add("media:" + uid); }
        public void onMediaFaiure(String uid) { calls.add("failure:" + uid); }
    }

    /**
     * The controller is listed before it is initialised, so tearDown releases it even if joining
     * fails. The proxy id also goes into the token, so "11" gives
     * "key|0|1700000000|u11|g1|class7|1".
     */
    private RTCMediaController join(String proxyId, Calls calls) {
        RTCMediaController c = new RTCMediaController();
        controllers.add(c);
        c.setOnRTCMediaControllerListener(calls);
        c.initMedia(RuntimeEnvironment.getApplication(), "key|0|1700000000|u" + proxyId + "|g1|class7|1", proxyId);
        c.joinMediaChannel();
        return c;
    }

    /**
     * The message of the AssertionError includes every call recorded so far, which shows what did
     * arrive.
     */
    private static void await(Calls calls, String call) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!calls.calls.contains(call)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no " + call + " in " + calls.calls);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void aUserJoiningAndPublishingReachesTheWatchersListener() throws Exception {
        Calls student = new Calls(0, 1);
        RTCMediaController studentMedia = join("11", student);
        // The student watches "10" before that user has joined, so media:10 must arrive once the
        // teacher publishes later.
        studentMedia.watchUser("10");
        await(student, "connected");
        await(student, "media:11");

        Calls teacher = new Calls(1, 1);
        join("10", teacher);
        await(teacher, "media:10");
        await(student, "media:10");

        // Index 1 is the teacher, added second; removing it from the list keeps tearDown from
        // releasing it twice, and the student must then get failure:10.
        controllers.remove(1).release();
        await(student, "failure:10");
    }

    @Test
    public void releaseAndJoiningAgainPublishesOnANewEngine() throws Exception {
        Calls teacher = new Calls(1, 1);
        RTCMediaController teacherMedia = join("10", teacher);
        await(teacher, "media:10");
        Calls student = new Calls(1, 1);
        RTCMediaController studentMedia = join("11", student);
        await(student, "media:11");

        // going on stage again: the old engine leaves, a new one joins and publishes
        studentMedia.release();
        // Cleared so that the checks below count only the calls made after rejoining.
        student.calls.clear();
        studentMedia.joinMediaChannel(true);
        // The watch is set again because it is made on the new engine.
        studentMedia.watchUser("10");
        await(student, "media:11");
        await(student, "media:10");
        // Exactly one connected after rejoining means the new engine connected once.
        assertEquals(1, student.calls.stream().filter("connected"::equals).count());
    }

    @Test
    public void anEmptyMediaServerListIsAnError() throws Exception {
        // The API is restarted without any media server registered, so the server list that
        // joining fetches is empty.
        api.stop();
        api = new ApiServer(0, ApiServer.CLASS_DATA);
        System.setProperty("qxc.server", api.baseUrl());
        Api.updateUrlEnv(1);
        Calls student = new Calls(1, 1);
        join("11", student);
        // The error message is matched as a literal string.
        await(student, "error:获取mg列表为空");
    }
}
