package com.tortavo.androiddownloadsdk.core;

public interface GetFileNameListener {
    /**
     * @return the local file name of a queued url, or null to skip it
     */
    String getFileName(String url);
}
