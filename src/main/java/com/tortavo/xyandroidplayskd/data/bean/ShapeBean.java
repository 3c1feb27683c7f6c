/*
 * Holds one drawing op as an immutable record: every field is final and set once by the
 * constructor, so the same instance can sit in a PageBean's own list and in the lists its range
 * queries return.
 */
package com.tortavo.xyandroidplayskd.data.bean;

/**
 * One drawing op on a whiteboard page, with the shape's JSON as the board draws it.
 */
public class ShapeBean {
    /**
     * Compared by PageBean.getShapeBeanListByRange against its bounds, both inclusive.
     */
    private final int ts;
    private final int msgType;
    private final String docId;
    private final String pageId;
    private final int shapeType;
    private final String shapeData;

    public ShapeBean(int ts, int msgType, String docId, String pageId, int shapeType, String shapeData) {
        this.ts = ts;
        this.msgType = msgType;
        this.docId = docId;
        this.pageId = pageId;
        this.shapeType = shapeType;
        this.shapeData = shapeData;
    }

    public int getTs() {
        return ts;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getDocId() {
        return docId;
    }

    public String getPageId() {
        return pageId;
    }

    public int getShapeType() {
        return shapeType;
    }

    public String getShapeData() {
        return shapeData;
    }

    @Override
    public String toString() {
        // Leaves out msgType and shapeType.
        return "ts = " + ts + " " + docId + " " + pageId + " " + shapeData;
    }
}
