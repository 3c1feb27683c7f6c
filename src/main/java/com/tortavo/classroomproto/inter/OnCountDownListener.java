package com.tortavo.classroomproto.inter;

/**
 * Count-down started or stopped (83). Called on the socket thread.
 */
public interface OnCountDownListener {
    void countDown(long totalTs, int status);
}
