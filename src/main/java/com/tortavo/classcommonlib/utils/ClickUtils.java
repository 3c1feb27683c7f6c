/*
 * Wraps one view's click listener with a time gate kept per instance, so rapid repeat taps reach
 * the callback only once.
 */
package com.tortavo.classcommonlib.utils;

import android.view.View;

/**
 * Click on a view with taps closer than 500 ms to the last accepted one ignored.
 */
public class ClickUtils {

    private static final long MIN_INTERVAL = 500;
    private final View view;
    private long lastClickTime;

    public ClickUtils(View view) {
        this.view = view;
    }

    public void setOnClickListener(final OnClickListener onClickListener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                // Ignored taps don't move lastClickTime: taps at 0, 300 and 600 ms pass at 0 and
                // 600. The first tap passes because lastClickTime starts at 0.
                if (now - lastClickTime < MIN_INTERVAL) {
                    return;
                }
                lastClickTime = now;
                if (onClickListener != null) {
                    onClickListener.onClick();
                }
            }
        });
    }

    public interface OnClickListener {
        void onClick();
    }
}
