/*
 * Shows the lucky bag's winners in a plain dialog, one name per line, set once when the dialog is
 * built.
 */
package com.tortavo.qxcclasslivepluginsdk.view.fudai;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.tortavo.qxcclasslivepluginsdk.R;

import java.util.List;

/**
 * The winners of the lucky bag.
 */
public class FudaiResultDialog extends Dialog {

    public FudaiResultDialog(Context context, List<String> winnerNames) {
        super(context);
        // The content view must be set before the names view can be found; an empty list gives
        // empty text.
        setContentView(R.layout.dialog_fudai_result);
        ((TextView) findViewById(R.id.fudai_names_tv)).setText(TextUtils.join("\n", winnerNames));
    }
}
