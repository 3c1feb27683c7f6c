package com.tortavo.qxcclasslivepluginsdk.utils;

import android.content.Context;
import android.os.Handler;

/**
 * Watches the system auto-rotate switch: the player's RotationObserver.
 */
public class RotationObserver extends com.tortavo.xyandroidplayskd.utils.RotationObserver {
    public RotationObserver(Context context, Handler handler) {
        super(context, handler);
    }
}
