package com.tortavo.server;

import com.tortavo.androiddownloadsdk.utils.FileUtils;
import com.tortavo.classcommonlib.encry.EncryUtils;
import com.tortavo.classcommonlib.utils.StringUtils;
import com.tortavo.server.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a file for the local HTTP server into its cache, on the caller's thread. The cache has
 * the layout of the replay download: with a key other than -99999, the files that the download
 * encrypts (FileUtils.isNeedEncryByName) are stored encrypted with EncryUtils.encryptByte.
 */
public class FileDown {
    public static final int NO_ENCRY = -99999;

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
            bytes = fetch(downUrl);
            byte[] stored = bytes.clone();
            if (encryKey != NO_ENCRY && FileUtils.isNeedEncryByName(fileName)) {
                for (int i = 0; i < stored.length; i++) {
                    stored[i] = EncryUtils.encryptByte(stored[i], (byte) encryKey);
                }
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

    private static byte[] fetch(String downUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(downUrl).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[64 * 1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
