package com.tortavo.classcommonlib.ui;

import android.app.Activity;
import android.content.Context;

import com.tortavo.classcommonlib.ui.loader.LoadingDialog;

/**
 * One app-wide loading popup: show puts it over the activity the context belongs to, close takes it down.
 */
public class LoadingUtils {

    private static LoadingDialog loadingDialog;

    public static void show(Context context) {
        close();
        if (!(context instanceof Activity)) {
            return;
        }
        loadingDialog = new LoadingDialog();
        loadingDialog.showLoading((Activity) context);
    }

    public static void close() {
        if (loadingDialog != null) {
            loadingDialog.closeLoading();
            loadingDialog = null;
        }
    }
}
