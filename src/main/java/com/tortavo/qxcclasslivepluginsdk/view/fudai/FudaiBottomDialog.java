/*
 * A bottom sheet filled by initData with the prize image, the texts and the joined count. It is
 * then kept current by updateUserNum, and by updateTime or setTimeText. Its join button only
 * reports onOpenClick; the sheet turns to the joined state when the host calls setIsOpen(true).
 */
package com.tortavo.qxcclasslivepluginsdk.view.fudai;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tortavo.classcommonlib.view.base.BaseBottomPopDialog;
import com.tortavo.qxcclasslivepluginsdk.R;
import com.tortavo.qxcclasslivepluginsdk.utils.ToolUtils;

/**
 * The lucky bag sheet: the prize, the phrase joining sends to the chat, the countdown and how many
 * have joined; its button joins the draw.
 */
public class FudaiBottomDialog extends BaseBottomPopDialog {
    private ImageView fudaiImg;
    private TextView infoTv;
    private TextView chatTv;
    private TextView timeTv;
    private TextView userNumTv;
    private TextView openBtn;
    private OnFudaiBottomDialog onFudaiBottomDialog;

    public FudaiBottomDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_fudai_bottom;
    }

    @Override
    protected void initView() {
        fudaiImg = bindViewId(R.id.fudai_img);
        infoTv = bindViewId(R.id.fudai_info_tv);
        chatTv = bindViewId(R.id.fudai_chat_tv);
        timeTv = bindViewId(R.id.fudai_time_tv);
        userNumTv = bindViewId(R.id.fudai_usernum_tv);
        openBtn = bindViewId(R.id.fudai_open_btn);
        // With no listener set, a tap does nothing and the button stays enabled.
        openBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFudaiBottomDialog != null) {
                    onFudaiBottomDialog.onOpenClick();
                }
            }
        });
    }

    public void initData(String imgUrl, String info, String chatMsg, String userNum) {
        // Glide loads the image asynchronously into fudaiImg, while the texts below are set at
        // once.
        Glide.with(getContext()).load(imgUrl).into(fudaiImg);
        infoTv.setText(info);
        chatTv.setText(chatMsg);
        // Here the count arrives as text; updateUserNum takes an int and turns it into text for
        // the same format.
        userNumTv.setText(getContext().getString(R.string.fudai_usernum, userNum));
        // Every new bag starts unjoined, so a dialog reused from an earlier bag shows the join
        // button again.
        setIsOpen(false);
    }

    /** Joined: the button shows it and takes no more taps. */
    public void setIsOpen(boolean isOpen) {
        // The button is disabled once joined, so a second tap cannot reach onOpenClick.
        openBtn.setEnabled(!isOpen);
        openBtn.setText(isOpen ? R.string.fudai_joined : R.string.fudai_join);
    }

    public void updateUserNum(int userNum) {
        userNumTv.setText(getContext().getString(R.string.fudai_usernum, "" + userNum));
    }

    public void updateTime(int sec) {
        // The seconds are formatted by ToolUtils.secToTime, and setTimeText replaces the result
        // with free text.
        timeTv.setText(ToolUtils.secToTime(sec));
    }

    public void setTimeText(String text) {
        timeTv.setText(text);
    }

    public void setOnFudaiBottomDialog(OnFudaiBottomDialog onFudaiBottomDialog) {
        this.onFudaiBottomDialog = onFudaiBottomDialog;
    }

    public interface OnFudaiBottomDialog {
        void onOpenClick();
    }
}
