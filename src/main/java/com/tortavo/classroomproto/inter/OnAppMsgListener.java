package com.tortavo.classroomproto.inter;

/**
 * Generic app message (82). Called on the socket thread.
 */
public interface OnAppMsgListener {
    void appMsg(int msgType, String msg);
}
