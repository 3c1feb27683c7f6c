package com.tortavo.classcommonlib.utils.playmode;

public interface OnPlayModeListener {
    /**
     * @param playMode 1 when data replay is the default, else 0 (video)
     */
    void onResult(int playMode, boolean isSupportPlayVideo, boolean isSupportPlayData);
}
