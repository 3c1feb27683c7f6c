/*
 * Keeps its own list of items. addAll and clear change it and redraw the whole list, the item
 * count is its size, and the framework's bind looks up the item at the position before calling the
 * subclass's three-argument bind.
 */
package com.tortavo.classcommonlib.base.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T: the subclass makes the holders and binds one item.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * addAll copies the given items into this list, so later changes to the caller's list are not
     * seen here.
     */
    private final List<T> mDatas = new ArrayList<>();

    /**
     * The context is not kept.
     */
    public BaseRecyclerAdapter(Context context) {
    }

    public void addAll(List<T> datas) {
        mDatas.addAll(datas);
        // notifyDataSetChanged redraws every row, even when only a few were added.
        notifyDataSetChanged();
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateDefaultViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    protected abstract RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType);

    /**
     * Overload of the framework's bind that receives the item already fetched from the list.
     */
    protected abstract void onBindViewHolder(RecyclerView.ViewHolder holder, T data, int position);
}
