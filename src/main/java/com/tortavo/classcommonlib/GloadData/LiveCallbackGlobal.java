package com.tortavo.classcommonlib.GloadData;

/**
 * Holds the host's LiveCallback for the whole process; the SDK screens report through call().
 */
public class LiveCallbackGlobal {
    private static LiveCallbackGlobal instance = new LiveCallbackGlobal();
    private LiveCallback liveCallback;

    public static LiveCallbackGlobal getInstance() {
        return instance;
    }

    public void setLiveCallback(LiveCallback liveCallback) {
        this.liveCallback = liveCallback;
    }

    /**
     * Does nothing when no callback is set.
     */
    public void call(int type, LiveCallbackData data) {
        if (liveCallback != null) {
            liveCallback.callback(type, data);
        }
    }

    public void clean() {
        liveCallback = null;
    }
}
