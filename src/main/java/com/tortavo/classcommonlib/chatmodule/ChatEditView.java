/*
 * Chat input bar with an edit field, an emoji button and a toggle between all messages and
 * teacher-only messages; user actions are reported through ChatEditListener. isCanSendMsg gates
 * sending from the keyboard's send action. chatEnable, set by setEnable, gates emoji and edit
 * clicks. isOnlyLookTea is flipped by the toggle, which accepts at most one tap per 2 s. Showing
 * and hiding the keyboard goes through an Activity, taken from the context when it is one or given
 * by setActivity; without one, both calls do nothing.
 */
package com.tortavo.classcommonlib.chatmodule;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortavo.classcommonlib.R;

public class ChatEditView extends RelativeLayout {

    private EditText editChat;
    private Button btnSend;
    private ImageView chatEmoj;
    private ImageView lookIv;

    private Context context;

    private ChatEditListener chatEditListener;

    private boolean isCanSendMsg = true;

    private boolean chatEnable = true;

    private boolean isOnlyLookTea = false;
    private boolean isShowLookBtn = true;
    private boolean isCanClickLook = true;

    private Handler handler = new Handler(Looper.getMainLooper());

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private Activity activity;

    public ChatEditView(Context context) {
        super(context);
        init(context);
    }

    public ChatEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private InputMethodManager inputManager;

    private void init(Context context) {
        this.context = context;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflates into this view, so the findViewById calls below search the inflated children.
        // Every listener and setter relies on the fields assigned here.
        layoutInflater.inflate(R.layout.layout_editview, this);
        editChat = this.findViewById(R.id.editChat);
        chatEmoj = findViewById(R.id.chatEmoj);
        lookIv = findViewById(R.id.look_iv);// 设置查看的标签
        initListener();
        // Starting state: isOnlyLookTea is false, so the toggle is selected and visible.
        updateLook();
        updateLookBtn();

    }

    private long lastClickTime = 0;

    private void initListener() {
        lookIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                long time = System.currentTimeMillis();
                // Taps within 2000 ms of the last accepted tap are ignored. Taps at t, t+1500 and
                // t+2500 flip the toggle only at t and t+2500. The listener is told the new value
                // before the icon updates.
                if (time - lastClickTime > 2000) { // 屏蔽2s
                    isOnlyLookTea = !isOnlyLookTea;
                    if (chatEditListener != null) {
                        chatEditListener.onLookSwitch(isOnlyLookTea);
                    }
                    updateLook();
                    lastClickTime = time;
                }
            }
        });

        chatEmoj.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!chatEnable) {
                    return;
                }
                if (chatEditListener != null) {
                    chatEditListener.onEmojClick(chatEmoj);
                }
            }
        });

        editChat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!chatEnable) {
                    return;
                }
                if (chatEditListener != null) {
                    chatEditListener.onEditClick(editChat);
                }
            }
        });

        editChat.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action sends a message. The method returns true for every
                // action id, so all editor actions are consumed here.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (isCanSendMsg) {
                        sendMsg();
                    } else {
                        Toast.makeText(context, R.string.closeEdit, Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            }
        });
    }

    public void sendMsg() {
        if (chatEditListener != null) {
            // The trimmed text is passed on even when it is empty. The field is not cleared here;
            // that is left to the host.
            chatEditListener.onSendClick(editChat.getText().toString().trim());
        }
    }

    public void setInputState(boolean isTrue) {
        this.isCanSendMsg = isTrue;
        // Enabling restores focus in touch mode, the cursor, the white background and the normal
        // hint. Blocking turns focus and cursor off and shows the closed hint on a gray
        // background.
        if (isCanSendMsg) {
            editChat.setFocusable(true);
            editChat.setFocusableInTouchMode(true);
            editChat.setCursorVisible(true);
            editChat.setTextIsSelectable(true);
            editChat.setHint(R.string.hintMsg);
            editChat.setBackgroundResource(R.drawable.background_edit_back_white);
        } else {
            editChat.setFocusable(false);
            editChat.setCursorVisible(false);
            editChat.setTextIsSelectable(false);
            editChat.setBackgroundResource(R.drawable.background_edit_back_gray);
            editChat.setHint(R.string.closeEdit);
        }
    }

    public void showKeyboard() {
        // Focus is requested first so the keyboard has a target. The actual show goes through
        // showSoftKeyboard, which fetches its own InputMethodManager.
        editChat.setFocusable(true);
        editChat.setFocusableInTouchMode(true);
        editChat.requestFocus();
        if (inputManager == null) {
            inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (activity == null) {
            return;
        }
        showSoftKeyboard(activity, editChat);
    }

    public EditText getEditChat() {
        return editChat;
    }

    public ImageView getChatEmojView() {
        return chatEmoj;
    }

    public void hideKeyboard() {
        if (inputManager == null) {
            inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (activity == null) {
            return;
        }
        // The hide call is skipped only when softInputMode equals SOFT_INPUT_STATE_HIDDEN exactly.
        // Any other value, including one combined with adjust flags, still calls hideSoftKeyboard.
        int flag = activity.getWindow().getAttributes().softInputMode;
        if (flag != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            hideSoftKeyboard(activity, editChat);
        }
    }

    /**
     * 显示键盘
     */
    public static void showSoftKeyboard(Activity activity, View view) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }


    /**
     * 关闭软键盘
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the given view's window token with flags 0.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void setOnChatEditFouce(OnChatEditFouce onChatEditFouce) {
        this.onChatEditFouce = onChatEditFouce;
    }

    /**
     * Notified with false when the look button is shown and with true when it is hidden.
     */
    private OnChatEditFouce onChatEditFouce;


    public interface ChatEditListener {
        void onSendClick(String msg);

        void onEmojClick(View view);

        void onEditClick(View view);

        void onLookSwitch(boolean lookSwitch);

    }

    public interface OnChatEditFouce {
        void onFouce(boolean isCloseKey);
    }

    public void setChatEditListener(ChatEditListener chatEditListener) {
        this.chatEditListener = chatEditListener;
    }


    /**
     * 设置禁言
     *
     * @param enable 为false：禁言
     */
    public void setEnable(boolean enable) {
        // Unmuting clears the field, which also removes the muted notice. Muting replaces any
        // draft with the notice, so a draft is lost either way. setEnabled then blocks the field
        // itself, on top of the chatEnable checks in the click listeners.
        if (enable) { // 解禁
            editChat.setText("");
            this.chatEnable = true;
        } else { // 禁言
            this.chatEnable = false;
            editChat.clearFocus();
            editChat.setText("您已被禁言");
        }
        editChat.setEnabled(this.chatEnable);
    }

    private void updateLook() {
        // Selected means all messages are shown, so the state is the opposite of isOnlyLookTea.
        lookIv.setSelected(!isOnlyLookTea);
    }


    /**
     * 显示只看老师切换按钮
     */
    public void showLookBtn() {
        isShowLookBtn = true;
        updateLookBtn();
        if (onChatEditFouce != null) {
            onChatEditFouce.onFouce(false);
        }
    }

    /**
     * 隐藏只看老师切换按钮
     */
    public void hidenLookBtn() {
        isShowLookBtn = false;
        updateLookBtn();
        if (onChatEditFouce != null) {
            onChatEditFouce.onFouce(true);
        }
    }

    private void updateLookBtn() {
        if (lookIv == null) {
            return;
        }
        if (isShowLookBtn) {
            lookIv.setVisibility(VISIBLE);
        } else {
            lookIv.setVisibility(GONE);
        }
    }

    /**
     * 尝试隐藏键盘
     */
    public boolean isShowKeyboard() {
        // Hides the keyboard as a side effect and returns the boolean given by
        // hideSoftInputFromWindow. It uses a local manager rather than the cached field.
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager.hideSoftInputFromWindow(editChat.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN)) {
            return true;
        }
        return false;
    }

}
