/*
 * A text strip that starts with chat on. setChatEnable switches both its enabled state and its
 * text, and a tap goes to the one listener.
 */
package com.tortavo.qxcclasslivepluginsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.tortavo.qxcclasslivepluginsdk.R;

/**
 * The bottom strip of the full-screen video: a tap opens the chat input, unless chat is off.
 */
public class LiveBottomView extends AppCompatTextView {
    private OnLiveBottomViewListener onLiveBottomViewListener;

    public LiveBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // It starts enabled with the chat hint. The host turns it off later with
        // setChatEnable(false).
        setChatEnable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLiveBottomViewListener != null) {
                    onLiveBottomViewListener.onChatClick();
                }
            }
        });
    }

    public void setChatEnable(boolean enable) {
        // A disabled view takes no clicks, so onChatClick only runs while chat is on. While chat
        // is off the strip shows the forbid text instead of the hint.
        setEnabled(enable);
        setText(enable ? R.string.chat_hint : R.string.chat_forbid);
    }

    public void setOnLiveBottomViewListener(OnLiveBottomViewListener onLiveBottomViewListener) {
        this.onLiveBottomViewListener = onLiveBottomViewListener;
    }

    public interface OnLiveBottomViewListener {
        void onChatClick();
    }
}
