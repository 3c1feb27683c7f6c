/*
 * Runs SpeedManager's speed test against a local ApiServer and checks what it reports: one delay
 * through onDelay, one level through onLevel, and the same delay posted on the default EventBus as
 * a SpeedEvent. The test registers itself with EventBus in setUp. The manager from getInstance is
 * shared between tests, so tearDown calls clean on it and unregisters the test.
 */
package com.tortavo.classcommonlib.utils.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tortavo.classcommonlib.api.Api;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SpeedManagerTest {
    private ApiServer server;
    private final List<Double> delays = new ArrayList<>();
    private final List<Integer> levels = new ArrayList<>();
    /**
     * Delays received from EventBus, compared with those from onDelay.
     */
    private final List<Double> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(0, ApiServer.CLASS_DATA);
        System.setProperty("qxc.server", server.baseUrl());
        Api.updateUrlEnv(1);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        SpeedManager.getInstance().clean();
        server.stop();
    }

    @Subscribe
    public void onSpeed(SpeedEvent event) {
        events.add(event.getDelay());
    }

    /** Starts the test and runs two 15 s rounds: the first measures, the second reports. */
    private void measureOneRound() throws InterruptedException {
        // setDelayLinstener returns the manager, so start is chained onto it.
        SpeedManager.getInstance().setDelayLinstener(new OnDelayLinstener() {
            @Override
            public void onDelay(double delay) {
                delays.add(delay);
            }

            @Override
            public void onLevel(int level) {
                levels.add(level);
            }
        }).start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // For up to two seconds of real time, the looper is idled with short sleeps so the HTTP
        // answer from another thread can land before the next round.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
    }

    @Test
    public void theAnsweredSpeedRequestGivesTheDelayAndItsLevel() throws Exception {
        measureOneRound();

        assertEquals(1, delays.size());
        // Only checked to be below 10000 ms because the real round trip varies, and 10000 is what
        // no answer gives.
        assertTrue("delay " + delays + " level " + levels, delays.get(0) < 10000);
        assertEquals(1, levels.size());
        // Each delay from onDelay was also posted as an event, in the same order.
        assertEquals(delays, events);
    }

    @Test
    public void anUnansweredSpeedRequestCountsAsTenSecondsAtTheWorstLevel() throws Exception {
        // the connection closes with no answer (a stopped server's port could be bound again)
        server.route("/mirror/xspeed", r -> { });
        measureOneRound();

        // With no answer, the delay is 10000 ms and its level is 7.
        assertEquals("[10000.0]", delays.toString());
        assertEquals("[7]", levels.toString());
    }
}
