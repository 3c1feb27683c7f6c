/*
 * Stand-in for Glide 4's com.bumptech.glide.load.engine.DiskCacheStrategy (see Glide): the
 * strategy the app names; the stand-in keeps no disk cache.
 */
package com.bumptech.glide.load.engine;

public final class DiskCacheStrategy {
    public static final DiskCacheStrategy ALL = new DiskCacheStrategy();

    private DiskCacheStrategy() {
    }
}
