package com.tortavo.xyandroidplayskd.utils;

/**
 * classcommonlib's StringUtils, plus the count the replay entries need.
 */
public class StringUtils extends com.tortavo.classcommonlib.utils.StringUtils {

    /** How often part occurs in text (not overlapping); 0 for a null or empty text or part. */
    public static int countString(String text, String part) {
        if (isEmpty(text) || isEmpty(part)) return 0;
        int count = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + part.length())) {
            count++;
        }
        return count;
    }
}
