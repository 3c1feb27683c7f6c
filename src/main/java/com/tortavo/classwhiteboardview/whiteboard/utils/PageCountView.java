/*
 * Page indicator showing "curr/total" between left and right buttons that only forward clicks to a
 * listener. Both numbers are kept as strings and start at "1". Each update rewrites the whole
 * text, so setting one number keeps the other. The view never checks that the current page is
 * within the total, and it does no paging itself.
 */
package com.tortavo.classwhiteboardview.whiteboard.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavo.classwhiteboardview.R;

/**
 * 页码: "current/total" between a previous and a next page button.
 */
public class PageCountView extends LinearLayout {
    private final TextView pageNumTv;
    private String curr = "1", total = "1";
    private OnTurnPageClickListener onTurnPageClickListener;

    public PageCountView(Context context) {
        this(context, null);
    }

    public PageCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_pagecount, this);
        pageNumTv = findViewById(R.id.wb_page_num_tv);
        findViewById(R.id.wb_page_left_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before a listener is set are dropped.
                if (onTurnPageClickListener != null) {
                    onTurnPageClickListener.onLeftClick();
                }
            }
        });
        findViewById(R.id.wb_page_right_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTurnPageClickListener != null) {
                    onTurnPageClickListener.onRightClick();
                }
            }
        });
        // Shows the starting "1/1", so the label is not empty before the first update.
        show();
    }

    public void setOnTurnPageClickListener(OnTurnPageClickListener onTurnPageClickListener) {
        this.onTurnPageClickListener = onTurnPageClickListener;
    }

    public void updateCurrPageNum(String curr) {
        this.curr = curr;
        show();
    }

    public void updateTotalPageNum(String total) {
        this.total = total;
        show();
    }

    private void show() {
        // Strings are shown as given, e.g. curr "3" and total "12" give "3/12"; a null shows as
        // "null".
        pageNumTv.setText(curr + "/" + total);
    }

    public interface OnTurnPageClickListener {
        void onLeftClick();

        void onRightClick();
    }
}
