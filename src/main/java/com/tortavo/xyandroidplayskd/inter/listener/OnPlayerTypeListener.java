package com.tortavo.xyandroidplayskd.inter.listener;

/**
 * Told when the player's window mode changes.
 */
public interface OnPlayerTypeListener {
    void onNormal();

    void onFullScreen();

    void onTinyWindow();
}
