package com.tortavo.qxcclasslivepluginsdk.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tortavo.classcommonlib.ui.drag.DragRelativeLayout;

/**
 * The draggable sign shown while the viewer listens to the audio only (its look is in the layout).
 */
public class OnlyAudioLiveView extends DragRelativeLayout {
    public OnlyAudioLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
