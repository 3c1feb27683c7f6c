package com.tortavo.xyandroidplayskd.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tortavo.classcommonlib.ui.drag.DragRelativeLayout;

/**
 * The draggable sign shown while a replay segment is sound only (its look is in the layout).
 */
public class AudioLiveView extends DragRelativeLayout {
    public AudioLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
