/*
 * Stand-in for Glide 4's com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool (see Glide):
 * hands transformations a bitmap to draw into; the stand-in pools none and makes a new one.
 */
package com.bumptech.glide.load.engine.bitmap_recycle;

import android.graphics.Bitmap;

public interface BitmapPool {
    Bitmap get(int width, int height, Bitmap.Config config);
}
