/*
 * Stand-in for Glide 4's com.bumptech.glide.load.resource.bitmap.BitmapTransformation (see
 * Glide): a Transformation of bitmaps, written as transform(pool, bitmap, width, height).
 */
package com.bumptech.glide.load.resource.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * Unlike Glide's, this passes any width or height on unchecked, even zero or less.
 */
public abstract class BitmapTransformation implements Transformation<Bitmap> {
    private static final BitmapPool POOL = new BitmapPool() {
        @Override
        public Bitmap get(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }
    };

    @Override
    public final Bitmap transform(Context context, Bitmap resource, int outWidth, int outHeight) {
        return transform(POOL, resource, outWidth, outHeight);
    }

    protected abstract Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight);
}
