package com.tortavo.classmedialib;

import android.content.Context;

/**
 * The video tiles' base: classcommonlib's BaseLayout (inflates getLayoutId(), then initView() and initData()).
 */
public abstract class BaseLayout extends com.tortavo.classcommonlib.base.view.BaseLayout {
    public BaseLayout(Context context) {
        super(context);
    }
}
