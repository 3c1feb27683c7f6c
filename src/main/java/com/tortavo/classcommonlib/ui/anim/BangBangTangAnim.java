/*
 * Plays a one-shot scale-and-fade on the view and makes it invisible when the animation ends.
 */
package com.tortavo.classcommonlib.ui.anim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.tortavo.classcommonlib.R;

/**
 * The lollipop ("bang bang tang") a teacher's like sends: it grows and fades out, then hides.
 */
public class BangBangTangAnim extends ImageView {

    public BangBangTangAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnim() {
        setImageResource(R.drawable.bangbangtang);
        setVisibility(VISIBLE);
        // The argument true makes both child animations share the set's interpolator.
        AnimationSet set = new AnimationSet(true);
        // Scales from half size to one and a half times size, about the view's centre (pivot 0.5
        // of its own width and height).
        set.addAnimation(new ScaleAnimation(0.5f, 1.5f, 0.5f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        // Set on the set, the 1500 ms applies to both animations, so growing and fading end
        // together.
        set.setDuration(1500);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE rather than GONE keeps the view's space in the layout.
                setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Clearing first makes a new call restart from the beginning even if an earlier run is
        // still playing.
        clearAnimation();
        startAnimation(set);
    }
}
