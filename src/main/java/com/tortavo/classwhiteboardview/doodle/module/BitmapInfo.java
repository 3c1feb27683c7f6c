package com.tortavo.classwhiteboardview.doodle.module;

import android.graphics.Bitmap;

/**
 * 图片图形: drawn into its rect once the image at imageUrl is loaded. lock 1 = not selectable.
 */
public class BitmapInfo extends BaseLineInfo {
    private String imageUrl;
    private int lock;
    private Bitmap bitmap;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
