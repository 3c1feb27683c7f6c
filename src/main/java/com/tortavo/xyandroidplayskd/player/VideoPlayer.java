package com.tortavo.xyandroidplayskd.player;

import android.content.Context;
import android.util.AttributeSet;

import com.tortavo.xyandroidplayskd.manager.VideoPlayerManager;

/**
 * The full-screen capable player of the replay screens: PipVideoPlayer, known to
 * VideoPlayerManager, and opening a source handed to an idle player the way start does (so a
 * video player first gets its surface).
 */
public class VideoPlayer extends PipVideoPlayer {

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        VideoPlayerManager.instance().setCurrentVideoPlayer(this);
    }

    @Override
    public void switchPlaySource(String playUrl, long skipToPosition) {
        if (isIdle()) {
            setUp(playUrl, null);
            start(skipToPosition);
        } else {
            super.switchPlaySource(playUrl, skipToPosition);
        }
    }
}
