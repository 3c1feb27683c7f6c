/*
 * Rebuilds a row of coloured text labels, one per tag, on each setData call, and forwards a tap on
 * a label to the listener with that tag's ts. The listener is read when the tap happens, so it can
 * be set after setData.
 */
package com.tortavo.classcommonlib.ui.dots.dotmarkshow;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavo.classcommonlib.ui.dots.DotTagBean;

import java.util.List;

/**
 * The tags of one dot mark, each in its colour with its count; tapping one tells the time
 * (seconds) the mark was made.
 */
public class DotMarkShowView extends LinearLayout {

    private OnDotMarkTsClickListener onDotMarkTsClickListener;

    public DotMarkShowView(Context context) {
        this(context, null);
    }

    public DotMarkShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#B3000000"));
    }

    public void setOnDotMarkTsClickListener(OnDotMarkTsClickListener onDotMarkTsClickListener) {
        this.onDotMarkTsClickListener = onDotMarkTsClickListener;
    }

    public void setData(List<DotTagBean> tags) {
        // Old labels are dropped first, so a null list leaves the strip empty.
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (final DotTagBean tag : tags) {
            TextView textView = new TextView(getContext());
            // The count suffix shows only above one: a count of 3 reads "name ×3", and a count of
            // 1 or 0 shows just the name.
            textView.setText(tag.getName() + (tag.getCount() > 1 ? " ×" + tag.getCount() : ""));
            // A colour string that parseColor cannot read throws here and ends the loop partway
            // through.
            textView.setTextColor(Color.parseColor(tag.getColor()));
            textView.setPadding(12, 6, 12, 6);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // tag is final, so each label's listener captures its own bean.
                    if (onDotMarkTsClickListener != null) onDotMarkTsClickListener.onTsClick(tag.getTs());
                }
            });
            addView(textView);
        }
    }

    public interface OnDotMarkTsClickListener {
        void onTsClick(int ts);
    }
}
