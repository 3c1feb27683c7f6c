package com.tortavo.classwhiteboardview.whiteboard.utils;

import com.tortavo.classwhiteboardview.doodle.utils.StringUtils;

/**
 * 文档页图片: a document's BKFile names its pages with "xxxx" for the 4-digit page id, e.g.
 * "/docs/d1_xxxx.png" gives "/docs/d1_0003.png" for page 3.
 */
public class LoadImageUtils {
    public static String getPageId(int pageNum) {
        return StringUtils.getPageId(pageNum);
    }

    /** The image of page pageNum (one-based); a file without "xxxx" serves every page. */
    public static String getPageNum(String bkFile, int pageNum) {
        return bkFile == null ? "" : bkFile.replace("xxxx", getPageId(pageNum));
    }
}
