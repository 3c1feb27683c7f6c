/*
 * Tracks keyed downloads in two places: an in-memory map of downloads running in this process and
 * a persisted JSON record per key in app preferences. getDownInfo merges the two, trusting a
 * stored finished status but otherwise taking the live status from memory.
 */
package com.tortavo.androiddownloadsdk;

import com.alibaba.fastjson.JSONObject;
import com.tortavo.androiddownloadsdk.bean.DownInfoBean;
import com.tortavo.androiddownloadsdk.constant.QXCDownLoadStatus;
import com.tortavo.classcommonlib.utils.storage.XYPreference;

import java.util.HashMap;
import java.util.Map;

public class DownLoadCacheUtils {


    /**
     * Prefix added to every key in both the map and the preferences store, so the keys passed in
     * are never used bare.
     */
    public static final String DOWN_KEY = "DOWN_INFO_";


    /**
     * Static and not persisted, so it is empty again after the process restarts.
     */
    public static Map<String, Integer> downingMap = new HashMap<>();

    public static void startDown(String downLoadKey) {
        downingMap.put(DOWN_KEY + downLoadKey, QXCDownLoadStatus.DOWN_STATUS_DOWNING);
    }

    public static void removeDown(String downLoadKey) {
        if (downingMap.containsKey(DOWN_KEY + downLoadKey)) {
            downingMap.remove(DOWN_KEY + downLoadKey);
        }
    }

    /**
     * Writes {"totalSize":..,"curSize":..,"downStatus":..}, replacing any earlier record for the
     * key.
     */
    public static void saveDownInfo(String downLoadKey, long downLoadTotalSize, long curDownedSize, int downStatus) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("totalSize", downLoadTotalSize);
        jsonObject.put("curSize", curDownedSize);
        jsonObject.put("downStatus", downStatus);
        XYPreference.addCustomAppProfile(DOWN_KEY + downLoadKey, jsonObject.toJSONString());
    }

    public static DownInfoBean getDownInfo(String downLoadKey) {
        String downJson = XYPreference.getCustomAppProfile(DOWN_KEY + downLoadKey);
        JSONObject jsonObject = JSONObject.parseObject(downJson);
        // When no record is stored, the result has zero sizes and DOWN_STATUS_NO.
        if (downJson == null || jsonObject == null) {
            return new DownInfoBean(downLoadKey, 0L, 0L, QXCDownLoadStatus.DOWN_STATUS_NO);
        }
        long totalSize = jsonObject.getLong("totalSize");
        long curSize = jsonObject.getLong("curSize");
        int downStatus = jsonObject.getInteger("downStatus");
        // A stored status other than done is not trusted: a key still in downingMap reports its
        // live status and any other reports paused, e.g. a record saved as downloading before a
        // restart comes back as DOWN_STATUS_PAUSED.
        if (downStatus != QXCDownLoadStatus.DOWN_STATUS_DONE) {
            if (downingMap.containsKey(DOWN_KEY + downLoadKey)) {
                downStatus = downingMap.get(DOWN_KEY + downLoadKey);
            }else {
                downStatus = QXCDownLoadStatus.DOWN_STATUS_PAUSED;
            }
        }
        return new DownInfoBean(downLoadKey, totalSize, curSize, downStatus);
    }

    public static void delDownInfo(String downLoadKey) {
        XYPreference.removeAppProfile(DOWN_KEY + downLoadKey);
    }
}
