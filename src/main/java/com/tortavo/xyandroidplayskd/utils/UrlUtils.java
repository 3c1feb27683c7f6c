package com.tortavo.xyandroidplayskd.utils;

import com.tortavo.classcommonlib.utils.file.FileUtil;

public class UrlUtils {

    /** The file name of a url: the part after its last '/', without query. */
    public static String getNameByUrl(String url) {
        if (url == null) return null;
        String path = url.split("[?#]")[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String addLastSeparator(String path) {
        return FileUtil.addLastSeparator(path);
    }
}
