/*
 * Holds the update download id and file path; -1 means none started.
 */
package com.xy.updaterapplib;

public class DownLoadAppUtil {
    /**
     * 下载的更新包的下载ID
     */
    public static long downloadUpdateApkId = -1;
    /**
     * 新版本下载的文件路径
     */
    public static String downloadUpdateApkFilePath;

}
