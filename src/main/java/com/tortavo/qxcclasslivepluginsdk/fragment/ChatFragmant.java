/*
 * Holds the chat tab's views and state, and forwards taps to the OnChatFragmentListener that the
 * host sets. initView wires up the views; initData then applies the stored chat state and tip, and
 * tells the host through onChatInited. The add and delete methods post to the main looper and drop
 * their work if the views are not built yet. The tip and the two chat switches are kept in fields
 * and applied whenever the views exist.
 */
package com.tortavo.qxcclasslivepluginsdk.fragment;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tortavo.classcommonlib.chatmodule.chatshow.ChatShowBean;
import com.tortavo.classcommonlib.chatmodule.chatshow.ChatShowView;
import com.tortavo.classcommonlib.frament.BaseFragment;
import com.tortavo.classcommonlib.toptip.TopTipView;
import com.tortavo.qxcclasslivepluginsdk.R;

import java.util.List;

/**
 * The "在线互动" tab of the big class: the chat lines, the teacher's pinned top tip over them and
 * the input bar, whose taps the activity answers with its input dialog. The chat lines come from
 * the chat connection's thread and are shown on the main thread, once the tab is built; the tip and
 * chat states wait in the fields until then.
 */
public class ChatFragmant extends BaseFragment {
    private ChatShowView chatShowView;
    private TopTipView topTipView;
    private TextView chatEditTv;
    /**
     * The input bar is enabled only when both flags are true; chatOpen decides the hint text
     * first.
     */
    private boolean chatEnable = true;
    private boolean chatOpen = true;
    /**
     * Whether the tip should show; showTipView sets it true only while tipData is set.
     */
    private boolean tipShow;
    private long tipId;
    private String tipData;
    private OnChatFragmentListener onChatFragmentListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The arguments are not used; the fragment receives its state later through the setters.
     */
    public static ChatFragmant create(String name, String token, boolean isTeacher) {
        return new ChatFragmant();
    }

    public void setOnChatFragmentListener(OnChatFragmentListener onChatFragmentListener) {
        this.onChatFragmentListener = onChatFragmentListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_chat;
    }

    @Override
    protected void initView() {
        chatShowView = (ChatShowView) mRootView.findViewById(R.id.chatshow_view);
        topTipView = (TopTipView) mRootView.findViewById(R.id.toptip_view);
        chatEditTv = (TextView) mRootView.findViewById(R.id.chat_edit_tv);
        chatShowView.setOnChatShowListener(new ChatShowView.OnChatShowListener() {
            @Override
            public void onClick() {
                if (onChatFragmentListener != null) {
                    onChatFragmentListener.onChatFragmentClick();
                }
            }

            @Override
            public void onUrlClick(String url) {
                if (onChatFragmentListener != null) {
                    onChatFragmentListener.tipUrlClick(url);
                }
            }
        });
        topTipView.setOnTopTipViewListener(new TopTipView.OnTopTipViewListener() {
            @Override
            public void onUrlClick(String url) {
                if (onChatFragmentListener != null) {
                    onChatFragmentListener.tipUrlClick(url);
                }
            }

            @Override
            public void closeClick() {
                // A close by the user clears only the show flag and keeps the tip data, so
                // showTipView can bring the tip back.
                tipShow = false;
                if (onChatFragmentListener != null) {
                    onChatFragmentListener.topViewClose();
                }
            }
        });
        chatEditTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChatFragmentListener != null) {
                    onChatFragmentListener.onEditClick();
                }
            }
        });
        mRootView.findViewById(R.id.chat_emoj_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emoji button does nothing while chat is closed for the room or banned for
                // this user.
                if (chatEditTv.isEnabled() && onChatFragmentListener != null) {
                    onChatFragmentListener.onEmojClick();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Applies any state that was set before the views existed.
        updateChatEdit();
        if (tipData != null) {
            topTipView.setJsonData(tipId, tipData);
        }
        updateTipView();
        if (onChatFragmentListener != null) {
            onChatFragmentListener.onChatInited();
        }
    }

    public void addHistoryChat(final List<ChatShowBean> list) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs later on the main thread; if the view is still missing then, the lines are
                // dropped.
                if (chatShowView != null) {
                    chatShowView.addChatList(list);
                    chatShowView.scrollToBottom();
                }
            }
        });
    }

    public void addChat(final ChatShowBean chatShowBean) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (chatShowView != null) {
                    chatShowView.addChat(chatShowBean);
                    chatShowView.scrollToBottom();
                }
            }
        });
    }

    public void delChat(final String chatId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (chatShowView != null) {
                    chatShowView.delChatMsgById(chatId);
                }
            }
        });
    }

    public void scrollToChatById(String chatId) {
        // Not posted like the add methods, so it has to be called on the main thread.
        if (chatShowView != null) {
            chatShowView.scrollToChatById(chatId);
        }
    }

    /** The teacher's pinned tip (the TopTipView JSON), shown at once. */
    public void showTipMsg(long id, String data) {
        // The tip is stored first so that initData can apply it if the view comes later; for
        // example, showTipMsg(5, json) before the tab is built sets tipShow true, and initData
        // then fills in and shows the tip.
        tipId = id;
        tipData = data;
        if (topTipView != null) {
            topTipView.setJsonData(id, data);
        }
        showTipView();
    }

    public void showTipView() {
        // If no tip has ever been received, the tip stays hidden.
        tipShow = tipData != null;
        updateTipView();
    }

    public void hidenTipView() {
        tipShow = false;
        updateTipView();
    }

    public boolean isTopTipShow() {
        return tipShow;
    }

    private void updateTipView() {
        if (topTipView != null) {
            topTipView.setVisibility(tipShow ? View.VISIBLE : View.GONE);
        }
    }

    /** This user's chat (the teacher may ban one user). */
    public void setChatEnable(boolean enable) {
        chatEnable = enable;
        updateChatEdit();
    }

    /** The room's chat. */
    public void setChatOpen(boolean open) {
        chatOpen = open;
        updateChatEdit();
    }

    private void updateChatEdit() {
        if (chatEditTv != null) {
            chatEditTv.setEnabled(chatEnable && chatOpen);
            // For example, a closed room shows closeEdit whatever the user's state; an open room
            // with this user banned shows chat_forbid; when both allow chat it shows chat_hint.
            chatEditTv.setText(!chatOpen ? R.string.closeEdit : chatEnable ? R.string.chat_hint : R.string.chat_forbid);
        }
    }

    /** Back from the input dialog: the newest lines in sight again. */
    public void regainView() {
        if (chatShowView != null) {
            chatShowView.scrollToBottom();
        }
    }

    public void destory() {
        if (chatShowView != null) {
            // Clears only the shown lines; the stored tip and switches stay.
            chatShowView.clear();
        }
    }

    /**
     * Callbacks to the host; every call site checks for null, so leaving the listener unset
     * silences the taps.
     */
    public interface OnChatFragmentListener {
        void onEditClick();

        void onEmojClick();

        void tipUrlClick(String url);

        void topViewClose();

        void onChatFragmentClick();

        void onChatInited();
    }
}
