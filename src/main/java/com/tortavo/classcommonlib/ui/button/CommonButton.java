/*
 * A Button with a fixed look: selector background, dark text, centred and unpadded.
 */
package com.tortavo.classcommonlib.ui.button;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import com.tortavo.classcommonlib.R;

/**
 * A choice button; the selected one is highlighted.
 */
public class CommonButton extends Button {

    public CommonButton(Context context) {
        // Buttons created in code reuse the attribute constructor with no attributes.
        this(context, null);
    }

    public CommonButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These are set after super, so they override any background, text colour, gravity or
        // padding given in XML.
        setBackgroundResource(R.drawable.selector_choose);
        setTextColor(Color.parseColor("#333333"));
        setGravity(Gravity.CENTER);
        setPadding(0, 0, 0, 0);
    }
}
