/*
 * Stand-in for com.apkfuns.logutils.LogUtils (logutils, not served here): logs through
 * android.util.Log under the given tag.
 */
package com.apkfuns.logutils;

import android.util.Log;

public class LogUtils {
    public static Printer tag(final String tag) {
        return new Printer() {
            @Override
            public void i(Object object) {
                Log.i(tag, String.valueOf(object));
            }
        };
    }
}
