package com.tortavo.xyandroidplayskd.inter.listener;

/**
 * Events of a LivingVideoPlayer; onStuck(true) while it buffers, false when it plays on.
 */
public interface OnLivingVideoPlayerListener {
    void onPrepared();

    void onVideoSizeChanged(int width, int height);

    void onError(int what, int extra);

    void onStuck(boolean stuck);

    void onFirstRender();
}
