package com.tortavo.classroomproto.inter;

/**
 * Room system message (150). Called on the socket thread.
 */
public interface OnSystemMsgNotifyListener {
    void onSystenMsg(int msgType, String msgContent);
}
