/*
 * Holds the touch state for one drag container. intercept sees each event first and records the
 * down point, then takes the gesture once the finger passes the slop. After that, touch shifts the
 * view's margins by each move delta, and on release a moved gesture ends as dragMoveEnd and an
 * unmoved one as onClick. The owning views write canW, canH, overTopSize and userDraded directly.
 */
package com.tortavo.classcommonlib.ui.drag;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Drag logic shared by the drag containers: moves the view by its left and top margins inside
 * the area set by updateCanDranPos (the parent's size until then); a touch that never moves past
 * the touch slop is a click.
 */
class DragTouchHelper {

    private final View view;
    private final int slop;
    OnDragViewListener listener;
    int canW, canH;
    int overTopSize;
    boolean userDraded;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    DragTouchHelper(View view) {
        this.view = view;
        slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    /**
     * @param all take every touch from the children, not only drags
     */
    boolean intercept(MotionEvent e, boolean all) {
        // A down resets the gesture. The slop test and the deltas use raw screen coordinates,
        // which stay fixed while the view itself moves.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = e.getRawX();
            downY = lastY = e.getRawY();
            dragging = false;
            if (listener != null) listener.onDown();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && isMoved(e)) {
            // Returning true takes the rest of the gesture from the child, so touch gets the moves
            // that follow.
            return true;
        }
        return all;
    }

    boolean touch(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Before the slop is passed, a move does nothing; after that every move drags,
                // even one that comes back inside the slop.
                if (!dragging && !isMoved(e)) {
                    break;
                }
                dragging = true;
                userDraded = true;
                int dx = (int) (e.getRawX() - lastX);
                int dy = (int) (e.getRawY() - lastY);
                moveBy(dx, dy);
                // Advancing by the truncated int delta keeps the fractions: raw moves to 0.6 and
                // then 1.2 px give dx 0 and then 1.
                lastX += dx;
                lastY += dy;
                if (listener != null) listener.dragMoving();
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    if (dragging) listener.dragMoveEnd();
                    else listener.onClick();
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return true;
    }

    private boolean isMoved(MotionEvent e) {
        return Math.abs(e.getRawX() - downX) > slop || Math.abs(e.getRawY() - downY) > slop;
    }

    private void moveBy(int dx, int dy) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        View parent = (View) view.getParent();
        int w = canW > 0 ? canW : parent.getWidth();
        int h = canH > 0 ? canH : parent.getHeight();
        // Clamped to the area: with w of 1000 and a view width of 200, leftMargin stays within
        // 0..800; topMargin may go up to overTopSize above 0.
        lp.leftMargin = Math.max(0, Math.min(lp.leftMargin + dx, w - view.getWidth()));
        lp.topMargin = Math.max(-overTopSize, Math.min(lp.topMargin + dy, h - view.getHeight()));
        view.setLayoutParams(lp);
    }
}
