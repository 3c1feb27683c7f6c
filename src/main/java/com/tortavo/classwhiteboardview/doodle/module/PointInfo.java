package com.tortavo.classwhiteboardview.doodle.module;

/**
 * 一个坐标点. x/y are board (image) units while a stroke is drawn, ratios of the item rect once it
 * is done; i is the point's sequence number. Laser points also carry their page and type.
 */
public class PointInfo {
    public double x;
    public double y;
    public int i;
    protected String pagerId;
    protected String docId;
    private int lastype;
    private boolean fillData;

    public PointInfo(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public PointInfo(double x, double y, int i) {
        this(x, y);
        this.i = i;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public PointInfo setXY(double x, double y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public int getLastype() {
        return lastype;
    }

    public void setLastype(int lastype) {
        this.lastype = lastype;
    }

    /**
     * True for a point of a live laser stream: the view then moves the pen there in steps.
     */
    public boolean isFillData() {
        return fillData;
    }

    public void setFillData(boolean fillData) {
        this.fillData = fillData;
    }

    /** One-based page number as text (laser points). */
    public String getPagerId() {
        return pagerId;
    }

    public String getDocId() {
        return docId;
    }
}
