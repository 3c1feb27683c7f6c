/*
 * A vertical column built in code, with no layout file. The constructor makes the three buttons
 * but adds none, and the host adds or removes each one as the class allows. Adding a button twice
 * has no effect, so the add calls can be repeated.
 */
package com.tortavo.qxcclasslivepluginsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavo.classcommonlib.utils.DensityUtil;
import com.tortavo.qxcclasslivepluginsdk.R;

/**
 * The side column of the big-class player: the hand-up, course and ad buttons come and go as the
 * teacher allows hand-up or puts up a product or an ad.
 */
public class ToolsBarView extends LinearLayout {
    private HandleUpView handleUpView;
    private TextView courseBtn;
    private TextView adBtn;
    private OnAdViewListener onAdViewListener;
    private OnCourseViewListener onCourseViewListener;

    public ToolsBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Made once and kept, so its raised state and listener survive being removed and added
        // again.
        handleUpView = new HandleUpView(context);
        courseBtn = button(R.string.course);
        courseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCourseViewListener != null) {
                    onCourseViewListener.onClick();
                }
            }
        });
        adBtn = button(R.string.ad);
        adBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAdViewListener != null) {
                    onAdViewListener.onClick();
                }
            }
        });
    }

    /**
     * Uses the same centred text and background as the hand-up button, so all three look alike.
     */
    private TextView button(int text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundResource(R.drawable.selector_live_btn);
        return button;
    }

    private void add(View button) {
        // A button that already has a parent is left alone: two addCourseBtn calls add one button.
        // Buttons go to the bottom of the column in the order they are added.
        if (button.getParent() == null) {
            // A 48 dp square with 8 dp above it, converted to pixels for this screen.
            int size = DensityUtil.dp2px(getContext(), 48);
            LayoutParams params = new LayoutParams(size, size);
            params.topMargin = DensityUtil.dp2px(getContext(), 8);
            addView(button, params);
        }
    }

    public void addHandUpBtn() {
        add(handleUpView);
    }

    public void removeHandleUpBtn() {
        // removeView of a view that is not a child does nothing, so removing twice does no harm.
        removeView(handleUpView);
    }

    public void addCourseBtn() {
        add(courseBtn);
    }

    public void removeCourseBtn() {
        removeView(courseBtn);
    }

    public void addAdBtn() {
        add(adBtn);
    }

    public void removeAdBtn() {
        removeView(adBtn);
    }

    /**
     * Passed straight to the hand-up button, which keeps it.
     */
    public void setOnHandleUpViewListener(HandleUpView.OnHandleUpViewListener listener) {
        handleUpView.setOnHandleUpViewListener(listener);
    }

    public void setOnAdViewListener(OnAdViewListener onAdViewListener) {
        this.onAdViewListener = onAdViewListener;
    }

    public void setOnCourseViewListener(OnCourseViewListener onCourseViewListener) {
        this.onCourseViewListener = onCourseViewListener;
    }

    public interface OnAdViewListener {
        void onClick();
    }

    public interface OnCourseViewListener {
        void onClick();
    }
}
