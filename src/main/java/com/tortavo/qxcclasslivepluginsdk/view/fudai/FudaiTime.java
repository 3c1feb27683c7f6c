package com.tortavo.qxcclasslivepluginsdk.view.fudai;

import android.os.Handler;

/**
 * The lucky bag's countdown: once a second on the handler it tells the seconds left, and at 0
 * that the time is up.
 */
public class FudaiTime {
    private final Handler handler;
    private int time;
    private OnFudaiTime onFudaiTime;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            time--;
            if (time > 0) {
                onFudaiTime.onShowTime(time);
                handler.postDelayed(this, 1000);
            } else {
                onFudaiTime.onTimeEnd();
            }
        }
    };

    public FudaiTime(Handler handler) {
        this.handler = handler;
    }

    public void setTime(int sec) {
        time = sec;
    }

    public void start() {
        stop();
        onFudaiTime.onShowTime(time);
        handler.postDelayed(tick, 1000);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    public void setOnFudaiTime(OnFudaiTime onFudaiTime) {
        this.onFudaiTime = onFudaiTime;
    }

    public interface OnFudaiTime {
        void onShowTime(int currentTime);

        void onTimeEnd();
    }
}
