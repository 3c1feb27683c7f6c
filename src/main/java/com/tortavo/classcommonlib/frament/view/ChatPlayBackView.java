package com.tortavo.classcommonlib.frament.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.tortavo.classcommonlib.R;
import com.tortavo.classcommonlib.base.view.BaseLayout;
import com.tortavo.classcommonlib.chatmodule.InputEditView;
import com.tortavo.classcommonlib.chatmodule.bigchatshow.ChatShowView;
import com.tortavo.classcommonlib.chatmodule.chatshow.ChatShowBean;

import java.util.List;

public class ChatPlayBackView extends BaseLayout {

    /**
     * 聊天录像 回放的 聊天展示输入 视图
     */
    public ChatPlayBackView(Context context) {
        super(context);
    }

    public ChatPlayBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatPlayBackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_chat_playback_view;
    }

    private boolean isInitHistory = false;//是否初始化渲染过一波历史聊天数据
    private Handler handler = new Handler(Looper.getMainLooper());


    public void setChatEditView(InputEditView inputEditView) {


    }

    /**
     * 监听
     */
    public interface OnChatViewListener {

        void onClick();

        void onInited();

        void onUrlClick(String url);
    }

    private OnChatViewListener onChatViewListener;

    public void setOnChatViewListener(OnChatViewListener onChatViewListener) {
        this.onChatViewListener = onChatViewListener;
    }

    private ChatShowView chatShowView;

    @Override
    protected void initView() {
        chatShowView = findViewById(R.id.chat_show_view);

        // Clicks and link taps are passed on only while a listener is set; otherwise they are
        // dropped.
        chatShowView.setOnChatShowListener(new ChatShowView.OnChatShowListener() {
            @Override
            public void onClick() {
                if (onChatViewListener != null) {
                    onChatViewListener.onClick();
                }
            }

            @Override
            public void onUrlClick(String url) {
                if (onChatViewListener != null) {
                    onChatViewListener.onUrlClick(url);
                }
            }
        });

        // Only a listener already set when initView runs receives onInited; one set later never
        // gets it.
        if (onChatViewListener != null) {
            onChatViewListener.onInited();
        }
    }

    @Override
    protected void initData() {
        initEvent();
    }

    //初始化控件事件
    private void initEvent() {

    }


    /**
     * 初始化聊天
     */
    private void initChat() {


    }

    public void init() {
        initChat();
    }

    /**
     * The list must not be null. An empty list still schedules the scroll.
     */
    public void addHistoryChat(List<ChatShowBean> chatShowBeans) {
        for (ChatShowBean chat : chatShowBeans) {
            chatShowView.addChat(chat);
        }

        // Scrolls once for the whole batch, 200 ms later on the main thread, instead of after
        // every chat.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                chatShowView.scrollToBottom();
            }
        }, 200);
    }


    /**
     * A single chat is added without scrolling.
     */
    public void addChat(ChatShowBean chat) {
        chatShowView.addChat(chat);
    }

    public void onDestroy() {


    }

    public void regainView() {

    }


    public void delChat(String msgId) {


        chatShowView.delChatMsgById(msgId);
    }


    public void scrollToChatById(String msgId) {
        chatShowView.scrollToChatById(msgId);
    }

}
