package com.tortavo.androiddownloadsdk.download;

import com.tortavo.androiddownloadsdk.core.DownThreadListener;

import java.io.File;
import java.util.Map;

/**
 * Downloads url into saveDir/fileName, resuming a partial file; bytes are encrypted with encryKey
 * unless it is EncryUtils.NO_ENCRY.
 */
public class DownLoadUtil extends BaseDownloadUtil {

    public DownLoadUtil(String url, String id, String fileName, String saveDir, Map<String, Long> lengthMap, DownThreadListener listener, int encryKey) {
        super(url, id, fileName, saveDir, lengthMap, listener, encryKey);
    }

    @Override
    protected long download() throws Exception {
        File file = new File(saveDir, fileName);
        file.getAbsoluteFile().getParentFile().mkdirs();
        reportStart(file.length());
        return fetch(url, file, 0);
    }
}
