/*
 * Stand-in for Glide 4's com.bumptech.glide.RequestBuilder (see Glide): one load of a model,
 * with its options and listener, into an ImageView (once it has a size) or a Target.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Unlike Glide, a load never completes inside into(): even a memory-cache hit is read on a worker
 * thread and posted back to the main thread. A decoded image also keeps its full size unless a
 * transformation is set, where Glide would downsample it to the target's size.
 */
public class RequestBuilder<T> {
    private final Context context;
    private final Glide glide;
    private final boolean asBitmap;
    private Object model;
    private RequestOptions options = new RequestOptions();
    private RequestListener<T> listener;

    RequestBuilder(Context context, Glide glide, boolean asBitmap) {
        this.context = context;
        this.glide = glide;
        this.asBitmap = asBitmap;
    }

    public RequestBuilder<T> load(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<T> apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    public RequestBuilder<T> listener(RequestListener<T> listener) {
        this.listener = listener;
        return this;
    }

    /**
     * This ignores the ImageView's scale type, whereas Glide applies a matching crop or fit
     * transformation when none was set.
     */
    public void into(final ImageView view) {
        Target<T> target = new Target<T>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                view.setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                view.setImageDrawable(errorDrawable);
            }

            @Override
            public void onResourceReady(T resource, com.bumptech.glide.request.transition.Transition<? super T> transition) {
                if (resource instanceof Bitmap) {
                    view.setImageBitmap((Bitmap) resource);
                } else {
                    view.setImageDrawable((Drawable) resource);
                }
            }
        };
        begin(view, target);
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            start(view, target, view.getWidth(), view.getHeight());
        } else {
            // As Glide does, the load waits for the view's size.
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int l, int top, int r, int b, int ol, int ot, int or, int ob) {
                    if (v.getWidth() > 0 && v.getHeight() > 0) {
                        v.removeOnLayoutChangeListener(this);
                        start(v, target, v.getWidth(), v.getHeight());
                    }
                }
            });
        }
    }

    public <Y extends Target<T>> Y into(Y target) {
        begin(target, target);
        // A size of 0 stands for the image's own size, and unlike Glide the target is never asked
        // for its size.
        start(target, target, 0, 0);
        return target;
    }

    private void begin(Object key, Target<T> target) {
        synchronized (glide.current) {
            glide.current.put(key, this);
        }
        target.onLoadStarted(drawable(options.placeholderId));
    }

    private Drawable drawable(int resId) {
        return resId == 0 ? null : context.getDrawable(resId);
    }

    /** Loads on a background thread and delivers on the main thread, unless a newer request came. */
    private void start(final Object key, final Target<T> target, final int width, final int height) {
        synchronized (glide.current) {
            if (glide.current.get(key) != this) {
                return;
            }
        }
        final String cacheKey = model + "#" + width + "x" + height + "#"
                + (options.transformation == null ? "" : options.transformation.getClass().getName());
        glide.executor.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                Exception error = null;
                DataSource source = DataSource.MEMORY_CACHE;
                try {
                    Bitmap cached = options.skipMemoryCache ? null : glide.memoryCache.get(cacheKey);
                    if (cached != null) {
                        result = cached;
                    } else {
                        source = isRemote() ? DataSource.REMOTE : DataSource.LOCAL;
                        result = fetch();
                        if (result instanceof BitmapDrawable) {
                            result = ((BitmapDrawable) result).getBitmap();
                        }
                        if (result instanceof Bitmap && options.transformation != null) {
                            Bitmap b = (Bitmap) result;
                            result = options.transformation.transform(context, b,
                                    width > 0 ? width : b.getWidth(), height > 0 ? height : b.getHeight());
                        }
                        if (result instanceof Bitmap && !options.skipMemoryCache) {
                            glide.memoryCache.put(cacheKey, (Bitmap) result);
                        }
                    }
                } catch (Exception e) {
                    error = e;
                }
                deliver(key, target, result, error, source);
            }
        });
    }

    private void deliver(final Object key, final Target<T> target, final Object result, final Exception error,
                         final DataSource source) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                synchronized (glide.current) {
                    if (glide.current.get(key) != RequestBuilder.this) {
                        return;
                    }
                    glide.current.remove(key);
                }
                if (result == null) {
                    GlideException e = new GlideException("Failed to load resource " + model, error);
                    if (listener == null || !listener.onLoadFailed(e, model, target, true)) {
                        target.onLoadFailed(drawable(options.errorId));
                    }
                    return;
                }
                T resource = (T) (asBitmap ? toBitmap(result) : result instanceof Bitmap
                        ? new BitmapDrawable(context.getResources(), (Bitmap) result) : result);
                if (listener == null || !listener.onResourceReady(resource, model, target, source, true)) {
                    target.onResourceReady(resource, null);
                }
            }
        });
    }

    private boolean isRemote() {
        return model instanceof String && ((String) model).matches("(?i)https?://.*");
    }

    /** The model's image: a Bitmap or, for a resource, its Drawable; null when it can't be read. */
    private Object fetch() throws Exception {
        if (model instanceof Bitmap) {
            return model;
        }
        if (model instanceof Integer) {
            return context.getDrawable((Integer) model);
        }
        if (model instanceof File) {
            return BitmapFactory.decodeFile(((File) model).getPath());
        }
        String s = String.valueOf(model);
        if (isRemote()) {
            HttpURLConnection c = (HttpURLConnection) new URL(s).openConnection();
            try (InputStream in = c.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                c.disconnect();
            }
        }
        if (s.contains("://")) {
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(s))) {
                return BitmapFactory.decodeStream(in);
            }
        }
        return BitmapFactory.decodeFile(s);
    }

    private static Bitmap toBitmap(Object result) {
        if (result instanceof Bitmap) {
            return (Bitmap) result;
        }
        Drawable d = (Drawable) result;
        Bitmap b = Bitmap.createBitmap(Math.max(1, d.getIntrinsicWidth()), Math.max(1, d.getIntrinsicHeight()),
                Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new Canvas(b));
        return b;
    }
}
