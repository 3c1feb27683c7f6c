/*
 * Keeps a line's type and selected flag, set once in the constructor, plus a size that can be
 * changed later. isMp4 matches "mp4" exactly, so a null type or one in other case gives false.
 */
package com.tortavo.androiddownloadsdk.bean;

/**
 * One playback line of the vod query "lines" array.
 */
public class LineBean {
    private final String type;
    private final boolean selected;
    private int size;

    public LineBean(String line, String type, boolean selected, String title) {
        this.type = type;
        this.selected = selected;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isMp4() {
        return "mp4".equals(type);
    }
}
