package com.tortavo.xyandroidplayskd.manager;

import com.tortavo.xyandroidplayskd.player.VideoPlayer;

/**
 * Knows the VideoPlayer made last, so that a screen can release it when it closes.
 */
public class VideoPlayerManager {
    private static VideoPlayerManager sInstance;
    private VideoPlayer mVideoPlayer;

    public static synchronized VideoPlayerManager instance() {
        if (sInstance == null) sInstance = new VideoPlayerManager();
        return sInstance;
    }

    public void setCurrentVideoPlayer(VideoPlayer videoPlayer) {
        mVideoPlayer = videoPlayer;
    }

    public void releaseVideoPlayer() {
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
    }
}
