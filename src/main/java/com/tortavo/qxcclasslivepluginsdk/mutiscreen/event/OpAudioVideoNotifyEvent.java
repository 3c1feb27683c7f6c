/*
 * Immutable message with the target user's id and the requested mic and camera states as ints, 1
 * meaning on; the getters return the constructor's values unchanged.
 */
package com.tortavo.qxcclasslivepluginsdk.mutiscreen.event;

/**
 * The teacher switches this device's mic or camera (1 on).
 */
public class OpAudioVideoNotifyEvent {
    private final long destUserId;
    private final int audio;
    private final int video;

    public OpAudioVideoNotifyEvent(long destUserId, int audio, int video) {
        this.destUserId = destUserId;
        this.audio = audio;
        this.video = video;
    }

    public long getDestUserId() {
        return destUserId;
    }

    public int getAudio() {
        return audio;
    }

    public int getVideo() {
        return video;
    }
}
