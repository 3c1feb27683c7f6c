/*
 * Stand-in for Glide 4 (com.bumptech.glide.Glide): the served AAR needs androidx AARs that are not
 * served here. Loads a file, resource, bitmap or URL (over HTTP, on a background thread) into an
 * ImageView or a Target on the main thread, keeping decoded bitmaps in a memory cache; no disk
 * cache. Only the calls the app makes.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Glide {
    private static Glide glide;

    final ExecutorService executor = Executors.newFixedThreadPool(4);
    /** The request each view or target waits for; an older request's result is dropped. */
    final Map<Object, RequestBuilder<?>> current = new WeakHashMap<>();
    final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    public static synchronized Glide get(Context context) {
        if (glide == null) {
            glide = new Glide();
        }
        return glide;
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context, get(context));
    }

    public void clearMemory() {
        memoryCache.evictAll();
    }
}
