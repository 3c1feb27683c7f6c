/*
 * Builds an Android AnimatorSet that either slides a rectangle by an offset or fades a paint's
 * alpha, redrawing the DoodleView on each frame. The update listeners change the caller's RectF or
 * Paint in place. The set is returned unstarted, so the caller must start it.
 */
package com.tortavo.classwhiteboardview.doodle.animation;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;

import com.tortavo.classwhiteboardview.doodle.core.DoodleView;

public class CAnimationUtils {

    /**
     * Type codes for creatValueAnimator: 3 and 4 pick fades, and any other value moves the rect.
     */
    public static int ANIMATORTYPE_CONSTANTSPEED = 1;
    public static int ANIMATORTYPE_ACCELERATE = 2;
    public static int ANIMATORTYPE_SHOWTOHIDE = 3;
    public static int ANIMATORTYPE_HIDETOSHOW = 4;
    public static int ANIMATORTYPE_BOUNCE = 6;

    public static AnimatorSet creatValueAnimator(final DoodleView drawView, final Paint paint, int type, long time,
                                                 final RectF rectF, float offsetX, float offsetY){

        // The start coordinates are copied so each frame adds the offset to the origin instead of
        // accumulating. Each call keeps its own origin, so concurrent rect animations do not
        // share it.
        final RectF rectFTemp = new RectF();
        if(rectF!=null){
            rectFTemp.left = rectF.left;
            rectFTemp.top = rectF.top;
            rectFTemp.right = rectF.right;
            rectFTemp.bottom = rectF.bottom;
        }

        AnimatorSet animatorSet = new AnimatorSet();

        ValueAnimator animatorX = null;
        ValueAnimator animatorY = null;
        // Fades use a single animator running from 255 to 0 or from 0 to 255, the full alpha
        // range, and leave animatorY null.
        if(type==ANIMATORTYPE_SHOWTOHIDE){
            animatorX = ValueAnimator.ofFloat(255, 0);
        }
        else if(type==ANIMATORTYPE_HIDETOSHOW){
            animatorX = ValueAnimator.ofFloat(0, 255);
        }
        else{
            // Each animator yields the offset added so far. With offsetX 100 and a linear run, the
            // halfway value is 50, so left becomes the stored left plus 50.
            animatorX = ValueAnimator.ofFloat(0,offsetX);
            animatorY = ValueAnimator.ofFloat(0,offsetY);
            animatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The Y listener changes only top and bottom; the redraw comes from the X
                    // listener, which runs alongside it for the same duration.
                    rectF.top = rectFTemp.top + (float) animation.getAnimatedValue();
                    rectF.bottom = rectFTemp.bottom + (float) animation.getAnimatedValue();
                }
            });
        }

        animatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // rectF is checked before paint, so the alpha changes only when no rect is passed.
                // The cast truncates, so 127.5 becomes alpha 127.
                if(rectF!=null){
                    rectF.left = rectFTemp.left + (float) animation.getAnimatedValue();
                    rectF.right = rectFTemp.right + (float) animation.getAnimatedValue();
                }
                else if(paint!=null){
                    paint.setAlpha((int) (float) animation.getAnimatedValue());
                }
                drawView.refresh();
            }
        });

        // Fade types and unknown codes set no interpolator here and keep the animator's default.
        if(type==ANIMATORTYPE_CONSTANTSPEED){
            animatorX.setInterpolator(new LinearInterpolator());
            if(animatorY!=null)
                animatorY.setInterpolator(new LinearInterpolator());
        }
        else if(type==ANIMATORTYPE_ACCELERATE){
            animatorX.setInterpolator(new AccelerateInterpolator(2));
            if(animatorY!=null)
                animatorY.setInterpolator(new AccelerateInterpolator(2));
        }
        else if(type==ANIMATORTYPE_BOUNCE){
            animatorX.setInterpolator(new BounceInterpolator());
            if(animatorY!=null)
                animatorY.setInterpolator(new BounceInterpolator());
        }

        // AnimatorSet.setDuration applies time to every child animation played in the set.
        animatorSet.setDuration(time);
        if(animatorY!=null)
            animatorY.setDuration(time);
        if(animatorY!=null)
            animatorSet.playTogether(animatorX,animatorY);
        else
            animatorSet.playTogether(animatorX);

        return animatorSet;
    }

}
