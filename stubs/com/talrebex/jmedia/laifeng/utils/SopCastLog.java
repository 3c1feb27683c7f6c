/*
 * Stand-in for the camera push library's com.talrebex.jmedia.laifeng.utils.SopCastLog (not
 * served): its log calls, written to android.util.Log.
 */
package com.talrebex.jmedia.laifeng.utils;

import android.util.Log;

public class SopCastLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
