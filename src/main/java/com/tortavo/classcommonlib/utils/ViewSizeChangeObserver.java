/*
 * One shared, stateless instance attaches a new global layout listener on each call, and each
 * listener keeps the last reported width and height of its own view.
 */
package com.tortavo.classcommonlib.utils;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports a view's size each time a layout pass changes it (zero sizes are skipped).
 */
public class ViewSizeChangeObserver {

    private static final ViewSizeChangeObserver instance = new ViewSizeChangeObserver();

    public static ViewSizeChangeObserver getInstance() {
        return instance;
    }

    public void listener(final View view, final ViewSizeChangeListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Both start at 0, so the first nonzero size is always reported.
            private int w, h;

            @Override
            public void onGlobalLayout() {
                int width = view.getWidth();
                int height = view.getHeight();
                // A zero in either dimension makes the product zero, so views that are not laid
                // out yet are skipped.
                if (width * height == 0 || (width == w && height == h)) {
                    return;
                }
                w = width;
                h = height;
                listener.viewSize(width, height);
            }
        });
    }

    public interface ViewSizeChangeListener {
        void viewSize(int width, int height);
    }
}
