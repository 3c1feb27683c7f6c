package com.tortavo.classcommonlib.utils.speed;

/**
 * One measured delay, in ms, of a speed-test url.
 */
public class DelayBean {
    public String url;
    public long delay;

    public DelayBean(String url, long delay) {
        this.url = url;
        this.delay = delay;
    }
}
