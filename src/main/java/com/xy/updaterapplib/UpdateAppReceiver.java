/*
 * Reacts to download-complete broadcasts by querying the download manager for the id stored in
 * DownLoadAppUtil. A failed download is removed and a successful one is installed from the stored
 * file path. Any exception is printed and swallowed, and the cursor is closed in every case.
 */
package com.xy.updaterapplib;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.xy.updaterapplib.utils.AppUtils;

import java.io.File;

public class UpdateAppReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Cursor cursor = null;
        try {
            String action = intent.getAction();
            // The id carried by the broadcast is not read, so every completion broadcast re-checks
            // the stored id.
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {

                long mDownloadId = DownLoadAppUtil.downloadUpdateApkId;
                // Ids of zero or below, including the default -1, mean no update download was
                // started.
                if (mDownloadId <= 0) {
                    return;
                }
                DownloadManager.Query reqQuery = new DownloadManager.Query();
                reqQuery.setFilterById(mDownloadId);
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                cursor = downloadManager.query(reqQuery);

                // The query filters by a single id, so at most one row is read. A missing row, or
                // a status such as running or paused, leads to no action.
                if (cursor.moveToNext()) {
                    // 判断状态
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // 失败，清除
                    if (status == DownloadManager.STATUS_FAILED) {
                        downloadManager.remove(mDownloadId);
                    } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        // 成功，触发安装
                        if (DownLoadAppUtil.downloadUpdateApkFilePath != null) {
                            // Installation uses the path recorded when the download started, not a
                            // location reported by the manager, and is skipped if no path was
                            // stored.
                            AppUtils.installApk(context, new File(DownLoadAppUtil.downloadUpdateApkFilePath));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
