/*
 * Each addBarrage call adds a new single-line white TextView on a random one of five rows and
 * slides it over eight seconds from the view's right edge until it is off the left side, then
 * removes it. Calls made off the main thread are first re-posted to it. clearBarrage stops and
 * removes every item still on screen.
 */
package com.tortavo.classcommonlib.barragemodule.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortavo.classcommonlib.barragemodule.module.ChatMessageModle;
import com.tortavo.classcommonlib.utils.DensityUtil;

import java.util.Random;

/**
 * Danmaku: each chat message crosses the view from right to left on a random line.
 */
public class BarrageView extends RelativeLayout {

    /**
     * Number of rows a message can land on. With 28 dp rows, the top margins are 0, 28, 56, 84 or
     * 112 dp.
     */
    private static final int LINES = 5;
    private final Random random = new Random();

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param showType Constant.NORMAL_SHOW
     */
    /** Chat listeners call this from the socket thread: the view is changed on the main thread. */
    public void addBarrage(final ChatMessageModle message, final int showType) {
        // post queues the same call on the view's handler, so the rest of the method runs only on
        // the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    addBarrage(message, showType);
                }
            });
            return;
        }
        final TextView textView = new TextView(getContext());
        // Name and text are joined with a full-width colon, so "teacher" and "hi" give
        // "teacher：hi".
        textView.setText(message.getName() + "：" + message.getMsgStr());
        textView.setTextColor(Color.WHITE);
        textView.setShadowLayer(2, 1, 1, Color.BLACK);
        textView.setSingleLine();
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // nextInt(5) gives 0 to 4, which is multiplied by 28 dp in pixels; rows are drawn at
        // random, so two messages can share a row.
        lp.topMargin = random.nextInt(LINES) * DensityUtil.dp2px(getContext(), 28);
        addView(textView, lp);
        // Before the first layout, getWidth() is 0, so the screen width is used as the start
        // position instead.
        int width = getWidth() > 0 ? getWidth() : DensityUtil.getScreenWidth(getContext());
        // Moves from x = width, just past the right edge, to -1 times the text's own width, so the
        // text ends fully off the left side; y stays 0.
        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, width,
                Animation.RELATIVE_TO_SELF, -1, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        animation.setDuration(8000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The removal is posted to run after this callback returns rather than inside it.
                post(new Runnable() {
                    @Override
                    public void run() {
                        removeView(textView);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        textView.startAnimation(animation);
    }

    public void clearBarrage() {
        // Stops each running slide before all items are removed at once.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).clearAnimation();
        }
        removeAllViews();
    }
}
