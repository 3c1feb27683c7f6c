package com.tortavo.classroomproto.inter;

/**
 * Answer to a media url request (607). Called on the socket thread.
 */
public interface OnMediaUrlRsListener {
    void onMediaUtrlRs(String videoId, String url);
}
