package com.tortavo.classroomproto.inter;

/**
 * The host user of a source left (71). Called on the socket thread.
 */
public interface OnSourceHostUserOutNotify {
    void onSourceHostUserOutNotify(long hostUserId);
}
