package com.tortavo.xyandroidplayskd.inter;

import com.tortavo.xyandroidplayskd.bean.QXCPlaybackEventParams;

/**
 * Told each replay event whose time playback passes.
 */
public interface OnQXCPlaybackEventListener {
    void onPlaybackEventNotify(QXCPlaybackEventParams params);
}
