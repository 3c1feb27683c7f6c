package com.tortavo.classcommonlib.gifanim;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.tortavo.classcommonlib.R;
import com.tortavo.classcommonlib.base.view.BaseLayout;
import com.tortavo.classcommonlib.gifanim.view.GifAnimPlayView;
import com.tortavo.classcommonlib.gifanim.view.GifAnimPlayViewFactory;
import com.tortavo.classcommonlib.gifanim.view.LiHuaGifAnimPlayView;

public class GifAnimMainView extends BaseLayout {

    private GifAnimPlayView gifAnimPlayView;

    public GifAnimMainView(Context context) {
        super(context);
    }

    public GifAnimMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifAnimMainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_gifanim_mainview;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
    }

    public void loadAnim(String name) {
        // Only one animation at a time. Calls are ignored until onEndAnim clears the field.
        if (gifAnimPlayView != null) return;

        gifAnimPlayView = GifAnimPlayViewFactory.create(getContext(), name);
        addView(gifAnimPlayView);

        // This must run after the field is assigned, because the LiHua check reads the new view.
        updateBgColor();

        gifAnimPlayView.setOnGifAnimPlayViewListener(new GifAnimPlayView.OnGifAnimPlayViewListener() {
            @Override
            public void onEndAnim(GifAnimPlayView gifAnimPlayView) {
                removeView(gifAnimPlayView);
                setBackgroundColor(Color.parseColor("#00ffffff"));

                // Clearing this lets the next loadAnim start a new animation.
                GifAnimMainView.this.gifAnimPlayView = null;
            }
        });
        gifAnimPlayView.loadAnim(name);
    }


    //是否是 LiHuaGifAnimPlayView
    private boolean isLiHuGifAnimView() {
        if (gifAnimPlayView == null) return false;

        return gifAnimPlayView instanceof LiHuaGifAnimPlayView;
    }


    //显示背景
    private boolean isShowBgWhite = false;

    /**
     * This applies at once only while an animation is loaded; otherwise it takes effect at the
     * next loadAnim.
     */
    public void setShowBgWhite(boolean b) {
        isShowBgWhite = b;

        if (gifAnimPlayView != null) {
            updateBgColor();
        }
    }

    private void updateBgColor() {
        // A LiHua view always gets a transparent background, whatever isShowBgWhite is.
        if (!isLiHuGifAnimView()) {//not li hua
            setBackgroundColor(Color.parseColor(
                    getBgColor()
            ));
        } else {
            setBackgroundColor(Color.parseColor("#00ffffff"));
        }
    }

    private String getBgColor() {
        return isShowBgWhite ? "#ffffff" : "#00ffffff";
    }


}
