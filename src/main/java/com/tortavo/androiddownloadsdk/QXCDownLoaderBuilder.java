/*
 * Collects arguments for QXCClassDownloadHelper through chained setters and passes them unchanged
 * to its seven-argument constructor in build(). progressInterval defaults to 1.0 and everything
 * else to null. Each build() makes a new helper, whose constructor reads and writes the caches and
 * saves the token straight away.
 */
package com.tortavo.androiddownloadsdk;

import android.content.Context;

public class QXCDownLoaderBuilder {
    private String id, token, path;
    private Context context;
    private QXCDownLoadListener qxcDownLoadListener;
    /**
     * Passed on to the download manager as its intervalSec.
     */
    private float progressInterval = 1.0f;
    private Object exParams;

    public QXCDownLoaderBuilder progressInterval(float progressInterval) {
        this.progressInterval = progressInterval;
        return this;
    }

    public QXCDownLoaderBuilder with(Context context) {
        this.context = context;
        return this;
    }

    public QXCDownLoaderBuilder token(String token) {
        this.token = token;
        return this;
    }

    public QXCDownLoaderBuilder path(String path) {
        this.path = path;
        return this;
    }

    /**
     * May be left unset or blank; the helper then takes the id from the token.
     */
    public QXCDownLoaderBuilder id(String id) {
        this.id = id;
        return this;
    }

    public QXCDownLoaderBuilder listener(QXCDownLoadListener qxcDownLoadListener) {
        this.qxcDownLoadListener = qxcDownLoadListener;
        return this;
    }

    public QXCDownLoaderBuilder exParams(Object objects) {
        this.exParams = objects;
        return this;
    }

    public QXCClassDownloadHelper build() {
        return new QXCClassDownloadHelper(id, token, path, progressInterval, context, qxcDownLoadListener, exParams);
    }

}
