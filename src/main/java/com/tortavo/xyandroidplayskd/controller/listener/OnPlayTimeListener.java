package com.tortavo.xyandroidplayskd.controller.listener;

public interface OnPlayTimeListener {
    /** @param ts position in ms on the whole timeline, told every 500 ms while playing */
    void onTimeUpdate(int ts);
}
