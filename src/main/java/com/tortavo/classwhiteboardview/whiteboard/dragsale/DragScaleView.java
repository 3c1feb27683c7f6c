/*
 * A view that fills its whole area with drawColor and acts as a movable, resizable frame whose
 * bounds are limited by the given parentView. moveView shifts a view by a delta and clamps it
 * inside parentView. Resizing works on four cached edges: initLocation must seed them from a
 * view's current position and size first. Each corner method then moves two edges through
 * left/right/top/bottom, which clamp to parentView and to minW/minH, and writes the resulting
 * rectangle back to the view as X/Y plus layout width and height.
 */
package com.tortavo.classwhiteboardview.whiteboard.dragsale;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class DragScaleView extends View implements View.OnTouchListener {

    protected Paint paint = new Paint();
    /**
     * Fill color for onDraw; it starts transparent, so nothing visible is drawn until setDrawColor
     * is called.
     */
    private int drawColor = Color.TRANSPARENT;

    private ViewGroup parentView;

    /**
     * Position of the moved view before the latest moveView call, in whole pixels.
     */
    protected int lastX;
    protected int lastY;
    /**
     * Edges of the frame in parentView coordinates, updated by every resize step; right and bottom
     * are exclusive, so width is oriRight - oriLeft.
     */
    private int oriLeft; // View的左侧初始位置
    private int oriRight;
    private int oriTop;
    private int oriBottom;

    float nowX;
    float nowY;

    /**
     * Smallest allowed frame size; both are 0 until setMinW/setMinH are called, so by default only
     * a negative size is prevented.
     */
    private int minW, minH;


    public DragScaleView(Context context, ViewGroup parentView) {
        super(context);
        this.parentView=parentView;
        setOnTouchListener(this);
    }

    public void setDrawColor(int color) {
        this.drawColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(drawColor);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    public void setMinH(int minH) {
        this.minH = minH;
    }

    public void setMinW(int minW) {
        this.minW = minW;
    }

    public boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves the event unconsumed, so touches on this view fall through to
        // other handlers.
        return  false;
    }

    public void moveView(View v, int dx, int dy) {

        lastX = (int) v.getX();
        lastY = (int) v.getY();

        nowX = v.getX() + dx;
        nowY = v.getY() + dy;

        // The near-edge clamps run before the far-edge clamps, so if v is wider or taller than
        // parentView, the far-edge rule wins and the coordinate becomes negative.
        if (nowX<=0){
            nowX = 0;
        }
        if (nowY<=0){
            nowY = 0;
        }

        // Example: parent width 1000, view width 400, nowX 700 gives 700 + 400 >= 1000, so nowX
        // becomes 600 and the view sits flush right.
        if (nowX + v.getWidth() >= parentView.getWidth()) {
            nowX = parentView.getWidth() - v.getWidth();
        }


        if (nowY + v.getHeight() >= parentView.getHeight()) {
            nowY = parentView.getHeight() - v.getHeight();
        }


        v.setX(nowX);
        v.setY(nowY);
    }




    /**
     * The edges are taken from v's current X/Y and measured size, so this must run after v is laid
     * out and before any corner change.
     */
    public void initLocation(ViewGroup v) {
        this.oriLeft=(int) v.getX();
        this.oriTop=(int) v.getY();
        this.oriRight = this.oriLeft + v.getWidth();
        this.oriBottom = this.oriTop + v.getHeight();
    }

    public void top(int dyTop) {
        oriTop += dyTop;
        // The zero clamp runs first and the minimum-size rule last, so the minimum size wins.
        // Example: oriTop 50, oriBottom 500, minH 400, dyTop 80 makes oriTop 130 and height 370,
        // so oriTop is pulled back to 100.
        if (oriTop <= 0) {
            oriTop = 0;
        }
        // 限制不能贯穿
        if (oriBottom - oriTop < minH) {
            oriTop = oriBottom - minH;
        }
    }

    public void bottom(int dyBottom) {
        oriBottom += dyBottom;
        // Mirrors top: the bottom edge is limited by parentView's height, then pushed down if the
        // frame would be shorter than minH.
        if (oriBottom >= parentView.getHeight()) {
            oriBottom = parentView.getHeight();
        }

        // 限制不能贯穿
        if (oriBottom - oriTop < minH) {
            oriBottom = oriTop + minH;
        }
    }

    public void right(int dxRight) {
        oriRight += dxRight;
        if (oriRight >= parentView.getWidth()) {
            oriRight = parentView.getWidth();
        }
        // 限制不能贯穿
        if (oriRight - oriLeft < minW) {
            oriRight = oriLeft + minW;
        }
    }

    public void left(int dxLeft) {
        oriLeft += dxLeft;
        if (oriLeft <= 0) {
            oriLeft = 0;
        }
        // 限制不能贯穿
        if (oriRight - oriLeft < minW) {
            oriLeft = oriRight - minW;
        }
    }

    public void leftTopChange(View v, float innerOffsetLeft, float innerOffsetTop) {
        // The left edge is resolved before the top edge; the two are independent, because each
        // axis only checks its own opposite edge.
        left((int) innerOffsetLeft);
        top((int) innerOffsetTop);
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = (oriRight - oriLeft);
        params.height = (oriBottom - oriTop);
        v.setX(oriLeft);
        v.setY(oriTop);
        // Assigning the layout params again asks the view to relayout with its new size; X/Y were
        // already set, so position and size change together.
        v.setLayoutParams(params);// 刷新界面
    }


    public void leftBottomChange(View v, float innerOffsetLeft, float innerOffsetBottom) {
        left((int) innerOffsetLeft);
        bottom((int) innerOffsetBottom);
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = (oriRight - oriLeft);
        params.height = (oriBottom - oriTop);
        v.setX(oriLeft);
        v.setY(oriTop);
        v.setLayoutParams(params);// 刷新界面
    }

    public void rightBottomChange(View v, float innerOffsetRight, float innerOffsetBottom) {
        right((int) innerOffsetRight);
        bottom((int) innerOffsetBottom);
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = (oriRight - oriLeft);
        params.height = (oriBottom - oriTop);
        v.setX(oriLeft);
        v.setY(oriTop);
        v.setLayoutParams(params);// 刷新界面
    }

    public void rightTopChange(View v, float innerOffsetRight, float innerOffsetTop) {
        right((int) innerOffsetRight);
        top((int) innerOffsetTop);
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = (oriRight - oriLeft);
        params.height = (oriBottom - oriTop);
        v.setX(oriLeft);
        v.setY(oriTop);
        v.setLayoutParams(params);// 刷新界面
    }





}
