package com.tortavo.classroomproto.inter;

/**
 * Graffiti opened (95) and stopped (96). Called on the socket thread.
 */
public interface OnGraffitiListener {
    void graffitiBC(long exVal);

    void graffitiStop(long exVal);
}
