package com.tortavo.classroomproto.bean;

/**
 * One user's slot in the top video strip (message 19).
 */
public class TopUserVideoIndex {
    private final String userId;
    private final int index;

    public TopUserVideoIndex(String userId, int index) {
        this.userId = userId;
        this.index = index;
    }

    public String getUserId() {
        return userId;
    }

    public int getIndex() {
        return index;
    }
}
