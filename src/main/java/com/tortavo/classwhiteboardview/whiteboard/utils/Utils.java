package com.tortavo.classwhiteboardview.whiteboard.utils;

import android.app.Activity;
import android.content.Context;

public class Utils {
    /** Whether context is an Activity that is finishing or destroyed (no image loads then). */
    public static boolean isDestroy(Context context) {
        if (!(context instanceof Activity)) {
            return context == null;
        }
        Activity activity = (Activity) context;
        return activity.isFinishing() || activity.isDestroyed();
    }
}
