package com.tortavo.classcommonlib.ui.dots;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Tells a single click from a double click: a second click within 300 ms is a double click;
 * otherwise the single click is reported once that time has passed.
 */
public class OnDoubleClickListener implements View.OnClickListener {

    private static final int DOUBLE_TIME = 300;
    private final MyClickCallBack callBack;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean waiting = false;
    private final Runnable single = new Runnable() {
        @Override
        public void run() {
            waiting = false;
            callBack.oneClick();
        }
    };

    public OnDoubleClickListener(MyClickCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onClick(View v) {
        if (waiting) {
            handler.removeCallbacks(single);
            waiting = false;
            callBack.doubleClick();
        } else {
            waiting = true;
            handler.postDelayed(single, DOUBLE_TIME);
        }
    }

    public interface MyClickCallBack {
        void oneClick();

        void doubleClick();
    }
}
