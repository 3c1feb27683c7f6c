package com.tortavo.qxcclasslivepluginsdk.mutiscreen.event;

/**
 * The teacher the auxiliary device serves left the room.
 */
public class SourceHostUserOutNotifyEvent {
    public SourceHostUserOutNotifyEvent(long userId) {
    }
}
