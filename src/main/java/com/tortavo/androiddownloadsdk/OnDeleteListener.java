package com.tortavo.androiddownloadsdk;

/**
 * Result of an asynchronous delete of path + id; called on an executor thread.
 */
public interface OnDeleteListener {
    void success(String id, Object exParams);

    void error(String id, Object exParams, int code, String msg);
}
