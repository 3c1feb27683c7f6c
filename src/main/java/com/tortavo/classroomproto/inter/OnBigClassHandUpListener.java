package com.tortavo.classroomproto.inter;

/**
 * Big class: the teacher opens or closes hand-up (122). Called on the socket thread.
 */
public interface OnBigClassHandUpListener {
    void handUpOp(int handup);
}
