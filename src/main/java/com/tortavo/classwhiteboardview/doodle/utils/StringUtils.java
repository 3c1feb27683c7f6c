package com.tortavo.classwhiteboardview.doodle.utils;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 页码转页ID: 7 gives "0007".
     */
    public static String getPageId(int pageNum) {
        return String.format("%04d", pageNum);
    }
}
