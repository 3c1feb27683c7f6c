/*
 * No switch state is kept in fields: each on/off is the selected flag of a button in the layout,
 * and the isOpen getters and the setters read and write those flags directly. Every click, the
 * panel's own included, goes to one onClick. It sorts the taps into plain actions and switches and
 * passes them to four separate listeners.
 */
package com.tortavo.qxcclasslivepluginsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tortavo.classcommonlib.view.base.BaseRelativeLayout;
import com.tortavo.qxcclasslivepluginsdk.R;

/**
 * The teacher's control panel. Each switch shows its state as the selected state of its button
 * (selected = on); a tap turns it over and tells the listener the new state, and the host sets it
 * again from what the room answers. The small class shows the all-mic, hand-up and reset switches;
 * the big class (setBigLive) beauty, graffiti, line, user list and vertical live instead. A tap
 * beside the panel closes it.
 */
public class ManagerView extends BaseRelativeLayout implements View.OnClickListener {
    /**
     * These are the clickable buttons of view_manager, and initView wires each of them to onClick.
     * Each id must exist in that layout, or findViewById returns null and the wiring cannot be
     * set.
     */
    private static final int[] BUTTONS = {R.id.camera_btn, R.id.mic_btn, R.id.beauty_btn, R.id.chatall_btn,
            R.id.danmu_btn, R.id.graffiti_btn, R.id.allmic_btn, R.id.handup_btn, R.id.verlive_btn, R.id.wb_btn,
            R.id.doc_btn, R.id.line_btn, R.id.resetvideo_btn, R.id.usermanager_btn};

    private OnManagerViewListener onManagerViewListener;
    private OnUserManageViewListener onUserManageViewListener;
    private OnBeautyListener onBeautyListener;
    private OnVerScreenLiveListener onVerScreenLiveListener;

    public ManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_manager;
    }

    @Override
    protected void initView() {
        for (int id : BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
        // Camera, mic, beauty, all-chat and danmu start on. The other switches start off until the
        // host sets them.
        for (int id : new int[]{R.id.camera_btn, R.id.mic_btn, R.id.beauty_btn, R.id.chatall_btn, R.id.danmu_btn}) {
            findViewById(id).setSelected(true);
        }
        // The panel listens too: a tap on its own area outside the buttons reaches onClick with v
        // == this and closes it.
        setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    /**
     * The big-class set of buttons.
     */
    public void setBigLive() {
        // Hides the small-class switches and shows the big-class ones. The two id sets do not
        // overlap, so the order of these calls does not matter.
        show(false, R.id.allmic_btn, R.id.handup_btn, R.id.resetvideo_btn);
        show(true, R.id.beauty_btn, R.id.graffiti_btn, R.id.line_btn, R.id.usermanager_btn, R.id.verlive_btn);
    }

    public void isShowVerScreenLiveshu(boolean isShow) {
        show(isShow, R.id.verlive_btn);
    }

    /**
     * The user-list button of an interaction room.
     */
    public void showUserManagerMini() {
        show(true, R.id.usermanager_btn);
    }

    /**
     * Only visibility changes. A hidden button keeps its selected flag, so a hidden switch still
     * reads as on or off.
     */
    private void show(boolean isShow, int... ids) {
        for (int id : ids) {
            findViewById(id).setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    /**
     * These read the button itself, so they give the last state that a tap or the host left there.
     */
    public boolean isOpenMic() {
        return findViewById(R.id.mic_btn).isSelected();
    }

    public boolean isOpenCamera() {
        return findViewById(R.id.camera_btn).isSelected();
    }

    public boolean isOpenBeauty() {
        return findViewById(R.id.beauty_btn).isSelected();
    }

    public void isOpenCamera(boolean isOpen) {
        setIsOpenCamera(isOpen);
    }

    public void isOpenAudio(boolean isOpen) {
        setIsOpenMic(isOpen);
    }

    public void setIsOpenCamera(boolean isOpen) {
        findViewById(R.id.camera_btn).setSelected(isOpen);
    }

    public void setIsOpenMic(boolean isOpen) {
        findViewById(R.id.mic_btn).setSelected(isOpen);
    }

    public void setIsHandUp(boolean isOpen) {
        findViewById(R.id.handup_btn).setSelected(isOpen);
    }

    public void setallMicAllow(boolean isOpen) {
        findViewById(R.id.allmic_btn).setSelected(isOpen);
    }

    public void setChatEnable(boolean isOpen) {
        findViewById(R.id.chatall_btn).setSelected(isOpen);
    }

    public void isOpenGraffitti(boolean isOpen) {
        findViewById(R.id.graffiti_btn).setSelected(isOpen);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Compares the view itself rather than its id, so the close works whatever id the panel
        // has.
        if (v == this) {
            setVisibility(GONE);
            return;
        }
        // Plain actions return before the flip below, so a tap never changes their selected state.
        if (id == R.id.usermanager_btn) {
            if (onUserManageViewListener != null) onUserManageViewListener.onUserManagerButtonClick();
            return;
        }
        if (id == R.id.wb_btn || id == R.id.doc_btn || id == R.id.line_btn || id == R.id.resetvideo_btn) {
            // Without a manager listener these four taps do nothing at all.
            if (onManagerViewListener == null) return;
            if (id == R.id.wb_btn) onManagerViewListener.onSwitchToWbButtonClick();
            else if (id == R.id.doc_btn) onManagerViewListener.onDocManagerButtonClick();
            else if (id == R.id.line_btn) onManagerViewListener.onLineSwitchClick();
            else onManagerViewListener.onResetVideoButtonClick();
            return;
        }
        // a switch
        v.setSelected(!v.isSelected());
        // The state passed on is the flipped one. A tap on a selected mic sends
        // onSwitchMicButtonClick(false). The button stays flipped even with no listener, and
        // beauty and vertical live report only to their own listeners.
        boolean isOpen = v.isSelected();
        if (id == R.id.beauty_btn) {
            if (onBeautyListener != null) onBeautyListener.onOpen(isOpen);
        } else if (id == R.id.verlive_btn) {
            if (onVerScreenLiveListener != null) onVerScreenLiveListener.onOpen(isOpen);
        } else if (onManagerViewListener != null) {
            if (id == R.id.camera_btn) onManagerViewListener.onSwitchCameraButtonClick(isOpen);
            else if (id == R.id.mic_btn) onManagerViewListener.onSwitchMicButtonClick(isOpen);
            else if (id == R.id.chatall_btn) onManagerViewListener.onSwitchChatClick(isOpen);
            else if (id == R.id.danmu_btn) onManagerViewListener.onSwitchDanmuClick(isOpen);
            else if (id == R.id.graffiti_btn) onManagerViewListener.onGraffitti(isOpen);
            else if (id == R.id.allmic_btn) onManagerViewListener.onSwitchAllMicClick(isOpen);
            else onManagerViewListener.onHandUpBtnClick(isOpen);
        }
    }

    public void setOnManagerViewListener(OnManagerViewListener onManagerViewListener) {
        this.onManagerViewListener = onManagerViewListener;
    }

    public void setOnUserManageViewListener(OnUserManageViewListener onUserManageViewListener) {
        this.onUserManageViewListener = onUserManageViewListener;
    }

    public void setOnBeautyListener(OnBeautyListener onBeautyListener) {
        this.onBeautyListener = onBeautyListener;
    }

    public void setOnVerScreenLiveListener(OnVerScreenLiveListener onVerScreenLiveListener) {
        this.onVerScreenLiveListener = onVerScreenLiveListener;
    }

    public interface OnManagerViewListener {
        void onLineSwitchClick();

        void onSwitchToWbButtonClick();

        void onSwitchChatClick(boolean isOpen);

        void onSwitchDanmuClick(boolean isOpen);

        void onSwitchAllMicClick(boolean isOpen);

        void onSwitchCameraButtonClick(boolean isOpen);

        void onSwitchMicButtonClick(boolean isOpen);

        void onGraffitti(boolean isOpen);

        void onResetVideoButtonClick();

        void onDocManagerButtonClick();

        void onHandUpBtnClick(boolean isOpen);
    }

    public interface OnUserManageViewListener {
        void onUserManagerButtonClick();
    }

    public interface OnBeautyListener {
        void onOpen(boolean isOpen);
    }

    public interface OnVerScreenLiveListener {
        void onOpen(boolean isOpen);
    }
}
