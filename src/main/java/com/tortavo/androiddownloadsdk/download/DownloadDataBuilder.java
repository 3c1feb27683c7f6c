/*
 * Fluent builder in which each setter stores one public field and returns this, so calls chain.
 * build passes the builder itself to a new DownLoadManager, which reads the fields from it. Fields
 * that are never set stay null, 0 or false.
 */
package com.tortavo.androiddownloadsdk.download;

import android.content.Context;

import com.tortavo.androiddownloadsdk.DownLoadManager;
import com.tortavo.androiddownloadsdk.core.DownloadListner;

import java.util.List;

/**
 * Arguments of a DownLoadManager, read from its constructor.
 */
public class DownloadDataBuilder {
    public String filePath;
    public boolean isOpenEncry;
    public List<String> urlList;
    public String id;
    public long fileSize;
    public DownloadListner downloadListner;
    public float intervalSec;
    public Context context;
    public String token;

    public DownloadDataBuilder with(Context context) {
        this.context = context;
        return this;
    }

    public DownloadDataBuilder filePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public DownloadDataBuilder id(String id) {
        this.id = id;
        return this;
    }

    public DownloadDataBuilder urlList(List<String> urlList) {
        this.urlList = urlList;
        return this;
    }

    public DownloadDataBuilder fileSize(long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public DownloadDataBuilder intervalSec(float intervalSec) {
        this.intervalSec = intervalSec;
        return this;
    }

    /**
     * Only one listener is kept; calling this again replaces the earlier one.
     */
    public DownloadDataBuilder addDownListener(DownloadListner downloadListner) {
        this.downloadListner = downloadListner;
        return this;
    }

    public DownloadDataBuilder token(String token) {
        this.token = token;
        return this;
    }

    public DownloadDataBuilder openEncry(boolean isOpenEncry) {
        this.isOpenEncry = isOpenEncry;
        return this;
    }

    /**
     * Each call makes a new manager that reads this same builder, so one configured builder can
     * create several managers.
     */
    public DownLoadManager build() {
        return new DownLoadManager(this);
    }
}
