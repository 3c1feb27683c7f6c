package com.tortavo.xyandroidplayskd.controller.listener;

/**
 * What a controller asks of its host about the whole timeline, which may span several segments.
 */
public interface OnMediaPlayerListener {
    long getDurationSum();

    long getCurrentPositionOfAll();

    int getBufferPercentage();

    int getBufferPercentageOfAll();

    int getPlayStatus();

    boolean isCanTouch();

    boolean isPlaying();

    int getVolume();

    int getMaxVolume();
}
