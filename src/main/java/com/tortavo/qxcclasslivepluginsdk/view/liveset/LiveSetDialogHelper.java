/*
 * Holds both settings views and sends show to one of them according to the orientation flag. Every
 * state setter and listener setter writes to both views, so rotating shows the same values and
 * either view reports to the same listener. The bottom dialog is made in the constructor. The
 * right panel is handed in with setLiveSettingRightPopDialog, which must happen before any setter
 * or a landscape show.
 */
package com.tortavo.qxcclasslivepluginsdk.view.liveset;

import android.app.Activity;
import android.view.View;

import com.tortavo.qxcclasslivepluginsdk.view.liveset.bottompop.LiveSettingDialog;
import com.tortavo.qxcclasslivepluginsdk.view.liveset.rightpop.LiveSettingRightPopDialog;

/**
 * The player's settings: the bottom LiveSettingDialog in portrait, the right-hand panel in
 * landscape. Both show the same states and report to the same listeners.
 */
public class LiveSetDialogHelper {
    private final LiveSettingDialog liveSettingDialog;
    private LiveSettingRightPopDialog rightPopDialog;
    /**
     * Starts as portrait; setVerScreen(false) sends the next show to the right panel.
     */
    private boolean isVerScreen = true;

    public LiveSetDialogHelper(Activity activity) {
        liveSettingDialog = new LiveSettingDialog(activity);
    }

    public void setLiveSettingRightPopDialog(LiveSettingRightPopDialog rightPopDialog) {
        this.rightPopDialog = rightPopDialog;
    }

    public void setVerScreen(boolean verScreen) {
        isVerScreen = verScreen;
    }

    /**
     * Only picks which view opens; the other view is not hidden here.
     */
    public void show() {
        if (isVerScreen) {
            liveSettingDialog.show();
        } else {
            rightPopDialog.show();
        }
    }

    public void setOnlyAudio(boolean onlyAudio) {
        liveSettingDialog.getLivePlayModelSetView().setOnlyAudio(onlyAudio);
        rightPopDialog.getLivePlayModelSetView().setOnlyAudio(onlyAudio);
    }

    /** The switch reads "屏蔽聊天特效": on means the animations are off. */
    public void setChatGifAnimOpen(boolean forbid) {
        liveSettingDialog.getChatGifAnimSetView().setSwitchButton(forbid);
        rightPopDialog.getChatGifAnimSetView().setSwitchButton(forbid);
    }

    public void setWebPenForbid(boolean forbid) {
        // True turns the switch on; in the right panel this switch is titled 屏蔽涂鸦板.
        liveSettingDialog.getWbPenView().setSwitchButton(forbid);
        rightPopDialog.getWbPenView().setSwitchButton(forbid);
    }

    /** The play mode can be chosen only while the teacher sends media. */
    public void updateTeaUpMedia(boolean upMedia) {
        // For example, a teacher sending no media (false) hides the play-mode row in both views.
        int visibility = upMedia ? View.VISIBLE : View.GONE;
        liveSettingDialog.getLivePlayModelSetView().setVisibility(visibility);
        rightPopDialog.getLivePlayModelSetView().setVisibility(visibility);
    }

    /**
     * One listener instance serves both views, so a toggle in either orientation reaches the same
     * code.
     */
    public void setOnWbPenSetListener(OnSwitchButtonSetListener listener) {
        liveSettingDialog.getWbPenView().setOnSwitchButtonSetListener(listener);
        rightPopDialog.getWbPenView().setOnSwitchButtonSetListener(listener);
    }

    public void setOnChatGifAnimSetListener(OnSwitchButtonSetListener listener) {
        liveSettingDialog.getChatGifAnimSetView().setOnSwitchButtonSetListener(listener);
        rightPopDialog.getChatGifAnimSetView().setOnSwitchButtonSetListener(listener);
    }

    public void setOnLivePlayModelSetListener(OnLivePlayModelSetListener listener) {
        liveSettingDialog.getLivePlayModelSetView().setOnLivePlayModelSetListener(listener);
        rightPopDialog.getLivePlayModelSetView().setOnLivePlayModelSetListener(listener);
    }
}
