/*
 * Stand-in for Glide 4's com.bumptech.glide.load.Transformation (see Glide): changes a decoded
 * resource for a target of the given size.
 */
package com.bumptech.glide.load;

import android.content.Context;

import java.security.MessageDigest;

public interface Transformation<T> {
    T transform(Context context, T resource, int outWidth, int outHeight);

    /** The stand-in keeps no disk cache, so no key is read. */
    default void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
