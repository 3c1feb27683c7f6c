/*
 * A settings row with one switch that turns continued sound playback in the background on or off.
 * The boolean isSupportBackgroundplay holds the state. setSupportBackgroundplay writes it and
 * pushes it to the switch through updateView. The switch's change callback writes it back and then
 * tells the OnLiveBackgroundPlaySertListener. Because code-side changes store the value before the
 * switch is set, only a switch change that differs from the stored value reaches the listener.
 */
package com.tortavo.qxcclasslivepluginsdk.view.liveset.bottompop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

import com.tortavo.classcommonlib.ui.button.QXCSwitchButton;
import com.tortavo.classcommonlib.view.base.BaseLinearLayout;
import com.tortavo.qxcclasslivepluginsdk.R;
import com.tortavo.qxcclasslivepluginsdk.view.liveset.OnLiveBackgroundPlaySertListener;

/**
 * 直播切换声音
 */
public class LiveBackgroundPlaySetView extends BaseLinearLayout {

    private QXCSwitchButton qxcSwitchButton;

    private OnLiveBackgroundPlaySertListener onLiveBackgroundPlaySertListener;

    public void setOnLiveBackgroundPlaySertListener(OnLiveBackgroundPlaySertListener onLiveBackgroundPlaySertListener) {
        this.onLiveBackgroundPlaySertListener = onLiveBackgroundPlaySertListener;
    }

    public LiveBackgroundPlaySetView(Context context) {
        super(context);
    }

    public LiveBackgroundPlaySetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveBackgroundPlaySetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(){
        setGravity(Gravity.CENTER_VERTICAL);
        qxcSwitchButton = bindViewId(R.id.backgroundplay_switchButton);
        qxcSwitchButton.setTraceResource1();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.view_backrgroundplay_set;
    }

    @Override
    protected void initData() {
        qxcSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
               // If the field is already true and updateView calls setChecked(true), any callback
               // arrives with b == true and stops here, so code-driven updates never notify the
               // listener.
               if(isSupportBackgroundplay == b){
                   //与原来状态一致无需实现任何逻辑
                   return;
               }

                //更新当前状态
                isSupportBackgroundplay = b;

               if(onLiveBackgroundPlaySertListener != null ){
                   onLiveBackgroundPlaySertListener.onClick(b);
               }
            }
        });

        // Runs after the listener is attached and shows the stored value on the switch: true by
        // default, or whatever an earlier setSupportBackgroundplay call recorded.
        updateView();
    }

    private boolean isSupportBackgroundplay = true;
    private void updateView() {
        // The switch stays null until initView binds it, so a setter called earlier only records
        // the value, and initData applies it later.
        if(qxcSwitchButton != null){
            qxcSwitchButton.setChecked(isSupportBackgroundplay);
        }
    }

    public void setSupportBackgroundplay(boolean supportBackgroundplay) {
        isSupportBackgroundplay = supportBackgroundplay;
        updateView();
    }
}
