/*
 * Wraps a layout inflated into itself and slides its single child in and out from an edge whenever
 * visibility changes, so a plain setVisibility call animates. initAnimationData first lets a
 * subclass adjust direction and duration. It then picks per-direction offsets in fractions of the
 * child's own size and builds one show and one hide TranslateAnimation. A show sets VISIBLE before
 * sliding in. A hide keeps the view visible until its animation ends and the listener applies
 * GONE, and both paths then call the overridable animationEnd hook.
 */
package com.tortavo.classcommonlib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.tortavo.classcommonlib.R;

public class AnimationView extends RelativeLayout {
    private float fromXValueShow;
    private float toXValueShow;
    private float fromYValueShow;
    private float toYValueShow;
    private float fromXValueHide;
    private float toXValueHide;
    private float fromYValueHide;
    private float toYValueHide;
    /**
     * These are plain instance ints compared with direction; a direction matching none of them
     * leaves every offset at its previous value, 0 at first, so the child does not move.
     */
    public int TOP = 1;
    public int BOTTOM = 2;
    public int RIGHT = 3;
    public int LEFT = 4;
    /**
     * Read only when initAnimation builds the two animations, so a new value applies only after
     * initAnimationData runs again.
     */
    public int durationMillis = 400;//默认动画时间
    /**
     * 指定方向
     */
    public int direction = RIGHT;
    /**
     * Kept as fields so setVisibility and animationEnd can tell by reference which animation the
     * child currently carries.
     */
    private TranslateAnimation mHiddenAction;
    private TranslateAnimation mShowAction;


    public AnimationView(Context context) {
        super(context);
        initView();
        initAnimationData();
    }

    /**
     * 没有动画
     *
     * @param visibility
     */
    public void setVisibilityNoAnim(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public void setVisibility(int visibility) {
        // Returns on a repeated value, except when VISIBLE is requested while the lone child is
        // still mid-hide: the view still reports VISIBLE then, and falling through restarts the
        // show.
        if (visibility == getVisibility() && !(visibility == View.VISIBLE && getChildCount() == 1
                && getChildAt(0).getAnimation() == mHiddenAction && !mHiddenAction.hasEnded())) {
            return;
        }
        // Only a single child is animated; with none or several children the visibility changes at
        // once.
        if (getChildCount() == 1) {
            if (visibility == View.VISIBLE) {
                getChildAt(0).clearAnimation();
                getChildAt(0).startAnimation(mShowAction);
                super.setVisibility(visibility);
            } else if (visibility == View.GONE) {
                getChildAt(0).clearAnimation();
                getChildAt(0).startAnimation(mHiddenAction);
            } else {
                super.setVisibility(visibility);
            }
        } else {
            super.setVisibility(visibility);
        }
    }

    public AnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initAnimationData();
    }

    public AnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initAnimationData();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_animation, this);
        // A tap anywhere on the view hides it through the animated path.
        this.setClickable(true);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
            }
        });
    }

    /**
     * 默认不是动画时间可以通过setAnimationData 进行设定
     */
    public void initAnimationData() {
        // The hook runs before direction and durationMillis are read so a subclass can change
        // them; when reached from a constructor it runs before the subclass's own field
        // initializers.
        setAnimationData();
        if (direction == TOP) {
            fromXValueShow = 0;
            toXValueShow = 0;
            fromYValueShow = -1;
            toYValueShow = 0;

            fromXValueHide = 0;
            toXValueHide = 0;
            fromYValueHide = 0;
            toYValueHide = -1;
        } else if (direction == BOTTOM) {
            fromXValueShow = 0;
            toXValueShow = 0;
            fromYValueShow = 1;
            toYValueShow = 0;

            fromXValueHide = 0;
            toXValueHide = 0;
            fromYValueHide = 0;
            toYValueHide = 1;
        } else if (direction == RIGHT) {
            fromXValueShow = 1;
            toXValueShow = 0;
            fromYValueShow = 0;
            toYValueShow = 0;

            fromXValueHide = 0;
            toXValueHide = 1;
            fromYValueHide = 0;
            toYValueHide = 0;
        } else if (direction == LEFT) {
            fromXValueShow = -1;
            toXValueShow = 0;
            fromYValueShow = 0;
            toYValueShow = 0;

            fromXValueHide = 0;
            toXValueHide = -1;
            fromYValueHide = 0;
            toYValueHide = 0;
        }
        initAnimation();
    }

    /**
     * 动画
     */
    private void initAnimation() {
        // RELATIVE_TO_SELF makes each value a fraction of the animated child's size, so 1 or -1
        // moves it by its full width or height.
        mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromXValueShow, Animation.RELATIVE_TO_SELF, toXValueShow,
                Animation.RELATIVE_TO_SELF, fromYValueShow, Animation.RELATIVE_TO_SELF, toYValueShow);
        mShowAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationEnd(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mShowAction.setDuration(durationMillis);

        mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromXValueHide, Animation.RELATIVE_TO_SELF, toXValueHide,
                Animation.RELATIVE_TO_SELF, fromYValueHide, Animation.RELATIVE_TO_SELF, toYValueHide);
        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationEnd(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mHiddenAction.setDuration(durationMillis);
    }

    /**
     * 动画结束
     */
    private void animationEnd(boolean isShow) {
        // A show already set VISIBLE before its animation started. A hide sets GONE only now, so
        // the child stays drawn while it slides out. A show that cuts the hide short keeps it: the
        // hide's end can be posted and arrive after that show has started.
        if (!isShow && !(getChildCount() == 1 && getChildAt(0).getAnimation() == mShowAction)) {
            super.setVisibility(View.GONE);
        }
        animationEnd();
    }

    /**
     * 用于回调 默认没有 可以重写进行一些回调或者操作
     */
    public void animationEnd() {
    }

    /**
     * 动画默认时长设定（可选）
     */
    protected void setAnimationData() {
    }

    /**
     * 改变可见性
     */
    public void switchShowAndHiden() {
        // During a hide the view still reports VISIBLE, so a toggle then requests GONE again and
        // restarts the hide rather than showing.
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }
}
