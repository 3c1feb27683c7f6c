package com.tortavo.androiddownloadsdk;

import android.content.Context;

import com.tortavo.androiddownloadsdk.api.ApiUtils;
import com.tortavo.classcommonlib.log.KLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Reports to the server the bytes fetched over the network: every REPORT_PERIOD_MS after start()
 * and once at reportForStop(). Bytes that were already on disk when a file resumed are not counted.
 */
public class ReportPro {
    private static final long REPORT_PERIOD_MS = 30000;

    private final String token;
    private Timer timer;
    private long lastDownSize;
    /**
     * Set when a file (re)starts: its first progress, the bytes already on disk, is a new baseline.
     */
    private boolean rebase;
    /**
     * Fetched bytes not reported yet.
     */
    private long pending;

    public ReportPro(Context context, String token) {
        this.token = token;
    }

    /**
     * Called at every file start; the timer is started once.
     */
    public synchronized void start() {
        if (timer != null) {
            return;
        }
        timer = new Timer("ReportPro", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                report();
            }
        }, REPORT_PERIOD_MS, REPORT_PERIOD_MS);
    }

    /**
     * @param downSize bytes of the whole download so far
     */
    public synchronized void setDownSize(long downSize) {
        if (!rebase && downSize > lastDownSize) {
            pending += downSize - lastDownSize;
        }
        rebase = false;
        lastDownSize = downSize;
    }

    /**
     * @param startSize bytes already on disk when the current file (re)starts; the progress that
     *                  follows at once includes them
     */
    public synchronized void setStartSize(long startSize) {
        rebase = true;
    }

    public synchronized void reportForStop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        report();
    }

    private synchronized void report() {
        if (pending <= 0) {
            return;
        }
        long bytes = pending;
        pending = 0;
        ApiUtils.postDownStatus(token, bytes, new ApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(int code, String msg) {
                KLog.d("postDownStatus " + code + " " + msg);
            }
        });
    }
}
