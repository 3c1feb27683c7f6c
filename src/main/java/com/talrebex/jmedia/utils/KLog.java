/*
 * Logs messages at info, debug or error level under one tag, prefixing each with the calling
 * thread, source file, method and line number, and does no work at all when mIsLogEnable is false.
 */
package com.talrebex.jmedia.utils;

import android.util.Log;

public class KLog {

    /**
     * Public and mutable, so any code can switch logging off at runtime.
     */
    public static boolean mIsLogEnable = true;       // 是否输出Log日志

    public static boolean mIsSaveDisk = false;

    private static String rootName = "KOO-LOG";

    private static void init(String rootClassName) {
        rootName = rootClassName;
    }


    public static void i(String msg) {
        if (mIsLogEnable) {
            String threadName = Thread.currentThread().getName();

            StackTraceElement stack[] = (new Throwable()).getStackTrace();
            // Index 0 of the trace is this logging method itself, so index 1 is the caller whose
            // file, method and line are reported.
            StackTraceElement ste0 = stack[1];
            // Produces e.g. [main][Player.java][play]42[started]; only the line number is left
            // without brackets.
            String result = String.format("[%s][%s][%s]%s[%s]", threadName, ste0.getFileName(), ste0.getMethodName(), ste0.getLineNumber(), msg);
            Log.i(rootName, result);
        }
    }

    public static void d(String msg) {
        if (mIsLogEnable) {
            String threadName = Thread.currentThread().getName();

            StackTraceElement stack[] = (new Throwable()).getStackTrace();
            StackTraceElement ste0 = stack[1];
            String result = String.format("[%s][%s][%s]%s[%s]", threadName, ste0.getFileName(), ste0.getMethodName(), ste0.getLineNumber(), msg);
            Log.d(rootName, result);
        }
    }

    public static void e(String msg) {
        if (mIsLogEnable) {
            String threadName = Thread.currentThread().getName();
            StackTraceElement stack[] = (new Throwable()).getStackTrace();
            StackTraceElement ste0 = stack[1];
            String result = String.format("[%s][%s][%s]%s[%s]", threadName, ste0.getFileName(), ste0.getMethodName(), ste0.getLineNumber(), msg);
            Log.e(rootName, result);
        }
    }
}
