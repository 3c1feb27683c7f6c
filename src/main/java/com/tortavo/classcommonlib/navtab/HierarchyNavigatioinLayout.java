/*
 * Shows a list of HierarchyBean entries as a horizontal, scrollable breadcrumb row, and can cut
 * the list back to a tapped entry. The outer layout owns the bean list, and the inner adapter
 * binds rows from that same list. setBeans, addItem, remove and seekPosition refresh through
 * notifyData when they change the list, which also scrolls to the last entry. When seeking is on,
 * a tap first reports the tapped bean to the click listener and then drops every entry after it.
 */
package com.tortavo.classcommonlib.navtab;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortavo.classcommonlib.R;

import java.util.ArrayList;
import java.util.List;

public class HierarchyNavigatioinLayout extends RelativeLayout {
    private Context context;
    private RecyclerView recyclerView;
    private HierarchyAdapter hierarchyAdapter;
    private HierarchyClickListener hierarchyClickListener;
    /**
     * Backing list shared with the adapter; its last entry is the current level.
     */
    private ArrayList<HierarchyBean> beans = new ArrayList<>();
    private boolean isOpenSeek = true;
    /**
     * Caps the width of every entry except the last, which gets 50 ems so that the current level
     * shows in full. A value of 0 or less skips setting any cap.
     */
    private int maxEms = 2;

    public HierarchyNavigatioinLayout(Context context) {
        this(context, null);
    }

    public HierarchyNavigatioinLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public HierarchyNavigatioinLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        if (context == null) return;
        inflate(context, R.layout.layout_navigation, this);

        recyclerView = findViewById(R.id.navigation_rv);
        LinearLayoutManager scrollManager = new LinearLayoutManager(getContext());
        scrollManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(scrollManager);
        hierarchyAdapter = new HierarchyAdapter();
        hierarchyAdapter.setHasStableIds(true);
        recyclerView.setAdapter(hierarchyAdapter);

    }

    public void setHierarchyClickListener(HierarchyClickListener hierarchyClickListener) {
        this.hierarchyClickListener = hierarchyClickListener;
    }

    public void setBeans(List<HierarchyBean> beans) {
        // Copying first lets a caller pass this layout's own list, as getBeans returns it. Without
        // the copy, clearing this.beans would also empty the source before addAll runs.
        ArrayList<HierarchyBean> copy = new ArrayList<>(beans);
        this.beans.clear();
        this.beans.addAll(copy);
        hierarchyAdapter.notifyData();
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public ArrayList<HierarchyBean> getBeans() {
        return beans;
    }

    public void setMaxEms(int maxEms) {
        this.maxEms = maxEms;
    }

    public void setOpenSeek(boolean openSeek) {
        isOpenSeek = openSeek;
    }

    public void addItem(HierarchyBean hierarchyBean) {
        beans.add(hierarchyBean);
        Log.i("main", "beans.size()：" + beans.size());
        hierarchyAdapter.notifyData();
    }


    public void remove() {
        // Keeps at least one entry: with a single entry left, nothing is removed and no refresh
        // happens.
        if (beans.size() > 1) {
            beans.remove(beans.size() - 1);
            hierarchyAdapter.notifyData();
        }


    }

    /**
     * Keeps entries 0 through position. For example, with four entries and position 1, entries 0
     * and 1 remain. A position out of range does nothing.
     */
    public void seekPosition(int position) {
        if (position < 0 || position >= beans.size()) return;
        setBeans(new ArrayList<>(beans.subList(0, position + 1)));
    }

    public class HierarchyAdapter extends RecyclerView.Adapter<HierarchyAdapter.HierachyViewHolder> {

        @Override
        public HierachyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_navigation, parent, false);
            HierachyViewHolder hierachyViewHolder = new HierachyViewHolder(view);
            hierachyViewHolder.getView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the adapter position that onBindViewHolder stored on this same
                    // TextView, so it reflects the latest bind.
                    int position = (int) v.getTag();

                    if (hierarchyClickListener != null) {
                        hierarchyClickListener.onItemClick(v, beans.get(position));
                    }

                    // Runs after the listener, so the listener still sees the full list.
                    if (isOpenSeek) {
                        seekPosition(position);
                    }
                }
            });
            return hierachyViewHolder;
        }

        @Override
        public void onBindViewHolder(HierachyViewHolder holder, int position) {

            holder.navigation_item_iv.setTag(position);
            HierarchyBean hierarchyBean = beans.get(position);
            holder.navigation_item_iv.setText(hierarchyBean.getName());


            if (maxEms > 0) {
                if (position==beans.size()-1)
                    holder.navigation_item_iv.setMaxEms(50);
                else
                holder.navigation_item_iv.setMaxEms(maxEms);
            }

        }

        @Override
        public int getItemCount() {
            return beans.size();
        }

        public void notifyData() {
            // hierarchyAdapter is this adapter. After the refresh, the view scrolls so that the
            // newest entry is visible; an empty list skips the scroll.
            hierarchyAdapter.notifyDataSetChanged();

            if (!beans.isEmpty()) {
                recyclerView.smoothScrollToPosition(beans.size() - 1);
            }
        }

        @Override
        public long getItemId(int position) {
            // Each row's id is its position, which pairs with the setHasStableIds(true) call in
            // initView.
            return position;
        }

        class HierachyViewHolder extends RecyclerView.ViewHolder {
            TextView navigation_item_iv;

            public HierachyViewHolder(View itemView) {
                super(itemView);

                navigation_item_iv = itemView.findViewById(R.id.navigation_item_iv);

            }

            public TextView getView() {
                return navigation_item_iv;
            }

        }
    }
}
