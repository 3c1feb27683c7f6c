package com.tortavo.qxcclasslivepluginsdk.mutiscreen.event;

/**
 * The room's title (its begin and end time are not kept).
 */
public class RoomInfoEvent {
    private final String title;

    public RoomInfoEvent(String title, String beginTime, String endTime) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
