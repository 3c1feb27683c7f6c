/*
 * Adds no behaviour to ChatShowView; it gives the chat panel's list its own type for use in
 * layouts.
 */
package com.tortavo.classcommonlib.chatmodule.chatlist;

import android.content.Context;
import android.util.AttributeSet;

import com.tortavo.classcommonlib.chatmodule.chatshow.ChatShowView;

/**
 * The message list inside ChatListDialog.
 */
public class ChatListShow extends ChatShowView {

    public ChatListShow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
