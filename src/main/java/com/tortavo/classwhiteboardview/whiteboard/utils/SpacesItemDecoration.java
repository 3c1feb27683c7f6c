/*
 * Adds a fixed gap below each item of a RecyclerView.
 */
package com.tortavo.classwhiteboardview.whiteboard.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 页间距: space pixels below every page.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is set, so the last page also gets the gap and nothing goes above the
        // first.
        outRect.bottom = space;
    }
}
