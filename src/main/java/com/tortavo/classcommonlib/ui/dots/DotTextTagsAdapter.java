/*
 * Supplies the tag cloud with one small, centred text view per DotTagBean. Each view shows the
 * bean's name in the colour parsed from its hex string, and on a tap it passes the bean's type,
 * colour and name to the listener if one is set.
 */
package com.tortavo.classcommonlib.ui.dots;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.moxun.tagcloudlib.view.TagsAdapter;

import java.util.ArrayList;
import java.util.List;

public class DotTextTagsAdapter extends TagsAdapter {

    private List<DotTagBean> dataSet = new ArrayList<>();

    private OnDot3DTagListener onDot3DTagListener;

    public void setOnDot3DTagListener(OnDot3DTagListener onDot3DTagListener) {
        this.onDot3DTagListener = onDot3DTagListener;
    }

    /**
     * The list is kept by reference, so later changes to it show up in getCount and getView.
     */
    public DotTextTagsAdapter(List<DotTagBean> data) {
        this.dataSet = data;
    }

    @Override
    public int getCount() {
        return dataSet.size();
    }

    @Override
    public void onThemeColorChanged(View view, int position, float alpha) {
    }

    @Override
    public View getView(Context context, final int position, ViewGroup parent) {
        TextView textView = new TextView(context);
        textView.setText(dataSet.get(position).getName());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDot3DTagListener != null) {
                    // The bean is read at click time using the position captured when the view was
                    // built.
                    onDot3DTagListener.onTagClick(dataSet.get(position).getType(), dataSet.get(position).getColor(), dataSet.get(position).getName());
                }
            }
        });
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse; the shown
        // table uses the #RRGGBB form.
        int color = Color.parseColor(dataSet.get(position).getColor());
        textView.setTextColor(color);
        return textView;
    }

    @Override
    public Object getItem(int position) {
        return dataSet.get(position);
    }

    @Override
    public int getPopularity(int position) {
        // Popularity cycles from 0 to 6 by position, e.g. position 10 gives 3, so equal tags in
        // different rounds can get different values.
        return position % 7;
    }

}
