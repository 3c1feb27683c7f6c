/*
 * Groups commands (set up, play, pause, seek, speed, volume), queries that read state back, and
 * window-mode switches; the is-queries name the states and modes listed above.
 */
package com.tortavo.xyandroidplayskd.inter.player;

import java.util.Map;

/**
 * The video player contract. States: 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused,
 * 5 buffering while playing, 6 buffering while paused, 7 completed, -1 error; window modes:
 * 1001 normal, 1002 full screen, 1003 tiny window.
 */
public interface InterVideoPlayer {
    /**
     * Headers may go with the url; VideoPlayer.switchPlaySource passes null for them.
     */
    void setUp(String url, Map<String, String> headers);

    void continueFromLastPosition(boolean continueFromLastPosition);

    void setSpeed(float speed);

    void start();

    /**
     * VideoPlayer.switchPlaySource calls this just after setUp on an idle player, to begin at the
     * skip position.
     */
    void start(long position);

    void restart();

    void pause();

    void seekTo(long pos);

    void onlySeekTo(long pos);

    void setVolume(int volume);

    boolean isIdle();

    boolean isPreparing();

    boolean isPrepared();

    boolean isBufferingPlaying();

    boolean isBufferingPaused();

    boolean isPlaying();

    boolean isPaused();

    boolean isError();

    boolean isCompleted();

    boolean isFullScreen();

    boolean isTinyWindow();

    boolean isNormal();

    int getMaxVolume();

    int getPlayStatus();

    int getVolume();

    long getDuration();

    long getCurrentPosition();

    int getBufferPercentage();

    float getSpeed(float speed);

    long getTcpSpeed();

    void enterFullScreen();

    void enterTinyWindow();

    void enterVerticalScreenScreen();

    boolean exitFullScreen();

    boolean exitTinyWindow();

    /**
     * VideoPlayerManager.releaseVideoPlayer calls this on the player it last knew of.
     */
    void release();

    void releasePlayer();
}
