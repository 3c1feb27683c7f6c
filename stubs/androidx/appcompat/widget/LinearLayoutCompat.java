/*
 * Stand-in for androidx.appcompat.widget.LinearLayoutCompat (androidx is not served here): the
 * project uses only its LayoutParams, those of the framework LinearLayout.
 */
package androidx.appcompat.widget;

import android.widget.LinearLayout;

public class LinearLayoutCompat {

    public static class LayoutParams extends LinearLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
