package com.tortavo.qxcclasslivepluginsdk.controller;

/**
 * The room connection failed.
 */
public interface OnClassRoomErrorListener {
    void onError();
}
