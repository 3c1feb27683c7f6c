/*
 * Stand-in for Glide 4's com.bumptech.glide.request.target.Target (see Glide): what a load
 * delivers its placeholder, error drawable or result to.
 */
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;

public interface Target<R> {
    void onLoadStarted(Drawable placeholder);

    void onLoadFailed(Drawable errorDrawable);

    void onResourceReady(R resource, Transition<? super R> transition);
}
