package com.tortavo.classnetlib;

/**
 * Debug log of the socket layer. Plain System.out, so the layer also runs outside Android
 * (classroomproto/test/TestCase1); on Android System.out reaches logcat.
 */
public class Log {

    public static boolean enable = true;

    public static void log(String msg) {
        if (enable) {
            System.out.println("[classnetlib][" + Thread.currentThread().getName() + "]" + msg);
        }
    }
}
