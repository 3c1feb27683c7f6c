/*
 * Scrambles and restores the start of a local file in place. encrypt saves the first min(length,
 * 100) bytes to XYPreference, keyed by the path string, then overwrites them with random bytes
 * that begin with the firstBytes marker. decrypt writes the saved bytes back over the start of the
 * file. Both skip null, empty and http/https paths. decrypt relies on encrypt having stored a
 * header under the identical path string.
 */
package com.tortavo.classcommonlib.utils;

import com.tortavo.classcommonlib.utils.storage.XYPreference;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.SecureRandom;
import java.util.Arrays;

public class EncryMediaUtils {
    /**
     * Maximum number of leading bytes that are scrambled.
     */
    public static final int FILE_SIZE = 100;
    public static byte[] firstBytes = {23, 45, 12, 34, 24};

    /**
     * 加密的文件路径
     */
    public static void encrypt(String filePath) {
        if (filePath == null || "".equals(filePath) || filePath.startsWith("http://") || filePath.startsWith("https://")) {
            return;
        }

        RandomAccessFile rf = null;
        try {
            rf = new RandomAccessFile(filePath, "rw");

            System.out.println("file size = " + rf.length());
            // A 60-byte file gives 60, and any file of 100 bytes or more gives 100.
            int size = (int) Math.min(rf.length(), FILE_SIZE);
            // A file shorter than the marker cannot hold it, so it is left untouched.
            if (size < firstBytes.length) return;
            byte[] head = new byte[size];
            rf.seek(0); //Seek 相对文件开头 Move the pointer to the first byte of the file
            rf.readFully(head, 0, head.length);// 读取最多100 字节

            boolean flag = true;
            // A file that already starts with the marker returns early, so the saved original is
            // never overwritten with scrambled bytes.
            for (int i = 0; i < firstBytes.length; i++) {
                if (firstBytes[i] != head[i]) {
                    flag = false;
                }
            }
            if (flag) return;// 已加密

            System.out.println(Arrays.toString(head));
            // ISO-8859-1 maps each byte to exactly one char, so the header round-trips unchanged
            // through the string.
            String st = new String(head, "ISO-8859-1"); // 保存文件原始信息
            XYPreference.addCustomAppProfile(filePath, st);

            // Same length as the saved header, so exactly those bytes are replaced.
            byte[] rand = randByteArr(head.length);
            System.out.println(Arrays.toString(rand));
            rf.seek(0);
            rf.write(rand, 0, rand.length);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(rf);
        }
    }

    private static void close(Closeable... closeables) {
        int length = closeables.length;
        try {
            for (int i = 0; i < length; i++) {
                if (closeables[i] != null)
                    closeables[i].close();//关闭输入输出流
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            for (int i = 0; i < length; i++) {
                closeables[i] = null;
            }
        }
    }

    /**
     * 解密文件
     *
     * @param filePath
     */
    public static void decrypt(String filePath) {
        if (filePath == null || "".equals(filePath) || filePath.startsWith("http://") || filePath.startsWith("https://")) {
            return;
        }

        RandomAccessFile rf = null;
        try {
            rf = new RandomAccessFile(filePath, "rw");
            // 获取原始文件头信息
            String st = XYPreference.getCustomAppProfile(filePath);
            // Writes back as many bytes as were saved, which is the length encrypt replaced.
            byte[] rand = st.getBytes("ISO-8859-1");
            System.out.println(Arrays.toString(rand));
            rf.seek(0);
            rf.write(rand, 0, rand.length);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(rf);
        }
    }

    // 随机生成byte数组
    private static byte[] randByteArr(int size) {
        byte[] bytes = new byte[size];
        SecureRandom rand = new SecureRandom();
        // Random fill first, then the marker overwrites the leading bytes; callers must ask for at
        // least firstBytes.length bytes.
        rand.nextBytes(bytes);
        // 前几个字节写入加密标识
        for (int i = 0; i < firstBytes.length; i++) {
            bytes[i] = firstBytes[i];
        }
        return bytes;
    }

    private static void writeBytes(byte[] file, String filePath) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            fos.write(file);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(fos);
        }
    }

    private static byte[] readBytes(String filePath) {
        // Files shorter than FILE_SIZE leave the remaining buffer bytes as zero.
        byte[] head = new byte[FILE_SIZE];
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            fis.read(head);
            return head;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(fis);
        }
        return null;
    }

    /**
     * 去除文件后缀
     */
    public static String getFileNameNoEx(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            // Cuts at the last dot only: "a.b.mp4" gives "a.b". Null, empty or dotless names come
            // back unchanged.
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }
}
