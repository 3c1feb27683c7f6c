/*
 * A Runnable that reposts itself shows the time, then counts down by one and schedules itself a
 * second later until count reaches zero.
 */
package com.tortavo.classcommonlib.ui.countdown;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Count-down clock: shows mm:ss from the given seconds down to 00:00, one step a second.
 */
public class TimeCountView extends TextView {

    private int count;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showTime();
            // At 0 the text shows 00:00 and no further tick is posted.
            if (count > 0) {
                count--;
                postDelayed(this, 1000);
            }
        }
    };

    public TimeCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Cancels any running countdown first, so two ticks never run at once; for example, 125 shows
     * 02:05 at once.
     */
    public void setCountTime(int seconds) {
        removeCallbacks(tick);
        count = seconds;
        tick.run();
    }

    private void showTime() {
        // Minutes are not capped at 59: 3700 seconds shows 61:40.
        setText(String.format(Locale.US, "%02d:%02d", count / 60, count % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the ticks once the view leaves the window, so none run on a detached view.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
