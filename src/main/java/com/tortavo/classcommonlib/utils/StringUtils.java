package com.tortavo.classcommonlib.utils;

public class StringUtils {

    /**
     * Null and "" are empty; a blank string such as " " is not.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
