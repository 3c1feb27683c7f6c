package com.tortavo.xyandroidplayskd.bean;

/**
 * One event ("dot") of a replay, at a time in seconds.
 */
public class QXCPlaybackEventParams {
    private final int time;

    public QXCPlaybackEventParams(int time, String eventId, String eventType) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }
}
