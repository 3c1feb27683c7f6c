/*
 * Holds two cached strings in one process-wide instance that getInstance() creates on first use.
 * Each has-check only reports whether its setter has stored a non-null value. clean() drops the
 * instance, so the next getInstance() starts empty.
 */
package com.tortavo.classboardsdk.api;

/**
 * 云笔记接口缓存: the shape index list and the note server answer, kept until clean() (a new class
 * or replay).
 */
public class ApiDataCache {
    private static ApiDataCache instance;
    private String reqShapeIndexList;
    private String noteSvrRqs;

    public static synchronized ApiDataCache getInstance() {
        if (instance == null) {
            instance = new ApiDataCache();
        }
        return instance;
    }

    /**
     * Code still holding the old instance keeps seeing its values; only later getInstance() calls
     * get the fresh, empty one.
     */
    public static synchronized void clean() {
        instance = null;
    }

    public boolean isHashLoadReqShapeIndexList() {
        return reqShapeIndexList != null;
    }

    public String getReqShapeIndexList() {
        return reqShapeIndexList;
    }

    public void setReqShapeIndexList(String reqShapeIndexList) {
        this.reqShapeIndexList = reqShapeIndexList;
    }

    public boolean isHasLoadNoteSvrRqs() {
        return noteSvrRqs != null;
    }

    public String getNoteSvrRqs() {
        return noteSvrRqs;
    }

    public void setNoteSvrRqs(String noteSvrRqs) {
        this.noteSvrRqs = noteSvrRqs;
    }
}
