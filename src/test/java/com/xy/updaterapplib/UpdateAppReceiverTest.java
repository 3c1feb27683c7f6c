/*
 * Checks what the app does when DownloadManager announces a finished download. After
 * UpdateAppListener.init, a DOWNLOAD_COMPLETE broadcast for the id kept in DownLoadAppUtil starts
 * the package installer when that download succeeded, and removes the download without installing
 * when it failed. enqueue creates the download in ShadowDownloadManager with the wanted status,
 * and complete delivers the broadcast.
 */
package com.xy.updaterapplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpdateAppReceiverTest {

    private long enqueue(Application app, int status) {
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/other.apk"))); // the shadow counts from 0, the app takes ids > 0
        long id = dm.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/app.apk")));
        ((ShadowDownloadManager.ShadowRequest) Shadow.extract(shadowOf(dm).getRequest(id))).setStatus(status);
        return id;
    }

    private void complete(Application app) {
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Idling the main looper runs the registered receiver before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void finishedUpdateDownloadStartsTheInstaller() {
        Application app = RuntimeEnvironment.getApplication();
        UpdateAppListener.init(app);
        File apk = new File(app.getExternalFilesDir(null), "update.apk");
        DownLoadAppUtil.downloadUpdateApkId = enqueue(app, DownloadManager.STATUS_SUCCESSFUL);
        DownLoadAppUtil.downloadUpdateApkFilePath = apk.getPath();

        complete(app);

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is shared through a content URI with this FileProvider authority, whose path
        // here is expected to equal the file's absolute path.
        assertEquals("com.pellatia.live.app.qxcfileProvider", install.getData().getAuthority());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        // Only these two flags are masked out, so other flags on the intent do not affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION,
                install.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    @Test
    public void failedUpdateDownloadIsRemovedAndNotInstalled() {
        Application app = RuntimeEnvironment.getApplication();
        UpdateAppListener.init(app);
        long id = enqueue(app, DownloadManager.STATUS_FAILED);
        DownLoadAppUtil.downloadUpdateApkId = id;
        // Any path will do, as no install is expected.
        DownLoadAppUtil.downloadUpdateApkFilePath = "/sdcard/update.apk";

        complete(app);

        assertNull(shadowOf(app).getNextStartedActivity());
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // A null request means the failed download was removed from DownloadManager.
        assertNull(shadowOf(dm).getRequest(id));
    }
}
