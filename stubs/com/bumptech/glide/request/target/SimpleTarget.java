/*
 * Stand-in for Glide 4's com.bumptech.glide.request.target.SimpleTarget (see Glide): a Target
 * that only wants the result, at its original size.
 */
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

public abstract class SimpleTarget<Z> implements Target<Z> {
    @Override
    public void onLoadStarted(Drawable placeholder) {
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
    }
}
