/*
 * A text button that toggles between raised and lowered. Each tap flips its selected state, swaps
 * the label to match, then tells the one listener, if set, which way it went. The selector
 * background shows the state.
 */
package com.tortavo.qxcclasslivepluginsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.tortavo.qxcclasslivepluginsdk.R;

/**
 * The raise-hand button: a tap raises the hand (selected), the next tap lowers it.
 */
public class HandleUpView extends AppCompatTextView {
    /**
     * Null until set. Taps still flip the look without it, so the state can change with no one
     * told.
     */
    private OnHandleUpViewListener onHandleUpViewListener;

    public HandleUpView(Context context) {
        this(context, null);
    }

    public HandleUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.handup);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.selector_live_btn);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flip comes first, so the label and the callback below both read the new
                // state. For example, a tap on an unselected button selects it, shows the handdown
                // text and calls onHandleUp.
                setSelected(!isSelected());
                setText(isSelected() ? R.string.handdown : R.string.handup);
                if (onHandleUpViewListener != null) {
                    if (isSelected()) {
                        onHandleUpViewListener.onHandleUp();
                    } else {
                        onHandleUpViewListener.onHandleDown();
                    }
                }
            }
        });
    }

    public void setOnHandleUpViewListener(OnHandleUpViewListener onHandleUpViewListener) {
        this.onHandleUpViewListener = onHandleUpViewListener;
    }

    public interface OnHandleUpViewListener {
        void onHandleUp();

        void onHandleDown();
    }
}
