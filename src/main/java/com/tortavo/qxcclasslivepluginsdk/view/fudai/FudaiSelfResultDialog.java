/*
 * A dialog built in one step from the outcome, the prize text and the image URL, where won chooses
 * between the won and lost strings. Its button only reports onUserListClick, and the dialog itself
 * stays open.
 */
package com.tortavo.qxcclasslivepluginsdk.view.fudai;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tortavo.qxcclasslivepluginsdk.R;

/**
 * Whether this user won the lucky bag, with the prize; its button opens the list of winners.
 */
public class FudaiSelfResultDialog extends Dialog {
    private OnFudaiSelfResultDialog onFudaiSelfResultDialog;

    public FudaiSelfResultDialog(Context context, boolean won, String info, String imgUrl) {
        super(context);
        setContentView(R.layout.dialog_fudai_self_result);
        ((TextView) findViewById(R.id.fudai_result_tv)).setText(won ? R.string.fudai_won : R.string.fudai_lost);
        ((TextView) findViewById(R.id.fudai_info_tv)).setText(info);
        // Glide fills the prize image asynchronously, so the dialog can be shown before the image
        // arrives.
        Glide.with(context).load(imgUrl).into((ImageView) findViewById(R.id.fudai_img));
        findViewById(R.id.fudai_userlist_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it may be set after construction; without
                // one the tap does nothing.
                if (onFudaiSelfResultDialog != null) {
                    onFudaiSelfResultDialog.onUserListClick();
                }
            }
        });
    }

    public void setOnFudaiSelfResultDialog(OnFudaiSelfResultDialog onFudaiSelfResultDialog) {
        this.onFudaiSelfResultDialog = onFudaiSelfResultDialog;
    }

    public interface OnFudaiSelfResultDialog {
        void onUserListClick();
    }
}
