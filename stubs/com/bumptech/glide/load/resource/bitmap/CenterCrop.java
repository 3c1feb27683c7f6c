/*
 * Stand-in for Glide 4's com.bumptech.glide.load.resource.bitmap.CenterCrop (see Glide): scales
 * the bitmap to cover the target size and crops the middle.
 */
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class CenterCrop extends BitmapTransformation {
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth(), h = toTransform.getHeight();
        if (w == outWidth && h == outHeight) {
            return toTransform;
        }
        float scale = Math.max(outWidth / (float) w, outHeight / (float) h);
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postTranslate((outWidth - w * scale) / 2f, (outHeight - h * scale) / 2f);
        // Glide gives the result the source bitmap's config; this always uses ARGB_8888.
        Bitmap result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(toTransform, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
