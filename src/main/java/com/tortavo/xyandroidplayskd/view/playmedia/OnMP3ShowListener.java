package com.tortavo.xyandroidplayskd.view.playmedia;

/**
 * Told whether the media now playing is audio only (the host may show its audio sign).
 */
public interface OnMP3ShowListener {
    void showMp3(boolean isMp3);
}
