package com.tortavo.classcommonlib.utils.file;

import android.content.Context;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classcommonlib.utils.ZipUtils;
import com.tortavo.classcommonlib.utils.storage.XYPreference;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * File helpers, and the packing of data texts: a packed text is deflated, shifted and Base64
 * encoded by ZipUtils (compress + encryMessage), and unpacked by ZipUtils.decodeDownData. Replay
 * data files (room.qxc, wb.qxc, question.qxc, chat.qxc), the data socket's init and page data
 * and the cloud notes all use this packing.
 */
public class FileUtil {

    /**
     * Null passes through; "a/b" becomes "a/b/" and "a/b/" stays.
     */
    public static String addLastSeparator(String path) {
        if (path == null || path.endsWith(File.separator)) {
            return path;
        }
        return path + File.separator;
    }

    /**
     * The external cache directory when storage is mounted, else the internal one.
     */
    public static String getDiskCachePath(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        return (dir != null ? dir : context.getCacheDir()).getPath();
    }

    /**
     * Deletes a file, or a directory with everything under it. A missing path is left alone.
     */
    public static boolean deleteDir(String path) {
        return path != null && deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static String readFileString(String filePath) throws Exception {
        File file = new File(filePath);
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        }
        return new String(bytes, "UTF-8");
    }

    /**
     * Reads a Java-serialized object; null when the file is missing or unreadable.
     */
    public static Object readObjectFromFile(String filePath) {
        File file = new File(filePath);
        if (!file.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the map Java-serialized, creating the parent directories.
     */
    public static void writeObjToFile(Map map, String filePath) {
        File file = new File(filePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The play token of a downloaded class, kept for offline replay of that class.
     */
    public static void saveTokenByClassId(String classId, String token) {
        XYPreference.addCustomAppProfile("CLASS_TOKEN_" + classId, token);
    }

    public static String getTokenByClassId(String classId) {
        return XYPreference.getCustomAppProfile("CLASS_TOKEN_" + classId);
    }

    /**
     * Packs a text; null when it can't be packed.
     */
    public static String zipMessage(String data) {
        try {
            return ZipUtils.encryMessage(ZipUtils.compress(data.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unpacks a text; null when it is not a packed text.
     */
    public static String unZipMessage(String data) {
        try {
            return unZipMessage2(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unpacks a text, throwing when it is not a packed text.
     */
    public static String unZipMessage2(String data) throws Exception {
        return new String(ZipUtils.decodeDownData(data), "UTF-8");
    }

    public static JSONArray readPlayDataFileForJsonArray(String filePath) throws Exception {
        return ZipUtils.decodeDownDataForArrByFilePath(filePath);
    }

    public static JSONObject readPlayChatFileForJsonObject(String filePath) throws Exception {
        return JSON.parseObject(unZipMessage2(readFileString(filePath)));
    }
}
