/*
 * Hosts a chat playback view and links it to the outside: an InputEditView supplied by the host,
 * clicks and link clicks sent to OnChatFragmentListener, and chat list operations (history, add,
 * delete, scroll) passed straight through. The editor may be supplied before or after the view
 * exists, since it is stored and applied in initView. The listener should be set before initView,
 * because onChatInited fires there. The list methods use chatView without a null check, so they
 * need initView to have run first.
 */
package com.tortavo.classcommonlib.frament;

import android.os.Bundle;

import com.tortavo.classcommonlib.R;
import com.tortavo.classcommonlib.chatmodule.InputEditView;
import com.tortavo.classcommonlib.chatmodule.chatshow.ChatShowBean;
import com.tortavo.classcommonlib.frament.view.ChatPlayBackView;

import java.util.List;

public class ChatPlayBackFragmant extends BaseFragment {
    private ChatPlayBackView chatView;
    private InputEditView chatEditView;

    private OnChatFragmentListener onChatFragmentListener;

    public void setOnChatFragmentListener(OnChatFragmentListener onChatFragmentListener) {
        this.onChatFragmentListener = onChatFragmentListener;
    }

    /**
     * The arguments bundle is empty; initData reads it but uses nothing from it.
     */
    public static ChatPlayBackFragmant create(){
        ChatPlayBackFragmant fragmant = new ChatPlayBackFragmant();
        Bundle bundle = new Bundle();
        fragmant.setArguments(bundle);
        return fragmant;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragmant_chat_playback_view;
    }

    @Override
    protected void initView() {
        chatView = (ChatPlayBackView) mRootView.findViewById(R.id.chat_view);
        // Applies an editor that was supplied before the view was found.
        if (chatEditView != null){
            chatView.setChatEditView(chatEditView);
        }

        initEvent();
        // Fires after the view is found and its listener attached, but before initData calls
        // chatView.init.
        if (onChatFragmentListener != null){
            onChatFragmentListener.onChatInited();
        }
    }

    @Override
    protected void initData() {
        getArguments();
        if (chatView != null){
            chatView.init();
        }
    }

    private void initEvent() {
        if (chatView != null){
            chatView.setOnChatViewListener(new ChatPlayBackView.OnChatViewListener() {
                @Override
                public void onInited() {
                }

                @Override
                public void onClick() {
                    if (onChatFragmentListener != null){
                        onChatFragmentListener.onChatFragmentClick();
                    }
                }

                @Override
                public void onUrlClick(String url) {
                    if (onChatFragmentListener != null){
                        onChatFragmentListener.onUrlClick(url);
                    }
                }
            });
        }
    }

    public interface OnChatFragmentListener{
         void onChatFragmentClick();
         void onChatInited();
         void onEditClick();
         void onEmojClick();
         void onUrlClick(String url);
    }

    /**
     * Null-checked, so it is a no-op if the view was never created.
     */
    public void destory() {
        if (chatView != null){
            chatView.onDestroy();
        }
    }

    /**
     * Unlike destory, no null check: needs initView to have run.
     */
    public void regainView() {
        chatView.regainView();
    }

    public void setChatEdit(InputEditView chatEditView) {
        this.chatEditView = chatEditView;
        if (chatView != null){
            chatView.setChatEditView(chatEditView);
        }
    }

    public void addHistoryChat(List<ChatShowBean> historyChatList) {
        chatView.addHistoryChat(historyChatList);
    }

    public void addChat(ChatShowBean chatShowBean) {
        chatView.addChat(chatShowBean);
    }

    public void delChat(String chatId) {
        chatView.delChat(chatId);
    }

    public void scrollToChatById(String chatId) {
        chatView.scrollToChatById(chatId);
    }
}
