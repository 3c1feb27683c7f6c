/*
 * Static helpers for the download SDK's file work: measuring, copying and recursively deleting
 * files, reading text or fastjson arrays from plain files and zip archives, and deciding from
 * extensions whether a URL or file name needs encryption. getFileSize, copy, readZipToJson and
 * close catch exceptions and print or ignore them, while readToBuffer, readToJson, readZipFile and
 * readJsonZipFile let them reach the caller. deleteDir is the public entry for recursive deletion
 * and reports its outcome through FileDeleteListener.
 */
package com.tortavo.androiddownloadsdk.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.tortavo.classcommonlib.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class FileUtils {

    /**
     * Takes the int from available() on a freshly opened stream as the size; a missing file logs
     * an error and any exception is swallowed, and both cases give 0.
     */
    public static long getFileSize(File f) {//取得文件大小
        long size = 0;

        try {
            if (f.exists()) {
                FileInputStream fis;
                fis = new FileInputStream(f);
                try {
                    size = fis.available();
                } finally {
                    fis.close();
                }
            } else {
                Log.e("获取文件大小", "文件不存在!");
            }
        } catch (Exception e) {

        }
        return size;
    }

    /**
     * 删除目录及其下所有文件
     * @param path
     * @return 1成功,-1失败
     */
    public static int deleteDir(String path, FileDeleteListener fileDeleteListener) {
        int result = deleteDirWihtFile(new File(path), fileDeleteListener);
        if(fileDeleteListener != null){
            if(result == 1){
                fileDeleteListener.onDeleteSuccess();
            }else{
                fileDeleteListener.onDeleteFailed();
            }
        }
        return result;

    }

    /**
     * 删除一个目录（可以是非空目录）
     */
    private static int deleteDirWihtFile(File dir, FileDeleteListener fileDeleteListener) {

        if (dir == null)
            return -1;

        if (!dir.exists())
            return 1;

        if (!dir.isDirectory()) {
            dir.delete();
            return 1;
        }

        int result = 1;
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                file.delete(); // 删除所有文件
            } else if (file.isDirectory()) {
                result = deleteDirWihtFile(file, fileDeleteListener); // 递规的方式删除文件夹
            }
        }
        // Children are removed first because File.delete removes a directory only when it is
        // empty.
        boolean isSuc = dir.delete();// 删除目录本身
        if (!isSuc) {
            return -1;
        }

        return result;
    }

    /**
     * 复制文件
     * @param src
     * @param dst
     */
    public static void copy(File src, File dst) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);

            // Copies in 1024-byte chunks until read returns -1 or 0; exceptions are printed rather
            // than thrown, and both streams are closed in the finally block.
            byte[] buff = new byte[1024];
            int len;
            while ((len = in.read(buff)) > 0) {
                out.write(buff, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加后缀分割符
     * @param path
     * @return
     */
    public static String addLastSeparator(String path) {
        // A null path passes through unchanged; otherwise a separator is appended only when
        // missing, so with "/" as separator "cache/a" becomes "cache/a/" and "cache/a/" stays as
        // it is.
        if (path == null) {
            return path;
        }

        if (path.endsWith(File.separator))
            return path;
        else
            return path + File.separator;
    }

    /**
     * 从文件中读取数据
     * @param buffer
     * @param filePath
     * @throws IOException
     */
    public static void readToBuffer(StringBuffer buffer, String filePath) throws IOException {
        InputStream is = new FileInputStream(filePath);
        String line; // 用来保存每行读取的内容
        // Uses the platform default charset, and lines are appended without their line breaks, so
        // the two lines "a" and "b" land in the buffer as "ab".
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        line = reader.readLine(); // 读取第一行
        while (line != null) { // 如果 line 为空说明读完了
            buffer.append(line); // 将读到的内容添加到 buffer 中
            line = reader.readLine(); // 读取下一行
        }
        reader.close();
        is.close();
    }

    /**
     * 读取json string
     * @param filePath
     * @return
     * @throws IOException
     */
    public static JSONArray readToJson(String filePath) throws IOException {
        InputStream is = new FileInputStream(filePath);
        try {
            // fastjson parses the whole stream, and the cast expects the top-level JSON value to
            // be an array; the finally block closes the file whether parsing succeeds or throws.
            return (JSONArray) JSON.parseObject(is, null, null);
        } finally {
            is.close();
        }
    }

    /**
     * 从压缩包中读取json内容
     * @param zipPath
     * @return
     * @throws IOException
     */
    public static JSONArray readZipToJson(String zipPath, String jsonname) throws IOException {
        // Delegates to readJsonZipFile and turns any exception, including a missing or corrupt
        // archive, into a printed stack trace and a null return.
        try {
            File zipFile = new File(zipPath);
            return readJsonZipFile(zipFile, jsonname);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    public static boolean isNeedEncry(String url) {
        boolean isneed = false;
        if (StringUtils.isEmpty(url)) {
            return isneed;
        }
        url = url.toLowerCase();
        if (url.indexOf(".mp4") > 0 || url.indexOf(".mp3") > 0 || url.endsWith(".qxc1")) {
            isneed = true;
        }
        return isneed;
    }

    /**
     * 是否需要加密
     * @param name
     * @return
     */
    public static boolean isNeedEncryByName(String name) {
        // Unlike isNeedEncry, this matches only endings: names ending in ".mp4", ".mp3" or ".qxc1"
        // in any case, or with no dot at all, give true, so "clip.MP4" and "segment" are both
        // true. The ".m3u8" check runs before lowercasing, so only a lowercase ".m3u8" ending
        // returns false early.
        boolean isneed = false;
        if (StringUtils.isEmpty(name)) {
            return isneed;
        }
        if (name.endsWith(".m3u8")) {
            return isneed;
        }
        name = name.toLowerCase();
        if (name.endsWith(".mp4") || name.endsWith(".mp3")|| name.endsWith(".qxc1") || name.indexOf(".") < 0) {
            isneed = true;
        }
        return isneed;
    }


    /**
     * 读取压缩包中名称包含指定字符串的文件内容
     * @param zipFile
     * @param nameContains
     * @return
     * @throws Exception
     */
    public static String readZipFile(File zipFile, String nameContains) throws Exception {
        String content = "";

        // The archive is opened twice: ZipInputStream walks the entry list while ZipFile supplies
        // each matching entry's data. The nested finally closes the ZipFile even if closing the
        // stream throws.
        ZipFile zip = new ZipFile(zipFile);
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(zipFile));
            ZipInputStream zin = new ZipInputStream(in);
            ZipEntry ze;
            while ((ze = zin.getNextEntry()) != null) {
                if (ze.isDirectory()) {
                } else {
                    // Every non-directory entry whose name contains nameContains is read with its
                    // line breaks dropped and appended in archive order, so two matches holding
                    // "x" and "y" give "xy"; with no match the result is "".
                    if (ze.getName().contains(nameContains)) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(zip.getInputStream(ze)));
                        String line;
                        StringBuffer buffer = new StringBuffer();
                        while ((line = reader.readLine()) != null) {
                            buffer.append(line);
                        }
                        content += buffer.toString();
                        reader.close();
                    }
                }
            }
            zin.closeEntry();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } finally {
                zip.close();
            }
        }
        return content;
    }

    /**
     * Walks the entries the same way as readZipFile but parses each matching entry as a JSON
     * array; when several names match, the last one parsed is returned, and null when none
     * matches.
     */
    public static JSONArray readJsonZipFile(File file, String nameContains) throws Exception {
        JSONArray datas = null;
        ZipFile zipFile = new ZipFile(file);
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            ZipInputStream zin = new ZipInputStream(in);
            ZipEntry ze;
            while ((ze = zin.getNextEntry()) != null) {
                if (ze.isDirectory()) {
                } else {
                    if (ze.getName().contains(nameContains)) {
                        InputStream is = zipFile.getInputStream(ze);
                        try {
                            datas = (JSONArray) JSON.parseObject(is, null, null);
                        } finally {
                            is.close();
                        }
                    }
                }
            }
            zin.closeEntry();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } finally {
                zipFile.close();
            }
        }
        return datas;
    }

    /**
     * 关闭IO
     * @param closeables
     */
    public static void close(Closeable... closeables) {
        // Null elements are skipped; afterwards every slot is set to null, which clears only this
        // varargs array and not the callers' variables.
        if (closeables.length <= 0) {
            return;
        }
        try {
            for (Closeable cb : closeables) {
                if (null == cb) {
                    continue;
                }
                cb.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            int len = closeables.length;
            for (int i = 0; i < len; i++) {
                closeables[i] = null;
            }
        }
    }


    public static boolean isExists(String path, String filename) {
        File file = new File(path, filename);
        if(file.exists()){
            return true;
        }
        return false;
    }

}
