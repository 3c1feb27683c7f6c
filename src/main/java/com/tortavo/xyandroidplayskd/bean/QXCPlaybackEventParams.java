package com.tortavo.xyandroidplayskd.bean;

/**
 * One event ("dot") of a replay, at a time in seconds.
 */
public class QXCPlaybackEventParams {
    private final int time;
    private final String eventId;
    private final String eventType;

    public QXCPlaybackEventParams(int time, String eventId, String eventType) {
        this.time = time;
        this.eventId = eventId;
        this.eventType = eventType;
    }

    public int getTime() {
        return time;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventType() {
        return eventType;
    }
}
