/*
 * Wraps a ChatShowView and moves every add and delete onto the view's message queue with post.
 * Calls made from one thread therefore reach the list in the order they were made. Adds scroll to
 * the newest line, deletes leave the scroll position alone, and init empties the list.
 */
package com.tortavo.qxcclasslivepluginsdk.view.chat;

import android.content.Context;
import android.util.AttributeSet;

import com.tortavo.classcommonlib.chatmodule.chatshow.ChatShowBean;
import com.tortavo.classcommonlib.chatmodule.chatshow.ChatShowView;
import com.tortavo.classcommonlib.view.base.BaseRelativeLayout;
import com.tortavo.qxcclasslivepluginsdk.R;

import java.util.List;

/**
 * The chat lines floating over the full-screen video. The lines may come from the chat
 * connection's thread; they are shown on the main thread.
 */
public class PopChatView extends BaseRelativeLayout {
    private ChatShowView chatShowView;

    public PopChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_popchat;
    }

    @Override
    protected void initView() {
        chatShowView = bindViewId(R.id.popchat_show_view);
    }

    @Override
    protected void initData() {
    }

    /** A new class: the lines of an earlier one go. */
    public void init(String token, String name, boolean isTeacher) {
        // This runs at once on the caller's thread rather than through post.
        chatShowView.clear();
    }

    public void addHistoryChat(final List<ChatShowBean> list) {
        // The list is final so the posted runnable can use it; its contents are read when the
        // runnable runs, not at the time of the call.
        post(new Runnable() {
            @Override
            public void run() {
                chatShowView.addChatList(list);
                chatShowView.scrollToBottom();
            }
        });
    }

    public void addChat(final ChatShowBean chatShowBean) {
        post(new Runnable() {
            @Override
            public void run() {
                chatShowView.addChat(chatShowBean);
                chatShowView.scrollToBottom();
            }
        });
    }

    public void delChat(final String chatId) {
        post(new Runnable() {
            @Override
            public void run() {
                chatShowView.delChatMsgById(chatId);
            }
        });
    }
}
