/*
 * Stand-in for androidx.recyclerview.widget.RecyclerView (androidx is not served here). A
 * ViewGroup that creates and binds one holder per adapter item, has its layout manager lay them
 * out in a list or grid, and scrolls over them (drag, fling, programmatic and smooth scrolls);
 * it rebinds on the adapter's notifications. It keeps every item's view instead of recycling.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private Adapter adapter;
    private LayoutManager layout;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final State state = new State();
    private OnScrollListener scrollListener;
    private boolean binding, rebind, laidOut;
    private int pendingPosition = NO_POSITION, pendingOffset;
    private boolean pendingAlignStart;
    int contentMain;

    private int scrollState = SCROLL_STATE_IDLE;
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop, minFling, maxFling;
    private float downTouch, lastTouch;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
        maxFling = vc.getScaledMaximumFlingVelocity();
    }

    public void setAdapter(Adapter adapter) {
        stopScroll();
        if (this.adapter != null) {
            this.adapter.observers.remove(this);
        }
        removeAllViews();
        for (ViewHolder h : holders) {
            h.position = NO_POSITION;
        }
        holders.clear();
        super.scrollTo(0, 0);
        this.adapter = adapter;
        if (adapter != null) {
            adapter.observers.add(this);
            // A holder is created and bound for every item right away, where the library does this
            // in its layout pass and only for the items it shows.
            dataSetChanged();
        }
        requestLayout();
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        stopScroll();
        if (layout != null) {
            layout.recyclerView = null;
        }
        layout = layoutManager;
        if (layoutManager != null) {
            // A manager still attached to another RecyclerView is silently taken over here, where
            // the library throws IllegalArgumentException.
            layoutManager.recyclerView = this;
        }
        super.scrollTo(0, 0);
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    public void addItemDecoration(ItemDecoration decor) {
        decorations.add(decor);
        requestLayout();
    }

    /** @deprecated as in the library; the one listener set here hears scroll states and moves. */
    @Deprecated
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    // ---- binding ----

    void dataSetChanged() {
        if (binding) {
            rebind = true;
            return;
        }
        binding = true;
        try {
            do {
                rebind = false;
                int count = adapter == null ? 0 : adapter.getItemCount();
                for (int i = 0; i < count; i++) {
                    bind(i);
                }
                while (holders.size() > count) {
                    holders.remove(holders.size() - 1).position = NO_POSITION;
                    removeViewAt(getChildCount() - 1);
                }
            } while (rebind);
        } finally {
            binding = false;
        }
        requestLayout();
    }

    void itemChanged(int position) {
        if (binding || position < 0 || position >= holders.size()) {
            dataSetChanged();
            return;
        }
        binding = true;
        try {
            bind(position);
        } finally {
            binding = false;
        }
        if (rebind) {
            dataSetChanged();
        }
        requestLayout();
    }

    /** Binds the item at position to its holder, creating one when none of its type is there. */
    private void bind(int position) {
        int type = adapter.getItemViewType(position);
        ViewHolder holder = position < holders.size() ? holders.get(position) : null;
        if (holder == null || holder.itemViewType != type) {
            if (holder != null) {
                holder.position = NO_POSITION;
                holders.remove(position);
                removeViewAt(position);
            }
            holder = adapter.onCreateViewHolder(this, type);
            holder.itemViewType = type;
            holders.add(position, holder);
            addView(holder.itemView, position);
        }
        holder.position = position;
        adapter.onBindViewHolder(holder, position);
    }

    View viewAt(int position) {
        return position >= 0 && position < holders.size() ? holders.get(position).itemView : null;
    }

    void getItemInsets(View child, Rect out) {
        out.setEmpty();
        Rect r = new Rect();
        for (ItemDecoration d : decorations) {
            r.setEmpty();
            d.getItemOffsets(r, child, this, state);
            out.left += r.left;
            out.top += r.top;
            out.right += r.right;
            out.bottom += r.bottom;
        }
    }

    // ---- measure and layout ----

    void setSize(int width, int height) {
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (layout == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
        } else {
            layout.measure(this, widthSpec, heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layout == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.layout(lp.left, lp.top, lp.left + child.getMeasuredWidth(), lp.top + child.getMeasuredHeight());
        }
        laidOut = true;
        int target = mainScroll();
        if (pendingPosition != NO_POSITION) {
            target = targetFor(pendingPosition, pendingOffset, pendingAlignStart);
            pendingPosition = NO_POSITION;
        }
        scrollMainTo(target);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    // ---- scrolling ----

    private boolean vertical() {
        return layout == null || layout.vertical();
    }

    private int mainScroll() {
        return vertical() ? getScrollY() : getScrollX();
    }

    private int padStart() {
        return vertical() ? getPaddingTop() : getPaddingLeft();
    }

    private int viewEnd() {
        return vertical() ? getHeight() - getPaddingBottom() : getWidth() - getPaddingRight();
    }

    private int maxScroll() {
        int size = vertical() ? getHeight() : getWidth();
        int pad = vertical() ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        return Math.max(0, contentMain + pad - size);
    }

    private void scrollMainTo(int target) {
        target = Math.max(0, Math.min(target, maxScroll()));
        // Scrolling moves the View's own scroll position, so getScrollX and getScrollY report it
        // in this stub; the library keeps them at 0 and offsets the children instead.
        super.scrollTo(vertical() ? 0 : target, vertical() ? target : 0);
    }

    /** The scroll that shows the item: its start at the top plus offset, or else the least move. */
    private int targetFor(int position, int offset, boolean alignStart) {
        View child = viewAt(position);
        int s = mainScroll();
        if (child == null) {
            return s;
        }
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        if (alignStart || lp.start < s + padStart()) {
            return lp.start - padStart() - offset;
        }
        if (lp.end > s + viewEnd()) {
            return lp.end - viewEnd();
        }
        return s;
    }

    void scrollToPosition(int position, int offset, boolean alignStart) {
        stopScroll();
        pendingPosition = position;
        pendingOffset = offset;
        pendingAlignStart = alignStart;
        if (laidOut && !isLayoutRequested()) {
            pendingPosition = NO_POSITION;
            // When the list is already laid out, this stub scrolls at once, where the library only
            // records the position and applies it in the next layout pass.
            scrollMainTo(targetFor(position, offset, alignStart));
        } else {
            requestLayout();
        }
    }

    public void scrollToPosition(int position) {
        scrollToPosition(position, 0, false);
    }

    public void smoothScrollToPosition(int position) {
        if (laidOut && !isLayoutRequested()) {
            int d = targetFor(position, 0, false) - mainScroll();
            smoothScrollBy(vertical() ? 0 : d, vertical() ? d : 0);
        } else {
            scrollToPosition(position);
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        if (layout != null) {
            scrollMainTo(mainScroll() + (vertical() ? y : x));
        }
    }

    /** Like the library, scrolling to an absolute offset is not supported. */
    @Override
    public void scrollTo(int x, int y) {
    }

    public void smoothScrollBy(int dx, int dy) {
        int d = vertical() ? dy : dx;
        if (layout == null || d == 0) {
            return;
        }
        stopScroll();
        int start = mainScroll();
        int end = Math.max(0, Math.min(start + d, maxScroll()));
        // The duration is a fixed 250 ms in this stub; the library derives it from the distance.
        scroller.startScroll(start, 0, end - start, 0, 250);
        settle();
    }

    private void settle() {
        setScrollState(SCROLL_STATE_SETTLING);
        postOnAnimation(flinger);
    }

    private final Runnable flinger = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollMainTo(scroller.getCurrX());
                postOnAnimation(this);
            } else {
                setScrollState(SCROLL_STATE_IDLE);
            }
        }
    };

    private void stopScroll() {
        removeCallbacks(flinger);
        scroller.forceFinished(true);
        setScrollState(SCROLL_STATE_IDLE);
    }

    private void setScrollState(int newState) {
        if (newState != scrollState) {
            scrollState = newState;
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(this, newState);
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(this, l - oldl, t - oldt);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScroll();
        super.onDetachedFromWindow();
    }

    @Override
    public int computeVerticalScrollRange() {
        return layout != null && vertical() ? contentMain : 0;
    }

    @Override
    public int computeVerticalScrollOffset() {
        return layout != null && vertical() ? getScrollY() : 0;
    }

    @Override
    public int computeVerticalScrollExtent() {
        return layout != null && vertical() ? getHeight() - getPaddingTop() - getPaddingBottom() : 0;
    }

    private float touchMain(MotionEvent e) {
        return vertical() ? e.getY() : e.getX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (layout == null) {
            return false;
        }
        track(e);
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downTouch = lastTouch = touchMain(e);
            if (scrollState == SCROLL_STATE_SETTLING) {
                stopScroll();
                startDrag(e);
            }
        } else if (action == MotionEvent.ACTION_MOVE && scrollState != SCROLL_STATE_DRAGGING
                && Math.abs(touchMain(e) - downTouch) > touchSlop && maxScroll() > 0) {
            startDrag(e);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            endTouch(false);
        }
        return scrollState == SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (layout == null) {
            return false;
        }
        track(e);
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downTouch = lastTouch = touchMain(e);
        } else if (action == MotionEvent.ACTION_MOVE) {
            float m = touchMain(e);
            if (scrollState != SCROLL_STATE_DRAGGING && Math.abs(m - downTouch) > touchSlop) {
                startDrag(e);
            }
            if (scrollState == SCROLL_STATE_DRAGGING) {
                int d = (int) (lastTouch - m);
                lastTouch -= d;
                scrollMainTo(mainScroll() + d);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            endTouch(action == MotionEvent.ACTION_UP);
        }
        return true;
    }

    private void startDrag(MotionEvent e) {
        lastTouch = touchMain(e);
        setScrollState(SCROLL_STATE_DRAGGING);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void endTouch(boolean fling) {
        if (scrollState == SCROLL_STATE_DRAGGING && fling && velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000, maxFling);
            int v = (int) -(vertical() ? velocityTracker.getYVelocity() : velocityTracker.getXVelocity());
            if (Math.abs(v) > minFling) {
                scroller.fling(mainScroll(), 0, v, 0, 0, maxScroll(), 0, 0);
                settle();
            }
        }
        if (scrollState == SCROLL_STATE_DRAGGING) {
            setScrollState(SCROLL_STATE_IDLE);
        }
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void track(MotionEvent e) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(e);
    }

    // ---- nested types ----

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        /** Holders stay with their positions anyway, so stable ids change nothing here. */
        public void setHasStableIds(boolean hasStableIds) {
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView rv : new ArrayList<>(observers)) {
                // Each RecyclerView rebinds synchronously here, where the library only marks its
                // views and rebinds them in the next layout pass.
                rv.dataSetChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            for (RecyclerView rv : new ArrayList<>(observers)) {
                rv.itemChanged(position);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int itemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    /** Lays the items out; LinearLayoutManager and GridLayoutManager are the ones there are. */
    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        abstract boolean vertical();

        abstract void measure(RecyclerView rv, int widthSpec, int heightSpec);

        public View findViewByPosition(int position) {
            return recyclerView == null ? null : recyclerView.viewAt(position);
        }
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public static class State {
    }

    public static class LayoutParams extends MarginLayoutParams {
        /** Where the layout manager put the child, and its line's bounds along the scroll. */
        int left, top, start, end;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
