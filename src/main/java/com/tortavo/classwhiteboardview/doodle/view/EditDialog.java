/*
 * Dialog holding one text field for the text tool. Each edit made while it shows goes to the
 * listener with the mode it was opened in. The OK button sends the final text and then dismisses,
 * while the cancel button, like any other cancel, calls onCancelButton. Opening through
 * show(boolean) records the dialog in PublicData.editDialog, and dismissing clears that entry only
 * if it still points at this dialog.
 */
package com.tortavo.classwhiteboardview.doodle.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.tortavo.classwhiteboardview.R;
import com.tortavo.classwhiteboardview.whiteboard.data.PublicData;

/**
 * 文字输入框 of the text tool: every change of the text is reported live, then the text is confirmed
 * ("pitch") or cancelled. While shown it is PublicData.editDialog, so a screen can close it.
 */
public class EditDialog extends Dialog {
    private final EditText editText;
    private EditTextListener editTextListener;
    /**
     * Mode of the latest show(boolean) call, passed with each text change so the listener can tell
     * a new text from the one being edited.
     */
    private boolean isTextResize;

    public EditDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_whiteboard_edit);
        editText = findViewById(R.id.wb_edit_text);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The isShowing check drops changes made while hidden, such as the setText("") in
                // show(boolean), which runs before show().
                if (editTextListener != null && isShowing()) {
                    editTextListener.onTextChange(s.toString(), isTextResize);
                }
            }
        });
        findViewById(R.id.wb_edit_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editTextListener != null) {
                    editTextListener.onPitchButton(editText.getText().toString());
                }
                // dismiss rather than cancel, so a confirmed text never also triggers
                // onCancelButton.
                dismiss();
            }
        });
        findViewById(R.id.wb_edit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (editTextListener != null) {
                    editTextListener.onCancelButton();
                }
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Compared first, so a dismissed dialog cannot clear the entry of another dialog
                // opened after it.
                if (PublicData.editDialog == EditDialog.this) {
                    PublicData.editDialog = null;
                }
            }
        });
    }

    public void setEditTextListener(EditTextListener editTextListener) {
        this.editTextListener = editTextListener;
    }

    /**
     * Opens empty for a new text (isTextResize false) or to change the one being edited.
     */
    public void show(boolean isTextResize) {
        this.isTextResize = isTextResize;
        // When editing, the previous text stays in the field.
        if (!isTextResize) {
            editText.setText("");
        }
        PublicData.editDialog = this;
        show();
    }

    public interface EditTextListener {
        void onCancelButton();

        void onPitchButton(String content);

        void onTextChange(String text, boolean isTextResize);
    }
}
