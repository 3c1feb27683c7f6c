/*
 * Creates an UpdateAppReceiver and registers it with a context for download-complete broadcasts.
 * unRegister later detaches that receiver from the same context.
 */
package com.xy.updaterapplib;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;

/**
 * 更新Apk的监听类，注册广播，监听下载完成后的动作
 */

public class UpdateAppListener {

    private UpdateAppReceiver updateAppReceiver;


    public static UpdateAppListener init(Context context) {
        UpdateAppListener appManager = new UpdateAppListener();
        // Registration happens right away, so each init call should be paired with unRegister on
        // the same context.
        appManager.registerHeadsetPlugReceiver(context);
        return appManager;
    }


    /**
     * 注册下载完成通知的广播接收
     */
    public void registerHeadsetPlugReceiver(Context context) {
        // A second registration overwrites this field, so only the latest receiver can later be
        // unregistered.
        updateAppReceiver = new UpdateAppReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        context.registerReceiver(updateAppReceiver, intentFilter);
    }

    /**
     * 取消注册广播接收
     */
    public void unRegister(Context context) {
        if (updateAppReceiver != null) {
            context.unregisterReceiver(updateAppReceiver);
        }
    }
}
