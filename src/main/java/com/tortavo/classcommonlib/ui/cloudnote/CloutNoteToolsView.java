package com.tortavo.classcommonlib.ui.cloudnote;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavo.classcommonlib.R;
import com.tortavo.classcommonlib.ui.drag.DragLinearLayout;

/**
 * The cloud-note toolbar, which the user can drag: switches to show the notes, to write on the
 * board and to show the page thumbnails (where there are any). Each switch tells its new state.
 */
public class CloutNoteToolsView extends DragLinearLayout {

    private final TextView showBtn;
    private final TextView enableBtn;
    private final TextView thumbNailBtn;
    private int canW, canH;
    private OnCloutNoteToolsListener onCloutNoteToolsListener;

    public CloutNoteToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        showBtn = addSwitch(R.string.cloudnote_show);
        enableBtn = addSwitch(R.string.cloudnote_enable);
        thumbNailBtn = addSwitch(R.string.cloudnote_thumbnail);
    }

    private TextView addSwitch(int text) {
        final TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.parseColor("#333333"));
        button.setBackgroundResource(R.drawable.selector_choose);
        button.setPadding(16, 16, 16, 16);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                button.setSelected(!button.isSelected());
                if (onCloutNoteToolsListener == null) {
                    return;
                }
                if (button == showBtn) {
                    onCloutNoteToolsListener.openShow(button.isSelected());
                } else if (button == enableBtn) {
                    onCloutNoteToolsListener.openEnable(button.isSelected());
                } else {
                    onCloutNoteToolsListener.openThumbNail(button.isSelected());
                }
            }
        });
        addView(button);
        return button;
    }

    public void setOnCloutNoteToolsListener(OnCloutNoteToolsListener onCloutNoteToolsListener) {
        this.onCloutNoteToolsListener = onCloutNoteToolsListener;
    }

    public boolean isOpenEnable() {
        return enableBtn.isSelected();
    }

    public boolean isOpenThumbNail() {
        return thumbNailBtn.isSelected();
    }

    /**
     * Sets the thumbnail switch without telling the listener.
     */
    public void setOpenThumbNail(boolean open) {
        thumbNailBtn.setSelected(open);
    }

    public void setOpenCloudNoteThumbNail(boolean open) {
        setOpenThumbNail(open);
    }

    /** Whether the thumbnail switch is there (only where the board has page thumbnails). */
    public void setShowThumbNail(boolean show) {
        thumbNailBtn.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void updateCanDranPos(int w, int h) {
        super.updateCanDranPos(w, h);
        canW = w;
        canH = h;
    }

    /**
     * Back to its place at the right edge, halfway down the area it may be dragged in.
     */
    public void reSetViewPos() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        lp.leftMargin = Math.max(0, canW - getMeasuredWidth());
        lp.topMargin = Math.max(0, (canH - getMeasuredHeight()) / 2);
        setLayoutParams(lp);
    }

    public interface OnCloutNoteToolsListener {
        void openShow(boolean visable);

        void openEnable(boolean visable);

        void openThumbNail(boolean open);
    }
}
