package com.tortavo.xyandroidplayskd.report;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tortavo.xyandroidplayskd.api.ApiUtils;

/**
 * Reports the watch progress of a replay (share 0..1 and position in seconds) every 30 s while
 * started, and once more when stopped. A share below 0 (length not known yet) is not sent.
 */
public class UserVodReport {
    private static final long PERIOD = 30 * 1000;
    private final String token;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnUserVodReportListener onUserVodReportListener;
    /** Between start() and stop(): the report runnable is posted. */
    private boolean started;
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            report();
            handler.postDelayed(this, PERIOD);
        }
    };

    public interface OnUserVodReportListener {
        float getVodPro();

        /** Position in ms. */
        long getTs();
    }

    public UserVodReport(Context context, String token) {
        this.token = token;
    }

    public void setOnUserVodReportListener(OnUserVodReportListener onUserVodReportListener) {
        this.onUserVodReportListener = onUserVodReportListener;
    }

    public void start() {
        handler.removeCallbacks(report);
        handler.postDelayed(report, PERIOD);
        started = true;
    }

    public void stop() {
        if (started) report();
        started = false;
        handler.removeCallbacks(report);
    }

    private void report() {
        if (onUserVodReportListener == null || token == null) return;
        float pro = onUserVodReportListener.getVodPro();
        if (pro >= 0) ApiUtils.reportData(token, pro, onUserVodReportListener.getTs() / 1000);
    }
}
