package com.tortavo.classroomproto.inter;

/**
 * Top tip shown (98) and deleted (99). Called on the socket thread.
 */
public interface OnTopTipMsgListener {
    void TopTipMsgBC(long msgId, String msgContent, String msgTime);

    void TopTipMsgDel(long msgId);
}
