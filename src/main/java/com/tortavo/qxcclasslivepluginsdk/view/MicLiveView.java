package com.tortavo.qxcclasslivepluginsdk.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tortavo.classcommonlib.ui.drag.DragRelativeLayout;

/**
 * The draggable sign shown while the student talks with the teacher by voice (its look is in the
 * layout).
 */
public class MicLiveView extends DragRelativeLayout {
    public MicLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
