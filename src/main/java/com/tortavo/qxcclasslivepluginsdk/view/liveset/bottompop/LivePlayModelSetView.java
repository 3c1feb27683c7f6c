/*
 * A switch row whose isOnlyAudio field mirrors the switch, so only real toggles reach the
 * listener. setOnlyAudio writes the field before the switch, so the change callback finds the two
 * equal and returns. A user toggle finds them different, stores the new value and reports it.
 */
package com.tortavo.qxcclasslivepluginsdk.view.liveset.bottompop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

import com.tortavo.classcommonlib.ui.button.QXCSwitchButton;
import com.tortavo.classcommonlib.view.base.BaseLinearLayout;
import com.tortavo.qxcclasslivepluginsdk.R;
import com.tortavo.qxcclasslivepluginsdk.view.liveset.OnLivePlayModelSetListener;

/**
 * 播放模式: video and sound, or the sound only. Only a user's toggle reaches the listener;
 * setOnlyAudio changes the switch quietly.
 */
public class LivePlayModelSetView extends BaseLinearLayout {
    private QXCSwitchButton qxcSwitchButton;
    private boolean isOnlyAudio;
    private OnLivePlayModelSetListener onLivePlayModelSetListener;

    public LivePlayModelSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        setGravity(Gravity.CENTER_VERTICAL);
        qxcSwitchButton = bindViewId(R.id.playmode_switchButton);
        qxcSwitchButton.setTraceResource1();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_playmode_set;
    }

    @Override
    protected void initData() {
        qxcSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // With the field false, setOnlyAudio(true) sets the field to true first, so the
                // callback with b true stops here. A user toggle from true to false passes and
                // reports false.
                if (isOnlyAudio == b) {
                    return;
                }
                isOnlyAudio = b;
                if (onLivePlayModelSetListener != null) {
                    onLivePlayModelSetListener.onPlayModeClick(b);
                }
            }
        });
    }

    public void setOnlyAudio(boolean onlyAudio) {
        // This must come before setChecked, or the callback would report this programmatic change
        // as a user toggle.
        isOnlyAudio = onlyAudio;
        qxcSwitchButton.setChecked(onlyAudio);
    }

    public void setOnLivePlayModelSetListener(OnLivePlayModelSetListener onLivePlayModelSetListener) {
        this.onLivePlayModelSetListener = onLivePlayModelSetListener;
    }
}
