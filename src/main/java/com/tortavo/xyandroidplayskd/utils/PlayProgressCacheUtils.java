package com.tortavo.xyandroidplayskd.utils;

import com.tortavo.classcommonlib.utils.storage.XYPreference;

/**
 * The resume point (ms on the whole timeline) of each class's replay.
 */
public class PlayProgressCacheUtils {
    private static final String KEY = "_playback_progress";
    /** The key PipPlayBackView keeps its own resume point under. */
    private static final String KEY_PIP = "_play_progress";

    public static void setPlayProgress(String classId, long position) {
        XYPreference.addCustomAppProfile(classId + KEY, String.valueOf(position));
    }

    public static String getPlayProgress(String classId) {
        return XYPreference.getCustomAppProfile(classId + KEY);
    }

    /** The resume point the embedded player (PipPlayBackView) left for the class. */
    public static String getPlayProgress2(String classId) {
        return XYPreference.getCustomAppProfile(classId + KEY_PIP);
    }
}
