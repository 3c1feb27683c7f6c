package com.tortavo.classcommonlib.chatmodule.chatlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.tortavo.classcommonlib.R;
import com.tortavo.classcommonlib.base.view.BaseLayout;
import com.tortavo.classcommonlib.chatmodule.chatshow.ChatShowBean;

import java.util.List;

/**
 * The panel of chat messages the teacher shares over the player. It slides in from the left
 * (landscape) or the bottom (portrait); closing it shows the button that opens it again.
 */
public class ChatListDialog extends BaseLayout {

    private ChatListShow chatListShow;
    private View showBtn;
    private View showVerBtn;
    private boolean isLeftPop = false;
    private boolean hasShow = false;
    private String preUUID;

    public ChatListDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_chatlist;
    }

    @Override
    protected void initView() {
        chatListShow = bindViewId(R.id.chatlist_show);
        bindViewId(R.id.chatlist_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
    }

    @Override
    protected void initData() {
    }

    /**
     * The buttons that open the closed panel again: btn in landscape, verBtn in portrait.
     */
    public void setShowChatListBtn(View btn, View verBtn) {
        showBtn = btn;
        showVerBtn = verBtn;
        OnClickListener open = new OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        };
        btn.setOnClickListener(open);
        verBtn.setOnClickListener(open);
    }

    public void setOnChatShowListener(ChatListShow.OnChatShowListener listener) {
        chatListShow.setOnChatShowListener(listener);
    }

    public void setLeftPop() {
        isLeftPop = true;
        updateBtn();
    }

    public void setBottomPop() {
        isLeftPop = false;
        updateBtn();
    }

    /**
     * Panel size in px (-1: match the parent); isBottom is true for the portrait place.
     */
    public void updateWH(int w, int h, boolean isBottom) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = w;
        lp.height = h;
        setLayoutParams(lp);
        boolean btnVisible = showBtn != null
                && (showBtn.getVisibility() == VISIBLE || showVerBtn.getVisibility() == VISIBLE);
        isLeftPop = !isBottom;
        setBtnVisible(btnVisible);
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE) {
            hasShow = true;
        }
        super.setVisibility(visibility);
        updateBtn();
    }

    /**
     * Whether the panel has been open at least once.
     */
    public boolean isHasShow() {
        return hasShow;
    }

    public void addChat(ChatShowBean chatShowBean) {
        chatListShow.addChat(chatShowBean);
    }

    public void addChatList(List<ChatShowBean> list) {
        chatListShow.addChatList(list);
        chatListShow.scrollToBottom();
    }

    public void delChat(String id) {
        chatListShow.delChatMsgById(id);
    }

    public String getPreUUID() {
        return preUUID;
    }

    public void setPreUUID(String preUUID) {
        this.preUUID = preUUID;
    }

    public void onlyClearData() {
        chatListShow.clear();
    }

    /**
     * Empties the panel and takes it away at once, with no button left to open it.
     */
    public void clearNoAnim() {
        chatListShow.clear();
        super.setVisibility(GONE);
        setBtnVisible(false);
    }

    /**
     * After a batch: a new list (append false) opens the panel; the last message is scrolled to.
     */
    public void updateData(boolean append) {
        if (!append && chatListShow.getChatCount() > 0 && getVisibility() != VISIBLE) {
            show();
        }
        chatListShow.scrollToBottom();
    }

    private void show() {
        setVisibility(VISIBLE);
        Animation animation = isLeftPop
                ? new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0)
                : new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(300);
        startAnimation(animation);
    }

    /**
     * The open button of the current place shows while the panel is closed and has been open before.
     */
    private void updateBtn() {
        setBtnVisible(hasShow && getVisibility() != VISIBLE);
    }

    private void setBtnVisible(boolean visible) {
        if (showBtn == null) {
            return;
        }
        showBtn.setVisibility(visible && isLeftPop ? VISIBLE : GONE);
        showVerBtn.setVisibility(visible && !isLeftPop ? VISIBLE : GONE);
    }
}
