package com.tortavo.xyandroidplayskd.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.tortavo.xyandroidplayskd.controller.AbsVideoPlayerController;
import com.tortavo.xyandroidplayskd.manager.VideoPlayerManager;

/**
 * The full-screen capable player of the replay screens: PipVideoPlayer, known to
 * VideoPlayerManager. The screen places its controller (the replay screen keeps it above both
 * video and whiteboard); one left unplaced is shown over the video once playing starts. A source
 * handed to an idle player is opened the way start does, so a video first gets its surface.
 */
public class VideoPlayer extends PipVideoPlayer {
    private AbsVideoPlayerController controller;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        VideoPlayerManager.instance().setCurrentVideoPlayer(this);
    }

    @Override
    public void setController(AbsVideoPlayerController mediaController) {
        super.setController(mediaController);
        ((ViewGroup) mediaController.getParent()).removeView(mediaController);
        controller = mediaController;
    }

    @Override
    public void start() {
        if (controller != null && controller.getParent() == null) {
            ((ViewGroup) getChildAt(0)).addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        super.start();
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
