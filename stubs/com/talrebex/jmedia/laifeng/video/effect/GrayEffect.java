/*
 * Stand-in for the camera push library's com.talrebex.jmedia.laifeng.video.effect.GrayEffect (grey scale
 * shader; a renderer, not rebuilt): a plain frame colour of its own.
 */
package com.talrebex.jmedia.laifeng.video.effect;

import android.content.Context;

public class GrayEffect extends Effect {
    public GrayEffect(Context context) {
        super(context, 0.35f, 0.35f, 0.35f);
    }
}
