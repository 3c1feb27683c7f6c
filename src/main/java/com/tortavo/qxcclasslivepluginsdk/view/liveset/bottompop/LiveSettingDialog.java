/*
 * A bottom pop-up dialog that groups the live settings rows: line switching, play mode, background
 * sound, continuing playback on exit, and two titled switches. initView binds each row from the
 * layout, gives the two generic switch rows their titles, and makes the cancel button dismiss the
 * dialog. The dialog holds no setting state of its own. Callers use the getters to attach
 * listeners and set each row's current value, and setLineBeanList forwards the line data to the
 * line-switching row.
 */
package com.tortavo.qxcclasslivepluginsdk.view.liveset.bottompop;

import android.content.Context;
import android.view.View;

import com.tortavo.classcommonlib.lines.Line;
import com.tortavo.classcommonlib.view.base.BaseBottomPopDialog;
import com.tortavo.qxcclasslivepluginsdk.R;

import java.util.List;

/***
 * 设置
 *
 * 可切换其他线路
 * 可设置切后台声音是否继续播放
 * 可设置会退出直播是否继续播放
 */
public class LiveSettingDialog extends BaseBottomPopDialog {

    private LiveLineSetView liveLineSetView;//多线路切换
    private LivePlayModelSetView livePlayModelSetView;//多播放模式
    private LiveBackgroundPlaySetView liveBackgroundPlaySetView;// 是否切换其他界面后声音继续播放 BACKGROUND
    private LiveExitPlaySetView liveExitPlaySetView;// 退出直播后是否继续播放 EXITPLAY

    private SwitchButtonSetView chatGifAnimSetView;// 屏蔽聊天特效
    private SwitchButtonSetView wbPenView;// 屏蔽涂鸦板

    private View btnCancel;//取消按钮

    public LiveLineSetView getLiveLineSetView() {
        return liveLineSetView;
    }

    public LivePlayModelSetView getLivePlayModelSetView() {
        return livePlayModelSetView;
    }

    public LiveBackgroundPlaySetView getLiveBackgroundPlaySetView() {
        return liveBackgroundPlaySetView;
    }

    public LiveExitPlaySetView getLiveExitPlaySetView() {
        return liveExitPlaySetView;
    }

    public SwitchButtonSetView getChatGifAnimSetView() {
        return chatGifAnimSetView;
    }

    public SwitchButtonSetView getWbPenView() {
        return wbPenView;
    }

    public LiveSettingDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_liveset_view;
    }

    @Override
    protected void initView(){
        liveLineSetView = bindViewId(R.id.livelineset_view);
        livePlayModelSetView = bindViewId(R.id.liveplaymode_view);
        liveBackgroundPlaySetView = bindViewId(R.id.livebackgroundplay_view);
        liveExitPlaySetView = bindViewId(R.id.liveexitplay_view);
        btnCancel = bindViewId(R.id.btn_liveset_cancel);
        chatGifAnimSetView = bindViewId(R.id.chatgifanim_view);
        // Both switch rows use the same SwitchButtonSetView layout. Only the title set here tells
        // them apart.
        chatGifAnimSetView.setTitle("屏蔽聊天特效");
        wbPenView = bindViewId(R.id.wbpen_view);
        wbPenView.setTitle("屏蔽涂鸦板");

        //取消按钮逻辑
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * liveLineSetView is assigned in initView, so this only works after the dialog's views have
     * been bound.
     */
    public void setLineBeanList(List<Line> lineBeanList){
        liveLineSetView.setLineBeanList(lineBeanList);
    }
}
