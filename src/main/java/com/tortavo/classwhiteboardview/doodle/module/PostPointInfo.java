/*
 * Pointer message for a shape being drawn, moved or scaled. It extends PointInfo with the shape
 * id, the message type and an integer rect. Every setter returns PostPointInfo, so a message can
 * be built in one chain.
 */
package com.tortavo.classwhiteboardview.doodle.module;

/**
 * 指针消息: type 11 drawing point (x/y), 12 draw end, 101 move, 102 scale (rectX/rectY/w/h), all
 * for the shape id on page docId/pagerId.
 */
public class PostPointInfo extends PointInfo {
    private String id;
    private int type;
    /**
     * The rect values are ints, so move and scale data carry whole units.
     */
    private int rectX, rectY, w, h;

    public PostPointInfo() {
        // Starts at (0, 0); coordinates come later from setXY.
        super(0, 0);
    }

    /**
     * Overridden only to narrow the return type, so a chain can continue onto this class's
     * setters.
     */
    @Override
    public PostPointInfo setXY(double x, double y) {
        super.setXY(x, y);
        return this;
    }

    public PostPointInfo setI(int i) {
        this.i = i;
        return this;
    }

    /**
     * Writes PointInfo's protected fields, which are read back through getPagerId and getDocId.
     */
    public PostPointInfo setPagerId(String pagerId) {
        this.pagerId = pagerId;
        return this;
    }

    public PostPointInfo setDocId(String docId) {
        this.docId = docId;
        return this;
    }

    public String getId() {
        return id;
    }

    public PostPointInfo setId(String id) {
        this.id = id;
        return this;
    }

    public int getType() {
        return type;
    }

    public PostPointInfo setType(int type) {
        this.type = type;
        return this;
    }

    public int getRectX() {
        return rectX;
    }

    public PostPointInfo setRectX(int rectX) {
        this.rectX = rectX;
        return this;
    }

    public int getRectY() {
        return rectY;
    }

    public PostPointInfo setRectY(int rectY) {
        this.rectY = rectY;
        return this;
    }

    public int getW() {
        return w;
    }

    public PostPointInfo setW(int w) {
        this.w = w;
        return this;
    }

    public int getH() {
        return h;
    }

    public PostPointInfo setH(int h) {
        this.h = h;
        return this;
    }
}
