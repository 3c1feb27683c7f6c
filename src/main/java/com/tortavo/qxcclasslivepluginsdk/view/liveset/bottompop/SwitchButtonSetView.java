/*
 * A reusable settings row that pairs a title text with an on/off switch. isOpen and title are kept
 * in fields so that setTitle and setSwitchButton can be called before the child views exist.
 * initView and updateView copy the stored values onto the views once they are bound. When the
 * switch changes to a value different from isOpen, the field is updated, the listener gets the new
 * value, and isOpen() reports it.
 */
package com.tortavo.qxcclasslivepluginsdk.view.liveset.bottompop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatTextView;

import com.tortavo.classcommonlib.ui.button.QXCSwitchButton;
import com.tortavo.classcommonlib.view.base.BaseLinearLayout;
import com.tortavo.qxcclasslivepluginsdk.R;
import com.tortavo.qxcclasslivepluginsdk.view.liveset.OnSwitchButtonSetListener;

/**
 * 带标题的开关设置项
 */
public class SwitchButtonSetView extends BaseLinearLayout {

    private QXCSwitchButton qxcSwitchButton;
    private AppCompatTextView switchTitle;

    private OnSwitchButtonSetListener onSwitchButtonSetListener;

    /**
     * Starts as on with an empty title until the owner sets them.
     */
    private boolean isOpen = true;// 开关
    private String title = "";//开关的标题

    public boolean isOpen() {
        return isOpen;
    }

    public void setOnSwitchButtonSetListener(OnSwitchButtonSetListener onSwitchButtonSetListener) {
        this.onSwitchButtonSetListener = onSwitchButtonSetListener;
    }

    public SwitchButtonSetView(Context context) {
        super(context);
    }

    public SwitchButtonSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButtonSetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(){
        setGravity(Gravity.CENTER_VERTICAL);
        qxcSwitchButton = bindViewId(R.id.qxc_switchButton);
        qxcSwitchButton.setTraceResource1();

        switchTitle = bindViewId(R.id.switch_title);
        // Shows a title stored by setTitle before the text view was bound.
        switchTitle.setText(title);
    }

    /**
     * Saving the text in the field as well keeps it for initView if the text view does not exist
     * yet.
     */
    public void setTitle(String title){
        if(switchTitle != null){
            switchTitle.setText(title);
        }

        this.title = title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_switch_button_set;
    }

    @Override
    protected void initData() {
        qxcSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
               // setSwitchButton stores the value before calling setChecked, so a callback it
               // causes matches isOpen and ends here. For example, setSwitchButton(false) and then
               // b == false gives no listener call.
               if(isOpen == b){
                   //与原来状态一致无需实现任何逻辑
                   return;
               }

               // 更新开关状态
                isOpen = b;

               if(onSwitchButtonSetListener != null ){
                   onSwitchButtonSetListener.onClick(b);
               }
            }
        });

        // Shows the stored state, true by default, on the switch after the change callback is
        // attached.
        updateView();
    }

    private void updateView() {
        // The switch is null until initView, so an early setSwitchButton call just records the
        // value for initData to apply.
        if(qxcSwitchButton != null){
            qxcSwitchButton.setChecked(isOpen);
        }
    }

    public void setSwitchButton(boolean isOpen) {
        this.isOpen = isOpen;
        updateView();
    }
}
