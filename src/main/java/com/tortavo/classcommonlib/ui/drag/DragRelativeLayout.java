package com.tortavo.classcommonlib.ui.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A small window the user can drag around; a tap anywhere on it is its click (its children get no touches).
 */
public class DragRelativeLayout extends RelativeLayout {

    final DragTouchHelper dragHelper = new DragTouchHelper(this);

    public DragRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragFrameListener(OnDragViewListener listener) {
        dragHelper.listener = listener;
    }

    /**
     * Size of the area the window may be dragged in.
     */
    public void updateCanDranPos(int w, int h) {
        dragHelper.canW = w;
        dragHelper.canH = h;
    }

    public boolean isUserDraded() {
        return dragHelper.userDraded;
    }

    public void setUserDraded(boolean userDraded) {
        dragHelper.userDraded = userDraded;
    }

    boolean interceptAll() {
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.intercept(ev, interceptAll());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return dragHelper.touch(event);
    }
}
