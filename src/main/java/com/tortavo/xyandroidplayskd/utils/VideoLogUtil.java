/*
 * Routes debug, info and error messages to Android Log under one fixed tag, but only after
 * setIsLog(true); until then each call is dropped.
 */
package com.tortavo.xyandroidplayskd.utils;

import android.util.Log;

public class VideoLogUtil {

    private static final String TAG = "YCVideoPlayer";
    private static boolean isLog = false;//是否启用Log日志，默认是不启用的

    public static void setIsLog(boolean isLog) {
        VideoLogUtil.isLog = isLog;
    }

    public static void d(String content) {
        if (isLog)
            Log.d(TAG, content);
    }

    public static void i(String content) {
        if (isLog)
            Log.i(TAG, content);
    }

    public static void e(String content, Throwable e) {
        if (isLog) {
            Log.e(TAG, content, e);
        }
    }

}
