/*
 * Builds a linear TranslateAnimation for one view from the values collected by AnimationBuilder.
 * When the animation ends, it notifies the optional listener, removes the animation and moves the
 * view to its layout position plus the end offset. After that, the view's real X and Y match where
 * the animation left it on screen.
 */
package com.tortavo.classcommonlib.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * @Description:平移动画类
 */
public class TranslateAnimationUtil {
    private float startX;
    private float startY;
    private float endX;
    private float endY;
    private long durationMillis;
    private TranslateAnimation translateAnimation;
    private View view;
    /**
     * Optional; it is null when the builder's listener() was never called.
     */
    AnimationListener animationListener;

    public TranslateAnimationUtil(AnimationBuilder builder) {
        this.view = builder.view;
        this.startX = builder.startX;
        this.startY = builder.startY;
        this.endX = builder.endX;
        this.endY = builder.endY;
        this.durationMillis = builder.durationMillis;
        this.animationListener = builder.animationListener;
        initAnimation();
    }

    /**
     * @return void
     * @Param []
     * @description 初始化平移动画
     */
    private void initAnimation() {
        // The platform constructor takes fromX, toX, fromY, toY in that order, so the values are
        // interleaved. They are pixel offsets from the view's own position.
        translateAnimation = new TranslateAnimation(startX, endX, startY, endY);
        translateAnimation.setDuration(durationMillis);
        // 动画结束位于此 默认的false 位于开始出
        translateAnimation.setFillAfter(true);
        // 线性匀速
        LinearInterpolator interpolator = new LinearInterpolator();
        translateAnimation.setInterpolator(interpolator);

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener runs before the view is moved, so inside onFinished getX and getY
                // still report the old position.
                if (animationListener != null) {
                    animationListener.onFinished();
                }

                // Clearing first drops the transform kept by setFillAfter. Without it, that offset
                // would be drawn on top of the new X and Y, shifting the view twice. Example: left
                // 100 and endX 50 give X = 150.
                view.clearAnimation();
                view.setX(view.getLeft() + endX);
                view.setY(view.getTop() + endY);


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * @return void
     * @Param []
     * @description 开启动画
     */
    public void start() {
        // Nothing happens when no view was given to the builder; onAnimationEnd relies on the view
        // being set, which is only reached after start.
        if (view != null && translateAnimation != null) {
            view.startAnimation(translateAnimation);
        }
    }

    /**
     * @Description:动画参数构建类
     */
    public static class AnimationBuilder {
        /**
         * Unset fields stay at their defaults: coordinates of 0 mean no offset and a duration of 0
         * ends the animation at once.
         */
        float startX;
        float startY;
        float endX;
        float endY;
        long durationMillis;
        View view;
        AnimationListener animationListener;

        public AnimationBuilder view(View view) {
            this.view = view;
            return this;
        }

        public AnimationBuilder startX(float startX) {
            this.startX = startX;
            return this;
        }


        public AnimationBuilder startY(float startY) {
            this.startY = startY;
            return this;
        }


        public AnimationBuilder endX(float endX) {
            this.endX = endX;
            return this;
        }


        public AnimationBuilder endY(float endY) {
            this.endY = endY;
            return this;
        }


        public AnimationBuilder durationMillis(long durationMillis) {
            this.durationMillis = durationMillis;
            return this;
        }


        public AnimationBuilder listener(AnimationListener listener) {
            this.animationListener = listener;
            return this;
        }

        public TranslateAnimationUtil build() {
            return new TranslateAnimationUtil(this);
        }
    }


    public interface AnimationListener {
        void onFinished();
    }
}
