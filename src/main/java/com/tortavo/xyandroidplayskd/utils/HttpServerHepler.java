package com.tortavo.xyandroidplayskd.utils;

import android.os.Handler;
import android.os.Looper;

import com.tortavo.androiddownloadsdk.utils.FileUtils;
import com.tortavo.classcommonlib.cache.QXCCacheUtils;
import com.tortavo.classcommonlib.encry.EncryUtils;
import com.tortavo.server.HttpServer;

/**
 * Runs the local HTTP server over a class's cache folder, so that cached m3u8 replays play by
 * url. The player asks for "key/name": in local play the server sends the downloaded file; in
 * online play it first fetches the missing file from the original url saved under key
 * (QXCCacheUtils.saveUrlBase64), the playlist itself or a name beside it. With a key set here
 * (none by default), the files the download stores encrypted (FileUtils.isNeedEncryByName) leave
 * the server decrypted. Listener calls come on the main thread.
 */
public class HttpServerHepler {
    private final HttpServer httpServer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean localPlay;
    private volatile int encyrKey = EncryUtils.NO_ENCRY;

    public interface OnHttpServerHeplerListener {
        void onRunSuccess();

        void onRunError();
    }

    public static HttpServerHepler create(String rootPath, OnHttpServerHeplerListener listener) {
        return new HttpServerHepler(rootPath, listener);
    }

    private HttpServerHepler(String rootPath, final OnHttpServerHeplerListener listener) {
        httpServer = new HttpServer(rootPath, new HttpServer.OnHttpServerListener() {
            @Override
            public void onRunSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onRunSuccess();
                    }
                });
            }

            @Override
            public void onRunError() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onRunError();
                    }
                });
            }

            @Override
            public byte[] onBytesHook(String path, byte[] src) {
                if (FileUtils.isNeedEncryByName(UrlUtils.getNameByUrl(path))) {
                    EncryUtils.decryptBytes(src, src.length, encyrKey);
                }
                return src;
            }

            @Override
            public String onGetDownUrl(String path) {
                String[] parts = path.replaceFirst("^/", "").split("/");
                if (localPlay || parts.length != 2) return null;
                String url = QXCCacheUtils.getUrlBase64(parts[0]);
                if (url == null || UrlUtils.getNameByUrl(url).equals(parts[1])) return url;
                return url.substring(0, url.lastIndexOf('/') + 1) + parts[1];
            }

            @Override
            public int onGetEncryKey() {
                return encyrKey;
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                httpServer.start();
            }
        }, "HttpServerHepler").start();
    }

    public void setLocalPlay(boolean localPlay) {
        this.localPlay = localPlay;
    }

    public void setEncyrKey(int encyrKey) {
        this.encyrKey = encyrKey;
    }

    /** "http://127.0.0.1:port/", the base of the urls the player is given. */
    public String getHttpUrl() {
        return "http://127.0.0.1:" + httpServer.getPort() + "/";
    }

    public void release() {
        httpServer.release();
    }
}
