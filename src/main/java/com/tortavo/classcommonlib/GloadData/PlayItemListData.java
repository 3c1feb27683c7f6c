/*
 * Keeps one PlayItem list on a shared instance. addPlayList replaces the stored reference instead
 * of appending. isEmpty treats null and size zero alike. clean empties the stored list in place,
 * which also empties the caller's list.
 */
package com.tortavo.classcommonlib.GloadData;

import java.util.List;

public class PlayItemListData {
    private static PlayItemListData instance = new PlayItemListData();
    private List<PlayItem> playItemList;
    public PlayItemListData(){
    }
    public static PlayItemListData getInstance(){
        return instance;
    }
    public static void addPlayList(List<PlayItem> itemList){
        getInstance().playItemList = itemList;
    }
    public List<PlayItem> getPlayItemDataList(){
        return playItemList;
    }
    public boolean isEmpty(){
        return null == playItemList
                || 0 == playItemList.size();
    }
    public void clean(){
        if(null != playItemList){
            playItemList.clear();
        }
    }
}
