package com.tortavo.server.utils;

/**
 * Path helpers of the local HTTP server: a request path "/key/name.ts" maps to the file
 * webRoot/key/name.ts; the rest as the download SDK's FileUtils.
 */
public class FileUtils extends com.tortavo.androiddownloadsdk.utils.FileUtils {

    /**
     * The last path segment without a query: "/key/name.ts" and "https://host/a/name.ts?x=1" give
     * "name.ts".
     */
    public static String getFileName(String url) {
        String path = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The directory part of a request path: "/key/name.ts" gives "key".
     */
    public static String getDownFileDirName(String url) {
        String dir = url.substring(0, Math.max(0, url.lastIndexOf('/')));
        return dir.startsWith("/") ? dir.substring(1) : dir;
    }

    public static String getFilePath(String rootDir, String url) {
        return addLastSeparator(rootDir) + (url.startsWith("/") ? url.substring(1) : url);
    }
}
