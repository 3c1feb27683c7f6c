/*
 * Stand-in for the camera push library's effect base type under com.talrebex.jmedia.laifeng.video.effect
 * (GL shader filters; a renderer, not rebuilt). Plain: an effect is the solid colour the camera
 * view's renderer fills its frame with.
 */
package com.talrebex.jmedia.laifeng.video.effect;

import android.content.Context;

public abstract class Effect {
    public final float red, green, blue;

    protected Effect(Context context, float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
}
