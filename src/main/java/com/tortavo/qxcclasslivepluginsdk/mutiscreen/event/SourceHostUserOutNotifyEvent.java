package com.tortavo.qxcclasslivepluginsdk.mutiscreen.event;

/**
 * The teacher the auxiliary device serves left the room.
 */
public class SourceHostUserOutNotifyEvent {
    private final long userId;

    public SourceHostUserOutNotifyEvent(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
