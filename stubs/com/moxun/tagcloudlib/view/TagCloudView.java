/*
 * Stand-in for com.moxun.tagcloudlib.view.TagCloudView (tagcloudlib, not served here): the
 * adapter's tags spread over a sphere that turns by itself (auto-scroll mode 1 slows to a stop,
 * 2 keeps turning) and by dragging when manual scroll is on; tags further back are smaller and
 * fainter and drawn behind.
 */
package com.moxun.tagcloudlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Unlike the library's view, which can read its scroll mode, speed, radius and light and dark
 * colours from XML attributes, this one reads none of them. They are set only through the setters
 * here, and the radius always stays at 0.4 of the smaller side.
 */
public class TagCloudView extends ViewGroup {

    public interface OnTagCloudListener {
        void onTouchEnd();

        void onTouchMove();
    }

    private float[][] points = new float[0][];
    private Integer[] order = new Integer[0];
    private int autoScrollMode;
    private boolean manualScroll;
    private float speed = 1f;
    /** Turn per frame, in radians, about the vertical and horizontal axes. */
    private float turnX = 0.01f, turnY = 0.01f;
    private float lastX, lastY, downX, downY;
    private boolean dragging;
    private OnTagCloudListener listener;

    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    public void setAdapter(TagsAdapter adapter) {
        removeAllViews();
        int n = adapter.getCount();
        points = new float[n][];
        order = new Integer[n];
        for (int i = 0; i < n; i++) {
            // Evenly over the sphere: heights in equal steps, turned by the golden angle.
            float y = 1 - 2 * (i + 0.5f) / n;
            float r = (float) Math.sqrt(1 - y * y);
            double phi = i * Math.PI * (3 - Math.sqrt(5));
            points[i] = new float[]{(float) Math.cos(phi) * r, y, (float) Math.sin(phi) * r};
            order[i] = i;
            // The adapter's getPopularity and onThemeColorChanged are never called, unlike in the
            // library, which uses them to colour the tags; here depth shows only as scale and
            // alpha.
            addView(adapter.getView(getContext(), i, this));
        }
        place();
    }

    public void setAutoScrollMode(int mode) {
        autoScrollMode = mode;
        removeCallbacks(frame);
        if (mode != 0 && isAttachedToWindow()) {
            postOnAnimation(frame);
        }
    }

    public void setManualScroll(boolean manualScroll) {
        this.manualScroll = manualScroll;
    }

    public void setScrollSpeed(float scrollSpeed) {
        speed = scrollSpeed;
    }

    public void setOnTagCloudListener(OnTagCloudListener listener) {
        this.listener = listener;
    }

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!dragging) {
                turn(turnX * speed, turnY * speed);
                if (autoScrollMode == 1) {
                    turnX *= 0.95f;
                    turnY *= 0.95f;
                }
            }
            postOnAnimation(this);
        }
    };

    private void turn(float a, float b) {
        float ca = (float) Math.cos(a), sa = (float) Math.sin(a);
        float cb = (float) Math.cos(b), sb = (float) Math.sin(b);
        for (float[] p : points) {
            float x = p[0] * ca + p[2] * sa, z = -p[0] * sa + p[2] * ca;
            p[0] = x;
            p[2] = -p[1] * sb + z * cb;
            p[1] = p[1] * cb + z * sb;
        }
        place();
    }

    /** Moves each tag to its point: the front (z = 1) full size, the back half size and faint. */
    private void place() {
        float radius = Math.min(getWidth(), getHeight()) * 0.4f;
        for (int i = 0; i < getChildCount() && i < points.length; i++) {
            View child = getChildAt(i);
            float[] p = points[i];
            float scale = (p[2] + 3) / 4;
            child.setTranslationX(p[0] * radius);
            child.setTranslationY(p[1] * radius);
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setAlpha((p[2] + 1) / 2 * 0.7f + 0.3f);
        }
        Arrays.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Float.compare(points[a][2], points[b][2]);
            }
        });
        invalidate();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        return drawingPosition < order.length ? order[drawingPosition] : drawingPosition;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cx = (r - l) / 2, cy = (b - t) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            child.layout(cx - w / 2, cy - h / 2, cx - w / 2 + w, cy - h / 2 + h);
        }
        place();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setAutoScrollMode(autoScrollMode);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = e.getX();
            downY = lastY = e.getY();
            dragging = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && manualScroll
                && Math.hypot(e.getX() - downX, e.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!manualScroll) {
            return false;
        }
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            lastX = e.getX();
            lastY = e.getY();
        } else if (action == MotionEvent.ACTION_MOVE) {
            dragging = true;
            float radius = Math.max(1, Math.min(getWidth(), getHeight()) * 0.4f);
            turnX = (e.getX() - lastX) / radius;
            turnY = (e.getY() - lastY) / radius;
            lastX = e.getX();
            lastY = e.getY();
            turn(turnX, turnY);
            if (listener != null) {
                listener.onTouchMove();
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            // Turning on by itself keeps the drag's direction at the usual pace.
            float m = (float) Math.hypot(turnX, turnY) / 0.014f;
            if (m > 0) {
                turnX /= m;
                turnY /= m;
            }
            if (listener != null) {
                listener.onTouchEnd();
            }
        }
        return true;
    }
}
