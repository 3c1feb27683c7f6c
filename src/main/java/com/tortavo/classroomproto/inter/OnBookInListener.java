package com.tortavo.classroomproto.inter;

/**
 * Booking: the teacher's call (224) and the answer to the student's booking (228). Called on the socket thread.
 */
public interface OnBookInListener {
    void OnTeacherBookInBC();

    void OnStudentBookInRs(int code);
}
