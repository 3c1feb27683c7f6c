/*
 * Holds one download's record: an id, total byte count, bytes received so far and an int status
 * code, all fixed by the constructor and read only through getters.
 */
package com.tortavo.androiddownloadsdk.bean;

public class DownInfoBean {
    private String id;
    private long totalSize;
    private long curSize;
    private int downStatus;

    public DownInfoBean(String id, long totalSize, long curSize, int downStatus) {
        this.id = id;
        this.totalSize = totalSize;
        this.curSize = curSize;
        this.downStatus = downStatus;
    }

    public String getId() {
        return id;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getCurSize() {
        return curSize;
    }

    public int getDownStatus() {
        return downStatus;
    }
}
