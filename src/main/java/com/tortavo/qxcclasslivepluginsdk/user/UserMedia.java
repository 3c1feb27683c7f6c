package com.tortavo.qxcclasslivepluginsdk.user;

/**
 * A user whose stream is to be watched, with the state of its camera and mic (1 on).
 */
public class UserMedia {
    private final String userId;
    private final int video;
    private final int audio;

    public UserMedia(String userId, int video, int audio) {
        this.userId = userId;
        this.video = video;
        this.audio = audio;
    }

    public String getUserId() {
        return userId;
    }

    public int getVideo() {
        return video;
    }

    public int getAudio() {
        return audio;
    }
}
