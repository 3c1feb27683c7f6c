package com.tortavo.androiddownloadsdk;

/**
 * Events of one replay download; exParams is the object given to the builder, speed is in bytes
 * per second.
 */
public interface QXCDownLoadListener {
    void onStart(String id, Object exParams);

    void onProgress(String id, Object exParams, long totalSize, long currentSize, long speed);

    void onPause(String id, Object exParams);

    void onError(String id, Object exParams, int errorCode, Exception ex);

    void onFinished(String id, Object exParams, long totalSize);
}
