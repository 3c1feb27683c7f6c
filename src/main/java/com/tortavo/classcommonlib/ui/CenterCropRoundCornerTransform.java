/*
 * Extends Glide's CenterCrop: the cropped bitmap is painted through a BitmapShader into a pooled
 * bitmap as a rounded rectangle. equals, hashCode and updateDiskCacheKey all depend on the radius,
 * so Glide caches each radius separately.
 */
package com.tortavo.classcommonlib.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Centre-crop, then round the corners by the given radius (px).
 */
public class CenterCropRoundCornerTransform extends CenterCrop {

    private static final String ID = "com.tortavo.classcommonlib.ui.CenterCropRoundCornerTransform";
    /**
     * Fixed UTF-8 bytes of ID, fed first into the disk cache key.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final int radius;

    public CenterCropRoundCornerTransform(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // CenterCrop first scales and crops to outWidth by outHeight; for example, 800x600 into
        // 200x200 keeps the central 600x600 region, scaled down to 200x200.
        Bitmap cropped = super.transform(pool, toTransform, outWidth, outHeight);
        // ARGB_8888 keeps an alpha channel for the areas cut off by the rounded corners.
        Bitmap result = pool.get(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The CLAMP mode never comes into play, because the drawn rectangle matches the bitmap
        // size exactly.
        paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, cropped.getWidth(), cropped.getHeight()), radius, radius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CenterCropRoundCornerTransform
                && ((CenterCropRoundCornerTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Mixes the class id with radius so that transforms with different radii hash apart, in
        // line with equals.
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Four big-endian bytes of radius follow the id; for example, radius 16 adds 00 00 00 10.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
