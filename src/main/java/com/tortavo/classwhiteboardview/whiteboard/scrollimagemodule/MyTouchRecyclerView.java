/*
 * RecyclerView that can be told to stop scrolling, and that reports single taps reaching it to a
 * click listener. When canScroll is false it never intercepts touches from its pages, and it
 * consumes events that reach it without passing them to RecyclerView.
 */
package com.tortavo.classwhiteboardview.whiteboard.scrollimagemodule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.tortavo.classwhiteboardview.whiteboard.core.OnViewClickListener;

/**
 * 文档页列表: scrolls only while canScroll; otherwise the touches stay with the pages (drawing).
 * Taps that no page takes are reported as view clicks.
 */
public class MyTouchRecyclerView extends RecyclerView {
    private boolean canScroll = true;
    private OnViewClickListener onViewClickListener;
    private final GestureDetector tapDetector;

    public MyTouchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (onViewClickListener != null) {
                    onViewClickListener.onClick();
                }
                return true;
            }
        });
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Without interception, a page that takes the down keeps the whole gesture, so drawing on
        // a page is not taken over by scrolling.
        return canScroll && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Every event reaching the list goes to the tap detector first, whatever canScroll is.
        tapDetector.onTouchEvent(e);
        // Returning true while scrolling is off still claims the gesture, so its later events keep
        // arriving for the tap detector.
        return !canScroll || super.onTouchEvent(e);
    }
}
