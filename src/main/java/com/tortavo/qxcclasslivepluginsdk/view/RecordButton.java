/*
 * A text button whose label follows its selected state through the setSelected override.
 */
package com.tortavo.qxcclasslivepluginsdk.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.tortavo.qxcclasslivepluginsdk.R;

/**
 * The record switch: selected while the room records.
 */
public class RecordButton extends AppCompatTextView {

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Goes through the override, so the label is the record text from the start. Each later
        // setSelected keeps the text and the state together.
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setText(selected ? R.string.recording : R.string.record);
    }
}
