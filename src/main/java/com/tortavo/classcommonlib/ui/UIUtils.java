package com.tortavo.classcommonlib.ui;

import android.app.Activity;

public class UIUtils {

    /**
     * True when the activity is gone or on its way out, so no window may be shown on it.
     */
    public static boolean isDestroy(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
