package com.tortavo.classroomproto.inter;

/**
 * Live status (181; 1 = the live has ended). Called on the socket thread.
 */
public interface OnLiveStatusListener {
    void onLiveStatus(int status);
}
