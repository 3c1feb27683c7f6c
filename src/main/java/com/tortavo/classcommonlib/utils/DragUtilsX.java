/*
 * Makes a view horizontally draggable and optionally pinch-resizable by editing its
 * RelativeLayout.LayoutParams from a touch listener, so the view must sit in a RelativeLayout. A
 * drag writes only leftMargin, shifting it by the finger's raw x movement with no screen clamping.
 * A pinch changes the width at a 4:3 aspect between 120 and 360 dp and recentres through
 * rightMargin and topMargin. The enable and scale flags are read on each event. A press released
 * without any handled move goes to the click listener.
 */
package com.tortavo.classcommonlib.utils;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.classcommonlib.utils.dimen.DimenUtil;

public class DragUtilsX {
    private View view;
    private View.OnClickListener onClickListener;
    //拖动起始点
    private int sx;
    /**
     * Raw coordinates of the last DOWN or MOVE, used as the origin for the next delta.
     */
    private int sy;

    //界限
    private int parentLeft;
    private int parentTop;
    private int parentRight;
    private int parentBottom;
    private boolean isSetBorder = false;//设置了界限
    /**
     * Reset on DOWN and set by a handled MOVE; when set, the next UP is not treated as a click.
     */
    private boolean isMove = false;//true正在移动，false已经移动完成
    private boolean enable = true;//是否允许移动
    /**
     * Gates MOVE handling; set on DOWN and cleared only by actions reaching the default branch.
     */
    private boolean isDown = false;//true按下，false弹起
    private boolean isScaleEnable = false;//允许缩放
    private ScaleGestureDetector scaleGestureDetector;//缩放
    private boolean isPoint = false;//双指

    /**
     * 设置是否允许拖动
     * true  允许拖动
     * false 不能拖动
     *
     * @param enable
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * 设置是否支持缩放
     */
    public void setScaleEnable(boolean enable) {
        isScaleEnable = enable;
    }

    /**
     * 设置移动范围左上右下
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setParentBorder(int left, int top, int right, int bottom) {
        this.parentLeft = left;
        this.parentTop = top;
        this.parentRight = right;
        this.parentBottom = bottom;
        isSetBorder = true;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    public DragUtilsX(View view) {
        this.view = view;

        this.scaleGestureDetector = new ScaleGestureDetector(
                view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each scale event nudges the width by a fixed step: factor 0.8 gives
                // (int)(-15*1.8) = -27 px, and factor 1.2 gives 12 px.
                int scalePx = 0;//缩小放大的像素

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                KLog.d("scaleGestureDetector: w:h = " + layoutParams.width + ":" + layoutParams.height);
                float scale = detector.getScaleFactor();
                if (scale != 1.0) {
                    if (scale < 1) {
                        scalePx = (int) (-15 * (scale + 1));
                    } else {
                        scalePx = (int) (10 * scale);
                    }

                    layoutParams.width += scalePx;

                    // Height change implied by the new width, measured against the old height:
                    // 300x225 shrunk by 27 becomes 273 wide and (int)204.75 = 204 high, an offset
                    // of -21.
                    int offsetHeight = (int) (layoutParams.width * 0.75) - layoutParams.height;
                    layoutParams.height = (int) (layoutParams.width * 0.75);

                    // Outside 120..360 dp, the size snaps to 120x90 or 360x270 dp and no
                    // recentring happens.
                    if (layoutParams.width < DimenUtil.dip2px(view.getContext(), 120)) {
                        layoutParams.width = DimenUtil.dip2px(view.getContext(), 120);
                        layoutParams.height = DimenUtil.dip2px(view.getContext(), 90);
                    } else if (layoutParams.width > DimenUtil.dip2px(view.getContext(), 360)) {
                        layoutParams.width = DimenUtil.dip2px(view.getContext(), 360);
                        layoutParams.height = DimenUtil.dip2px(view.getContext(), 270);
                    } else {
                        // Shifting each margin by half of the size change keeps the centre near
                        // where it was.
                        layoutParams.rightMargin = layoutParams.rightMargin - scalePx / 2;
                        layoutParams.topMargin = layoutParams.topMargin - offsetHeight / 2;
                    }

                    view.setLayoutParams(layoutParams);

                }
                KLog.d("scaleGestureDetector: scale" + detector.getScaleFactor() + " scalePx=" + scalePx);

                // An unhandled result makes ScaleGestureDetector keep accumulating the factor from
                // the last handled event.
                return false;
            }

        });
        init();
    }

    //拖动时只改变左边距
    void init() {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With dragging off, the detector still gets events when isScaleEnable is set,
                // and the touch is not consumed.
                if (!enable) {
                    // The scale detector still gets events while dragging is off, and the event is
                    // left for other handlers.
                    if (isScaleEnable) {
                        scaleGestureDetector.onTouchEvent(event);
                    }
                    return false;
                }
                // Pinch events pass through here before the drag switch, so a two-finger move can
                // both resize and drag.
                if (isScaleEnable) {
                    scaleGestureDetector.onTouchEvent(event);
                }

                KLog.d("setOnTouchListener:" + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        if (!enable) {
                            return false;
                        }
                        if (!isDown) {
                            return false;
                        }
                        KLog.d("setOnTouchListener move" + isDown + " " + enable);
                        isMove = true;
                        // Movement since the previous event, in raw screen pixels.
                        int dx = (int) event.getRawX() - sx;
                        int dy = (int) event.getRawY() - sy;

                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                        int left = layoutParams.leftMargin;
                        int top = layoutParams.topMargin;
                        int right = layoutParams.rightMargin;
                        int bottom = layoutParams.bottomMargin;
                        int layoutWidth = layoutParams.width;
                        int layoutHeight = layoutParams.height;

                        int screenWidth = DensityUtil.getScreenWidth(v.getContext());
                        int screenHeight = DensityUtil.getScreenHeight(v.getContext());

                        // leftMargin follows the finger: a 30 px move to the right adds 30.
                        left = left + dx;
                        top = top + dy;

                        if (right - dx >= 0) {
                            if (right - dx > screenWidth - layoutWidth) {
                                right = screenWidth - layoutWidth;
                            }
                        } else {
                            right = 0;
                        }

                        if (top >= 0) {
                            if (top > screenHeight - layoutHeight) {
                                top = screenHeight - layoutHeight;
                            }
                        } else {
                            top = 0;
                        }

                        // Only leftMargin is written back, and it is unbounded, so a long drag can
                        // push the view past either screen edge.
                        layoutParams.leftMargin = left;
                        v.setLayoutParams(layoutParams);

                        // New baseline for the next MOVE delta.
                        sx = (int) event.getRawX();
                        sy = (int) event.getRawY();

                        break;
                    case MotionEvent.ACTION_DOWN:
                        isMove = false;
                        isDown = true;
                        sx = (int) event.getRawX();
                        sy = (int) event.getRawY();

                        // Without an explicit border, the press-time margins are recorded as the
                        // parent bounds.
                        if (!isSetBorder) {
                            layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                            parentLeft = layoutParams.leftMargin;
                            parentTop = layoutParams.topMargin;
                            parentRight = layoutParams.rightMargin;
                            parentBottom = layoutParams.bottomMargin;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Click only when the press had no handled MOVE.
                        if (onClickListener != null && !isMove) {
                            onClickListener.onClick(v);
                        }
                        break;
                    // Unlisted actions, such as cancel, drop the pressed state.
                    default:
                        isDown = false;
                        break;
                }
                // Consumes the event while dragging is enabled, so the view's own touch and click
                // handling does not run.
                return true;
            }
        });
    }

    public void refresh() {

    }
}
