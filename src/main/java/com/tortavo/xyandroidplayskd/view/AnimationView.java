/*
 * A RelativeLayout panel that slides in when made VISIBLE and slides out when made GONE. The
 * constructor reads duration and direction from the QXCAnimationView attributes, sets up a tap
 * that hides the panel when isClickClose is true, and builds the show and hide TranslateAnimation
 * objects once. Calls to setVisibility go through the override, which starts the matching
 * animation; when the hide animation ends the view is set GONE again, and the public animationEnd
 * hook runs after either animation.
 */
package com.tortavo.xyandroidplayskd.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.tortavo.xyandroidplayskd.R;

public class AnimationView extends RelativeLayout {

    /**
     * Plain instance fields, not constants; they hold the values 1 to 4 that the qxcdirection
     * attribute is compared against in initAnimationData.
     */
    public int TOP = 1 ;
    public int BOTTOM = 2 ;
    public int RIGHT = 3 ;
    public int LEFT = 4 ;
    public int durationMillis  = 200 ;
    public int direction = RIGHT ;

    /** 从x 开始位置 **/
    private float fromXValueShow ;
    /** 从x 结束位置 **/
    private float toXValueShow ;
    /** 从y 开始位置 **/
    private float fromYValueShow ;
    /** y 结束位置 **/
    private float toYValueShow ;

    /** 从x 开始位置 **/
    private float fromXValueHide ;
    /** 从x 结束位置 **/
    private float toXValueHide ;
    /** 从y 开始位置 **/
    private float fromYValueHide ;
    /** y 结束位置 **/
    private float toYValueHide ;


    private TranslateAnimation mShowAction;
    private TranslateAnimation mHiddenAction;

    private boolean isClickClose = true ;


    public void setClickClose(boolean clickClose) {
        isClickClose = clickClose;
    }

    public AnimationView(Context context) {
        this (context ,null) ;
    }

    public AnimationView(Context context, AttributeSet attrs) {
        this (context, attrs , 0) ;
    }

    /**
     * initAttrs must run before initAnimationData, because the animations copy direction and
     * durationMillis when they are built; changing those public fields later does not alter the
     * animations already made.
     */
    public AnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs (attrs ) ;
        initView () ;
        initAnimationData () ;
    }

    private void  initAttrs ( AttributeSet attrs ) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.QXCAnimationView);
        if (typedArray != null) {
            durationMillis = typedArray.getInteger(R.styleable.QXCAnimationView_qxcduration , 200);
            // When an attribute is absent, including the null attrs passed by the one-argument
            // constructor, duration falls back to 200 and direction to 2, which is BOTTOM.
            direction = typedArray.getInt( R.styleable.QXCAnimationView_qxcdirection, 2 );
            typedArray.recycle();
        }
    }


    @Override
    public void setVisibility(int visibility) {
        // Repeating the current visibility does nothing, so a second GONE does not replay the
        // slide; values other than VISIBLE and GONE start no animation and are not passed on.
        if (visibility == getVisibility()) {
            return;
        }
        if (visibility == View.VISIBLE) {
            clearAnimation();
            startAnimation(mShowAction);
            super.setVisibility(visibility);
        } else if (visibility == View.GONE) {
            clearAnimation();
            startAnimation(mHiddenAction);
            super.setVisibility(visibility);
        }
    }

    /**
     * 初始化
     */
    private void initView () {
        setClickable ( true ) ;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden setVisibility, so a tap on the panel plays the hide
                // slide.
                if ( isClickClose ){
                    setVisibility ( View.GONE);
                }
            }
        });
    }


   private void initAnimationData  () {
        setAnimationData () ;
        // Values are fractions of the view's own size, and Animation.ABSOLUTE equals 0, the
        // resting position; with RIGHT, show slides from 1f, one full width to the right, to 0,
        // and hide slides from 0 back to 1f. A direction outside 1 to 4 keeps whatever
        // setAnimationData set, or all zeros.
        if (direction == TOP ) {
            // 正常情况
            fromXValueShow = Animation.ABSOLUTE;
            toXValueShow = Animation.ABSOLUTE;
            fromYValueShow = -1f;
            toYValueShow = Animation.ABSOLUTE;
            // 正常情况
            fromXValueHide = Animation.ABSOLUTE;
            toXValueHide = Animation.ABSOLUTE;
            fromYValueHide = Animation.ABSOLUTE;
            toYValueHide = -1f;
        } else if (direction == BOTTOM ) {
            // 正常情况
            fromXValueShow = Animation.ABSOLUTE;
            toXValueShow = Animation.ABSOLUTE;
            fromYValueShow = 1f;
            toYValueShow = Animation.ABSOLUTE;
            // 正常情况
            fromXValueHide = Animation.ABSOLUTE;
            toXValueHide = Animation.ABSOLUTE;
            fromYValueHide = Animation.ABSOLUTE;
            toYValueHide = 1f;
        } else if (direction == RIGHT ) {
            // 正常情况
            fromXValueShow = 1f;
            toXValueShow = Animation.ABSOLUTE;
            fromYValueShow = Animation.ABSOLUTE;
            toYValueShow = Animation.ABSOLUTE;
            // 正常情况
            fromXValueHide = Animation.ABSOLUTE;
            toXValueHide = 1f;
            fromYValueHide = Animation.ABSOLUTE;
            toYValueHide = Animation.ABSOLUTE;
        } else if (direction == LEFT ) {
            fromXValueShow = -1f;
            toXValueShow = Animation.ABSOLUTE;
            fromYValueShow = Animation.ABSOLUTE;
            toYValueShow = Animation.ABSOLUTE;
            // 正常情况
            fromXValueHide = Animation.ABSOLUTE;
            toXValueHide = -1f;
            fromYValueHide = Animation.ABSOLUTE;
            toYValueHide = Animation.ABSOLUTE;
        }

       initAnimation () ;
   }

    /**
     * Hook for subclasses, called first in initAnimationData; it runs during this class's
     * constructor, before a subclass's own field initializers.
     */
    protected void setAnimationData () {}


   private void   initAnimation () {
       mShowAction = new TranslateAnimation(
               Animation.RELATIVE_TO_SELF,
               fromXValueShow,
               Animation.RELATIVE_TO_SELF,
               toXValueShow,
               Animation.RELATIVE_TO_SELF,
               fromYValueShow,
               Animation.RELATIVE_TO_SELF,
               toYValueShow);

       // Only the show slide decelerates; the hide slide keeps the default interpolator.
       mShowAction.setInterpolator(new DecelerateInterpolator());
       final Animation.AnimationListener showAnimationListener = new Animation.AnimationListener() {

           @Override
           public void onAnimationStart(Animation animation) {
           }

           @Override
           public void onAnimationRepeat(Animation animation) {

           }

           @Override
           public void onAnimationEnd(Animation animation) {
               animationEnd(true);
           }
       };
       mShowAction.setAnimationListener(showAnimationListener);
       mShowAction.setDuration(durationMillis);


      mHiddenAction = new TranslateAnimation(
              Animation.RELATIVE_TO_SELF,
              fromXValueHide,
              Animation.RELATIVE_TO_SELF,
              toXValueHide,
              Animation.RELATIVE_TO_SELF,
              fromYValueHide,
              Animation.RELATIVE_TO_SELF,
              toYValueHide);

      final Animation.AnimationListener hiddenAnimationListener = new Animation.AnimationListener() {
           @Override
           public void onAnimationStart(Animation animation) {

           }

           @Override
           public void onAnimationRepeat(Animation animation) {

           }

           @Override
           public void onAnimationEnd(Animation animation) {
               animationEnd(false);
           }
       };
      mHiddenAction .setAnimationListener(hiddenAnimationListener);
       mHiddenAction .setDuration(durationMillis);

   }


   private void animationEnd ( boolean isAnimationShow ) {
        // Reaches the View implementation directly, skipping the animated override, so ending the
        // hide slide cannot start another animation.
        if ( isAnimationShow == false ) {
            super.setVisibility(View.GONE);
        }
        animationEnd () ;
   }

   /**
    * Empty hook called after either slide ends; after a hide the view is already GONE here.
    */
   public void animationEnd () {

   }


}
