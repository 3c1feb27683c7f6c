/*
 * A sliding panel that lists playback lines in a RecyclerView and keeps one of them selected.
 * initData wraps each PlayBackLineBean in a list item, Adapter draws its title and colours it by
 * the selected flag, and a tap or a call to switchLine(key) clears the old selection, marks the
 * new line, redraws the changed rows and calls onLineClick. Choosing the line that is already
 * selected does nothing. setContentHeight and refreshData adjust the panel size and redraw the
 * rows.
 */
package com.tortavo.xyandroidplayskd.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortavo.classcommonlib.recycler.MultipleItemEntity;
import com.tortavo.classcommonlib.recycler.MultipleViewHolder;
import com.tortavo.classcommonlib.recycler.MutipleRecyclerAdapter;
import com.tortavo.xyandroidplayskd.R;
import com.tortavo.xyandroidplayskd.bean.PlayBackLineBean;

import java.util.List;

/**
 * Selection state lives in each PlayBackLineBean's selected flag, not in the view, so beans passed
 * to initData are changed in place.
 */
public class SwitchLineView extends com.tortavo.classcommonlib.ui.AnimationView {

    private RecyclerView recyclerView ;
    private  Adapter adapter ;
    private ViewGroup recyclerRootView ;
    private OnSwitchLineViewListener onSwitchLineViewListener ;

    public void setOnSwitchLineViewListener(OnSwitchLineViewListener onSwitchLineViewListener) {
        this.onSwitchLineViewListener = onSwitchLineViewListener;
    }

    public SwitchLineView(Context context) {
        super ( context) ;
        init ( context ) ;
    }

    public SwitchLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init ( context ) ;
    }

    public SwitchLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init ( context ) ;
    }


    private void init (Context context) {
        // Inflates with this view as parent, so the layout's children are attached here and the
        // two lookups below find them.
        LayoutInflater . from ( context ) . inflate ( R.layout . view_switch_playline , this ) ;
        recyclerView = (RecyclerView) findViewById(R.id.switchline_recycler);
        recyclerRootView = (ViewGroup) findViewById(R.id.switch_line_id ) ;
        LinearLayoutManager llm = new LinearLayoutManager( getContext());
        recyclerView .setLayoutManager(llm );
        initAdapter () ;
    }

    private void initAdapter () {
        // Starts with no rows until initData supplies lines.
        adapter = new Adapter(null);
        recyclerView .setAdapter(adapter);
        adapter.setOnAdapterListener(new OnAdapterListener() {
            @Override
            public void itemClick(PlayBackLineBean bean , int position) {
                // Clicking the already selected line does nothing and sends no callback.
                if (bean . isSelected () ) {
                    return ;
                }
                // Clearing must come before selecting, or the loop in reSetData would unselect the
                // bean just chosen.
                reSetData () ;
                bean . setSelected (true) ;
                adapter.notifyItemChanged ( position ) ;
                if (onSwitchLineViewListener != null) {
                    onSwitchLineViewListener . onLineClick ( bean ) ;
                }
            }
        });
    }



    public void switchLine (String key) {
        List<MultipleItemEntity> list = adapter . getData () ;
        PlayBackLineBean switchbean = null ;
        int index = 0 ;
        PlayBackLineBean  lineBean ;
        for ( MultipleItemEntity entity : list) {
            // Finds the first bean whose key equals key; index counts rows passed, so with keys a,
            // b, c and key c the match is at index 2 and that row is redrawn.
            lineBean = (PlayBackLineBean) entity.getField("item");
            if (lineBean.getKey().equals(key)) {
                switchbean = lineBean;
                break;
            }
            index ++;
        }

        // An unknown key or an already selected line leaves the list and listener untouched.
        if (switchbean == null || switchbean.isSelected()) {
            return;
        }

        reSetData();
        switchbean.setSelected(true);

        adapter.notifyItemChanged(index);

        if (onSwitchLineViewListener != null) {
            onSwitchLineViewListener.onLineClick(switchbean);
        }
    }

    /**
     * Unselects every selected bean and redraws just those rows, so more than one stray selection
     * is also cleared.
     */
    private void reSetData () {
        List<MultipleItemEntity> list = adapter . getData () ;
        int index = 0 ;
        PlayBackLineBean  lineBean ;
        for ( MultipleItemEntity entity : list) {
            lineBean = (PlayBackLineBean) entity.getField("item");
            if (lineBean . isSelected()) {
                lineBean.setSelected(false);
                adapter . notifyItemChanged ( index ) ;
            }
            index ++ ;
        }

    }


    public void initData ( List<PlayBackLineBean> datas) {
        // Each call installs a fresh adapter with its own click handler, so lines from an earlier
        // call are dropped rather than merged.
        initAdapter () ;
        adapter = new Adapter(null);
        recyclerView .setAdapter(adapter);
        adapter.setOnAdapterListener(new OnAdapterListener() {
            @Override
            public void itemClick(PlayBackLineBean bean , int position) {
                if (bean . isSelected () ) {
                    return ;
                }
                reSetData () ;
                bean . setSelected (true) ;
                adapter.notifyItemChanged ( position ) ;
                if (onSwitchLineViewListener != null) {
                    onSwitchLineViewListener . onLineClick ( bean ) ;
                }
            }
        });
        for ( PlayBackLineBean bean : datas ) {
            // Item type 30004 and field "item" must match what Adapter registers and what convert
            // reads back.
            MultipleItemEntity entity = MultipleItemEntity.builder()
                    .setItemType(30004)
                    .setField("item", bean)
                    .build();

            adapter.addData(entity);
        }
    }

    /**
     * Redraws every row, for example after the caller changed titles or selected flags on the
     * beans directly.
     */
    public void  refreshData () {
        if ( adapter == null ) {
            return ;
        }
        adapter . notifyDataSetChanged () ;
    }


    /**
     * Inner class, so each instance is tied to this view; it registers the single item type 30004.
     */
    public class  Adapter extends  MutipleRecyclerAdapter {

        private OnAdapterListener onAdapterListener ;

        public void setOnAdapterListener(OnAdapterListener onAdapterListener) {
            this.onAdapterListener = onAdapterListener;
        }

        /**
         * 构造器
         */
        public Adapter(List<MultipleItemEntity> data) {
            super(data);
            addItemType(30004 , R.layout.item_switchplayline);
        }


        @Override
        protected void convert(final MultipleViewHolder helper, MultipleItemEntity item) {
            final PlayBackLineBean lineBean = (PlayBackLineBean) item.getField("item");
            AppCompatTextView textView = (AppCompatTextView) helper.getView(R.id.linename_tv);
            textView.setText( lineBean.getTitle());
            // Both branches set a colour because rows are recycled; the selected line is shown in
            // #50E3C2 and others in white.
            if ( lineBean.isSelected()) {
                textView.setTextColor( Color.parseColor("#50E3C2") ) ;
            }else {
                textView.setTextColor(Color.parseColor("#ffffff") ) ;
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAdapterListener != null) {
                       // Uses the position at click time, not bind time, so a row moved since
                       // binding still reports its current index.
                       onAdapterListener . itemClick( lineBean , helper.getAdapterPosition ());
                    }
                }
            });
        }
    }

    /**
     * 设置线路的高度
     */
    public void setContentHeight ( int height ) {
        // Resizes the container around the list; does nothing if the inflated layout lacked it.
        if ( recyclerRootView == null) {
            return ;
        }
        ViewGroup.LayoutParams params = recyclerRootView .getLayoutParams();
        params . height = height ;
        recyclerRootView .setLayoutParams(params);
    }


    public interface OnSwitchLineViewListener {
        void onLineClick (PlayBackLineBean lineBean) ;
    }
    public  interface  OnAdapterListener {
        /** 切换线路点击 **/
        void itemClick (PlayBackLineBean lineBean , int position ) ;
    }

}
