/*
 * Callback interface with a single hook, onPlaying.
 */
package com.tortavo.xyandroidplayskd.controller.listener;

public interface OnPlayStatusListener {
    void onPlaying();
}
