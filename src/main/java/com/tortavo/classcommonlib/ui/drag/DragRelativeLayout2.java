package com.tortavo.classcommonlib.ui.drag;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A draggable box whose children keep their own clicks; only a drag is taken from them.
 */
public class DragRelativeLayout2 extends DragRelativeLayout {

    public DragRelativeLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * How far (px) the box may be dragged above the top of its area.
     */
    public void setCanMoveOverTopBoundSize(int size) {
        dragHelper.overTopSize = size;
    }

    @Override
    boolean interceptAll() {
        return false;
    }
}
