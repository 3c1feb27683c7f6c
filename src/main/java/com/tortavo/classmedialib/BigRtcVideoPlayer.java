package com.tortavo.classmedialib;

import android.content.Context;

/**
 * The auxiliary camera's full-width tile: a MoreRtcVideoPlayer (name bar, mic and camera status, drag and tap).
 */
public class BigRtcVideoPlayer extends MoreRtcVideoPlayer {
    public BigRtcVideoPlayer(Context context) {
        super(context);
    }
}
