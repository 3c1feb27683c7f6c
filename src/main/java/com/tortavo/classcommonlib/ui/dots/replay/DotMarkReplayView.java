package com.tortavo.classcommonlib.ui.dots.replay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tortavo.classcommonlib.ui.dots.DotTagBean;
import com.tortavo.classcommonlib.ui.dots.dotmark.DotMarkView;
import com.tortavo.classcommonlib.ui.dots.dotmarkshow.DotMarkShowView;
import com.tortavo.classcommonlib.utils.DensityUtil;

import java.util.List;

/**
 * The dot marks over the replay's progress bar: a tapped mark shows its tags above the strip,
 * and tapping a tag jumps to the mark's time.
 */
public class DotMarkReplayView extends RelativeLayout {

    private final DotMarkView dotMarkView;
    private final DotMarkShowView dotMarkShowView;

    public DotMarkReplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotMarkView = new DotMarkView(context);
        dotMarkView.setLive(false);
        LayoutParams markLp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 20));
        markLp.addRule(ALIGN_PARENT_BOTTOM);
        addView(dotMarkView, markLp);
        dotMarkShowView = new DotMarkShowView(context);
        dotMarkShowView.setVisibility(GONE);
        LayoutParams showLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        showLp.bottomMargin = DensityUtil.dp2px(context, 20);
        showLp.addRule(ALIGN_PARENT_BOTTOM);
        addView(dotMarkShowView, showLp);
        dotMarkView.setOnDotMarkClickListener(new DotMarkView.OnDotMarkClickListener() {
            @Override
            public void onDotMatkClick(List<DotTagBean> dotTagBeans) {
                dotMarkShowView.setData(dotTagBeans);
                dotMarkShowView.setVisibility(dotTagBeans == null ? GONE : VISIBLE);
            }
        });
    }

    public void setOnDotMarkTsClickListener(DotMarkShowView.OnDotMarkTsClickListener listener) {
        dotMarkShowView.setOnDotMarkTsClickListener(listener);
    }

    /**
     * Loads the marks of the class the token opens.
     */
    public void setToken(String token) {
        dotMarkView.setToken(token);
    }

    /**
     * @param loadData false when the replay plays from the downloaded copy
     */
    public void isLoadData(boolean loadData) {
        dotMarkView.setLoadData(loadData);
    }

    /**
     * The strip's width changes with the screen: an open tag list is closed.
     */
    public void setVerscreen(boolean verscreen) {
        dotMarkShowView.setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hiden() {
        setVisibility(GONE);
        dotMarkShowView.setVisibility(GONE);
    }

    public void release() {
        dotMarkView.release();
    }
}
