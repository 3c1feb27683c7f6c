package com.tortavo.server;

import com.tortavo.androiddownloadsdk.download.BaseDownloadUtil;
import com.tortavo.androiddownloadsdk.utils.FileUtils;
import com.tortavo.classcommonlib.encry.EncryUtils;
import com.tortavo.classcommonlib.utils.StringUtils;
import com.tortavo.server.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Fetches a file for the local HTTP server into its cache, on the caller's thread. The cache has
 * the layout of the replay download: with a key other than EncryUtils.NO_ENCRY, the files that the
 * download encrypts (FileUtils.isNeedEncryByName) are stored encrypted with EncryUtils.
 */
public class FileDown {
    public interface OnFileDownListener {
        /**
         * Called once the file is in place (or could not be fetched): with the fetched bytes as
         * received, or null when nothing was fetched.
         */
        void onFinish(byte[] bytes);
    }

    /**
     * An empty downUrl means the file is served from the cache as it is; a file already in
     * downDir is not fetched again.
     */
    public static void downLoad(String downUrl, String downDir, String fileName, OnFileDownListener listener, int encryKey) {
        File file = new File(downDir, fileName);
        if (StringUtils.isEmpty(downUrl) || file.exists()) {
            listener.onFinish(null);
            return;
        }
        byte[] bytes = null;
        try {
            bytes = BaseDownloadUtil.getBytes(downUrl);
            byte[] stored = bytes.clone();
            if (FileUtils.isNeedEncryByName(fileName)) {
                EncryUtils.encryptBytes(stored, stored.length, encryKey);
            }
            file.getParentFile().mkdirs();
            File part = new File(downDir, fileName + ".tmp");
            FileOutputStream out = new FileOutputStream(part);
            try {
                out.write(stored);
            } finally {
                out.close();
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot rename " + part);
            }
        } catch (IOException e) {
            Log.e("down " + downUrl + " failed: " + e);
        }
        listener.onFinish(bytes);
    }
}
