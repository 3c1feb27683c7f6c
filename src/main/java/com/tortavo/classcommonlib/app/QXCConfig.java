package com.tortavo.classcommonlib.app;

import android.content.Context;

import com.tortavo.classcommonlib.utils.storage.XYPreference;

/** The library's global setup, run once by the host activity before anything else. */
public class QXCConfig {

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        XYPreference.init(app);
    }
}
