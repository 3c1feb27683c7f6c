package com.tortavo.androiddownloadsdk.download;

import android.content.Context;

import com.tortavo.androiddownloadsdk.core.DownThreadListener;
import com.tortavo.androiddownloadsdk.logmodule.ErrorCode;
import com.tortavo.classcommonlib.encry.EncryUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;

/**
 * One resource downloaded over HTTP on its own thread. The listener hears of the end (finished,
 * paused, cancelled or failed) after the files are closed and isDownloading() is false.
 */
public abstract class BaseDownloadUtil {
    protected final String url;
    protected final String id;
    protected final String fileName;
    protected final String saveDir;
    protected final Map<String, Long> lengthMap;
    protected final int encryKey;
    protected DownThreadListener listener;

    private volatile boolean downloading;
    /**
     * 0 running, 1 pause asked, 2 cancel asked.
     */
    private volatile int stopFlag;
    private volatile HttpURLConnection connection;

    protected BaseDownloadUtil(String url, String id, String fileName, String saveDir, Map<String, Long> lengthMap, DownThreadListener listener, int encryKey) {
        this.url = url;
        this.id = id;
        this.fileName = fileName;
        this.saveDir = saveDir;
        this.lengthMap = lengthMap;
        this.listener = listener;
        this.encryKey = encryKey;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setContext(Context context) {
    }

    public void setDownThreadListener(DownThreadListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        if (downloading) {
            return;
        }
        downloading = true;
        stopFlag = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                runDownload();
            }
        }, "download-" + fileName).start();
    }

    public void pause() {
        stop(1);
    }

    public void cancel() {
        stop(2);
    }

    private void stop(int flag) {
        if (!downloading) {
            return;
        }
        stopFlag = flag;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    private void runDownload() {
        long total = 0;
        Exception error = null;
        try {
            total = download();
        } catch (Exception e) {
            error = e;
        }
        connection = null;
        downloading = false;
        DownThreadListener l = listener;
        if (l == null) {
            return;
        }
        if (error == null) {
            l.onFinished(url, total);
        } else if (stopFlag == 1) {
            l.onPause();
        } else if (stopFlag == 2) {
            l.onCancel();
        } else {
            l.onError(id, error, errorCode(error));
        }
    }

    /**
     * Fetches the whole resource.
     *
     * @return its total bytes
     */
    protected abstract long download() throws Exception;

    /**
     * Reports the bytes already on disk before the first request, as both start size and
     * progress.
     */
    protected void reportStart(long startSize) {
        if (listener != null) {
            listener.onStartSize(startSize);
            listener.onProgress(startSize);
        }
    }

    /**
     * GETs src into file, resuming with a Range request from the bytes the file already holds.
     * Progress is reported as base plus the bytes of the file.
     *
     * @return the length of the complete file
     */
    protected long fetch(String src, File file, long base) throws IOException {
        long start = file.length();
        Long known = lengthMap.get(src);
        if (known != null && start == known) {
            return start;
        }
        HttpURLConnection c = open(src, start);
        int code = c.getResponseCode();
        if (code == 416 && start > 0) {
            // nothing left past the bytes already saved
            c.disconnect();
            return start;
        }
        if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
            c.disconnect();
            throw new DownException(ErrorCode.FILE_RESOURCE_ERROR, "HTTP " + code + " " + src);
        }
        if (code == HttpURLConnection.HTTP_OK) {
            start = 0;
        }
        String header = c.getHeaderField("Content-Length");
        long length = header != null ? Long.parseLong(header.trim()) : -1;
        long total = length < 0 ? -1 : start + length;
        if (total >= 0) {
            lengthMap.put(src, total);
        }
        if (length > file.getAbsoluteFile().getParentFile().getUsableSpace()) {
            c.disconnect();
            throw new DownException(ErrorCode.NOT_ENOUGH_SPACE, "not enough space");
        }
        InputStream in = c.getInputStream();
        OutputStream out;
        try {
            out = new FileOutputStream(file, start > 0);
        } catch (IOException e) {
            in.close();
            c.disconnect();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            long done = start;
            int n;
            while (stopFlag == 0 && (n = in.read(buffer)) != -1) {
                encrypt(buffer, n);
                out.write(buffer, 0, n);
                done += n;
                if (listener != null) {
                    listener.onProgress(base + done);
                }
            }
            if (stopFlag != 0) {
                throw new IOException("stopped");
            }
            if (total >= 0 && done != total) {
                throw new DownException(ErrorCode.NETWORK_ERROR, "connection closed at " + done + " of " + total);
            }
            return done;
        } finally {
            out.close();
            in.close();
        }
    }

    /**
     * Encrypts the first n bytes in place, unless the key is EncryUtils.NO_ENCRY.
     */
    protected void encrypt(byte[] bytes, int n) {
        EncryUtils.encryptBytes(bytes, n, encryKey);
    }

    /**
     * Opens a connection that pause() and cancel() can break.
     */
    private HttpURLConnection open(String src, long from) throws IOException {
        HttpURLConnection c = get(src, from);
        connection = c;
        if (stopFlag != 0) {
            throw new IOException("stopped");
        }
        return c;
    }

    /**
     * The raw HTTP GET of the downloads and the local server: a connection to src, asking for the
     * bytes from "from" on when that is above 0; nothing is sent before its response is asked.
     */
    public static HttpURLConnection get(String src, long from) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(src).openConnection();
        c.setConnectTimeout(15000);
        c.setReadTimeout(30000);
        if (from > 0) {
            c.setRequestProperty("Range", "bytes=" + from + "-");
        }
        return c;
    }

    /**
     * GETs the whole body of src; a status other than 200 throws.
     */
    public static byte[] getBytes(String src) throws IOException {
        HttpURLConnection c = get(src, 0);
        try {
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + c.getResponseCode() + " " + src);
            }
            InputStream in = c.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            c.disconnect();
        }
    }

    private static int errorCode(Exception e) {
        if (e instanceof DownException) {
            return ((DownException) e).code;
        }
        if (e instanceof SocketException || e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
            return ErrorCode.NETWORK_ERROR;
        }
        return ErrorCode.FILE_DOWN_IOERROR;
    }

    protected static class DownException extends IOException {
        final int code;

        DownException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
