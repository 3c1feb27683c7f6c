package com.tortavo.classcommonlib.ui.dots;

/**
 * A dot-mark tag (type id, name, colour) with how often it was marked at time ts. Tags sort by
 * count, most marked first.
 */
public class DotTagBean implements Comparable<DotTagBean> {
    private String type;
    private String name;
    private String color;
    private int count;
    private int ts;

    public DotTagBean(String type, String name, String color) {
        this.type = type;
        this.name = name;
        this.color = color;
    }

    public DotTagBean copy() {
        DotTagBean bean = new DotTagBean(type, name, color);
        bean.count = count;
        bean.ts = ts;
        return bean;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTs() {
        return ts;
    }

    public void setTs(int ts) {
        this.ts = ts;
    }

    @Override
    public int compareTo(DotTagBean o) {
        return Integer.compare(o.count, count);
    }
}
