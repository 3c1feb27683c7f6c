/*
 * Draws one coloured circle that fills the shorter side of its bounds, and passes taps through
 * OnDoubleClickListener. A single tap reports the stored index only after the double-tap window
 * has passed; a second quick tap reports a switch request instead. setData must fill the index,
 * time and colour before the view is useful, while size is only stored for the container to read.
 */
package com.tortavo.classcommonlib.ui.dots.dotmark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.RelativeLayout;
import android.view.View;

import com.tortavo.classcommonlib.ui.dots.OnDoubleClickListener;

/**
 * One mark on the dot timeline: a filled circle at its time stamp. A click reports its index,
 * a double click asks to switch between all marks and the user's own.
 */
public class DotCircleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int index;
    private int ts;
    private int size;
    private OnDotCitcleListener onDotCitcleListener;

    public DotCircleView(Context context) {
        super(context);
        // Starts at zero width and height, so nothing shows until these layout params are
        // replaced.
        setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        setOnClickListener(new OnDoubleClickListener(new OnDoubleClickListener.MyClickCallBack() {
            @Override
            public void oneClick() {
                if (onDotCitcleListener != null) onDotCitcleListener.onClick(index);
            }

            @Override
            public void doubleClick() {
                if (onDotCitcleListener != null) onDotCitcleListener.onSwitchDotClick();
            }
        }));
    }

    public void setData(int index, int ts, String color, int size) {
        this.index = index;
        this.ts = ts;
        this.size = size;
        // Color.parseColor throws IllegalArgumentException on a string it cannot read, so color
        // must be in a form such as "#RRGGBB".
        paint.setColor(Color.parseColor(color));
        invalidate();
    }

    public int getSize() {
        return size;
    }

    public int getTs() {
        return ts;
    }

    public void setOnDotCitcleListener(OnDotCitcleListener onDotCitcleListener) {
        this.onDotCitcleListener = onDotCitcleListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side, so a 20x12 view draws a circle of radius 6 centred
        // at (10, 6).
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
    }

    public interface OnDotCitcleListener {
        void onClick(int index);

        void onSwitchDotClick();
    }
}
