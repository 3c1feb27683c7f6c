package com.tortavo.androiddownloadsdk.m3u8;

import com.tortavo.androiddownloadsdk.download.BaseDownloadUtil;
import com.tortavo.classcommonlib.utils.ToolUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Works out on a background thread the total bytes of urlList: the segments of each m3u8, the
 * Content-Length of anything else. A request that fails adds nothing; the listener is called once.
 */
public class M3u8SizeHelper {

    public M3u8SizeHelper(final List<String> urlList, final OnM3u8SizeListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long total = 0;
                try {
                    for (String url : urlList) {
                        if (!ToolUtils.isM3u8(url)) {
                            total += contentLength(url);
                            continue;
                        }
                        try {
                            for (String segment : segments(loadPlaylist(url))) {
                                total += contentLength(segment);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } finally {
                    if (listener != null) {
                        listener.onSize(total);
                    }
                }
            }
        }, "M3u8SizeHelper").start();
    }

    private static long contentLength(String url) {
        try {
            // the headers of a GET, whose body is left unread
            HttpURLConnection c = BaseDownloadUtil.get(url, 0);
            String header = c.getResponseCode() == HttpURLConnection.HTTP_OK ? c.getHeaderField("Content-Length") : null;
            long length = header != null ? Long.parseLong(header.trim()) : 0;
            c.disconnect();
            return Math.max(0, length);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Fetches the media playlist of url, following the first variant of a master playlist.
     *
     * @return {url of the media playlist, its text}
     */
    public static String[] loadPlaylist(String url) throws IOException {
        for (int depth = 0; depth < 4; depth++) {
            String text = new String(BaseDownloadUtil.getBytes(url), "UTF-8");
            if (!text.contains("#EXT-X-STREAM-INF")) {
                return new String[]{url, text};
            }
            url = segments(new String[]{url, text}).get(0);
        }
        throw new IOException("no media playlist in " + url);
    }

    /**
     * @return the absolute urls of the entries (non-comment lines) of a playlist
     */
    public static List<String> segments(String[] playlist) throws IOException {
        List<String> list = new ArrayList<>();
        URL base = new URL(playlist[0]);
        for (String line : playlist[1].split("\r?\n")) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                list.add(new URL(base, line).toString());
            }
        }
        return list;
    }
}
