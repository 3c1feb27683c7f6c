/*
 * Stand-in for the camera push library's com.talrebex.jmedia.laifeng.utils.DateUtils (not served):
 * formats a time in milliseconds as a local date and time.
 */
package com.talrebex.jmedia.laifeng.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static String formDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(millis));
    }
}
