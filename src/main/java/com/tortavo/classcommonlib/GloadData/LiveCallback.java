package com.tortavo.classcommonlib.GloadData;

/**
 * The host's callback for live and replay events; type is one of LiveCallbackType.
 */
public interface LiveCallback {
    void callback(int type, LiveCallbackData data);
}
