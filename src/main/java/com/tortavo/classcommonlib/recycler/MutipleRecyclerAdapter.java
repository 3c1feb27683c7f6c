/*
 * Maps each row's item type to a registered layout and inflates that layout for new holders;
 * convert binds nothing here.
 */
package com.tortavo.classcommonlib.recycler;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.qxcchad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * Adapter over MultipleItemEntity rows; each item type gets the layout registered with addItemType.
 */
public class MutipleRecyclerAdapter extends BaseQuickAdapter<MultipleItemEntity, MultipleViewHolder> {

    private final SparseIntArray layouts = new SparseIntArray();

    public MutipleRecyclerAdapter(List<MultipleItemEntity> data) {
        super(data);
    }

    /**
     * Every type the rows use must be registered before views are created; a later call for the
     * same type replaces its layout.
     */
    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    protected MultipleViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // For an unregistered type, SparseIntArray.get returns 0, which is no layout id, so
        // inflate fails.
        return new MultipleViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(layouts.get(viewType), parent, false));
    }

    /**
     * Binds nothing; rows show their inflated layout unchanged.
     */
    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity entity) {
    }
}
