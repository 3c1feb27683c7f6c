package com.tortavo.androiddownloadsdk.download;

import com.tortavo.androiddownloadsdk.core.DownThreadListener;
import com.tortavo.androiddownloadsdk.m3u8.M3u8SizeHelper;
import com.tortavo.androiddownloadsdk.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Downloads an HLS playlist and its segments into saveDir: segment n is saved as the file "n"
 * (encrypted with encryKey), and the local playlist fileName, written last, lists those names. As
 * FileUtils.isNeedEncryByName tells the readers, the playlist is plain when named ".m3u8" and
 * encrypted otherwise (a ".qxc1" name). A resumed download skips the segments already saved.
 */
public class M3u8DownLoadUtils extends BaseDownloadUtil {

    public M3u8DownLoadUtils(String url, String id, String fileName, String saveFileDir, Map<String, Long> lengthMap, DownThreadListener listener, int encryKey) {
        super(url, id, fileName, saveFileDir, lengthMap, listener, encryKey);
    }

    @Override
    protected long download() throws Exception {
        File dir = new File(saveDir);
        dir.mkdirs();
        String[] playlist = M3u8SizeHelper.loadPlaylist(url);
        List<String> segments = M3u8SizeHelper.segments(playlist);
        long done = 0;
        for (int i = 0; i < segments.size(); i++) {
            done += new File(dir, i + "").length() + new File(dir, i + ".tmp").length();
        }
        reportStart(done);
        done = 0;
        for (int i = 0; i < segments.size(); i++) {
            File segment = new File(dir, i + "");
            if (!segment.exists()) {
                File part = new File(dir, i + ".tmp");
                fetch(segments.get(i), part, done);
                if (!part.renameTo(segment)) {
                    throw new IOException("cannot rename " + part);
                }
            }
            done += segment.length();
        }
        StringBuilder local = new StringBuilder();
        int index = 0;
        for (String line : playlist[1].split("\r?\n")) {
            String entry = line.trim();
            local.append(entry.isEmpty() || entry.startsWith("#") ? line : String.valueOf(index++)).append('\n');
        }
        byte[] bytes = local.toString().getBytes("UTF-8");
        if (FileUtils.isNeedEncryByName(fileName)) {
            encrypt(bytes, bytes.length);
        }
        OutputStream out = new FileOutputStream(new File(dir, fileName));
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        return done;
    }
}
