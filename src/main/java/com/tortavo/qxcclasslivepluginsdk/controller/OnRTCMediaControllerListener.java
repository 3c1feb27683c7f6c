package com.tortavo.qxcclasslivepluginsdk.controller;

/**
 * RTCMediaController's callbacks, on the main thread.
 */
public interface OnRTCMediaControllerListener {
    /**
     * The local camera to publish once the channel is joined: 1 on, 0 off.
     */
    int getVideoStatus();

    int getAudioStatus();

    void onConnected();

    void onConnectError(int code, String msg);

    /**
     * The local stream is published (userProxyId is the local user), or a watched user's arrived.
     */
    void onMediaSuccess(String userProxyId);

    void onMediaFaiure(String userProxyId);
}
