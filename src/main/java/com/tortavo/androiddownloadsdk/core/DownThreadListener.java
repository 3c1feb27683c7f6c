package com.tortavo.androiddownloadsdk.core;

/**
 * Events of one file download, called on its worker thread. onFinished gets back the exact url the
 * download was started with.
 */
public interface DownThreadListener {
    /**
     * @param progress bytes of the current file so far, including those already on disk
     */
    void onProgress(long progress);

    void onPause();

    void onCancel();

    void onFinished(String url, long fileTotalSize);

    void onError(String id, Exception e, int errorCode);

    /**
     * @param startSize bytes already on disk when the file (re)starts
     */
    void onStartSize(long startSize);
}
