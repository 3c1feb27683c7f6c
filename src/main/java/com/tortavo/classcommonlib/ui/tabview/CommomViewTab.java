package com.tortavo.classcommonlib.ui.tabview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip of the player screens (the same tabs as XYViewTab).
 */
public class CommomViewTab extends XYViewTab {

    public CommomViewTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
