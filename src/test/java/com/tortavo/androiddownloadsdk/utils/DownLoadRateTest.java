/*
 * Checks that DownLoadRate keeps only one timer when startMeasureRate is called twice, and that
 * stop ends it. Rates are collected in a thread-safe list because the timer reports them from its
 * own thread.
 */
package com.tortavo.androiddownloadsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownLoadRateTest {

    @Test
    public void startingAgainKeepsOneTimerThatStopEnds() throws Exception {
        List<Long> rates = new CopyOnWriteArrayList<>();
        DownLoadRate rate = new DownLoadRate(null, rates::add);
        // With a 0.05 interval and 500 set per interval, the expected value 10000 is 500 / 0.05.
        rate.setIntervalTime(0.05f);
        rate.startMeasureRate(0);
        rate.setFileSizePerSec(500);
        Thread.sleep(120);
        rate.startMeasureRate(0);
        rate.stop();
        // Records the tick count right after stop. A second timer left running by the repeated
        // start would keep adding during the 200 ms sleep.
        int ticks = rates.size();
        Thread.sleep(200);

        assertEquals(ticks, rates.size());
        assertTrue(rates.toString(), rates.contains(10000L));
    }
}
