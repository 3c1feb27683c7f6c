/*
 * The constructor fills dialog_confirm from a ConfirmBuilder and wires both buttons. Each handler
 * reads the listener when it is pressed, so setOnConfirmSelectListener can be called any time
 * before a click. Later changes to the builder do not reach a dialog already built.
 */
package com.tortavo.classcommonlib.ui.confirmdialogview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tortavo.classcommonlib.R;

/**
 * A question with two buttons. Either button closes the dialog, then tells the listener which was pressed.
 */
public class ConfirmDialog extends Dialog {

    private OnConfirmSelectListener onConfirmSelectListener;

    public ConfirmDialog(Context context, ConfirmBuilder builder) {
        super(context, R.style.ActionSheetDialogStyle);
        setContentView(R.layout.dialog_confirm);
        // Outside touches do not close it, so the dialog is left through a button or the back key.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.confirm_title)).setText(builder.confirmTitle);
        TextView leftTv = findViewById(R.id.confirm_left);
        TextView rightTv = findViewById(R.id.confirm_right);
        leftTv.setText(builder.leftViewText);
        rightTv.setText(builder.rightViewText);
        leftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the callback, so this dialog is already closing when the
                // listener reacts.
                dismiss();
                // With no listener set, a press only closes the dialog.
                if (onConfirmSelectListener != null) {
                    onConfirmSelectListener.onLeftClick();
                }
            }
        });
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onConfirmSelectListener != null) {
                    onConfirmSelectListener.onRightClick();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; null turns the callbacks off.
     */
    public void setOnConfirmSelectListener(OnConfirmSelectListener onConfirmSelectListener) {
        this.onConfirmSelectListener = onConfirmSelectListener;
    }

    /**
     * Left and right mean the confirm_left and confirm_right views of the layout.
     */
    public interface OnConfirmSelectListener {
        void onLeftClick();

        void onRightClick();
    }
}
