/*
 * Manages floating windows in parentView, each keyed by a string tag and made of a DragWindowView
 * wrapping a media view plus a DragScaleView used as an outline frame. addDragScaleWindow places
 * the window using fractions of parentView's size, stores both views under the tag, and wires the
 * touch callbacks. When a drag starts (onAddView), the frame is fitted over the window and shown.
 * Moves and corner drags then reshape only the frame and report its geometry as fractions to
 * dragFrameListener. When the drag ends (onRemoveView), setAnimator carries the window to the
 * frame's geometry and hides the frame. The other methods look up the views by tag to raise them,
 * toggle the top bar, allow movement or animate to new bounds.
 */
package com.tortavo.classwhiteboardview.whiteboard.dragsale;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tortavo.classwhiteboardview.whiteboard.core.DragAnimatorListener;
import com.tortavo.classwhiteboardview.whiteboard.core.DragFrameListener;
import com.tortavo.classwhiteboardview.whiteboard.core.MultimediaTouchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DragScaleViewHelper {
    private Context context;
    private ViewGroup parentView;
    private DragControlListener dragControlListener;
    /**
     * Speed in pixels per millisecond; getDuration divides the travel distance by it, so a smaller
     * value gives a slower animation.
     */
    private float speed = 0.5f;
    /**
     * Copied into each frame when it is created, so changing these later does not affect windows
     * that already exist.
     */
    private int minWidth = 400;
    private int minHeight = 400;
    /**
     * Per tag, index 0 holds the DragScaleView frame and index 1 the DragWindowView;
     * bringChildToFront depends on this order.
     */
    private HashMap<String, List<View>> windowMap = new HashMap<>();
    private Handler handler;
    /**
     * Written by setAnimator and read by getDuration, so the two must run in that order within one
     * animation.
     */
    private int distance;
    private DragAnimatorListener animatorListener;
    private DragFrameListener dragFrameListener;
    /**
     * Shared scratch field that is overwritten by window creation, by the size jump and by every
     * animator update; it holds no lasting state.
     */
    private ViewGroup.LayoutParams layoutParams;


    public DragScaleViewHelper(Context context, ViewGroup parentView) {
        this.context = context;
        this.parentView = parentView;
        // Bound to the main looper so that the delayed animation-end callback runs on the UI
        // thread.
        handler = new Handler(Looper.getMainLooper());
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }


    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public void removeDragScaleWindow(final String TAG) {
        // An unknown tag or an empty list does nothing; otherwise both views leave parentView and
        // the entry is dropped so the tag can be added again.
        if (windowMap.get(TAG) == null || windowMap.get(TAG).size() == 0) {
            return;
        }
        for (int i = 0; i < windowMap.get(TAG).size(); i++) {
            parentView.removeView(windowMap.get(TAG).get(i));
        }
        windowMap.remove(TAG);
    }

    public boolean isExitWindow(String TAG) {
        if (windowMap == null) {
            return false;
        }
        // True whenever the tag has an entry, even an empty list.
        return windowMap.get(TAG) == null ? false : true;
    }

    public void addDragScaleWindow(View mediaSurfaceView, final String TAG
            , double x, double y, double width, double height) {
        // A duplicate tag is ignored, so the existing window and its listeners are kept.
        if (windowMap.get(TAG) != null) {
            return;
        }
        final DragWindowView dragWindowView = new DragWindowView(context, mediaSurfaceView);
        final DragScaleView dragScaleView = new DragScaleView(context, parentView);
        if (dragScaleView.getParent() != null) {
            ((ViewGroup) dragScaleView.getParent()).removeView(dragScaleView);
        }
        // The frame stays hidden until a drag begins; onAddView makes it visible.
        dragScaleView.setVisibility(View.GONE);
        dragScaleView.setDrawColor(Color.parseColor("#99CCCCCC"));
        dragScaleView.setMinH(minHeight);
        dragScaleView.setMinW(minWidth);
        // The fractions are scaled by parentView's current size. Example: parent 1920x1080 with x
        // 0.25 and width 0.5 gives X 480 and width 960. If parentView has not been laid out yet,
        // every size comes out 0.
        layoutParams = new ViewGroup.LayoutParams((int) (parentView.getWidth() * width), (int) (parentView.getHeight() * height));
        dragWindowView.setX((float) (parentView.getWidth() * x));
        dragWindowView.setY((float) (parentView.getHeight() * y));
        if (dragWindowView.getParent() != null) {
            ((ViewGroup) dragWindowView.getParent()).removeView(dragWindowView);
        }
        parentView.addView(dragWindowView, layoutParams);
        parentView.addView(dragScaleView);
        List<View> list = new ArrayList<>();
        list.add(dragScaleView);
        list.add(dragWindowView);
        windowMap.put(TAG, list);
        dragWindowView.setMultimediaTouchListener(new MultimediaTouchListener() {
            @Override
            public void onTopTouch(float lastDx, float lastDy) {
                // During a move only the frame shifts, clamped inside parentView; the window
                // itself stays put until the drag ends. The reported values are fractions, for
                // example X 480 in a 1920 parent gives 0.25, and the 1.0f factor forces float
                // division for the integer width and height.
                dragScaleView.moveView(dragScaleView, (int) lastDx, (int) lastDy);
                if (dragFrameListener != null) {
                    dragFrameListener.dragMoving(TAG, dragScaleView.getX() / parentView.getWidth()
                            , dragScaleView.getY() / parentView.getHeight()
                            , dragScaleView.getWidth() * 1.0f / parentView.getWidth()
                            , dragScaleView.getHeight() * 1.0f / parentView.getHeight());
                }
            }

            @Override
            public void onLeftTop(float innerOffsetLeft, float innerOffsetTop) {
                // Corner drags resize the frame from the edges that initLocation seeded in
                // onAddView, so the frame never drops below minWidth/minHeight and never grows
                // past parentView.
                dragScaleView.leftTopChange(dragScaleView, innerOffsetLeft, innerOffsetTop);
                if (dragFrameListener != null) {
                    dragFrameListener.dragMoving(TAG, dragScaleView.getX() / parentView.getWidth()
                            , dragScaleView.getY() / parentView.getHeight()
                            , dragScaleView.getWidth() * 1.0f / parentView.getWidth()
                            , dragScaleView.getHeight() * 1.0f / parentView.getHeight());
                }
            }

            @Override
            public void onLeftBottom(float innerOffsetLeft, float innerOffsetBottom) {
                dragScaleView.leftBottomChange(dragScaleView, innerOffsetLeft, innerOffsetBottom);
                if (dragFrameListener != null) {
                    dragFrameListener.dragMoving(TAG, dragScaleView.getX() / parentView.getWidth()
                            , dragScaleView.getY() / parentView.getHeight()
                            , dragScaleView.getWidth() * 1.0f / parentView.getWidth()
                            , dragScaleView.getHeight() * 1.0f / parentView.getHeight());
                }
            }

            @Override
            public void onRightTop(float innerOffsetRight, float innerOffsetTop) {
                dragScaleView.rightTopChange(dragScaleView, innerOffsetRight, innerOffsetTop);
                if (dragFrameListener != null) {
                    dragFrameListener.dragMoving(TAG, dragScaleView.getX() / parentView.getWidth()
                            , dragScaleView.getY() / parentView.getHeight()
                            , dragScaleView.getWidth() * 1.0f / parentView.getWidth()
                            , dragScaleView.getHeight() * 1.0f / parentView.getHeight());
                }
            }

            @Override
            public void onRightBottom(float innerOffsetRight, float innerOffsetBottom) {
                dragScaleView.rightBottomChange(dragScaleView, innerOffsetRight, innerOffsetBottom);
                if (dragFrameListener != null) {
                    dragFrameListener.dragMoving(TAG, dragScaleView.getX() / parentView.getWidth()
                            , dragScaleView.getY() / parentView.getHeight()
                            , dragScaleView.getWidth() * 1.0f / parentView.getWidth()
                            , dragScaleView.getHeight() * 1.0f / parentView.getHeight());
                }
            }

            @Override
            public void onAddView(float oldX, float oldY, float oldWidth, float oldHeight) {
                // Puts the frame at the window's old geometry. The window is raised first and the
                // frame second, so the frame is drawn on top. initLocation reads the window's
                // bounds, so later corner drags start from where the window is.
                dragScaleView.setX(oldX);
                dragScaleView.setY(oldY);
                ViewGroup.LayoutParams params = dragScaleView.getLayoutParams();
                params.width = (int) oldWidth;
                params.height = (int) oldHeight;
                dragWindowView.bringToFront();
                dragScaleView.bringToFront();
                dragScaleView.initLocation(dragWindowView);
                dragScaleView.setLayoutParams(params);
                dragScaleView.setVisibility(View.VISIBLE);
                if (dragFrameListener != null) {
                    // The start event reports the window's geometry, while dragMoving reports the
                    // frame's.
                    dragFrameListener.dragMovingStart(TAG, dragWindowView.getX() / parentView.getWidth()
                            , dragWindowView.getY() / parentView.getHeight()
                            , dragWindowView.getWidth() * 1.0f / parentView.getWidth()
                            , dragWindowView.getHeight() * 1.0f / parentView.getHeight());
                }
            }

            @Override
            public void onRemoveView() {
                if (dragFrameListener != null) {
                    dragFrameListener.dragMoveEnd(TAG, dragWindowView.getX() / parentView.getWidth()
                            , dragWindowView.getY() / parentView.getHeight()
                            , dragWindowView.getWidth() * 1.0f / parentView.getWidth()
                            , dragWindowView.getHeight() * 1.0f / parentView.getHeight());
                }
                // The window (sView) is carried to the frame's final geometry, and the frame
                // (dView) is hidden once that finishes.
                setAnimator(TAG, dragWindowView, dragScaleView, dragWindowView.getX(), dragWindowView.getY(), dragWindowView.getWidth(), dragWindowView.getHeight(),
                        dragScaleView.getX(), dragScaleView.getY(), dragScaleView.getWidth(), dragScaleView.getHeight());
            }

        });
        dragWindowView.setTopLayoutClickLisener(new DragWindowView.TopLayoutClickLisener() {
            @Override
            public void onClose() {
                // The close listener is told before the views are removed, so at that point the
                // tag still resolves to its views.
                if (dragControlListener != null) {
                    dragControlListener.onCloseWindow(TAG);
                }
                removeDragScaleWindow(TAG);
            }
        });
    }

    public void bringChildToFront(String TAG) {
        if (windowMap.containsKey(TAG)) {
            List<View> viewList = windowMap.get(TAG);
            View child1 = viewList.get(0);
            View child2 = viewList.get(1);
            // The frame is raised first and the window second, which leaves the window above the
            // frame.
            parentView.bringChildToFront(child1);
            parentView.bringChildToFront(child2);
        }
    }

    public void hideTopLayout(String TAG) {
        DragWindowView dragWindowView = getDragWindowView(TAG);
        if (dragWindowView != null) {
            dragWindowView.hideTopLayout();
        }
    }

    public void showTopLayout(String TAG) {
        DragWindowView dragWindowView = getDragWindowView(TAG);
        if (dragWindowView != null) {
            dragWindowView.showTopLayout();
        }
    }

    /**
     * Finds the window by type rather than by index, and returns null for an unknown or empty tag.
     */
    private DragWindowView getDragWindowView(String TAG) {
        if (windowMap.get(TAG) == null || windowMap.get(TAG).size() == 0) {
            return null;
        }
        for (int i = 0; i < windowMap.get(TAG).size(); i++) {
            if (windowMap.get(TAG).get(i) instanceof DragWindowView) {
                return (DragWindowView) windowMap.get(TAG).get(i);
            }
        }
        return null;
    }

    public void isCanMove(String TAG, boolean isCanMove) {
        DragWindowView dragWindowView = getDragWindowView(TAG);
        if (dragWindowView != null) {
            dragWindowView.setCanMove(isCanMove);
        }
    }

    public void setViewChangeAnimator(String TAG, double x, double y, double width, double height) {
        DragWindowView dragWindowView = getDragWindowView(TAG);
        if (dragWindowView != null) {
            // The target fractions become pixels of parentView's size; dView is null, so no frame
            // is hidden afterwards.
            setAnimator(TAG, dragWindowView, null, dragWindowView.getX(), dragWindowView.getY(), dragWindowView.getWidth(),
                    dragWindowView.getHeight(), (int) (parentView.getWidth() * x),
                    (int) (parentView.getHeight() * y),
                    (int) (parentView.getWidth() * width),
                    (int) (parentView.getHeight() * height));
        }
    }

    private void setAnimator(final String TAG, final View sView, final View dView, float startX, float startY, int startWidth, int startHeight
            , float endX, float endY, int endWidth, int endHeight) {
        // A zero size at either end stops everything, including the end callback, which avoids
        // setting a window to zero size.
        if (startHeight == 0 || startWidth == 0 || endHeight == 0 || endWidth == 0) {
            return;
        }
        // Only a pure move is animated. Any change in size jumps to the target at once and reports
        // onAnimatorEnd with false.
        if (endWidth != startWidth || endHeight != startHeight) {
            sView.setX(endX);
            sView.setY(endY);
            layoutParams = sView.getLayoutParams();
            layoutParams.width = endWidth;
            layoutParams.height = endHeight;
            sView.setLayoutParams(layoutParams);
            if (animatorListener != null) {
                animatorListener.onAnimatorEnd(TAG, false);
            }
            if (dView != null) {
                dView.setVisibility(View.GONE);
            }
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        // Example: moving from (0,0) to (300,400) gives a distance of 500, which at speed 0.5
        // means a 1000 ms animation. A zero distance gives a zero duration.
        distance = getPointDistance(startX, startY, endX, endY);
        ValueAnimator xAnimator = ValueAnimator.ofFloat(startX, endX);
        xAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sView.setX((float) animation.getAnimatedValue());
            }
        });
        ValueAnimator yAnimator = ValueAnimator.ofFloat(startY, endY);
        yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sView.setY((float) animation.getAnimatedValue());
            }
        });
        // Width and height are driven through layout params on every frame, and each update
        // triggers a relayout of sView.
        ValueAnimator whAnimator1 = ValueAnimator.ofInt(startWidth, endWidth);
        whAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams = sView.getLayoutParams();
                layoutParams.width = (Integer) animation.getAnimatedValue();
                sView.setLayoutParams(layoutParams);
            }
        });
        ValueAnimator whAnimator2 = ValueAnimator.ofInt(startHeight, endHeight);
        whAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams = sView.getLayoutParams();
                layoutParams.height = (Integer) animation.getAnimatedValue();
                sView.setLayoutParams(layoutParams);
            }
        });
        animatorSet.setDuration(getDuration());
        // The end callback is a delayed post with the same duration rather than an animator
        // listener, so it fires on that timer alone.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animatorListener != null) {
                    animatorListener.onAnimatorEnd(TAG, true);
                }
                if (dView != null) {
                    dView.setVisibility(View.GONE);
                }
            }
        }, getDuration());
        animatorSet.playTogether(xAnimator, yAnimator, whAnimator1, whAnimator2);
        animatorSet.start();
    }

    public void setAnimatorListener(DragAnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    public void setDragFrameListener(DragFrameListener dragFrameListener) {
        this.dragFrameListener = dragFrameListener;
    }

    private int getDuration() {
        // Integer division by the float speed, truncated to whole milliseconds.
        return (int) (distance / speed);
    }

    private int getPointDistance(float startX, float startY, float endX, float endY) {
        // Euclidean distance between the two points, truncated to an int.
        return (int) Math.sqrt((endX - startX) * (endX - startX) + (endY - startY) * (endY - startY));
    }

    private int getWHDistance(int startX, int startY, int endX, int endY) {
        // Returns the larger of the two absolute differences. Example: (100,50) to (400,90) gives
        // 300, not 40.
        if (Math.abs(startX - endX) > Math.abs(startY - endY)) {
            return Math.abs(startX - endX);
        } else {
            return Math.abs(startY - endY);
        }

    }

    public void setDragControlListener(DragControlListener dragControlListener) {
        this.dragControlListener = dragControlListener;
    }

    /**
     * Of these callbacks, only onCloseWindow is invoked by this class, from the window's close
     * button.
     */
    public interface DragControlListener {
        void onCloseWindow(String TAG);

        void onFullWindow(String TAG);

        void onMinimumWindow(String TAG);
    }
}
