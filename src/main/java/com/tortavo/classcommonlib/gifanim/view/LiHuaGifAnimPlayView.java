/*
 * Ignores the name and plays a fixed burst animation instead of reading a description: each burst
 * gets a random position and plays, and a shared counter ends the whole view when the last burst
 * completes.
 */
package com.tortavo.classcommonlib.gifanim.view;

import android.content.Context;

import com.tortavo.classcommonlib.R;
import com.tortavo.classcommonlib.gifanim.GifAnimObj;
import com.tortavo.classcommonlib.utils.DensityUtil;

import java.util.List;
import java.util.Random;

/**
 * Fireworks ("lihua"): three bursts at random places, each played twice; ends when all are done.
 */
public class LiHuaGifAnimPlayView extends GifAnimPlayView {

    private static final int SIZE = 120;
    private int running;

    public LiHuaGifAnimPlayView(Context context) {
        super(context);
    }

    @Override
    public void loadAnim(String name) {
        Context context = getContext();
        // The burst size is taken off the screen size, and the result is kept at 1 or more because
        // Random.nextInt needs a positive bound.
        int w = Math.max(1, DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(context, SIZE));
        int h = Math.max(1, DensityUtil.getScreenHeight(context) - DensityUtil.dp2px(context, SIZE));
        Random random = new Random();
        List<GifAnimObj> bursts = GifAnimObj.createByNum(context, R.drawable.gifanim_lihua, SIZE, SIZE, 3);
        // The counter starts at the number of bursts created and goes down once per completion.
        running = bursts.size();
        for (GifAnimObj burst : bursts) {
            burst.setPosition(random.nextInt(w), random.nextInt(h));
            addView(burst.getGifImageView());
            burst.setOnGifAnimListener(new GifAnimObj.OnGifAnimListener() {
                @Override
                public void onComplete() {
                    // Only the last completion reaches 0: with 3 bursts, the third one calls
                    // endAnim.
                    if (--running == 0) {
                        endAnim();
                    }
                }
            });
            burst.play(2);
        }
    }
}
