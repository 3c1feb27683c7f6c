/*
 * Stand-in for Glide 4's com.bumptech.glide.RequestManager (see Glide): starts requests for one
 * context and clears a view's request.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class RequestManager {
    private final Context context;
    private final Glide glide;

    RequestManager(Context context, Glide glide) {
        this.context = context;
        this.glide = glide;
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(context, glide, true);
    }

    /** A URL or path (String), File, drawable resource id (Integer) or Bitmap. */
    public RequestBuilder<Drawable> load(Object model) {
        return new RequestBuilder<Drawable>(context, glide, false).load(model);
    }

    public void clear(View view) {
        synchronized (glide.current) {
            glide.current.remove(view);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
    }
}
