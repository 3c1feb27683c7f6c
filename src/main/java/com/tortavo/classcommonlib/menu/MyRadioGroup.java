/*
 * Lays out the group's children as a wrapping flow: they go left to right, and a new row starts
 * when the next child would overflow the available width. onMeasure and onLayout apply the same
 * wrap test, margins and padding, so the row breaks found when measuring match those used when
 * placing. The group's size is its widest row and the sum of its row heights, plus padding, unless
 * the parent fixes a dimension exactly.
 */
package com.tortavo.classcommonlib.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

public class MyRadioGroup extends RadioGroup{
    private static final String TAG = "RadioGroupEx";

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        final int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        final int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int maxWidth = 0;//自定义布局的真实宽度
        int maxHeight = 0;//自定义布局的真实高度

        int childLeft = 0;//当前行已占用的宽度
        int lineHeight = 0;//当前行的真实高度

        MarginLayoutParams lp;

        // Children must be measured here because the loop below reads their measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);//提前计算子视图的宽高

        int cCount = getChildCount();

        View mChild;

        for (int i = 0; i < cCount; i++) {
            mChild = getChildAt(i);
            // The cast holds because RadioGroup's layout params extend the margin layout params.
            lp = (MarginLayoutParams) mChild.getLayoutParams();

            //获取子视图的实际宽高
            int childWidth = mChild.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = mChild.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // Example: available width 300, no padding, three children 120 wide. The third gives
            // 240 + 120 > 300, so it opens a second row, and the recorded width is 240. A first
            // child wider than the row also takes this branch, but it adds only the starting
            // lineHeight of 0, so no blank row is counted.
            if (childLeft + childWidth + getPaddingLeft() + getPaddingRight() > sizeWidth) {//加入下一个子视图后如果宽度超出
                maxWidth = Math.max(childLeft, maxWidth);//更新真实宽度
                maxHeight += lineHeight;//累加真实高度
                lineHeight = childHeight;//更新真实高度
                Log.v(TAG, "maxHeight:" + maxHeight + "---maxWidth:" + maxWidth);
                childLeft = childWidth;//重置已占用宽度
            } else {
                lineHeight = Math.max(lineHeight, childHeight);//比较同一行子视图的高度，留最大的高度作为自定义布局在当前行的真实高度
                childLeft += childWidth;//累加当前行已占用的宽度
            }
            // No wrap closes the last row, so its height and width are added here; with no
            // children this is skipped and only the padding remains.
            if (i == cCount - 1) {//遍历到最后一个元素了
                maxHeight += lineHeight;//累加最后一行真实高度
                maxWidth = Math.max(childLeft, maxWidth);//更新最后一行的真实宽度
            }
        }
        maxWidth = getPaddingLeft() + getPaddingRight() + maxWidth;
        maxHeight = getPaddingTop() + getPaddingBottom() + maxHeight;

        // EXACTLY specs keep the parent's size, and other modes report the content size computed
        // above.
        setMeasuredDimension((modeWidth == MeasureSpec.EXACTLY) ? sizeWidth : maxWidth,
                (modeHeight == MeasureSpec.EXACTLY) ? sizeHeight : maxHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cCount = getChildCount();
        View childView;
        int cWidth;
        MarginLayoutParams lp;
        //当前child摆放位置左上右下距离父容器的边距
        int cl = 0, ct = 0, cr = 0, cb = 0;
        int mLeft = getPaddingLeft();
        int mTop = getPaddingTop();
        int lineHeight = 0;

        for (int i = 0; i < cCount; i++) {

            childView = getChildAt(i);
            cWidth = childView.getMeasuredWidth();
            lp = (MarginLayoutParams) childView.getLayoutParams();
            // Same wrap test as onMeasure, here against the final width r - l; mLeft already
            // includes the left padding, which onMeasure adds separately.
            if (mLeft + lp.leftMargin + cWidth + lp.rightMargin + getPaddingRight() > r - l) {//如果宽度不够换行
                mLeft = getPaddingLeft();
                // A new row starts below the tallest child of the previous row, margins included.
                mTop += lineHeight;
                lineHeight = getChildAt(i).getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            } else {
                lineHeight = Math.max(lineHeight, childView.getMeasuredHeight() + lp.topMargin
                        + lp.bottomMargin);
            }
            //设置子视图摆放位置
            cl = mLeft + lp.leftMargin;
            ct = mTop + lp.topMargin;
            cr = cl + childView.getMeasuredWidth();
            cb = ct + childView.getMeasuredHeight();
            childView.layout(cl, ct, cr, cb);
            // Moves past this child and both of its margins, so the next child's left margin is
            // added on top.
            mLeft += lp.leftMargin + childView.getMeasuredWidth() + lp.rightMargin;
        }
    }
}
