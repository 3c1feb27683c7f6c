/*
 * A settings row with one switch that chooses whether playback keeps going after leaving the live
 * screen. isSupportExitPlay is the shared state between the switch and the caller.
 * setSupportExitPlay stores a value and mirrors it onto the switch. A change made on the switch
 * updates the field and calls OnLiveExitPlaySetViewListener.onClick with the new value, but only
 * if it differs from what is stored.
 */
package com.tortavo.qxcclasslivepluginsdk.view.liveset.bottompop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

import com.tortavo.classcommonlib.ui.button.QXCSwitchButton;
import com.tortavo.classcommonlib.view.base.BaseLinearLayout;
import com.tortavo.qxcclasslivepluginsdk.R;
import com.tortavo.qxcclasslivepluginsdk.view.liveset.OnLiveExitPlaySetViewListener;

/**
 * 直播退出返回时是否持续播放
 */
public class LiveExitPlaySetView extends BaseLinearLayout {

    private QXCSwitchButton qxcSwitchButton;

    private OnLiveExitPlaySetViewListener onLiveExitPlaySetViewListener;

    public void setOnLiveExitPlaySetViewListener(OnLiveExitPlaySetViewListener onLiveExitPlaySetViewListener) {
        this.onLiveExitPlaySetViewListener = onLiveExitPlaySetViewListener;
    }

    public LiveExitPlaySetView(Context context) {
        super(context);
    }

    public LiveExitPlaySetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveExitPlaySetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(){
        qxcSwitchButton = bindViewId(R.id.exitplay_switchButton);
        qxcSwitchButton.setTraceResource1();
    }
    @Override
    protected int getLayoutId() {
        setGravity(Gravity.CENTER_VERTICAL);
        return R.layout.view_exitplay_set;
    }

    @Override
    protected void initData() {
        qxcSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
               // Because updateView stores the new value before calling setChecked, a programmatic
               // change looks unchanged here and is dropped. For example,
               // setSupportExitPlay(false) followed by a callback with b == false does not notify.
               if(isSupportExitPlay == b){
                   //与原来状态一致无需实现任何逻辑
                   return;
               }

                //更新当前状态
                isSupportExitPlay = b;

               if(onLiveExitPlaySetViewListener != null ){
                   onLiveExitPlaySetViewListener.onClick(b);
               }
            }
        });

        // Applies the current field to the switch, true unless set beforehand, once the change
        // callback is in place.
        updateView();
    }

    private boolean isSupportExitPlay = true;
    private void updateView() {
        // A null check covers setSupportExitPlay being called before initView binds the switch.
        // The value is kept and shown when initData runs.
        if(qxcSwitchButton != null){
            qxcSwitchButton.setChecked(isSupportExitPlay);
        }
    }

    public void setSupportExitPlay(boolean isSupportBackgroundplay) {
        this.isSupportExitPlay = isSupportBackgroundplay;
        updateView();
    }
}
