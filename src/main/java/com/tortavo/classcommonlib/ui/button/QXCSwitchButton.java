package com.tortavo.classcommonlib.ui.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

import com.tortavo.classcommonlib.R;

/**
 * On/off switch of the settings rows.
 */
public class QXCSwitchButton extends Switch {

    public QXCSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The settings look: a track coloured by the checked state.
     */
    public void setTraceResource1() {
        setTrackResource(R.drawable.selector_switch_track);
    }
}
