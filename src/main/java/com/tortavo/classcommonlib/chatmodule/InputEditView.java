/*
 * Builds its bar from R.layout.view_inputedit through BaseLinearLayout's getLayoutId and initView
 * hooks, binding the text field, emoji grid and buttons. The emoji icon toggles the grid, and
 * tapping the text field hides it. Both the send button and the keyboard's send action go through
 * send(). initEmojData needs the grid bound by initView and fills it from comma-separated lists,
 * and a tapped emoji is inserted at the cursor. regainView resets the bar after a send.
 */
package com.tortavo.classcommonlib.chatmodule;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.tortavo.classcommonlib.R;
import com.tortavo.classcommonlib.view.base.BaseLinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Chat input bar: a text field, an emoji panel and a send button. Sending gives the listener the
 * trimmed text as a text message (type 1); an empty text is error ERROR_EMPTY instead.
 */
public class InputEditView extends BaseLinearLayout {

    /**
     * Both constants are 1, but they go through different calls: the type to sendMessage, the code
     * to sendError.
     */
    public static final int MSG_TYPE_TEXT = 1;
    public static final int ERROR_EMPTY = 1;

    private EditText editText;
    private GridView emojGrid;
    private OnSendMsgListener onSendMsgListener;

    public InputEditView(Context context) {
        super(context);
    }

    public InputEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_inputedit;
    }

    @Override
    protected void initView() {
        setOrientation(VERTICAL);
        editText = bindViewId(R.id.input_edit_et);
        emojGrid = bindViewId(R.id.input_emoj_grid);
        bindViewId(R.id.input_send_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        bindViewId(R.id.input_emoj_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon toggles: a visible grid is hidden; otherwise the keyboard is hidden and
                // the grid shown.
                if (emojGrid.getVisibility() == VISIBLE) {
                    emojGrid.setVisibility(GONE);
                } else {
                    showEmojView();
                }
            }
        });
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field to type closes the emoji panel, so the keyboard and the panel
                // are not shown together.
                emojGrid.setVisibility(GONE);
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is consumed. Other editor actions return false, so their
                // default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    send();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
    }

    /**
     * @param activity   the host activity (may be null)
     * @param emojiDatas comma-separated emoji lists (Constant.FACE_LIST), shown in the emoji panel
     */
    public void initEmojData(Activity activity, String[] emojiDatas) {
        final List<String> emojis = new ArrayList<>();
        for (String data : emojiDatas) {
            // Each list is split on commas and appended, so FACE_LIST gives eight cells. Empty
            // pieces between commas are kept, but trailing ones are dropped by split.
            emojis.addAll(Arrays.asList(data.split(",")));
        }
        emojGrid.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_emoj, emojis));
        emojGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getSelectionStart is -1 when the field has no cursor, so Math.max puts the emoji
                // at the start in that case.
                editText.getText().insert(Math.max(0, editText.getSelectionStart()), emojis.get(position));
            }
        });
    }

    public void setOnSendMsgListener(OnSendMsgListener onSendMsgListener) {
        this.onSendMsgListener = onSendMsgListener;
    }

    public void showEmojView() {
        hideKeyboard();
        emojGrid.setVisibility(VISIBLE);
    }

    /**
     * Back to the idle bar after a send: empty text, no keyboard, no emoji panel.
     */
    public void regainView() {
        // The text is cleared, so pressing send again finds an empty field and reports
        // ERROR_EMPTY.
        editText.setText("");
        emojGrid.setVisibility(GONE);
        hideKeyboard();
    }

    private void hideKeyboard() {
        // Uses the field's window token, so it closes the keyboard shown for this field's window.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void send() {
        // With no listener, a press does nothing: no error is reported and the text stays.
        if (onSendMsgListener == null) {
            return;
        }
        // Because of trim, a text of only spaces counts as empty, and "  hi " is sent as "hi".
        String text = editText.getText().toString().trim();
        if (text.isEmpty()) {
            onSendMsgListener.sendError(ERROR_EMPTY);
        } else {
            onSendMsgListener.sendMessage(MSG_TYPE_TEXT, text);
        }
    }
}
