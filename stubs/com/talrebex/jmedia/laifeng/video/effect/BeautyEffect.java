/*
 * Stand-in for the camera push library's com.talrebex.jmedia.laifeng.video.effect.BeautyEffect (skin smoothing
 * shader; a renderer, not rebuilt): a plain frame colour of its own.
 */
package com.talrebex.jmedia.laifeng.video.effect;

import android.content.Context;

public class BeautyEffect extends Effect {
    public BeautyEffect(Context context) {
        super(context, 0.55f, 0.45f, 0.40f);
    }
}
