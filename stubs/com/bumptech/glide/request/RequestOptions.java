/*
 * Stand-in for Glide 4's com.bumptech.glide.request.RequestOptions (see Glide): placeholder and
 * error drawables, memory-cache use and the bitmap transformation of a load.
 */
package com.bumptech.glide.request;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class RequestOptions {
    public int placeholderId;
    public int errorId;
    public boolean skipMemoryCache;
    public Transformation<Bitmap> transformation;

    /** Accepted; the stand-in keeps no disk cache. */
    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    /** Results are shown without a cross-fade anyway. */
    public RequestOptions dontAnimate() {
        return this;
    }

    public RequestOptions centerCrop() {
        return transform(new CenterCrop());
    }

    public RequestOptions transform(Transformation<Bitmap> transformation) {
        this.transformation = transformation;
        return this;
    }

    public RequestOptions error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    public RequestOptions placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public RequestOptions skipMemoryCache(boolean skip) {
        skipMemoryCache = skip;
        return this;
    }
}
