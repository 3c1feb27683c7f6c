/*
 * Puts an InputEditView with the face emoji list into a Robolectric activity and records what it
 * hands to its send listener. One test types text, adds the first emoji from the grid and sends
 * it. The other sends only spaces and expects the empty-input error code.
 */
package com.tortavo.classcommonlib.chatmodule;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.tortavo.classcommonlib.R;
import com.tortavo.classcommonlib.barragemodule.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputEditViewTest {

    private InputEditView inputEditView;
    private final StringBuilder sent = new StringBuilder();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        inputEditView = new InputEditView(activity);
        activity.setContentView(inputEditView);
        inputEditView.initEmojData(activity, new String[]{Constant.FACE_LIST});
        inputEditView.setOnSendMsgListener(new OnSendMsgListener() {
            @Override
            public void sendMessage(int type, String content) {
                sent.append(type).append(':').append(content).append(';');
                // regainView runs from the listener after each sent message; the test expects the
                // field cleared and the emoji grid hidden afterwards.
                inputEditView.regainView();
            }

            @Override
            public void sendError(int code) {
                sent.append("error").append(code).append(';');
            }
        });
    }

    @Test
    public void typedTextWithAnEmojiGoesToTheListenerAndTheBarIsCleared() {
        EditText editText = inputEditView.findViewById(R.id.input_edit_et);
        editText.setText(" hello ");
        // The cursor goes to the end, so the emoji is inserted after the typed text.
        editText.setSelection(editText.length());
        // The emoji button opens the grid.
        inputEditView.findViewById(R.id.input_emoj_iv).performClick();
        GridView grid = inputEditView.findViewById(R.id.input_emoj_grid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Clicking position 0 inserts the first face of the list at the cursor.
        grid.performItemClick(null, 0, 0);

        inputEditView.findViewById(R.id.input_send_btn).performClick();

        // The leading space is gone but the one before the emoji stays, so the content is trimmed
        // only at its ends.
        assertEquals("1:hello 😀;", sent.toString());
        assertEquals("", editText.getText().toString());
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void blankTextIsAnErrorNotAMessage() {
        ((EditText) inputEditView.findViewById(R.id.input_edit_et)).setText("   ");
        inputEditView.findViewById(R.id.input_send_btn).performClick();
        // Text of only spaces counts as empty and goes to sendError with ERROR_EMPTY; nothing is
        // sent.
        assertEquals("error" + InputEditView.ERROR_EMPTY + ";", sent.toString());
    }
}
