package com.tortavo.qxcclasslivepluginsdk.utils;

import android.os.Handler;

/**
 * Reminds the teacher, every few minutes on the handler's thread, that the class is not being
 * recorded; it runs from start() to stop().
 */
public class RecordMoniter {
    public static final long PERIOD_MS = 5 * 60 * 1000L;
    private final Handler handler;
    private OnRecordMoniter onRecordMoniter;
    private final Runnable remind = new Runnable() {
        @Override
        public void run() {
            if (onRecordMoniter != null) {
                onRecordMoniter.onCallback("本节课尚未录制，请点击录制按钮开始录制");
            }
            handler.postDelayed(this, PERIOD_MS);
        }
    };

    public RecordMoniter(Handler handler) {
        this.handler = handler;
    }

    public void setOnRecordMoniter(OnRecordMoniter onRecordMoniter) {
        this.onRecordMoniter = onRecordMoniter;
    }

    public void start() {
        handler.removeCallbacks(remind);
        handler.postDelayed(remind, PERIOD_MS);
    }

    public void stop() {
        handler.removeCallbacks(remind);
    }

    public interface OnRecordMoniter {
        void onCallback(String msg);
    }
}
