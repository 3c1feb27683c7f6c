package com.tortavo.classroomproto.inter;

/**
 * Replay data answers (601, 603, 605): the compressed data text from the socket, or a JSON array when read elsewhere. Called on the socket thread.
 */
public interface OnDataPlayListener {
    void roomInitDataRs(Object data);

    void wbInitDataRs(Object data);

    void wbPageDataRs(Object data);

    void onError(int errorCode, String msg);
}
