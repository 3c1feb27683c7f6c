package com.tortavo.classcommonlib.ui.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout the user can drag around; its children keep their own clicks, and a tap
 * elsewhere on it is its click.
 */
public class DragLinearLayout extends LinearLayout {

    private final DragTouchHelper dragHelper = new DragTouchHelper(this);

    public DragLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragFrameListener(OnDragViewListener listener) {
        dragHelper.listener = listener;
    }

    public void updateCanDranPos(int w, int h) {
        dragHelper.canW = w;
        dragHelper.canH = h;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.intercept(ev, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return dragHelper.touch(event);
    }
}
