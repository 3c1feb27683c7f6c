/*
 * Reads the app's own package name and version code from its context.
 */
package com.tortavo.classcommonlib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The app's versionCode, or 0 when the package info can't be read.
     */
    public static int getVersionCode(Context context) {
        try {
            // Flags 0 ask for the basic package info only, which already holds versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
