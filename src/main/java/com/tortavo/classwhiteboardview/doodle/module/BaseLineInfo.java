/*
 * Mutable bean for one whiteboard shape, read by PaintDrawFactory and built with setters that
 * return this for chaining. Its geometry is a rect, a point list, a rotation and a pivot. Flags
 * record drawing progress, selection, selectability, rotatability, cloud and graffiti marks, and
 * whether the operator name is shown. getRectF and getPointList hand out the stored objects, so
 * changing what they return changes the shape itself.
 */
package com.tortavo.classwhiteboardview.doodle.module;

import android.graphics.Color;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个图形(笔迹). rectF is in board units; the points are board units while the shape is drawn and
 * ratios of rectF once it is done (DrawItemUtil.changeXY). event: 1 add, 2 delete, 3 update.
 * Layer orders drawing. cloudType marks a cloud note (kept by a page clear), graffiti a student
 * doodle. Setters return this so they can be chained.
 */
public class BaseLineInfo {
    private String id;
    /**
     * New shapes are freehand strokes unless another type is set.
     */
    private DrawType type = DrawType.HAND_WRITE;
    /**
     * ARGB colour; its alpha byte is the fallback opacity in getAlpha.
     */
    private int color;
    /**
     * Stroke width in board units; PaintDrawFactory multiplies it by the view scale.
     */
    private int lineWidth;
    /**
     * -1 marks no opacity set; any negative value falls back to the colour's alpha.
     */
    private float alpha = -1;
    private int event;
    private int layer;
    private int opType;
    private String operatorName;
    private String docId;
    private String pageid;
    /**
     * Both rects and the point list start empty rather than null.
     */
    private RectF rectF = new RectF();
    private RectF rotationRectF = new RectF();
    private List<PointInfo> pointList = new ArrayList<>();
    /**
     * Rotation in degrees; PaintDrawFactory turns the canvas by this angle about the rect centre.
     */
    private int itemRotate;
    private float pivotX, pivotY;
    /**
     * All of these flags start false.
     */
    private boolean drawDone, canRotate, cloudType, graffiti, selected, needShowName, showOperatorName;
    /**
     * Shapes can be selected by default.
     */
    private boolean canBeSelect = true;
    private MoveInfo moveInfo;

    public String getId() {
        return id;
    }

    public BaseLineInfo setId(String id) {
        this.id = id;
        return this;
    }

    public DrawType getType() {
        return type;
    }

    public BaseLineInfo setType(DrawType type) {
        this.type = type;
        return this;
    }

    public int getColor() {
        return color;
    }

    public BaseLineInfo setColor(int color) {
        this.color = color;
        return this;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public BaseLineInfo setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        return this;
    }

    /** Opacity 0..1: the one set, else that of the colour (a highlighter's is below 1). */
    public float getAlpha() {
        // Example: with no alpha set and colour 0x80FF0000, the result is 128 / 255, about 0.5.
        return alpha >= 0 ? alpha : Color.alpha(color) / 255f;
    }

    public BaseLineInfo setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public int getEvent() {
        return event;
    }

    public BaseLineInfo setEvent(int event) {
        this.event = event;
        return this;
    }

    public int getLayer() {
        return layer;
    }

    public BaseLineInfo setLayer(int layer) {
        this.layer = layer;
        return this;
    }

    public BaseLineInfo setOpType(int opType) {
        this.opType = opType;
        return this;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public BaseLineInfo setOperatorName(String operatorName) {
        this.operatorName = operatorName;
        return this;
    }

    public String getDocId() {
        return docId;
    }

    public BaseLineInfo setDocId(String docId) {
        this.docId = docId;
        return this;
    }

    public String getPageid() {
        return pageid;
    }

    public BaseLineInfo setPageid(String pageid) {
        this.pageid = pageid;
        return this;
    }

    /** The live rect, never null. */
    public RectF getRectF() {
        return rectF;
    }

    /**
     * Stores the given rect itself, so later changes to that object move the shape.
     */
    public BaseLineInfo setRectF(RectF rectF) {
        this.rectF = rectF;
        return this;
    }

    /** Left, top, width and height. */
    public BaseLineInfo setRectF(float left, float top, float width, float height) {
        // Converts a size to edges: (10, 20, 30, 40) gives left 10, top 20, right 40, bottom 60.
        this.rectF = new RectF(left, top, left + width, top + height);
        return this;
    }

    /** Touch area of the rotate handle in view pixels, set when the selection frame is drawn. */
    public RectF getRotationRectF() {
        return rotationRectF;
    }

    /** The live list, never null. */
    public List<PointInfo> getPointList() {
        return pointList;
    }

    public BaseLineInfo addPoint(PointInfo pointInfo) {
        // Appends to the live list; for strokes the list order is the drawing order.
        pointList.add(pointInfo);
        return this;
    }

    /** Sets the end point of a two-point shape (line, arrow, rect, oval), adding it if missing. */
    public BaseLineInfo setPointEnd(PointInfo pointInfo) {
        // With fewer than two points the point is appended, so on an empty list it becomes the
        // first point. After that, each call replaces the last point, leaving a dragged shape as
        // its start plus the current end.
        if (pointList.size() < 2) {
            pointList.add(pointInfo);
        } else {
            pointList.set(pointList.size() - 1, pointInfo);
        }
        return this;
    }

    public int getItemRotate() {
        return itemRotate;
    }

    public BaseLineInfo setItemRotate(int itemRotate) {
        this.itemRotate = itemRotate;
        return this;
    }

    public float getPivotX() {
        return pivotX;
    }

    public void setPivotX(float pivotX) {
        this.pivotX = pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public void setPivotY(float pivotY) {
        this.pivotY = pivotY;
    }

    public boolean isDrawDone() {
        return drawDone;
    }

    /**
     * Flipping this changes how PaintDrawFactory reads the points: false means board units and
     * true means rect ratios, so the points have to match the flag.
     */
    public BaseLineInfo setDrawDone(boolean drawDone) {
        this.drawDone = drawDone;
        return this;
    }

    public boolean isCanRotate() {
        return canRotate;
    }

    public BaseLineInfo setCanRotate(boolean canRotate) {
        this.canRotate = canRotate;
        return this;
    }

    public boolean isCanBeSelect() {
        return canBeSelect;
    }

    public BaseLineInfo setCanBeSelect(boolean canBeSelect) {
        this.canBeSelect = canBeSelect;
        return this;
    }

    public boolean isCloudType() {
        return cloudType;
    }

    /**
     * PaintDrawFactory hides cloud notes while PublicData.isShowCloudNote is false.
     */
    public BaseLineInfo setCloudType(boolean cloudType) {
        this.cloudType = cloudType;
        return this;
    }

    public boolean isGraffiti() {
        return graffiti;
    }

    public BaseLineInfo setGraffiti(boolean graffiti) {
        this.graffiti = graffiti;
        return this;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * When true, PaintDrawFactory draws the selection frame around the shape.
     */
    public BaseLineInfo setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public boolean isNeedShowName() {
        return needShowName;
    }

    /**
     * The name is drawn only when both this flag and showOperatorName are true and a name is set.
     */
    public BaseLineInfo setNeedShowName(boolean needShowName) {
        this.needShowName = needShowName;
        return this;
    }

    public boolean isShowOperatorName() {
        return showOperatorName;
    }

    public BaseLineInfo setShowOperatorName(boolean showOperatorName) {
        this.showOperatorName = showOperatorName;
        return this;
    }

    public BaseLineInfo setMoveInfo(MoveInfo moveInfo) {
        this.moveInfo = moveInfo;
        return this;
    }

    /**
     * Returns a new MoveInfo that is not attached; only setMoveInfo links one to this shape.
     */
    public MoveInfo buildMoveInfo() {
        return new MoveInfo();
    }

    /**
     * 动画信息: mode and states of the shape's animation, its end offset and background music.
     */
    public static class MoveInfo {
        /**
         * These values are written only through the chained setters below.
         */
        private int mode, states;
        private float endAnimationX, endAnimationY;
        private String bkmusicUrl;

        public MoveInfo setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public MoveInfo setStates(int states) {
            this.states = states;
            return this;
        }

        public MoveInfo setEndAnimationX(float endAnimationX) {
            this.endAnimationX = endAnimationX;
            return this;
        }

        public MoveInfo setEndAnimationY(float endAnimationY) {
            this.endAnimationY = endAnimationY;
            return this;
        }

        public MoveInfo setBkmusicUrl(String bkmusicUrl) {
            this.bkmusicUrl = bkmusicUrl;
            return this;
        }
    }
}
