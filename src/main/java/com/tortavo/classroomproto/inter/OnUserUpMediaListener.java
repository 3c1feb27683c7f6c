package com.tortavo.classroomproto.inter;

/**
 * Hand-up, invitations and media of users on stage (73-81). Called on the socket thread.
 */
public interface OnUserUpMediaListener {
    void teacherHandUpOp(int handup);

    void teacherInviteUserRq(long srcUserId, long dstUserId, int doType);

    void teacherInviteUserRs(long srcUserId, long dstUserId, int accept);

    void notifyUserOpenMedia(int open);

    void userHandUpRq(int handup);

    void userStopMediaBC(long userId);

    void userHandUpBC(long userId, int handup);

    void userInviteLimitNotify(int limitNum);
}
