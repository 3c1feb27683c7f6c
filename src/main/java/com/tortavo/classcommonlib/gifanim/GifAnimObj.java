package com.tortavo.classcommonlib.gifanim;

import android.content.Context;
import android.widget.RelativeLayout;

import com.tortavo.classcommonlib.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifAnimObj {
    private float scaleX = 1.0f, scaleY = 1.0f;
    private int w = 0, h = 0;
    private GifDrawable gifDrawable;
    private GifImageView gifImageView;

    public GifAnimObj(Context context, int gifId, int w, int h) {
        gifImageView = new GifImageView(context);

        // w and h are given in dp and stored in px.
        this.w = DensityUtil.dp2px(context, w);
        this.h = DensityUtil.dp2px(context, h);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.w, this.h);
        gifImageView.setLayoutParams(lp);

        gifImageView.setImageResource(gifId);
        // The cast requires gifId to load as a GifDrawable.
        gifDrawable = (GifDrawable) gifImageView.getDrawable();
    }

    private OnGifAnimListener onGifAnimListener;

    public void setOnGifAnimListener(OnGifAnimListener onGifAnimListener) {
        this.onGifAnimListener = onGifAnimListener;
    }

    /**
     * The scale is used only by updatePosition. It does not affect setPosition or the view size.
     */
    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public void reversalAnim() {
        if (gifImageView != null) {
            gifImageView.setScaleX(-1.0f);
            gifImageView.setScaleX(-1.0f);
        }
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public GifImageView getGifImageView() {
        return gifImageView;
    }

    /**
     * getLeft, getTop and the position setters depend on the RelativeLayout.LayoutParams set in
     * the constructor.
     */
    public int getLeft() {
        return ((RelativeLayout.LayoutParams) (gifImageView.getLayoutParams())).leftMargin;
    }

    public int getTop() {
        return ((RelativeLayout.LayoutParams) (gifImageView.getLayoutParams())).topMargin;
    }

    public static GifAnimObj create(Context context, int gifId, int w, int h) {
        return new GifAnimObj(context, gifId, w, h);
    }

    /**
     * Each object gets its own view and drawable. A num of zero or less gives an empty list.
     */
    public static List<GifAnimObj> createByNum(Context context, int gifId, int w, int h, int num) {
        List<GifAnimObj> list = new ArrayList<>();

        for (int i = 0; i < num; i++) {
            list.add(GifAnimObj.create(context, gifId, w, h));
        }

        return list;
    }

    private int _loopNum = 0;

    //播放, 不回调完成
    public void play() {
        // A loop count of zero makes the listener skip onComplete, and the listener is also
        // detached here.
        _loopNum = 0;

        if (gifDrawable == null) return;
        gifDrawable.removeAnimationListener(_animationListener);

        if (gifDrawable != null) gifDrawable.start();
    }

    //播放次数 num次
    public void play(final int num) {
        _loopNum = num;

        if (gifDrawable == null) return;

        gifDrawable.setLoopCount(num);
        gifDrawable.removeAnimationListener(_animationListener);
        gifDrawable.addAnimationListener(_animationListener);

        if (gifDrawable != null) gifDrawable.start();
    }

    private AnimationListener _animationListener = new AnimationListener() {
        @Override
        public void onAnimationCompleted(int loopNumber) {

            if (_loopNum == 0) return;

            // loopNumber counts from zero. With play(3), onComplete fires once loopNumber reaches
            // 2, which is the third loop.
            if (loopNumber >= _loopNum - 1) {

                if (onGifAnimListener != null) onGifAnimListener.onComplete();
            }

        }
    };

    public void stop() {
        _loopNum = 0;
        if (gifDrawable == null) return;

        if (gifDrawable != null) gifDrawable.stop();
    }

    public void updatePosition(int l, int t) {
        if (gifImageView == null) return;

        // Margins are scaled and truncated: l = 100 with scaleX = 1.5 gives leftMargin 150.
        l = (int) (l * scaleX);
        t = (int) (t * scaleY);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) gifImageView.getLayoutParams();
        lp.leftMargin = l;
        lp.topMargin = t;
        gifImageView.setLayoutParams(lp);
    }

    public void setPosition(int l, int t) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) gifImageView.getLayoutParams();
        lp.leftMargin = l;
        lp.topMargin = t;
        gifImageView.setLayoutParams(lp);
    }

    public void seekFrame(int frameIndex) {
        if (gifDrawable != null) gifDrawable.seekToFrame(frameIndex);
    }

    public interface OnGifAnimListener {
        void onComplete();
    }
}
