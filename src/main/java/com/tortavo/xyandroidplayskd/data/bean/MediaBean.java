/*
 * Holds one media event of the replay: the constructor fixes its time, kind, name, type, video id
 * and first url, while url, totalTs and used stay open for callers to change later.
 */
package com.tortavo.xyandroidplayskd.data.bean;

/**
 * A courseware media event due at a replay position: msgType 62 start, 63 pause, 64 stop;
 * playTs is the position (ms) inside the media at that moment.
 */
public class MediaBean {
    private final int ts;
    private final int msgType;
    private final String name;
    private final int playTs;
    private final String type;
    private String url;
    private final String videoId;
    /**
     * Starts at 0, since the constructor does not take it, until setTotalTs is called.
     */
    private int totalTs;
    /**
     * Starts false; setUsed alone changes it and isUsed reads it back.
     */
    private boolean used;

    public MediaBean(int ts, int msgType, String name, int playTs, String type, String url, String videoId) {
        this.ts = ts;
        this.msgType = msgType;
        this.name = name;
        this.playTs = playTs;
        this.type = type;
        this.url = url;
        this.videoId = videoId;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getName() {
        return name;
    }

    public int getPlayTs() {
        return playTs;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTotalTs() {
        return totalTs;
    }

    public void setTotalTs(int totalTs) {
        this.totalTs = totalTs;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    @Override
    public String toString() {
        // Leaves out name, type, totalTs and used; a null url or videoId prints as null.
        return "ts = " + ts + " msgType = " + msgType + " " + videoId + " " + url + " playTs = " + playTs;
    }
}
