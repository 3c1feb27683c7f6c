package com.tortavo.classcommonlib.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Full-screen windows do not shrink for the soft keyboard: this sets the content view's height to
 * the visible part of the window while the keyboard shows, and back to its own height after.
 */
public class SoftHideKeyBoardUtil {

    private final View child;
    private final ViewGroup.LayoutParams lp;
    private final int originalHeight;
    private int usableHeightPrevious;
    private boolean enable = true;

    public static SoftHideKeyBoardUtil assistActivity(Activity activity) {
        return new SoftHideKeyBoardUtil(activity, null);
    }

    /**
     * @param view the view to resize; null takes the first child of the activity's content view
     */
    SoftHideKeyBoardUtil(Activity activity, View view) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        child = view != null ? view : content.getChildAt(0);
        lp = child.getLayoutParams();
        originalHeight = lp.height;
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChild();
            }
        });
    }

    /**
     * While disabled the view keeps its own height.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
        usableHeightPrevious = 0;
        if (!enable && lp.height != originalHeight) {
            lp.height = originalHeight;
            child.requestLayout();
        }
    }

    private void possiblyResizeChild() {
        if (!enable) {
            return;
        }
        Rect r = new Rect();
        child.getWindowVisibleDisplayFrame(r);
        int usableHeight = r.bottom - r.top;
        if (usableHeight == usableHeightPrevious) {
            return;
        }
        int fullHeight = child.getRootView().getHeight();
        // More than a quarter of the window covered means the keyboard is up.
        lp.height = fullHeight - usableHeight > fullHeight / 4 ? usableHeight : originalHeight;
        child.requestLayout();
        usableHeightPrevious = usableHeight;
    }
}
