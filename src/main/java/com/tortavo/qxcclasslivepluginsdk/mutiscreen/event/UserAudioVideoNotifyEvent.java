package com.tortavo.qxcclasslivepluginsdk.mutiscreen.event;

/**
 * The device's own mic and camera state as the room sets it (1 on).
 */
public class UserAudioVideoNotifyEvent {
    private final int audio;
    private final int video;

    public UserAudioVideoNotifyEvent(int audio, int video) {
        this.audio = audio;
        this.video = video;
    }

    public int getAudio() {
        return audio;
    }

    public int getVideo() {
        return video;
    }
}
