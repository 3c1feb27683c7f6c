package com.tortavo.classcommonlib.utils;

import android.app.Activity;
import android.view.View;

/**
 * Android issue 5497: adjustResize does nothing in a full-screen window. See SoftHideKeyBoardUtil.
 */
public class AndroidBug5497Workaround {

    /**
     * @param view the view to resize with the keyboard; null takes the activity's content view
     */
    public static void assistActivity(Activity activity, View view) {
        new SoftHideKeyBoardUtil(activity, view);
    }
}
