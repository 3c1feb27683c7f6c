package com.tortavo.classcommonlib.utils;

import android.content.Context;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;

/**
 * Url, file-name and path helpers shared by the SDKs.
 */
public class ToolUtils {

    /**
     * The suffix of a url or name, lower case, without its query or fragment:
     * "http://a/b/1.MP4?v=2" gives "mp4". No dot in the last path segment gives "".
     */
    public static String getFileSuffix(String url) {
        if (url == null) {
            return "";
        }
        int end = url.length();
        int q = url.indexOf('?');
        if (q >= 0) end = q;
        int h = url.indexOf('#');
        if (h >= 0 && h < end) end = h;
        String path = url.substring(0, end);
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return "";
        }
        return path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static boolean isM3u8(String url) {
        return "m3u8".equals(getFileSuffix(url));
    }

    public static boolean isMp4(String name) {
        return "mp4".equals(getFileSuffix(name));
    }

    /**
     * Audio and video that the players take: mp4 and mp3.
     */
    public static boolean isMedia(String name) {
        String suffix = getFileSuffix(name);
        return "mp4".equals(suffix) || "mp3".equals(suffix);
    }

    public static boolean isImage(String name) {
        String suffix = getFileSuffix(name);
        return "png".equals(suffix) || "jpg".equals(suffix) || "jpeg".equals(suffix)
                || "gif".equals(suffix) || "bmp".equals(suffix);
    }

    /**
     * A document page image ("<doc>/0001.png?v=..."), as opposed to media or data files.
     */
    public static boolean isDocPng(String url) {
        return "png".equals(getFileSuffix(url));
    }

    /**
     * Whiteboard documents of type "static" are shown page by page from images.
     */
    public static boolean isStaticDoc(String docType) {
        return "static".equals(docType);
    }

    /**
     * Recorded live streams are replayed as HLS: an ".flv" stream url becomes the ".m3u8" url
     * beside it. Other urls are returned unchanged.
     */
    public static String getToM3u8Url(String url) {
        if (url == null || !"flv".equals(getFileSuffix(url))) {
            return url;
        }
        int dot = url.toLowerCase(Locale.ROOT).lastIndexOf(".flv");
        return url.substring(0, dot) + ".m3u8" + url.substring(dot + 4);
    }

    /**
     * A short, stable key for a url (its MD5 in hex), used as the directory name of a cached
     * m3u8 on the local server.
     */
    public static String getSortKeyByUrl(String url) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }

    /**
     * The default directory of downloaded replays, ending with a separator.
     */
    public static String getDownPlayPath(Context context) {
        return new File(context.getFilesDir(), "qxcdownload").getPath() + File.separator;
    }

    /**
     * Joins the values with the separator: [1, 3] and "," give "1,3".
     */
    public static String array2String(List<Long> list, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; list != null && i < list.size(); i++) {
            if (i > 0) sb.append(separator);
            sb.append(list.get(i));
        }
        return sb.toString();
    }
}
