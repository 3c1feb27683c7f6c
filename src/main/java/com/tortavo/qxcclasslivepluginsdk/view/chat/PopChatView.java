package com.tortavo.qxcclasslivepluginsdk.view.chat;

import android.content.Context;
import android.util.AttributeSet;

import com.tortavo.classcommonlib.chatmodule.chatshow.ChatShowBean;
import com.tortavo.classcommonlib.chatmodule.chatshow.ChatShowView;
import com.tortavo.classcommonlib.view.base.BaseRelativeLayout;
import com.tortavo.qxcclasslivepluginsdk.R;

import java.util.List;

/**
 * The chat lines floating over the full-screen video.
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
        chatShowView.clear();
    }

    public void addHistoryChat(List<ChatShowBean> list) {
        chatShowView.addChatList(list);
        chatShowView.scrollToBottom();
    }

    public void addChat(ChatShowBean chatShowBean) {
        chatShowView.addChat(chatShowBean);
        chatShowView.scrollToBottom();
    }

    public void delChat(String chatId) {
        chatShowView.delChatMsgById(chatId);
    }
}
