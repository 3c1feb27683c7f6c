/*
 * An ImageView switched between selected and unselected by select, which sets the selected state
 * and the background together.
 */
package com.tortavo.classcommonlib.menu.color;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * One pen-thickness choice: shows its thickness image, on a highlighted background when selected.
 */
public class ThickNessButton extends ImageView {

    public ThickNessButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setThicknessImg(int resId) {
        // CENTER_INSIDE keeps the whole thickness image visible and shrinks it only when it is
        // larger than the view.
        setScaleType(ScaleType.CENTER_INSIDE);
        setImageResource(resId);
    }

    public void select(boolean select) {
        setSelected(select);
        // The selected state is set along with the colour, so state-based drawables follow it;
        // deselecting clears the background to transparent so no highlight stays.
        setBackgroundColor(select ? Color.parseColor("#903F7FBF") : Color.TRANSPARENT);
    }
}
