package com.tortavo.qxcclasslivepluginsdk.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The draggable sign shown while the teacher is on audio only (the replay's view; its look is in
 * the layout).
 */
public class AudioLiveView extends com.tortavo.xyandroidplayskd.view.AudioLiveView {
    public AudioLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
