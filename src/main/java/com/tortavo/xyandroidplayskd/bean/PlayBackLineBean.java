package com.tortavo.xyandroidplayskd.bean;

/**
 * One server line of a replay. The default line starts selected; SwitchLineView and
 * PlayBackLineManager move the selection.
 */
public class PlayBackLineBean {
    private final String key;
    private final String title;
    private boolean selected;

    public PlayBackLineBean(String key, String title, String url, boolean isDefault) {
        this.key = key;
        this.title = title;
        this.selected = isDefault;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public void setMaster(boolean master) {
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
