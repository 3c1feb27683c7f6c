package com.tortavo.xyandroidplayskd.controller.listener;

public interface OnControllerVisableListener {
    /** Whether the controller must stay shown while cloud notes are being drawn. */
    boolean isNeedVisable();

    void onVisable(boolean visable);
}
