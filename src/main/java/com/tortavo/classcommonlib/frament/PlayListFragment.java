/*
 * Lists the play items held by the PlayItemListData singleton in a vertical RecyclerView and
 * scrolls to the item marked as playing. initView sets up the list, and initData wraps each
 * PlayItem in a MultipleItemEntity of type 1001 under the key "item" before building the adapter.
 * Each row shows title, name, time and a download icon, plus either a playing button or a replay
 * button labelled by the item's type. Both buttons report the row's PlayItem to
 * OnPlayListListener, so the host decides what to play.
 */
package com.tortavo.classcommonlib.frament;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortavo.classcommonlib.GloadData.PlayItem;
import com.tortavo.classcommonlib.GloadData.PlayItemListData;
import com.tortavo.classcommonlib.R;
import com.tortavo.classcommonlib.recycler.MultipleItemEntity;
import com.tortavo.classcommonlib.recycler.MultipleViewHolder;
import com.tortavo.classcommonlib.recycler.MutipleRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PlayListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private MyAdapter myAdapter;

    private OnPlayListListener onPlayListListener;

    public void setOnPlayListListener(OnPlayListListener onPlayListListener) {
        this.onPlayListListener = onPlayListListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragmant_playlist_view;
    }

    /**
     * Arguments are set to an empty bundle; nothing reads values from it.
     */
    public static PlayListFragment create(){
        PlayListFragment playListFragment = new PlayListFragment();
        Bundle bundle = new Bundle();
        playListFragment.setArguments(bundle);
        return playListFragment;
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.playlist_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void initData() {
        List<PlayItem> playItemDataList = PlayItemListData.getInstance().getPlayItemDataList();
        // With a null or empty list no adapter is attached, so the list stays blank.
        if (playItemDataList == null || playItemDataList.size() == 0){
            return;
        }
        List<MultipleItemEntity> itemDatas = new ArrayList<>();
        // currentPlay counts only the non-playing items seen, and playPositin stays -1 until a
        // playing item is found. Example: [not, not, playing, not] gives currentPlay 2 when the
        // playing item is reached, so playPositin is 2, its index.
        int currentPlay = 0;
        int playPositin = -1;

        for (PlayItem playItem : playItemDataList){

            // Type 1001 must match the type registered in MyAdapter, and the "item" key must match
            // the one read in convert.
            itemDatas.add(MultipleItemEntity.builder().setItemType(1001)
                    .setField("item",playItem).build());
            if (playItem.isPlaying()){
                playPositin = currentPlay;
            }else{
                currentPlay++;
            }
        }

        myAdapter = new MyAdapter(itemDatas);
        recyclerView.setAdapter(myAdapter);

        // -1 means nothing is playing, so the list stays at the top.
        if (playPositin >=0){
            recyclerView.scrollToPosition(playPositin);
        }

    }

    private class MyAdapter extends MutipleRecyclerAdapter{

        public MyAdapter(List<MultipleItemEntity> itemEntityList) {
            super(itemEntityList);
            // Only type 1001 has a layout; an entity of another type would have none to inflate.
            addItemType(1001, R.layout.layout_playlist_item);
        }

        @Override
        protected void convert(MultipleViewHolder helper, MultipleItemEntity item) {
            super.convert(helper, item);
            // The cast relies on initData storing a PlayItem under "item".
            PlayItem playItem = (PlayItem) item.getField("item");


            AppCompatImageView download_icon = helper.getView(R.id.download_icon);
            download_icon.setVisibility(playItem.isDown() ? View.VISIBLE : View.GONE);
            TextView play_title = helper.getView(R.id.play_title);
            play_title.setText(playItem.getTitle());
            TextView play_name_tv = helper.getView(R.id.play_name_tv);
            play_name_tv.setText(playItem.getName());
            TextView play_time_tv = helper.getView(R.id.play_time_tv);
            play_time_tv.setText(playItem.getTime());

            Button playing_btn = helper.getView(R.id.playing_btn);
            Button vod_btn = helper.getView(R.id.vod_btn);

            // Type "2" is labelled as a recorded lesson (录播); any other type, including null, is
            // labelled as a replay (回放).
            if ("2".equals(playItem.getType())){
                vod_btn.setText("录播");
            }else{
                vod_btn.setText("回放");
            }

            // A playing item shows only the playing button; every other item shows only the replay
            // button.
            if (playItem.isPlaying()){
                playing_btn.setVisibility(View.VISIBLE);
                vod_btn.setVisibility(View.GONE);
            }else{
                playing_btn.setVisibility(View.GONE);
                vod_btn.setVisibility(View.VISIBLE);
            }

            // Listeners are set again on every bind, so a recycled row reports the PlayItem it
            // currently shows rather than an earlier one.
            playing_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPlayListListener != null){
                        onPlayListListener.onItemClick(playItem);
                    }
                }
            });

            vod_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPlayListListener != null){
                        onPlayListListener.onItemClick(playItem);
                    }
                }
            });
        }
    }

    public interface OnPlayListListener{
        void onItemClick(PlayItem playItem);
    }
}
