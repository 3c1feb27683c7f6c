package com.tortavo.xyandroidplayskd.data.bean;

/**
 * One chat or broadcast message of a replay. offset is its place on the replay timeline in
 * seconds, timestamp the wall-clock second it was sent. A stop marker ends broadcasts: with a
 * msgId it deletes the broadcast of that id, without one it clears them all.
 */
public class ChatBean {
    private String msgId;
    private String uuid;
    private boolean stop;
    private long offset;
    private String message;
    private String userId;
    private int userType;
    private String userName;
    private long timestamp;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    /** A stop that clears every broadcast shown. */
    public boolean isRealStop() {
        return stop && (msgId == null || msgId.isEmpty());
    }

    /** A stop that deletes the one broadcast named by msgId. */
    public boolean isDelete() {
        return stop && !isRealStop();
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /** Whether the offset lies in [from, to), in seconds. */
    public boolean isTsIn(long from, long to) {
        return offset >= from && offset < to;
    }
}
