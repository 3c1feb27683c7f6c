/*
 * Wraps an InputEditView in a dialog. The constructor builds the view and routes its send events
 * to the dialog's listener, then resets the bar. onCreate pins the window to the bottom at full
 * width, asks for the soft keyboard and then calls inited.
 */
package com.tortavo.classcommonlib.chatmodule;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.tortavo.classcommonlib.R;
import com.tortavo.classcommonlib.barragemodule.Constant;

/**
 * The chat input bar in a dialog at the bottom of the class screen, with the class emojis.
 */
public class InputEditDialog extends Dialog {

    private final InputEditView inputEditView;
    private OnInputEditDialogListener onInputEditDialogListener;

    public InputEditDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        inputEditView = new InputEditView(context);
        // The emoji panel is filled from Constant.FACE_LIST.
        inputEditView.initEmojData(getOwnerActivity(), new String[]{Constant.FACE_LIST});
        inputEditView.setOnSendMsgListener(new OnSendMsgListener() {
            @Override
            public void sendMessage(int type, String content) {
                if (onInputEditDialogListener != null) {
                    onInputEditDialogListener.onSendMessage(type, content);
                }
                // The reset runs even when no listener is set, so the sent text is cleared whether
                // or not anyone receives it.
                inputEditView.regainView();
            }

            @Override
            public void sendError(int code) {
            }
        });
        setContentView(inputEditView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // A listener set after onCreate has run does not get inited.
        if (onInputEditDialogListener != null) {
            onInputEditDialogListener.inited();
        }
    }

    /**
     * Can be set after construction, because every send checks for null at call time.
     */
    public void setOnInputEditDialogListener(OnInputEditDialogListener onInputEditDialogListener) {
        this.onInputEditDialogListener = onInputEditDialogListener;
    }

    /**
     * Hides the keyboard and opens the emoji panel.
     */
    public void showEmojView() {
        inputEditView.showEmojView();
    }

    /**
     * onSendMessage gets InputEditView.MSG_TYPE_TEXT and the trimmed text.
     */
    public interface OnInputEditDialogListener {
        void inited();

        void onSendMessage(int type, String content);
    }
}
