/*
 * Turns one view's touch events into tap, double-tap, scroll and pinch callbacks on a single
 * listener. Each event goes first to a ScaleGestureDetector, then to a GestureDetector whose
 * callbacks forward to the listener. The scrolling flag is shared between the two paths: the
 * scroll callback raises it and fires onScrollBegin once per gesture, and onTouchEvent clears it
 * and fires onScrollEnd on up or cancel. Long press is turned off.
 */
package com.tortavo.classwhiteboardview.doodle.touchgesture;

import android.content.Context;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 手势识别: taps, scrolls and pinches of one view, with a scroll begin (the down event of the
 * first scroll of a gesture) and a scroll end (the up or cancel event after scrolling).
 */
public class TouchGestureDetector {
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;
    private final OnTouchGestureListener listener;
    /**
     * True from the first onScroll of a gesture until its up or cancel event, which keeps
     * onScrollBegin and onScrollEnd paired one to one.
     */
    private boolean scrolling;

    public TouchGestureDetector(Context context, final OnTouchGestureListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is what makes GestureDetector go on to report scrolls and
                // taps for the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return listener.onSingleTapUp(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!scrolling) {
                    scrolling = true;
                    listener.onScrollBegin(e1);
                }
                return listener.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return listener.onDoubleTap(e);
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
        scaleGestureDetector = new ScaleGestureDetector(context, listener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event before the gesture detector, and its result is
        // ignored; only the gesture detector's result is returned.
        scaleGestureDetector.onTouchEvent(event);
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Checked after the gesture detector has seen the event, so onScrollEnd comes after every
        // onScroll of the gesture; a gesture that never scrolled gets no onScrollEnd.
        if (scrolling && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            scrolling = false;
            listener.onScrollEnd(event);
        }
        return handled;
    }

    public void doDraw(Canvas canvas) {
        listener.doDraw(canvas);
    }

    /**
     * Every callback does nothing by default.
     */
    public static class OnTouchGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        /** e is the down event, and may be null. */
        public void onScrollBegin(MotionEvent e) {
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        public void onScrollEnd(MotionEvent e) {
        }

        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        public void doDraw(Canvas canvas) {
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true lets the scale detector go on to call onScale for the pinch.
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return false;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }
}
