/*
 * Shows an InputEditDialog in a Robolectric activity, types text and presses send. It then checks
 * that the listener saw the dialog initialise once and got the message as type 1. The listener
 * dismisses the dialog itself, and the input field ends up empty after sending.
 */
package com.tortavo.classcommonlib.chatmodule;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.tortavo.classcommonlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputEditDialogTest {

    /**
     * Collects listener calls in order as one string, so both the calls and their order are
     * checked by a single comparison.
     */
    private final StringBuilder events = new StringBuilder();

    @Test
    public void theClassScreenGetsTheMessageTypedInTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final InputEditDialog dialog = new InputEditDialog(activity);
        dialog.setOnInputEditDialogListener(new InputEditDialog.OnInputEditDialogListener() {
            @Override
            public void inited() {
                events.append("inited;");
            }

            @Override
            public void onSendMessage(int type, String content) {
                events.append(type).append(':').append(content).append(';');
                dialog.dismiss();
            }
        });
        dialog.show();
        EditText editText = dialog.findViewById(R.id.input_edit_et);
        editText.setText("老师好");
        dialog.findViewById(R.id.input_send_btn).performClick();

        assertEquals("inited;1:老师好;", events.toString());
        assertEquals("", editText.getText().toString());
    }
}
