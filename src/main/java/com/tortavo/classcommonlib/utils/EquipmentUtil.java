package com.tortavo.classcommonlib.utils;

import android.os.Build;

public class EquipmentUtil {

    /**
     * Device description sent to the server as devinfo and systemVer, e.g. "Google Pixel 7|Android 14".
     */
    public static String getBaseInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + "|Android " + Build.VERSION.RELEASE;
    }
}
