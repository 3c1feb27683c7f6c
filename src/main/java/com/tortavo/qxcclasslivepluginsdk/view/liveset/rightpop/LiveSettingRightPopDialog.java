/*
 * A layout view rather than a Dialog: show and dismiss only change its visibility, and a tap on
 * its background hides it. It binds one play-mode row and two switch rows, sets the switch titles
 * in code, and hands the rows out through getters. The helper uses those getters to set the rows'
 * state and listeners.
 */
package com.tortavo.qxcclasslivepluginsdk.view.liveset.rightpop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tortavo.classcommonlib.view.base.BaseRelativeLayout;
import com.tortavo.qxcclasslivepluginsdk.R;
import com.tortavo.qxcclasslivepluginsdk.view.liveset.bottompop.LivePlayModelSetView;
import com.tortavo.qxcclasslivepluginsdk.view.liveset.bottompop.SwitchButtonSetView;

/**
 * The settings of the landscape player: a panel on the right over the video, with the rows of the
 * portrait LiveSettingDialog. A tap beside the panel closes it.
 */
public class LiveSettingRightPopDialog extends BaseRelativeLayout {
    private LivePlayModelSetView livePlayModelSetView;
    private SwitchButtonSetView chatGifAnimSetView;
    private SwitchButtonSetView wbPenView;

    public LiveSettingRightPopDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_liveset_rightpop;
    }

    @Override
    protected void initView() {
        livePlayModelSetView = bindViewId(R.id.liveplaymode_view);
        chatGifAnimSetView = bindViewId(R.id.chatgifanim_view);
        // The titles are set in code, and these are the texts the user sees on the two switch
        // rows.
        chatGifAnimSetView.setTitle("屏蔽聊天特效");
        wbPenView = bindViewId(R.id.wbpen_view);
        wbPenView.setTitle("屏蔽涂鸦板");
    }

    @Override
    protected void initData() {
        // Only taps that reach this view itself close the panel.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    public LivePlayModelSetView getLivePlayModelSetView() {
        return livePlayModelSetView;
    }

    public SwitchButtonSetView getChatGifAnimSetView() {
        return chatGifAnimSetView;
    }

    public SwitchButtonSetView getWbPenView() {
        return wbPenView;
    }
}
