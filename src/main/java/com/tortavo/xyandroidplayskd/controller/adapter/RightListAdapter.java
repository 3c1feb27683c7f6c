/*
 * Feeds a RecyclerView one TextView per VideoBean, showing its 1-based number and formatted
 * duration. The row at videosIndex is coloured. setVideosIndex moves the highlight by rebinding
 * every row, and each row's click reports its current adapter position to the listener. The list
 * is held by reference, so the caller must notify the adapter after changing it.
 */
package com.tortavo.xyandroidplayskd.controller.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortavo.xyandroidplayskd.bean.VideoBean;
import com.tortavo.xyandroidplayskd.utils.VideoPlayerUtils;

import java.util.List;

/**
 * The side list of a replay's segments, numbered, the one playing highlighted.
 */
public class RightListAdapter extends RecyclerView.Adapter<RightListAdapter.Holder> {
    private final Context context;
    private final List<VideoBean> videoBeans;
    /**
     * Starts at 0, so the first segment is highlighted until set; an index outside the list
     * highlights no row.
     */
    private int videosIndex;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public RightListAdapter(Context context, List<VideoBean> videoBeans) {
        this.context = context;
        this.videoBeans = videoBeans;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setVideosIndex(int index) {
        videosIndex = index;
        // Rebinds every row, since both the old and the new highlight need recolouring.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are built in code with no layout file, padded by 8 dp converted to pixels.
        TextView textView = new TextView(context);
        int padding = VideoPlayerUtils.dp2px(context, 8);
        textView.setPadding(padding, padding, padding, padding);
        return new Holder(textView);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        TextView textView = (TextView) holder.itemView;
        // Numbering is 1-based: position 0 shows "1", two spaces, then the duration.
        textView.setText((position + 1) + "  " + VideoPlayerUtils.formatTime(videoBeans.get(position).getDuration()));
        // Rows are recycled, so each bind sets one colour or the other to clear an old highlight.
        textView.setTextColor(position == videosIndex ? Color.parseColor("#50E3C2") : Color.WHITE);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so a row that moved since binding reports
                // where it is now. It can be NO_POSITION (-1) while an update is pending.
                if (onItemClickListener != null) onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoBeans.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
