package com.tortavo.classcommonlib.utils.speed;

/**
 * One measured delay, in ms, of a speed-test url.
 */
public class DelayBean {
    public long delay;

    public DelayBean(String url, long delay) {
        this.delay = delay;
    }
}
