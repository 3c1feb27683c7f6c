/*
 * Wraps a DotMarkView and a floating tag label behind one listener. initData forwards taps on the
 * add-mark button, and mark clicks with their tag list, to the listener, and does nothing while
 * none is set. setToken passes the token on to the mark view, and addLocalMark adds a mark there.
 * startDotTagAnim shows a tag name in its colour and fades it out. release passes on to the mark
 * view's release.
 */
package com.tortavo.qxcclasslivepluginsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.tortavo.classcommonlib.ui.dots.DotTagBean;
import com.tortavo.classcommonlib.ui.dots.dotmark.DotMarkView;
import com.tortavo.classcommonlib.utils.DensityUtil;
import com.tortavo.classcommonlib.view.base.BaseRelativeLayout;
import com.tortavo.qxcclasslivepluginsdk.R;

import java.util.List;

/**
 * The bottom bar of the big-class player: the dot marks of the class so far (DotMarkView) and the
 * button that adds one. A new mark's tag name floats up over the bar and fades.
 */
public class BottomBarView extends BaseRelativeLayout {
    private DotMarkView dotMarkView;
    private TextView dotTagTv;
    private OnBottomBarListener onBottomBarListener;

    public BottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_bottombar;
    }

    @Override
    protected void initView() {
        dotMarkView = bindViewId(R.id.dotmark_view);
        dotTagTv = bindViewId(R.id.dottag_tv);
    }

    @Override
    protected void initData() {
        bindViewId(R.id.addmark_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBottomBarListener != null) {
                    onBottomBarListener.onAddMarkClick();
                }
            }
        });
        dotMarkView.setOnDotMarkClickListener(new DotMarkView.OnDotMarkClickListener() {
            @Override
            public void onDotMatkClick(List<DotTagBean> dotTagBeans) {
                if (onBottomBarListener != null) {
                    onBottomBarListener.onDotMarkClick(dotTagBeans);
                }
            }
        });
    }

    /** Starts loading the class's marks. */
    public void setToken(String token) {
        dotMarkView.setToken(token);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hiden() {
        setVisibility(GONE);
    }

    /** The tag names float a little higher in landscape, where the bar is over the video. */
    public void setVerScreen(boolean verScreen) {
        ((LayoutParams) dotTagTv.getLayoutParams()).bottomMargin = DensityUtil.dp2px(getContext(), verScreen ? 40 : 60);
        // The margin is changed in place on the existing LayoutParams, so a new layout pass is
        // requested for it to take effect; switching verScreen from true to false moves the label
        // from 40 to 60 dp above the bar's bottom.
        dotTagTv.requestLayout();
    }

    public void addLocalMark(String markId) {
        dotMarkView.addLocalMark(markId);
    }

    public void startDotTagAnim(String color, String tagName) {
        dotTagTv.setText(tagName);
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for a string it cannot parse, so the colour must come in one of
        // those forms.
        dotTagTv.setTextColor(Color.parseColor(color));
        dotTagTv.setVisibility(VISIBLE);
        AlphaAnimation fade = new AlphaAnimation(1, 0);
        fade.setDuration(1500);
        // fillAfter keeps the label at alpha 0 once the 1.5 s fade ends, so it looks gone while
        // its visibility stays VISIBLE; the next call sets new text and starts a fresh fade from
        // full opacity.
        fade.setFillAfter(true);
        dotTagTv.startAnimation(fade);
    }

    public void release() {
        dotMarkView.release();
    }

    public void setOnBottomBarListener(OnBottomBarListener onBottomBarListener) {
        this.onBottomBarListener = onBottomBarListener;
    }

    public interface OnBottomBarListener {
        void onAddMarkClick();

        void onDotMarkClick(List<DotTagBean> presetTags);
    }
}
