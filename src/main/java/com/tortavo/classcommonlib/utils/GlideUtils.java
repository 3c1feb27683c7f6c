/*
 * Shared Glide request options: caches both source and transformed images on disk, skips
 * animations, and applies a centre-crop rounded-corner transform.
 */
package com.tortavo.classcommonlib.utils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tortavo.classcommonlib.ui.CenterCropRoundCornerTransform;

public class GlideUtils {
    public static final RequestOptions OPTIONS = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .dontAnimate()
            .transform(new CenterCropRoundCornerTransform(10));
}
