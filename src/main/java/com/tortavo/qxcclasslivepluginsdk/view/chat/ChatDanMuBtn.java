/*
 * Two buttons over the video: one reports a chat tap, the other toggles a barrage flag and reports
 * its new state. The chat button is enabled only while both the per-user flag and the room flag
 * are true. Each updater stores its own flag and recomputes from both, so the latest call never
 * overrides the other flag.
 */
package com.tortavo.qxcclasslivepluginsdk.view.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tortavo.classcommonlib.view.base.BaseLinearLayout;
import com.tortavo.qxcclasslivepluginsdk.R;

/**
 * The chat-input and barrage buttons over the landscape video. Chat input is offered only while
 * both this user's chat and the room's chat are on.
 */
public class ChatDanMuBtn extends BaseLinearLayout {
    private TextView chatBtn;
    private TextView danmuBtn;
    private boolean enableChat;
    private boolean openChat;
    private OnChatDanMuBtnListener onChatDanMuBtnListener;

    public ChatDanMuBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_chatdanmu_btn;
    }

    @Override
    protected void initView() {
        chatBtn = bindViewId(R.id.chat_input_btn);
        danmuBtn = bindViewId(R.id.danmu_btn);
        // Barrage starts on, and both chat flags start true, so chat stays enabled until one of
        // the flags is cleared.
        danmuBtn.setSelected(true);
        enableChat = true;
        openChat = true;
    }

    @Override
    protected void initData() {
        chatBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChatDanMuBtnListener != null) {
                    onChatDanMuBtnListener.onChatClick();
                }
            }
        });
        danmuBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips first and is then reported, so a tap from on reports false.
                danmuBtn.setSelected(!danmuBtn.isSelected());
                if (onChatDanMuBtnListener != null) {
                    onChatDanMuBtnListener.onDanmuClick(danmuBtn.isSelected());
                }
            }
        });
    }

    /** This user's chat (the teacher may ban one user). */
    public void updateEnableChat(boolean enableChat) {
        this.enableChat = enableChat;
        // For example, a user who is allowed (true) in a closed room (false) sees the button
        // disabled; reopening the room enables it again.
        chatBtn.setEnabled(enableChat && openChat);
    }

    /** The room's chat. */
    public void updateOpenChat(boolean openChat) {
        this.openChat = openChat;
        chatBtn.setEnabled(enableChat && openChat);
    }

    public void setOnChatDanMuBtnListener(OnChatDanMuBtnListener onChatDanMuBtnListener) {
        this.onChatDanMuBtnListener = onChatDanMuBtnListener;
    }

    public interface OnChatDanMuBtnListener {
        void onDanmuClick(boolean danmu);

        void onChatClick();
    }
}
