package com.tortavo.classcommonlib.utils.timer;

import static org.junit.Assert.assertTrue;

import com.tortavo.classnetlib.timer.ITimerListener;

import org.junit.Test;

import java.util.Timer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BaseTimerTaskTest {

    @Test
    public void eachTickOfTheTimerReachesTheListener() throws Exception {
        final CountDownLatch ticks = new CountDownLatch(3);
        Timer timer = new Timer();
        timer.schedule(new com.tortavo.classnetlib.timer.BaseTimerTask(new ITimerListener() {
            @Override
            public void onTimer() {
                ticks.countDown();
            }
        }), 0, 10);
        try {
            assertTrue(ticks.await(5, TimeUnit.SECONDS));
        } finally {
            timer.cancel();
        }
    }
}
