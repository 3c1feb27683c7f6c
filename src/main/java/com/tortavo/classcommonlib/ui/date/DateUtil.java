package com.tortavo.classcommonlib.ui.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Parses the text with the pattern, e.g. "2024-05-01 08:30:00" with "yyyy-MM-dd HH:mm:ss";
     * null when it doesn't match.
     */
    public static Date formatDateStr(String dateStr, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(dateStr);
        } catch (ParseException e) {
            return null;
        }
    }
}
