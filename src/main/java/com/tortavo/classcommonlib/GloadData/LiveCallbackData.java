/*
 * Carries the PlayItem of an event to the host's callback.
 */
package com.tortavo.classcommonlib.GloadData;

import android.content.Context;

/**
 * What an event hands to the host's LiveCallback.
 */
public class LiveCallbackData {
    private PlayItem playItem;

    /**
     * Ignores its argument: the context is not kept.
     */
    public void setContext(Context context) {
    }

    public PlayItem getPlayItem() {
        return playItem;
    }

    public void setPlayItem(PlayItem playItem) {
        this.playItem = playItem;
    }

    /**
     * Ignores its argument too; only the PlayItem is stored.
     */
    public void setExParams(Object exParams) {
    }
}
