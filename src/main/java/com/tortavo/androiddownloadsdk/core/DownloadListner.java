package com.tortavo.androiddownloadsdk.core;

/**
 * Events of a DownLoadManager.
 */
public interface DownloadListner {
    void onProgress(String id, long progress);

    void onPause(String id);

    void onCancel(String id);

    void onError(String id, Exception e, int code);

    void onFinished(String id);

    void onDownloadRate(String id, long rate);

    /**
     * Asks the owner for the params appended to each url; the owner answers through the callback.
     */
    void onGetDownLoadKey(OnGetDownloadKey onGetDownloadKey);

    void onStart(String id);
}
