package com.tortavo.classmedialib.inter;

/**
 * Callbacks of a VideoEngine. They come on the engine's thread, not the main thread.
 */
public interface VideoHandler {
    /**
     * The media channel is joined.
     */
    void onConnectSuccess();

    void onConnectError(int code, String msg);

    /**
     * The local user's stream is published (uid is the local user), or a watched user's stream
     * arrives.
     */
    void onMediaSuccess(String uid);

    /**
     * Publishing the local stream failed, or a watched user's stream stopped.
     */
    void onMediaFailure(String uid);

    void onUserOnLine(String uid);

    void onUserOffline(String uid, int reason);
}
