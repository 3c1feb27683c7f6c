/*
 * Starts an exit countdown when the app is both in the background and not flagged active, and
 * fires an exit callback if that state lasts EXIT_ROOM_WHEN_BACK seconds (10800 s, three hours).
 * Each state setter changes a flag and then calls updateStatus. updateStatus either reposts or
 * cancels the single MyThread runnable on a main-looper Handler. When the delay runs out, MyThread
 * calls onExit on the registered callback, if one is set.
 */
package com.tortavo.classcommonlib.utils;

import android.content.Context;
import android.os.Handler;

import com.tortavo.classcommonlib.log.KLog;

/**
 * 统一判断应用程序切到后台几小时后退出
 * 由调用者自己调用
 */
public class BackgroundMonitor {
    /**
     * Delay in seconds; updateStatus multiplies by 1000L so the millisecond value is computed as a
     * long.
     */
    public static final int EXIT_ROOM_WHEN_BACK = 10800;//秒
    private boolean isActivity = false;
    /**
     * Starts true, so the monitor counts as backgrounded until resum or setBackAndActivity clears
     * it.
     */
    private boolean isBackground = true;
    private Context context;
    private Handler handler;
    private MyThread myThread;
    private OnBackgroundMonitorCallback onBackgroundMonitorCallback;

    public BackgroundMonitor(Context context) {
        this.context = context;
        // Uses the main looper, so MyThread and therefore onExit run on the UI thread.
        handler = new Handler(context.getMainLooper());
        myThread = new MyThread();
    }

    public void setOnBackgroundMonitorCallback(OnBackgroundMonitorCallback onBackgroundMonitorCallback) {
        this.onBackgroundMonitorCallback = onBackgroundMonitorCallback;
    }

    public void pause() {
        isBackground = true;
        updateStatus();
    }

    public void resum() {
        isBackground = false;
        updateStatus();
    }

    public void setActivity(boolean activity) {
        isActivity = activity;
        updateStatus();
    }

    public void setBackAndActivity(boolean isBackground, boolean isActivity) {
        this.isBackground = isBackground;
        this.isActivity = isActivity;
        updateStatus();
    }

    public void updateStatus() {
        if (!isActivity && isBackground) {
            KLog.d("BackgroundMonitor : 开始监听");
            if (handler != null) {
                // Removing before posting restarts the countdown from now, and keeps at most one
                // exit pending however often this is called.
                handler.removeCallbacks(myThread);
                handler.postDelayed(myThread, EXIT_ROOM_WHEN_BACK * 1000L);
            }
        } else {
            KLog.d("BackgroundMonitor : 移除监听");
            if (handler != null) {
                handler.removeCallbacks(myThread);
            }
        }
    }

    public void destory(){
        handler.removeCallbacks(myThread);
        // With handler null, the null checks in updateStatus turn later state changes into no-ops.
        handler=null;
        myThread=null;
    }

    public final class MyThread implements Runnable {

        @Override
        public void run() {
            KLog.d("BackgroundMonitor : 时间已到，准备退出");
            if (onBackgroundMonitorCallback != null) {
                onBackgroundMonitorCallback.onExit();
            }
        }
    }

    public interface OnBackgroundMonitorCallback {
        void onExit();
    }
}
