/*
 * Judges whether the app is in the foreground from the list of running processes.
 */
package com.tortavo.classcommonlib.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class OSUtils {

    /**
     * True unless this app's process is in the foreground.
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        // Having no activity manager or no process list counts as background.
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(context.getPackageName())) {
                // Only IMPORTANCE_FOREGROUND counts as foreground, so a process that is merely
                // visible gives true. The process is found by a name equal to the package name.
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }
}
