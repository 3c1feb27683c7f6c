/*
 * Wraps a content view in a frame whose top bar and four corner handles turn finger drags into
 * calls on a MultimediaTouchListener. Each handle has its own Handle listener, but all of them
 * share lastX and lastY, the raw screen position of the last event, so deltas are in screen
 * pixels. The first move of a drag sends the window's position and size, each move sends the
 * change since the previous event, and up or cancel after a move ends the drag. A tap on the bar's
 * right end, with no move, calls the close listener instead.
 */
package com.tortavo.classwhiteboardview.whiteboard.dragsale;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortavo.classwhiteboardview.whiteboard.core.MultimediaTouchListener;

/**
 * 可拖动窗口: content under a top bar (drag handle with a close button) and four corner handles.
 * A drag reports its start with the window's bounds, then the finger's moves since the last one
 * (top bar: move, corners: resize), then its end.
 */
public class DragWindowView extends RelativeLayout {
    /**
     * Which handle a Handle serves; any kind not matched earlier is treated as the right-bottom
     * corner.
     */
    private static final int TOP = 0, LEFT_TOP = 1, LEFT_BOTTOM = 2, RIGHT_TOP = 3, RIGHT_BOTTOM = 4;

    private final TextView topLayout;
    private MultimediaTouchListener multimediaTouchListener;
    private TopLayoutClickLisener topLayoutClickLisener;
    /**
     * When false, moves are swallowed and nothing is reported, but a tap on the close area still
     * closes, since moved stays false.
     */
    private boolean canMove = true;
    private float lastX, lastY;

    public DragWindowView(Context context, View content) {
        super(context);
        // Bar height is 32 dp in pixels; corner handles are half of it and the close text's right
        // padding a third, e.g. at density 2 a 64 px bar, 32 px handles and 21 px padding.
        int bar = (int) (32 * getResources().getDisplayMetrics().density);
        topLayout = new TextView(context);
        topLayout.setId(View.generateViewId());
        topLayout.setBackgroundColor(Color.parseColor("#555555"));
        topLayout.setTextColor(Color.WHITE);
        topLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        topLayout.setPadding(0, 0, bar / 3, 0);
        topLayout.setText("×");
        addView(topLayout, new LayoutParams(LayoutParams.MATCH_PARENT, bar));
        topLayout.setOnTouchListener(new Handle(TOP));
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Placed below the bar so the bar does not cover the content; the corner handles are added
        // after it and so draw over it and get touches first.
        contentParams.addRule(BELOW, topLayout.getId());
        addView(content, contentParams);
        int[][] corners = {{LEFT_TOP, ALIGN_PARENT_LEFT, ALIGN_PARENT_TOP}, {LEFT_BOTTOM, ALIGN_PARENT_LEFT, ALIGN_PARENT_BOTTOM},
                {RIGHT_TOP, ALIGN_PARENT_RIGHT, ALIGN_PARENT_TOP}, {RIGHT_BOTTOM, ALIGN_PARENT_RIGHT, ALIGN_PARENT_BOTTOM}};
        for (int[] corner : corners) {
            View handle = new View(context);
            LayoutParams lp = new LayoutParams(bar / 2, bar / 2);
            lp.addRule(corner[1]);
            lp.addRule(corner[2]);
            handle.setOnTouchListener(new Handle(corner[0]));
            addView(handle, lp);
        }
    }

    public void setMultimediaTouchListener(MultimediaTouchListener multimediaTouchListener) {
        this.multimediaTouchListener = multimediaTouchListener;
    }

    public void setTopLayoutClickLisener(TopLayoutClickLisener topLayoutClickLisener) {
        this.topLayoutClickLisener = topLayoutClickLisener;
    }

    public void hideTopLayout() {
        topLayout.setVisibility(GONE);
    }

    public void showTopLayout() {
        topLayout.setVisibility(VISIBLE);
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    private class Handle implements OnTouchListener {
        private final int kind;
        private boolean moved;

        Handle(int kind) {
            this.kind = kind;
        }

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            MultimediaTouchListener l = multimediaTouchListener;
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Down always consumes the event so this handle keeps getting the rest of the
                    // gesture, even while canMove is false.
                    lastX = e.getRawX();
                    lastY = e.getRawY();
                    moved = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!canMove || l == null) {
                        return true;
                    }
                    if (!moved) {
                        moved = true;
                        // Sent only on the first move, with the window's position in its parent
                        // (getX and getY include translation) and its size before any change.
                        l.onAddView(getX(), getY(), getWidth(), getHeight());
                    }
                    // E.g. last raw position (100, 200) and now (112, 195) give dx 12 and dy -5;
                    // saving the new position makes the next delta relative to this event, not to
                    // the down.
                    float dx = e.getRawX() - lastX, dy = e.getRawY() - lastY;
                    lastX = e.getRawX();
                    lastY = e.getRawY();
                    if (kind == TOP) l.onTopTouch(dx, dy);
                    else if (kind == LEFT_TOP) l.onLeftTop(dx, dy);
                    else if (kind == LEFT_BOTTOM) l.onLeftBottom(dx, dy);
                    else if (kind == RIGHT_TOP) l.onRightTop(dx, dy);
                    else l.onRightBottom(dx, dy);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A drag that moved ends with onRemoveView even when the finger lifts on the
                    // close area, so one gesture never both drags and closes.
                    if (moved && l != null) {
                        l.onRemoveView();
                    } else if (kind == TOP && e.getActionMasked() == MotionEvent.ACTION_UP && topLayoutClickLisener != null
                            && e.getX() > v.getWidth() - v.getHeight()) {
                        topLayoutClickLisener.onClose();
                    }
                    return true;
            }
            return false;
        }
    }

    public interface TopLayoutClickLisener {
        void onClose();
    }
}
