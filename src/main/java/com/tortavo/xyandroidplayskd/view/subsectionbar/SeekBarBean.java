package com.tortavo.xyandroidplayskd.view.subsectionbar;

/**
 * A coloured section of a SubsectionSeekBar, from start to end in thousandths of its length.
 */
public class SeekBarBean {
    final int color;
    final int start;
    final int end;

    public SeekBarBean(int color, int start, int end) {
        this.color = color;
        this.start = start;
        this.end = end;
    }
}
