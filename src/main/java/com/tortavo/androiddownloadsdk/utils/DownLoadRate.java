package com.tortavo.androiddownloadsdk.utils;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Turns the growth of the downloaded byte count into bytes per second, once per interval, on a
 * single timer.
 */
public class DownLoadRate {

    public interface DownLoadRateListener {
        void onDownRate(long rate);
    }

    private final DownLoadRateListener listener;
    private long intervalMs = 1000;
    private Timer timer;
    private volatile long fileSize;
    private long lastSize;

    public DownLoadRate(Context context, DownLoadRateListener listener) {
        this.listener = listener;
    }

    public void setIntervalTime(float seconds) {
        if (seconds > 0) {
            intervalMs = (long) (seconds * 1000);
        }
    }

    /**
     * Starts the timer after delayMs, its first tick one interval later; a timer already running
     * is kept.
     */
    public synchronized void startMeasureRate(int delayMs) {
        if (timer != null) {
            return;
        }
        lastSize = fileSize;
        timer = new Timer("DownLoadRate", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                long size = fileSize;
                long rate = Math.max(0, size - lastSize) * 1000 / intervalMs;
                lastSize = size;
                if (listener != null) {
                    listener.onDownRate(rate);
                }
            }
        }, delayMs + intervalMs, intervalMs);
    }

    /**
     * @param size bytes downloaded so far
     */
    public void setFileSizePerSec(long size) {
        fileSize = size;
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
