/*
 * A bar that starts hidden and that the host shows or hides with isShowMicTipView. Its one button
 * hides the bar and then reports onOpenMic if a listener is set. The bar never reappears by
 * itself, so the host must call isShowMicTipView(true) again to show it.
 */
package com.tortavo.qxcclasslivepluginsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tortavo.classcommonlib.view.base.BaseLinearLayout;
import com.tortavo.qxcclasslivepluginsdk.R;

/**
 * The banner telling the teacher that the camera pushes without sound, with a button that opens
 * the mic.
 */
public class TopTipMediaView extends BaseLinearLayout {
    private OnTopTipMediaViewListener onTopTipMediaViewListener;

    public TopTipMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_toptipmedia;
    }

    @Override
    protected void initView() {
        // Starting hidden means the bar appears only after the host asks for it.
        setVisibility(GONE);
        findViewById(R.id.openmic_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar is hidden before the callback, so it goes even when no listener is set.
                setVisibility(GONE);
                if (onTopTipMediaViewListener != null) {
                    onTopTipMediaViewListener.onOpenMic();
                }
            }
        });
    }

    @Override
    protected void initData() {
    }

    public void isShowMicTipView(boolean isShow) {
        setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setOnTopTipMediaViewListener(OnTopTipMediaViewListener onTopTipMediaViewListener) {
        this.onTopTipMediaViewListener = onTopTipMediaViewListener;
    }

    public interface OnTopTipMediaViewListener {
        void onOpenMic();
    }
}
