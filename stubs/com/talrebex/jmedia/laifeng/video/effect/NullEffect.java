/*
 * Stand-in for the camera push library's com.talrebex.jmedia.laifeng.video.effect.NullEffect (no filter
 * shader; a renderer, not rebuilt): a plain frame colour of its own.
 */
package com.talrebex.jmedia.laifeng.video.effect;

import android.content.Context;

public class NullEffect extends Effect {
    public NullEffect(Context context) {
        super(context, 0.15f, 0.20f, 0.25f);
    }
}
