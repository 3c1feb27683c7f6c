package com.tortavo.classcommonlib.utils;

import java.util.Locale;

public class SizeUtils {

    /**
     * Byte count as text in B, KB, MB or GB with two decimals above bytes, e.g. 1536 gives "1.50KB".
     */
    public static String getPrintSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int i = 0;
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[i]);
    }
}
