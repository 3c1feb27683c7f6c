/*
 * Holds the arguments for QXCDeleteDownloadHepler, set through chained setters that return this
 * and read back through getters. Nothing is checked here; an empty id is replaced by the helper
 * with the id parsed from the token.
 */
package com.tortavo.androiddownloadsdk;

public class QXCDeleterDownLoaderBuilder {
    private String id, token;
    private String path;

    /**
     * Used only by the async deleteDownLoad; the sync delete ignores it.
     */
    private OnDeleteListener onDeleteListener;

    /**
     * Passed back to the listener on success or failure.
     */
    private Object exParams;

    public QXCDeleterDownLoaderBuilder token(String token) {
        this.token = token;
        return this;
    }

    public QXCDeleterDownLoaderBuilder path(String path) {
        this.path = path;
        return this;
    }

    public QXCDeleterDownLoaderBuilder id(String id) {
        this.id = id;
        return this;
    }

    public QXCDeleterDownLoaderBuilder listener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
        return this;
    }

    public QXCDeleterDownLoaderBuilder exParams(Object objects) {
        this.exParams = objects;
        return this;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getPath() {
        return path;
    }

    public Object getExParams() {
        return exParams;
    }

    public OnDeleteListener getOnDeleteListener() {
        return onDeleteListener;
    }
}
