/*
 * Adds four-digit page-id formatting to the shared string helpers.
 */
package com.tortavo.classwhiteboardview.doodle.utils;

public class StringUtils extends com.tortavo.classcommonlib.utils.StringUtils {

    /**
     * 页码转页ID: 7 gives "0007".
     */
    public static String getPageId(int pageNum) {
        // Larger numbers keep all digits: 12345 gives "12345".
        return String.format("%04d", pageNum);
    }
}
