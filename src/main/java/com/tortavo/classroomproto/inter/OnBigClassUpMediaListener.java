package com.tortavo.classroomproto.inter;

/**
 * Big class: media interaction requests (125) and open-media notices (127). Called on the socket thread.
 */
public interface OnBigClassUpMediaListener {
    void mediaInteractRq(long srcUserId, long dstUserId, int doType, int mediaType);

    void notifyUserOpenMedia(int open, int mediaType);
}
