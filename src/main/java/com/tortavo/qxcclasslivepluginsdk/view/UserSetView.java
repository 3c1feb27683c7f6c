/*
 * A per-student control panel. The host loads a user with setUserInfo and the current switch
 * states with the setOpen setters, then calls updateView to show the name and like count. Each
 * button tap goes to one listener with the user id; toggles also pass the opposite of the button's
 * selected state. The panel never changes a selection itself, so a button flips only when the host
 * calls the matching setter. A tap on the panel's own background hides it, and setRewardNum
 * refreshes the count only for the user on show.
 */
package com.tortavo.qxcclasslivepluginsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tortavo.classcommonlib.view.base.BaseRelativeLayout;
import com.tortavo.qxcclasslivepluginsdk.R;

/**
 * The panel the teacher opens on a student's video: like, camera, mic, chat, whiteboard pen and
 * click, stage (interaction rooms) and kick. Each switch shows the student's state as its
 * selected state and asks the host for the other one; the host sets the state the room reports.
 * A tap beside the panel closes it.
 */
public class UserSetView extends BaseRelativeLayout implements View.OnClickListener {
    /**
     * Every id here gets this view as its click listener. onClick treats any id not matched
     * earlier as the kick button, so a new button must be added both here and to the if-chain.
     */
    private static final int[] BUTTONS = {R.id.like_btn, R.id.camera_btn, R.id.mic_btn, R.id.chat_btn,
            R.id.pen_btn, R.id.click_btn, R.id.stage_btn, R.id.kick_btn};

    private TextView nameTv;
    private TextView likeNumTv;
    private String userId;
    private String userName;
    private int likeNum;
    private OnUserSetViewListener onUserSetViewListener;

    public UserSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_userset;
    }

    @Override
    protected void initView() {
        nameTv = bindViewId(R.id.name_tv);
        likeNumTv = bindViewId(R.id.likenum_tv);
        for (int id : BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
        // The root listens too, so a tap that no button takes lands here and closes the panel.
        setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    /**
     * This only stores the values; the texts change when updateView runs.
     */
    public void setUserInfo(String uid, String name, String headImg, int likeNum) {
        this.userId = uid;
        this.userName = name;
        this.likeNum = likeNum;
    }

    public String getUserId() {
        return userId;
    }

    public void setOpenCamera(boolean isOpen) {
        findViewById(R.id.camera_btn).setSelected(isOpen);
    }

    public void setOpenMic(boolean isOpen) {
        findViewById(R.id.mic_btn).setSelected(isOpen);
    }

    public void setOpenChat(boolean isOpen) {
        findViewById(R.id.chat_btn).setSelected(isOpen);
    }

    public void setOpenInteractive(boolean isOpen) {
        findViewById(R.id.pen_btn).setSelected(isOpen);
    }

    public void setOpenUserClick(boolean isOpen) {
        findViewById(R.id.click_btn).setSelected(isOpen);
    }

    public boolean isOpenCamera() {
        return findViewById(R.id.camera_btn).isSelected();
    }

    public boolean isOpenMic() {
        return findViewById(R.id.mic_btn).isSelected();
    }

    public boolean isOpenInteractive() {
        return findViewById(R.id.pen_btn).isSelected();
    }

    public boolean isOpenUserClick() {
        return findViewById(R.id.click_btn).isSelected();
    }

    /**
     * The stage button: shown in interaction rooms.
     */
    public void isShowOnStage(boolean isShow) {
        findViewById(R.id.stage_btn).setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setRewardNum(String uid, int num) {
        // Rewards for other users are ignored: with the panel on u1, a reward for u2 leaves
        // likeNum as it was.
        if (uid.equals(userId)) {
            likeNum = num;
            updateView();
        }
    }

    public void updateView() {
        nameTv.setText(userName);
        // The count is passed as the format argument of the like_num string.
        likeNumTv.setText(getContext().getString(R.string.like_num, likeNum));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // This is checked before the listener, so the panel closes even when no listener is set.
        if (v == this) {
            setVisibility(GONE);
            return;
        }
        if (onUserSetViewListener == null) {
            return;
        }
        // Toggles pass !isSelected, so a lit camera button (true) asks to turn the camera off
        // (false). The final else catches kick_btn, the only id in BUTTONS left.
        if (id == R.id.like_btn) onUserSetViewListener.onSendLikeClick(userId);
        else if (id == R.id.camera_btn) onUserSetViewListener.onSwitchCameraButtonClick(userId, !v.isSelected());
        else if (id == R.id.mic_btn) onUserSetViewListener.onSwitchMicButtonClick(userId, !v.isSelected());
        else if (id == R.id.chat_btn) onUserSetViewListener.onSwitchChat(userId, !v.isSelected());
        else if (id == R.id.pen_btn) onUserSetViewListener.onUserInteractiveRqClick(userId, !v.isSelected());
        else if (id == R.id.click_btn) onUserSetViewListener.onUserClickRqClick(userId, !v.isSelected());
        else if (id == R.id.stage_btn) onUserSetViewListener.onStageClick(userId);
        else onUserSetViewListener.onUserKick(userId);
    }

    public void setOnUserSetViewListener(OnUserSetViewListener onUserSetViewListener) {
        this.onUserSetViewListener = onUserSetViewListener;
    }

    public interface OnUserSetViewListener {
        void onSendLikeClick(String userId);

        void onSwitchCameraButtonClick(String userId, boolean isOpen);

        void onSwitchMicButtonClick(String userId, boolean isOpen);

        void onUserInteractiveRqClick(String userId, boolean isOpen);

        void onUserClickRqClick(String userId, boolean isOpen);

        void onUserKick(String userId);

        void onSwitchChat(String userId, boolean isOpen);

        void onStageClick(String userId);
    }
}
