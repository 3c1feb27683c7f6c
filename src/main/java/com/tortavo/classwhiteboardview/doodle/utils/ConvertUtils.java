package com.tortavo.classwhiteboardview.doodle.utils;

/**
 * 颜色转换 for the text XML.
 */
public class ConvertUtils {
    /**
     * "#RRGGBB" of an ARGB colour (alpha dropped), e.g. 0xFFFF0000 gives "#FF0000".
     */
    public static String getStrColor(int color) {
        return String.format("#%06X", color & 0xFFFFFF);
    }
}
