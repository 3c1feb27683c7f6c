/*
 * Adds a watermark label to a root view and makes it drift across that view at random times. A
 * runnable on the main looper plays one pass, then reposts itself after a random 40–60 s delay.
 * Attaching the root restarts that delay and detaching cancels it. Each pass picks random start
 * and end offsets bounded by the root's size, which a size observer keeps updated. It then plays
 * an 18 s slide that fades in over its first 4 s and out over its last 4 s before hiding the
 * label.
 */
package com.tortavo.classcommonlib.ui.Floating;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.tortavo.classcommonlib.utils.ViewSizeChangeObserver;

import java.util.Random;

public class FloatingWidget  {

    private Handler handler;
    private Runnable runnable;
    private Context context;
    private ViewGroup rootView, decorView;
    private FloatingView floatingView;
    private Random random;
    private int viewHeight, viewWidth;
    /**
     * Delay bounds in milliseconds, passed as getRandomNum(max, min).
     */
    private int MAX_TIME_NMUBER = 60000, MIN_TIME_NMUBER = 40000;
    private String stuName, stuId;
    private String waterMarkColor="#40000000";

    public FloatingWidget(Context context, ViewGroup rootView, String stuName, String stuId) {
        this.handler = new Handler(Looper.getMainLooper());
        this.runnable = null;
        this.context = context;
        this.rootView = rootView;
        this.stuName = stuName;
        this.stuId = stuId;
        this.random = new Random();
        initListener(rootView);
        init(context);
    }
    public FloatingWidget(Context context, ViewGroup rootView, String stuName, String stuId,String waterMarkColor) {
        this.handler = new Handler(Looper.getMainLooper());
        this.runnable = null;
        this.context = context;
        this.rootView = rootView;
        this.stuName = stuName;
        this.stuId = stuId;
        this.waterMarkColor=waterMarkColor;
        this.random = new Random();
        initListener(rootView);
        init(context);
    }

    public void setWaterMarkVal(String val){
        if(floatingView!=null)
            floatingView.setVal(val);
    }


    private void init(Context context) {

        this.floatingView = new FloatingView(context, stuName, stuId,waterMarkColor);
        // Hidden until the first pass starts.
        floatingView.setVisibility(View.GONE);
        rootView.addView(this.floatingView);
        // It reposts itself with a fresh delay, so passes repeat until removeCallbacks stops them.
        runnable = new Runnable() {
            @Override
            public void run() {
                start();
                handler.postDelayed(runnable, getRandomNum(MAX_TIME_NMUBER, MIN_TIME_NMUBER));
            }
        };
        int time = getRandomNum(MAX_TIME_NMUBER, MIN_TIME_NMUBER);
        handler.postDelayed(runnable, time);
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing first keeps a single pending post when attach fires after the
                // constructor has already scheduled one.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, getRandomNum(MAX_TIME_NMUBER, MIN_TIME_NMUBER));
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(runnable);
            }
        });

    }

    private void initListener(final ViewGroup rootView) {
        ViewSizeChangeObserver.getInstance().listener(rootView, new ViewSizeChangeObserver.ViewSizeChangeListener() {
            @Override
            public void viewSize(int width, int height) {
                // Until this first fires, the size used by start() stays 0.
                viewHeight = rootView.getHeight();
                viewWidth = rootView.getWidth();
            }
        });
    }

    private void start() {
        int x = 0;
        int y = 0;
        int h = viewHeight;
        int w = viewWidth;
        //计算出下坐标的最大可取值
        int hm = h + y - 240;
        int wm = w + x - 350;
        //生成随机坐标
        int fromX = getRandomNum(wm, x);
        int fromY = getRandomNum(hm, y);

        int toX = getRandomNum(wm, x);
        int toY = getRandomNum(hm, y);

        floatingView.setVisibility(View.VISIBLE);
        // The values are pixel offsets from the label's laid-out position in the root, not
        // absolute coordinates.
        floatingView.startAnimation(creatAnimation(fromX, toX, fromY, toY));
    }


    /**
     * With max 60000 and min 40000, nextInt gives 0–59999, the modulo by 20001 folds that to
     * 0–20000, and adding min yields 40000–60000. A negative max is replaced by min + 100, so
     * (-350, 0) yields 0–99.
     */
    public int getRandomNum(int max, int min) {
        if (max < 0) {
            max = min + 100;
        }
        int random1 = random.nextInt(max) % (max - min + 1) + min;
        if (random1 < 0) {
            random1 = 1000;
        }
        return random1;
    }

    private Animation creatAnimation(float fromX, float toX, float fromY, float toY) {
        //创建组合动画
        AnimationSet set = new AnimationSet(true);
        //创建位移动画
        TranslateAnimation translateAnimation = new TranslateAnimation(fromX, toX, fromY, toY);
        long translateTime = 18000;
        translateAnimation.setDuration(translateTime);
        //设置动画执行次数（这里是表示只执行一次）
        translateAnimation.setRepeatCount(0);

        set.addAnimation(translateAnimation);

        //创建渐变动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        long alphaTime = 4000;
        alphaAnimation.setDuration(alphaTime);
        set.addAnimation(alphaAnimation);

        //创建渐变动画
        AlphaAnimation alphaAnimation2 = new AlphaAnimation(1.0f, 0.0f);
        long alphaTime2 = 4000;
        alphaAnimation2.setDuration(alphaTime2);
        // The fade-out starts at 14000 ms, so it ends together with the 18000 ms slide.
        alphaAnimation2.setStartOffset(translateTime - alphaTime);
        set.addAnimation(alphaAnimation2);

        //保存动画播放之后的状态
        set.setFillAfter(true);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                floatingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing drops the filled-after final frame, and GONE hides the label until the
                // next pass sets it VISIBLE.
                floatingView.clearAnimation();
                floatingView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return set;
    }

}
