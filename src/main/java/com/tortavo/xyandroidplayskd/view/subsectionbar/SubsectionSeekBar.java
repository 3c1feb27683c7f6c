/*
 * Draws, left to right inside the padding, a grey track, the secondary progress in light grey,
 * each SeekBarBean's section in its colour, and the played part with a round thumb on top.
 * Progress and max share one unit (the replay's ms), while sections use thousandths of the width.
 * Touches map x to a progress value, clamp it through setProgress, and report the start, change
 * and stop of tracking to the listener.
 */
package com.tortavo.xyandroidplayskd.view.subsectionbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A seek bar over a long (ms) range that also paints coloured sections (SeekBarBean) and a
 * buffered (secondary) progress. Dragging it tells the listener as SeekBar does.
 */
public class SubsectionSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Never null: setSeekBarBeans swaps a null list for an empty one, so onDraw can iterate
     * without a check.
     */
    private List<SeekBarBean> seekBarBeans = new ArrayList<>();
    private long max = 100;
    private long progress;
    private long secondaryProgress;
    private onSubsectionSeekBarChangeListener listener;

    public interface onSubsectionSeekBarChangeListener {
        void onProgressChanged(View view, long progress, boolean fromUser);

        void onStartTrackingTouch(View view);

        void onStopTrackingTouch(View view);
    }

    public SubsectionSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSubsectionSeekBarChangeListener(onSubsectionSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setSeekBarBeans(List<SeekBarBean> seekBarBeans) {
        this.seekBarBeans = seekBarBeans == null ? new ArrayList<SeekBarBean>() : seekBarBeans;
        invalidate();
    }

    public long getMax() {
        return max;
    }

    public void setMax(long max) {
        this.max = max;
        invalidate();
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        setProgress(progress, false);
    }

    public void setSecondaryProgress(long secondaryProgress) {
        this.secondaryProgress = secondaryProgress;
        invalidate();
    }

    private void setProgress(long value, boolean fromUser) {
        // Clamped to 0..max. Every change, from code or from touch, reaches the listener, with
        // fromUser telling which.
        progress = Math.max(0, Math.min(max, value));
        invalidate();
        if (listener != null) listener.onProgressChanged(this, progress, fromUser);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft(), right = getWidth() - getPaddingRight(), y = getHeight() / 2f;
        float w = right - left;
        // The stroke is a quarter of the height and the thumb radius a third, so both scale with
        // the view.
        paint.setStrokeWidth(getHeight() / 4f);
        paint.setColor(Color.GRAY);
        canvas.drawLine(left, y, right, y, paint);
        paint.setColor(Color.LTGRAY);
        // Math.max(1, max) keeps a zero max from dividing by zero.
        canvas.drawLine(left, y, left + w * secondaryProgress / Math.max(1, max), y, paint);
        for (SeekBarBean bean : seekBarBeans) {
            paint.setColor(bean.color);
            // On 200 px of track, start 250 and end 500 paint from left+50 to left+100.
            canvas.drawLine(left + w * bean.start / 1000f, y, left + w * bean.end / 1000f, y, paint);
        }
        // Drawn last so the played part covers the sections; progress 15000 of max 60000 on 200 px
        // puts the thumb at left+50.
        float x = left + w * progress / Math.max(1, max);
        paint.setColor(0xFF50E3C2);
        canvas.drawLine(left, y, x, y, paint);
        canvas.drawCircle(x, y, getHeight() / 3f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        // A zero content width keeps the current progress. Otherwise an x past either edge gives a
        // value outside 0..max, which setProgress clamps.
        long value = w <= 0 ? progress : (long) (max * (event.getX() - getPaddingLeft()) / w);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking the drag while the user seeks.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this);
                setProgress(value, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgress(value, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setProgress(value, true);
                if (listener != null) listener.onStopTrackingTouch(this);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
