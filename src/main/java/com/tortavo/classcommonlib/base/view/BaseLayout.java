/*
 * Adds a short-toast helper to BaseRelativeLayout. The three constructors pass straight through to
 * the matching superclass constructors, for creation from code or from XML.
 */
package com.tortavo.classcommonlib.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toast;

import com.tortavo.classcommonlib.view.base.BaseRelativeLayout;

/**
 * BaseRelativeLayout that can also show a short toast.
 */
public abstract class BaseLayout extends BaseRelativeLayout {

    public BaseLayout(Context context) {
        super(context);
    }

    public BaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Uses the view's own context, so a subclass needs no activity reference to show a message.
     */
    protected void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
