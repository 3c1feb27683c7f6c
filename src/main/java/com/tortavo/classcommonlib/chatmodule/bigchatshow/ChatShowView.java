package com.tortavo.classcommonlib.chatmodule.bigchatshow;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The full-height chat list of the chat screen and the replay chat tab.
 */
public class ChatShowView extends com.tortavo.classcommonlib.chatmodule.chatshow.ChatShowView {

    public ChatShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
