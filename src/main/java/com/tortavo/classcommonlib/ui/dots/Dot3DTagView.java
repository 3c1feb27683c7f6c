/*
 * Shows a rotating 3D cloud of tag words with shooting-star image animations. initView binds the
 * views and sizes the cloud, and initData, which needs those views, fills the cloud with the
 * adapter, forwards tag clicks to the outer listener and gives short throttled vibrations while
 * the cloud is dragged. show and hiden toggle visibility: show posts one or two delayed runnables,
 * each starting a move, fade and shrink animation on one star image, and cleanAnim removes any
 * that are still pending.
 */
package com.tortavo.classcommonlib.ui.dots;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.moxun.tagcloudlib.view.TagCloudView;
import com.tortavo.classcommonlib.R;
import com.tortavo.classcommonlib.base.view.BaseLayout;
import com.tortavo.classcommonlib.utils.DensityUtil;

/**
 * 考点3D
 */

public class Dot3DTagView extends BaseLayout {

    public static int LIUXING_TYPE_1 = 1;
    public static int LIUXING_TYPE_2 = 2;

    /**
     * Milliseconds that must pass after one drag vibration before another is allowed; each
     * vibration itself lasts 30 ms.
     */
    private int vibratorTime = 100;
    private boolean isVibrating = false;
    private Vibrator vibrator;

    private float radius = 0.4f;
    /**
     * Length in milliseconds of the move, fade and shrink parts of each star animation.
     */
    private int duration = 2000;

    private TagCloudView tagCloudView;
    private DotTextTagsAdapter dotTextTagsAdapter;
    private AppCompatImageView liuxingIv;
    private AppCompatImageView liuxingIv1;
    private AppCompatImageView liuxingIv2;

    private OnDot3DTagListener onDot3DTagListener;

    public void setOnDot3DTagListener(OnDot3DTagListener onDot3DTagListener) {
        this.onDot3DTagListener = onDot3DTagListener;
    }

    public Dot3DTagView(Context context) {
        super(context);
    }

    public Dot3DTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Dot3DTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Kept as fields so that cleanAnim can pass these same instances to removeCallbacks.
     */
    private Runnable liuxinRunable;
    private Runnable liuxin1Runable;
    private Runnable liuxin2Runable;

    @Override
    protected void initView() {
        liuxinRunable = new LiuxingRunnable();
        liuxin1Runable = new Liuxing1Runnable();
        liuxin2Runable = new Liuxing2Runnable();
        tagCloudView = (TagCloudView) bindViewId(R.id.tag_cloud);
        liuxingIv = (AppCompatImageView) bindViewId(R.id.liuxin);
        liuxingIv1 = (AppCompatImageView) bindViewId(R.id.liuxin1);
        liuxingIv2 = (AppCompatImageView) bindViewId(R.id.liuxin2);
        // Taps on the view outside any tag are reported as bgClick.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDot3DTagListener != null) {
                    onDot3DTagListener.bgClick();
                }
            }
        });
        liuxingIv.setRotation(-30);
        liuxingIv1.setRotation(-30);
        liuxingIv2.setRotation(-45);
        // The cloud is a square half the smaller screen side, e.g. 1080x1920 gives 540x540; the
        // cast requires the cloud's parent to be a RelativeLayout.
        int smallerSize = getScreenSize();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tagCloudView.getLayoutParams();
        layoutParams.width = (int) (smallerSize * 0.5);
        layoutParams.height = layoutParams.width;
        tagCloudView.setLayoutParams(layoutParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_3dtag;
    }

    @Override
    protected void initData() {
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // The adapter gets 50 items, five rounds of the ten tags.
        dotTextTagsAdapter = new DotTextTagsAdapter(DotsTagCreater.create());
        tagCloudView.setAdapter(dotTextTagsAdapter);
        tagCloudView.setManualScroll(true);
        tagCloudView.setAutoScrollMode(2);
        // The adapter only reports tag clicks, so only onTagClick is forwarded; the outer listener
        // is read at click time, so one set after initData still receives clicks.
        dotTextTagsAdapter.setOnDot3DTagListener(new OnDot3DTagListener() {
            @Override
            public void bgClick() {

            }

            @Override
            public void onTagClick(String type, String color, String name) {
                if (onDot3DTagListener != null) {
                    onDot3DTagListener.onTagClick(type, color, name);
                }
            }
        });
        tagCloudView.setOnTagCloudListener(new TagCloudView.OnTagCloudListener() {
            @Override
            public void onTouchEnd() {
                // Clearing the flag when the touch ends lets the first move of the next drag
                // vibrate at once.
                tagCloudView.setScrollSpeed(0.5f);
                isVibrating = false;
            }

            @Override
            public void onTouchMove() {
                // At most one vibration per vibratorTime while dragging: moves at 0, 40 and 120 ms
                // vibrate at 0 and 120, because the posted reset clears the flag at 100 ms.
                if (isVibrating) {
                    return;
                }

                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isVibrating = false;
                    }
                }, vibratorTime);
                // Cancelling first stops any vibration still running, so pulses do not overlap.
                vibrator.cancel();
                vibrator.vibrate(30);
                isVibrating = true;
            }
        });
    }

    /**
     * 隐藏
     */
    public void hiden() {
        // Already hidden: returning here leaves pending star runnables untouched.
        if (getVisibility() == View.INVISIBLE) {
            return;
        }
        // Pending star runnables are removed before hiding, so none starts while hidden; an
        // animation already running plays to its end.
        cleanAnim();
        setVisibility(View.INVISIBLE);
    }

    /**
     * 显示
     */
    public void show(boolean single) {
        // Returning when already visible keeps repeated calls from queuing extra star runs.
        if (getVisibility() == View.VISIBLE) {
            return;
        }
        setVisibility(View.VISIBLE);
        cleanAnim();
        // single posts one star after 500 ms; otherwise two stars are staggered at 500 and 1500
        // ms.
        if (single) {
            postDelayed(liuxinRunable, 500);
        } else {
            postDelayed(liuxin1Runable, 500);
            postDelayed(liuxin2Runable, 1500);
        }
    }

    /**
     * 清理动画
     */
    public void cleanAnim() {
        removeCallbacks(liuxinRunable);
        removeCallbacks(liuxin1Runable);
        removeCallbacks(liuxin2Runable);
    }

    public class LiuxingRunnable implements Runnable {
        @Override
        public void run() {
            createLiuxinAnim();
        }
    }

    public class Liuxing1Runnable implements Runnable {
        @Override
        public void run() {
            createLiuxin1Anim();
        }
    }

    public class Liuxing2Runnable implements Runnable {
        @Override
        public void run() {
            createLiuxin2Anim();
        }
    }

    /**
     * 创建流星动画
     */
    private void createLiuxinAnim() {
        // The star moves along its tilt: rotation -30 gives 30 degrees and tan about 0.577, so for
        // a 1080 px wide screen xDelta is 1620 and the star travels 1620 px left and about 935 px
        // down.
        double radians = Math.abs(Math.toRadians(liuxingIv.getRotation()));
        int xDelta = (int) (DensityUtil.getScreenWidth(getContext()) * 1.5);
        int yDelta = (int) (Math.tan(radians) * xDelta);
        createCommonAnim(liuxingIv, -xDelta, yDelta);
    }

    /**
     * 创建流星动画
     */
    private void createLiuxin1Anim() {
        double rotation = liuxingIv1.getRotation();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) liuxingIv1.getLayoutParams();
        // This travel is derived from the image's left margin, e.g. a 200 px margin gives 300 px
        // left and about 173 px down at 30 degrees.
        int xDelta = (int) (layoutParams.leftMargin * 1.5);
        int yDelta = (int) (Math.tan(Math.abs(Math.toRadians(rotation))) * xDelta);
        createCommonAnim(liuxingIv1, -xDelta, yDelta);
    }

    /**
     * 创建流星动画
     */
    private void createLiuxin2Anim() {
        double rotation = liuxingIv2.getRotation();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) liuxingIv2.getLayoutParams();
        // At -45 degrees tan is 1, so the downward travel equals the leftward one, e.g. a 100 px
        // top margin gives 300 px each way.
        int xDelta = layoutParams.topMargin * 3;
        int yDelta = (int) (Math.tan(Math.abs(Math.toRadians(rotation))) * xDelta);
        createCommonAnim(liuxingIv2, -xDelta, yDelta);
    }

    /**
     * Plays a translate by the given deltas together with a fade to transparent and a shrink to
     * half size about the image's centre, all accelerating over duration.
     */
    private void createCommonAnim(final View view, int xDelta, int yDelta) {
        // Stops an earlier run on the same image so the new one starts from the image's original
        // position.
        view.clearAnimation();
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, xDelta,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, yDelta);
        animation.setDuration(duration);
        animation.setRepeatCount(0);
        animation.setFillAfter(false); //true:图片停在动画结束位置
        animation.setInterpolator(new AccelerateInterpolator());

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(false);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());

        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.5f, 1f, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(duration);
        scaleAnimation.setFillAfter(false);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());

        final AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(animation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        view.startAnimation(animationSet);

        // With fill-after off, the image would jump back into view at its start once the animation
        // ends, so it is made invisible when the translate part ends.
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Returns the smaller of screen width and height, e.g. 1080 for 1080x1920, so the cloud size
     * does not depend on orientation.
     */
    private int getScreenSize() {
        int px = DensityUtil.getScreenWidth(getContext());  // 获取屏幕分辨率宽度
        int py = DensityUtil.getScreenHeight(getContext());
        int smallerSize = px;
        if (px < py) {
            smallerSize = px;
        } else {
            smallerSize = py;
        }
        return smallerSize;
    }

}
