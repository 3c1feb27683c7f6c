package com.tortavo.classmedialib;

import android.content.Context;

import com.tortavo.classmedialib.utils.dimen.DimenUtil;

/**
 * dp and px conversion for the video tiles.
 */
public class Utils extends DimenUtil {

    public static int px2dip(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
