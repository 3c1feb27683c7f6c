package com.tortavo.classroomproto.inter;

/**
 * Top tip removed (160). Called on the socket thread.
 */
public interface OnTopTipRemoveListener {
    void onTopTipRemove(long msgId);
}
