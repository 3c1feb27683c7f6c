/*
 * Drives a view's height with an int ValueAnimator: each frame writes the animated value into the
 * view's layout params and reapplies them, and start, end and repeat events go to an optional
 * OnAnimatorListener.
 */
package com.tortavo.classcommonlib.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class AnimatorUtils {

    /**
     * Animates the view's layout height from one px value to another over 300 ms.
     */
    public static void startPropertyHeightAnimation(final View view, int from, int to, final OnAnimatorListener listener) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The layout params are edited in place and then set again, so the view lays
                // itself out at the new height; the view must already have layout params here.
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.height = (int) animation.getAnimatedValue();
                view.setLayoutParams(lp);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) listener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) listener.onAnimationEnd();
            }

            // A cancel is not passed on; the Android animator still calls onAnimationEnd after a
            // cancel, so the listener then hears the end.
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (listener != null) listener.onAnimationRepeat();
            }
        });
        animator.start();
    }

    /**
     * Passing null instead of a listener skips every callback.
     */
    public interface OnAnimatorListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationRepeat();
    }
}
