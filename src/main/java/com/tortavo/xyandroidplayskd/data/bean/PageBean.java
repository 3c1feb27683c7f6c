package com.tortavo.xyandroidplayskd.data.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A whiteboard page shown from ts to endTs (both ends inclusive, as in DocBean) and the shapes
 * drawn on it, in ts order. pos is the scroll position that showed it, -1 for a page turn.
 */
public class PageBean {
    private final int ts;
    private int endTs;
    private final String docId;
    private final String pageId;
    private final String user;
    private double pos = -1;
    private String url;
    private final List<ShapeBean> shapeBeanList = new ArrayList<>();

    public PageBean(int ts, String docId, String pageId, String user) {
        this.ts = ts;
        this.endTs = ts;
        this.docId = docId;
        this.pageId = pageId;
        this.user = user;
    }

    public int getTs() {
        return ts;
    }

    public void setEndTs(int endTs) {
        this.endTs = endTs;
    }

    public String getDocId() {
        return docId;
    }

    public String getPageId() {
        return pageId;
    }

    public String getUser() {
        return user;
    }

    public double getPos() {
        return pos;
    }

    public void setPos(double pos) {
        this.pos = pos;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isTimeIn(int time) {
        return time >= ts && time <= endTs;
    }

    /** True when [showTs, endTime] covers the whole page span. */
    public boolean isTimeInForOutTs(int showTs, int endTime) {
        return showTs <= ts && endTime >= endTs;
    }

    /** Whether [startTime, endTime] overlaps the page span. */
    public boolean isTimeAtRanged(int startTime, int endTime) {
        return ts <= endTime && endTs >= startTime;
    }

    public void addShape(ShapeBean shapeBean) {
        shapeBeanList.add(shapeBean);
    }

    public List<ShapeBean> getShapeBeanList() {
        return shapeBeanList;
    }

    /** The shapes with ts in [start, end]. */
    public List<ShapeBean> getShapeBeanListByRange(int start, int end) {
        List<ShapeBean> list = new ArrayList<>();
        for (ShapeBean shapeBean : shapeBeanList) {
            if (shapeBean.getTs() >= start && shapeBean.getTs() <= end) {
                list.add(shapeBean);
            }
        }
        return list;
    }

    @Override
    public String toString() {
        return docId + " " + pageId + " ts = " + ts + " " + endTs;
    }
}
