/*
 * Stand-in for androidx.recyclerview.widget.LinearLayoutManager (androidx is not served here):
 * lays the RecyclerView's items out one after another, vertically or horizontally, in lines of
 * getSpanCount() items (one here, more in GridLayoutManager), with margins and decorations.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private int orientation = VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        this.orientation = orientation;
        if (recyclerView != null) {
            recyclerView.requestLayout();
        }
    }

    int getSpanCount() {
        return 1;
    }

    @Override
    boolean vertical() {
        return orientation == VERTICAL;
    }

    public int findFirstVisibleItemPosition() {
        RecyclerView rv = recyclerView;
        if (rv == null) {
            return RecyclerView.NO_POSITION;
        }
        boolean v = vertical();
        int from = v ? rv.getScrollY() + rv.getPaddingTop() : rv.getScrollX() + rv.getPaddingLeft();
        int to = v ? rv.getScrollY() + rv.getHeight() - rv.getPaddingBottom()
                : rv.getScrollX() + rv.getWidth() - rv.getPaddingRight();
        for (int i = 0; i < rv.getChildCount(); i++) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) rv.getChildAt(i).getLayoutParams();
            if (lp.end > from && lp.start < to) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        if (recyclerView != null) {
            // When the list is already laid out, this stub scrolls at once. The library only
            // records the position and offset and applies them in the next layout pass.
            recyclerView.scrollToPosition(position, offset, true);
        }
    }

    /** Measures every item and the RecyclerView, and records where each item goes. */
    @Override
    void measure(RecyclerView rv, int widthSpec, int heightSpec) {
        boolean v = vertical();
        int mainSpec = v ? heightSpec : widthSpec;
        int crossSpec = v ? widthSpec : heightSpec;
        int mainPad = v ? rv.getPaddingTop() + rv.getPaddingBottom() : rv.getPaddingLeft() + rv.getPaddingRight();
        int crossPad = v ? rv.getPaddingLeft() + rv.getPaddingRight() : rv.getPaddingTop() + rv.getPaddingBottom();
        int span = getSpanCount();
        int cell = Math.max(0, MeasureSpec.getSize(crossSpec) - crossPad) / span;
        int viewport = Math.max(0, MeasureSpec.getSize(mainSpec) - mainPad);
        // Every child is measured and placed whatever the viewport, where the library lays out
        // only the views needed to fill it.
        int n = rv.getChildCount();
        Rect[] used = new Rect[n];
        int maxCross = 0;
        for (int i = 0; i < n; i++) {
            View child = rv.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            Rect u = used[i] = new Rect();
            rv.getItemInsets(child, u);
            u.left += lp.leftMargin;
            u.top += lp.topMargin;
            u.right += lp.rightMargin;
            u.bottom += lp.bottomMargin;
            int hSpec = childSpec(v ? cell : viewport, MeasureSpec.getMode(v ? crossSpec : mainSpec),
                    u.left + u.right, lp.width, !v);
            int vSpec = childSpec(v ? viewport : cell, MeasureSpec.getMode(v ? mainSpec : crossSpec),
                    u.top + u.bottom, lp.height, v);
            child.measure(hSpec, vSpec);
            maxCross = Math.max(maxCross, v ? child.getMeasuredWidth() + u.left + u.right
                    : child.getMeasuredHeight() + u.top + u.bottom);
        }
        int lines = (n + span - 1) / span;
        int[] lineSize = new int[lines];
        int content = 0;
        for (int i = 0; i < n; i++) {
            View child = rv.getChildAt(i);
            Rect u = used[i];
            int size = v ? child.getMeasuredHeight() + u.top + u.bottom : child.getMeasuredWidth() + u.left + u.right;
            lineSize[i / span] = Math.max(lineSize[i / span], size);
        }
        for (int s : lineSize) {
            content += s;
        }
        int crossSize = View.resolveSize(maxCross * span + crossPad, crossSpec);
        int mainSize = View.resolveSize(content + mainPad, mainSpec);
        rv.setSize(v ? crossSize : mainSize, v ? mainSize : crossSize);
        rv.contentMain = content;

        int cellSize = span == 1 ? 0 : (crossSize - crossPad) / span;
        int lineStart = v ? rv.getPaddingTop() : rv.getPaddingLeft();
        int crossStart = v ? rv.getPaddingLeft() : rv.getPaddingTop();
        for (int i = 0; i < n; i++) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) rv.getChildAt(i).getLayoutParams();
            Rect u = used[i];
            int cross = crossStart + (i % span) * cellSize;
            lp.start = lineStart;
            lp.end = lineStart + lineSize[i / span];
            lp.left = v ? cross + u.left : lineStart + u.left;
            lp.top = v ? lineStart + u.top : cross + u.top;
            if (i % span == span - 1 || i == n - 1) {
                lineStart = lp.end;
            }
        }
    }

    /** A child's measure spec along one axis; along the scroll a wrapping child is unbounded. */
    private static int childSpec(int size, int mode, int used, int dimension, boolean scrolling) {
        if (dimension >= 0) {
            return MeasureSpec.makeMeasureSpec(dimension, MeasureSpec.EXACTLY);
        }
        if (mode == MeasureSpec.UNSPECIFIED || (scrolling && dimension == ViewGroup.LayoutParams.WRAP_CONTENT)) {
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        // A MATCH_PARENT child gets EXACTLY here even under an AT_MOST parent, where the library
        // passes the parent's mode on.
        return MeasureSpec.makeMeasureSpec(Math.max(0, size - used),
                dimension == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
    }
}
