package com.tortavo.xyandroidplayskd.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The lines of a replay and the video list of each. The current line is the selected one (the
 * first line when none is), so a choice made in SwitchLineView, which selects the shared bean,
 * is seen here too.
 */
public class PlayBackLineManager {
    private List<PlayBackLineBean> lineBeanList = new ArrayList<>();
    private final List<List<VideoBean>> videoBeanLists = new ArrayList<>();

    public void setLineBeanList(List<PlayBackLineBean> lineBeanList) {
        this.lineBeanList = lineBeanList;
    }

    public List<PlayBackLineBean> getLineBeanList() {
        return lineBeanList;
    }

    /**
     * One video list per line, in the order of the lines. Callers hand a List&lt;List&lt;VideoBean&gt;&gt;,
     * some of them under a looser declared type.
     */
    @SuppressWarnings("unchecked")
    public void setVideBeanDataList(List<?> lists) {
        videoBeanLists.clear();
        for (Object list : lists) {
            videoBeanLists.add((List<VideoBean>) list);
        }
    }

    /** Sets the video list of the line with this key. */
    public void addVideoBeanList(List<VideoBean> list, String lineKey) {
        int index = indexOf(lineKey);
        if (index < 0) return;
        while (videoBeanLists.size() <= index) videoBeanLists.add(null);
        videoBeanLists.set(index, list);
    }

    public List<VideoBean> getCurVideBean() {
        int index = curIndex();
        return index >= 0 && index < videoBeanLists.size() ? videoBeanLists.get(index) : null;
    }

    /** Makes the line with this key current and returns its videos. */
    public List<VideoBean> getCurVideBeanByKey(String key) {
        select(indexOf(key));
        return getCurVideBean();
    }

    /** Moves to the line after the current one; null when it was the last. */
    public PlayBackLineBean switchToNext() {
        int next = curIndex() + 1;
        if (next <= 0 || next >= lineBeanList.size()) return null;
        select(next);
        return lineBeanList.get(next);
    }

    public String getPlayBackLineKey() {
        int index = curIndex();
        return index >= 0 ? lineBeanList.get(index).getKey() : null;
    }

    private int curIndex() {
        if (lineBeanList == null || lineBeanList.isEmpty()) return -1;
        for (int i = 0; i < lineBeanList.size(); i++) {
            if (lineBeanList.get(i).isSelected()) return i;
        }
        return 0;
    }

    private int indexOf(String key) {
        for (int i = 0; lineBeanList != null && i < lineBeanList.size(); i++) {
            String k = lineBeanList.get(i).getKey();
            if (k == null ? key == null : k.equals(key)) return i;
        }
        return -1;
    }

    private void select(int index) {
        if (index < 0) return;
        for (int i = 0; i < lineBeanList.size(); i++) {
            lineBeanList.get(i).setSelected(i == index);
        }
    }
}
