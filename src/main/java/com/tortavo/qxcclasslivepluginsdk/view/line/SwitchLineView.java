/*
 * Shows a vertical list of lines and lets the user or the caller switch which one is selected.
 * initData wraps each Line into a list entity, and the inner Adapter draws the titles and sends
 * taps to the itemClick handler set up in init. A tap and switchLine take the same steps: read the
 * current selection, clear every selected flag, mark the new line, store its key with
 * XYPreference, then report old and new line to the OnSwitchLineViewListener. The selection lives
 * in the Line objects, and the adapter redraws rows from their flags.
 */
package com.tortavo.qxcclasslivepluginsdk.view.line;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortavo.classcommonlib.lines.Line;
import com.tortavo.classcommonlib.recycler.MultipleItemEntity;
import com.tortavo.classcommonlib.recycler.MultipleViewHolder;
import com.tortavo.classcommonlib.recycler.MutipleRecyclerAdapter;
import com.tortavo.classcommonlib.ui.AnimationView;
import com.tortavo.classcommonlib.utils.storage.XYPreference;
import com.tortavo.qxcclasslivepluginsdk.R;

import java.util.List;

public class SwitchLineView extends AnimationView {

    private RecyclerView recyclerView;
    private Adapter adapter;
    private ViewGroup recyclerRootView;

    public SwitchLineView(Context context) {
        super(context);
        init(context);
    }

    public SwitchLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwitchLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Passing this view as the root attaches the inflated children to it, so the findViewById
        // calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_switch_line, SwitchLineView.this);
        recyclerView = findViewById(R.id.switchline_recycler);
        recyclerRootView = findViewById(R.id.switch_line_id);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts without data; rows are added only through initData.
        adapter = new Adapter(null);
        recyclerView.setAdapter(adapter);


        adapter.setOnAdapterListener(new OnAdapterListener() {
            @Override
            public void itemClick(Line entity, int position) {
                // Tapping the line that is already selected returns here, so no preference write
                // and no callback happen.
                if (entity.isSelect()) {
                    return;
                }
                // The previous line must be read before reSetData clears the flags, or it would
                // always come back as null.
                Line preLine = getCurLine();
                reSetData();

                entity.setSelect(true);
                adapter.notifyItemChanged(position);
                XYPreference.setSelectMediaLine(entity.getKey());
                if (onSwitchLineViewListener != null) {
                    onSwitchLineViewListener.onLineClick(preLine, entity);
                }
            }
        });
    }

    public void switchLine(String key) {
        int position = 0;
        Line tempLine = null;
        // Linear search by key: position counts the entries before the match, so a key held by the
        // third entry gives position 2.
        for (MultipleItemEntity data : adapter.getData()) {
            Line line = (Line) data.getField("item");
            if (line.getKey().equals(key)) {
                tempLine = line;
                break;
            }
            position++;
        }
        // no line with this key
        if (tempLine == null || tempLine.isSelect()) {
            return;
        }
        // From here the steps match the tap handler in init, with the matched entry in place of
        // the tapped one.
        Line preLine = getCurLine();

        reSetData();

        tempLine.setSelect(true);
        adapter.notifyItemChanged(position);
        XYPreference.setSelectMediaLine(tempLine.getKey());
        if (onSwitchLineViewListener != null) {
            onSwitchLineViewListener.onLineClick(preLine, tempLine);
        }


    }

    /**
     * Returns the first line whose flag is set, or null when nothing is selected or the list is
     * empty; callers then pass null on as the previous line.
     */
    private Line getCurLine() {
        for (MultipleItemEntity data : adapter.getData()) {
            Line entity = (Line) data.getField("item");
            if (entity.isSelect()) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Only rows whose flag actually changes are refreshed, using the running index as the adapter
     * position.
     */
    private void reSetData() {
        int i = 0;
        for (MultipleItemEntity data : adapter.getData()) {
            Line tempEntity = (Line) data.getField("item");
            if (tempEntity.isSelect()) {
                tempEntity.setSelect(false);
                adapter.notifyItemChanged(i);
            }
            i++;
        }
    }


    /**
     * Appends to the current rows rather than replacing them, so calling it twice with the same
     * list shows every line twice.
     */
    public void initData(List<Line> lines) {
        for (Line line : lines) {
            // The item type must match the one registered in the Adapter constructor so the row
            // uses item_switchline; the Line is stored under "item", the field every reader casts
            // back.
            MultipleItemEntity entity = MultipleItemEntity.builder()
                    .setItemType(30004)
                    .setField("item", line)
                    .build();
            adapter.addData(entity);
        }
    }


    public class Adapter extends MutipleRecyclerAdapter {

        private OnAdapterListener onAdapterListener;

        public void setOnAdapterListener(OnAdapterListener onAdapterListener) {
            this.onAdapterListener = onAdapterListener;
        }

        public Adapter(List<MultipleItemEntity> data) {
            super(data);
            addItemType(30004, R.layout.item_switchline);
        }

        @Override
        protected void convert(MultipleViewHolder helper, MultipleItemEntity item) {
            Line lineBean = (Line) item.getField("item");
            AppCompatTextView name = helper.getView(R.id.linename_tv);
            name.setText(lineBean.getTitle());
            // The selected line gets the accent colour and every other line white, so a change of
            // flag needs notifyItemChanged to show.
            if (lineBean.isSelect()) {
                name.setTextColor(Color.parseColor("#50E3C2"));
            } else {
                name.setTextColor(Color.parseColor("#ffffff"));
            }
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAdapterListener != null) {
                        // The position is read when the tap happens, not when the row was bound,
                        // so it follows the row if items moved.
                        onAdapterListener.itemClick(lineBean, helper.getAdapterPosition());
                    }
                }
            });

        }
    }

    public interface OnAdapterListener {
        void itemClick(Line entity, int position);
    }


    private OnSwitchLineViewListener onSwitchLineViewListener;

    public void setOnSwitchLineViewListener(OnSwitchLineViewListener onSwitchLineViewListener) {
        this.onSwitchLineViewListener = onSwitchLineViewListener;
    }

    public interface OnSwitchLineViewListener {
        /**
         * cutLine is the newly selected line; preLine is null when nothing was selected before.
         */
        void onLineClick(Line preLine, Line cutLine);
    }

    /**
     * Sets the height of the layout's root container; it does nothing if that container was not
     * found at inflation.
     */
    public void setContentHeight(int height) {
        if (recyclerRootView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = recyclerRootView.getLayoutParams();
        layoutParams.height = height;
        recyclerRootView.setLayoutParams(layoutParams);
    }

}
