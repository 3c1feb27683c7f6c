package com.tortavo.xyandroidplayskd.controller.listener;

import com.tortavo.xyandroidplayskd.bean.PlayBackLineBean;

public interface OnSwitchLineListener {
    void lineSelectedClick(PlayBackLineBean lineBean);

    /** Playing failed with a network at hand: the host may try another line. */
    void onPlayErrorToSwitch();
}
