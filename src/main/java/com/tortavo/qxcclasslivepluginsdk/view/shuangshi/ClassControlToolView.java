/*
 * Shows a text button that asks for confirmation and, when the right-hand choice of the confirm
 * dialog is picked, calls the registered listener's onButtonClick. The isMaster flag chooses both
 * the button text and the dialog title, so setIsMaster should run before the first tap or
 * showDialog call. Until then the flag is false and the leave title is used. Taps and outside
 * calls to showDialog go through the same dialog path.
 */
package com.tortavo.qxcclasslivepluginsdk.view.shuangshi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.tortavo.classcommonlib.ui.confirmdialogview.ConfirmBuilder;
import com.tortavo.classcommonlib.ui.confirmdialogview.ConfirmDialog;
import com.tortavo.qxcclasslivepluginsdk.R;

/**
 * The dual-teacher sync button: the master classroom takes the others into its class, a slave
 * classroom leaves it. A tap, or the other side's request (showDialog), asks for confirmation
 * before the listener sends it.
 */
public class ClassControlToolView extends AppCompatTextView {
    /**
     * Set only by setIsMaster and read again each time the dialog is built.
     */
    private boolean isMaster;
    private OnClassControlToolListener onClassControlToolListener;

    public ClassControlToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds and shows a new dialog, and nothing is sent before the user
                // confirms.
                showDialog();
            }
        });
    }

    /**
     * Shows the button for a dual-teacher class.
     */
    public void setIsMaster(boolean isMaster) {
        this.isMaster = isMaster;
        setText(isMaster ? R.string.sync_enter : R.string.sync_leave);
        // Setting the role also makes the view visible.
        setVisibility(VISIBLE);
    }

    /**
     * Builds a new ConfirmBuilder and ConfirmDialog on every call and reads isMaster at that
     * moment for the title, so a role change affects the next dialog.
     */
    public void showDialog() {
        ConfirmBuilder confirmBuilder = new ConfirmBuilder()
                .setConfirmTitle(getContext().getString(isMaster ? R.string.sync_enter_tip : R.string.sync_leave_tip))
                .setLeftViewText(getContext().getString(R.string.recrod_cancel))
                .setRightViewText(getContext().getString(R.string.recrod_ok));
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), confirmBuilder);
        confirmDialog.setOnConfirmSelectListener(new ConfirmDialog.OnConfirmSelectListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                // With no listener set, confirming does nothing.
                if (onClassControlToolListener != null) {
                    onClassControlToolListener.onButtonClick();
                }
            }
        });
        confirmDialog.show();
    }

    public void setOnClassControlToolListener(OnClassControlToolListener onClassControlToolListener) {
        this.onClassControlToolListener = onClassControlToolListener;
    }

    public interface OnClassControlToolListener {
        void onButtonClick();
    }
}
