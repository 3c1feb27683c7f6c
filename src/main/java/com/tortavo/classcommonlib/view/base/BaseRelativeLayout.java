package com.tortavo.classcommonlib.view.base;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.tortavo.classcommonlib.base.view.BaseLayout;

/**
 * BaseLayout that its host activity can also hand its activity results to.
 */
public abstract class BaseRelativeLayout extends BaseLayout {

    public BaseRelativeLayout(Context context) {
        super(context);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
