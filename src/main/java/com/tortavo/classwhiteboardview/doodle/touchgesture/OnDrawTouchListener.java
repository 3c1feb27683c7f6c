/*
 * Turns touch gestures on a DoodleView into whiteboard edits. While PublicData.isCanEdit is false,
 * onScrollBegin creates a shape or stroke, onScroll grows it and onScrollEnd finishes it, and a
 * tap in TEXT mode starts a text item whose content comes from an EditDialog. While editing is on,
 * taps and drags select, move, rotate or rubber-band select items, and pinches resize the selected
 * one. Touch coordinates arrive in view pixels and are multiplied by the image-to-canvas width
 * ratio before they are stored on points and rects. Changes are reported to an optional
 * DrawPointListener and followed by a view refresh, and selectLine, selectMap and the view's
 * selected-item map are kept in step through setSelectState.
 */
package com.tortavo.classwhiteboardview.doodle.touchgesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.tortavo.classwhiteboardview.doodle.core.DoodleView;
import com.tortavo.classwhiteboardview.doodle.core.DrawPointListener;
import com.tortavo.classwhiteboardview.doodle.draw.DrawText;
import com.tortavo.classwhiteboardview.doodle.draw.PaintDrawFactory;
import com.tortavo.classwhiteboardview.doodle.module.BaseLineInfo;
import com.tortavo.classwhiteboardview.doodle.module.BitmapInfo;
import com.tortavo.classwhiteboardview.doodle.module.DrawType;
import com.tortavo.classwhiteboardview.doodle.module.PointInfo;
import com.tortavo.classwhiteboardview.doodle.module.PostPointInfo;
import com.tortavo.classwhiteboardview.doodle.module.TextAttribute;
import com.tortavo.classwhiteboardview.doodle.module.TextInfo;
import com.tortavo.classwhiteboardview.doodle.utils.ConvertUtils;
import com.tortavo.classwhiteboardview.doodle.utils.DrawItemUtil;
import com.tortavo.classwhiteboardview.doodle.utils.XmlUtil;
import com.tortavo.classwhiteboardview.doodle.view.EditDialog;
import com.tortavo.classwhiteboardview.event.MyEvent;
import com.tortavo.classwhiteboardview.whiteboard.core.OnViewClickListener;
import com.tortavo.classwhiteboardview.whiteboard.data.PublicData;

import java.util.HashMap;

/**
 * 内部默认的绘画监听器
 */

public class OnDrawTouchListener extends TouchGestureDetector.OnTouchGestureListener {
    /**
     * Item built by the current draw gesture or edited through the text dialog; replaced on each
     * new stroke or text tap.
     */
    private BaseLineInfo currentLine;
    /**
     * Sequence number for each point of the current stroke: 1 at scroll begin, then incremented
     * once per scroll move and once at scroll end.
     */
    private int currentPointNum;
    /**
     * Id of the item being drawn, sent with every point and end message so receivers can match
     * them to the item created at scroll begin.
     */
    private String currentMyShapeId;
    //默认的画笔
    private Paint drawPaint;
    //选择的画笔
    private Paint selectAllPaint;
    /**
     * Created once in the constructor; its callbacks write into currentLine and
     * currentTextAttribute, so a text tap must have set both first.
     */
    private EditDialog editDialog;
    private RectF currentRectF;
    /**
     * True while a rubber-band multi-select drag is in progress; set on scroll begin in edit mode,
     * cleared on scroll end, and it gates drawing of drawSelectRect.
     */
    private boolean isDrawSelectRect = false;
    /**
     * Rubber-band rectangle in view pixels, used only for drawing; hit testing uses a separate
     * rectangle in image units.
     */
    private RectF drawSelectRect;
    /**
     * downX/downY hold the scroll start in view pixels; scrollLastX/Y hold the previous finger
     * position during a drag so each move applies only the new delta.
     */
    private float downX, downY, scrollLastX, scrollLastY;
    private DoodleView doodleView;
    private DrawPointListener drawPointListener;
    /**
     * TapUpX/Y are the text tap point in view pixels; changeSizeTb and changeSizeHTb are
     * image-to-canvas ratios for width and height, recomputed at each gesture start because the
     * view size can change.
     */
    private float TapUpX, TapUpY, changeSizeTb, changeSizeHTb;
    private TextAttribute currentTextAttribute;
    /**
     * Selected items keyed by id; putting the same id again overwrites the earlier entry.
     */
    private HashMap<String, BaseLineInfo> selectMap;
    private BaseLineInfo selectLine;//默认是null
    /**
     * View bounds in pixels, set by viewSizeChange; it starts empty, so until that call every
     * drawing scroll falls outside it and ends at its first move.
     */
    private RectF canvasRect = new RectF();
    /**
     * Running bounding box of a freehand stroke in image units, grown by setCurrentRectFSize.
     */
    private float rectFLeft, rectFTop, rectFRight, rectFBottom;
    /**
     * Measured text block size in view pixels, scaled to image units when written into the item
     * rect.
     */
    private int textRectWidth, textRectHeight;
    private Rect textRect = new Rect();
    private String docId, pageId;
    /**
     * True when the current edit drag began inside the selected item's rect, which turns later
     * scroll moves into moves of that item.
     */
    private boolean scrollDownInRect = false;//从矩形区开始的滑动
    /**
     * Centre and half-width/half-height of the selected item captured at pinch start; every pinch
     * step scales from these fixed values.
     */
    private float centreX, centreY, disX, disY;//缩放的变量
    private boolean isScaling = false;//缩放
    /**
     * Offset between the item's rotation and the finger angle around the pivot at rotate start, so
     * the item does not jump to the finger. An item at 30 degrees touched at finger angle 90 gives
     * -60; a finger later at 100 yields rotation 40.
     */
    private float mRotateDiff;//手指放到旋转按钮开始旋转
    private boolean isRotating = false;//旋转
    /**
     * Set when a drawing scroll leaves canvasRect; later scroll moves and the real scroll end then
     * do nothing until the next onScrollBegin clears it.
     */
    private boolean isTouchOut = false;
    private OnViewClickListener onViewClickListener;
    /**
     * Scratch rect reused by getPerHeight so no rect is allocated per measurement.
     */
    private Rect testR = new Rect();


    /**
     * Subscribes to an event whose name is built from docId and pageId with a cancelAllSelect
     * suffix, so each page's listener clears only its own selection when that event fires.
     */
    public OnDrawTouchListener(DoodleView doodleView, Context context,
                               String docId, String pageId) {
        this.doodleView = doodleView;
        this.docId = docId;
        this.pageId = pageId;
        selectMap = new HashMap<>();
        initDefaultPaint();
        initTextDialog(context);
        //注册事件
        MyEvent.registEvent(docId + "-" + pageId + "-" + "cancelAllSelect", new MyEvent.IMyEvent() {
            @Override
            public Object callback(Object data) {
                cancelAllSelect();
                return null;
            }
        });
    }

    //弹出文字输入框
    private void initTextDialog(Context context) {
        // Wires the dialog to the current text item: confirming writes the final text, and every
        // edit re-measures the text with drawPaint and resizes the item's rect so the box follows
        // the typed content.
        editDialog = new EditDialog(context);
        editDialog.setEditTextListener(new EditDialog.EditTextListener() {
            @Override
            public void onCancelButton() {
            }

            @Override
            public void onPitchButton(String content) {
                if ("".equals(content) || content == null) {
                    return;
                } else if (TextUtils.isEmpty(content)) {
                    String mCurrentMyShapeId = currentLine.getId();
                    if (doodleView.getShapeMap() != null && doodleView.getPaintDataList() != null) {
                        BaseLineInfo info = doodleView.getShapeMap().get(mCurrentMyShapeId);
                        doodleView.getShapeMap().remove(mCurrentMyShapeId);
                        doodleView.getPaintDataList().remove(info);
                    }
                } else {
                    // Replaces the stored lines with the confirmed content as one entry, marks the
                    // item with event 3 as onTextChange does, regenerates its XML text and sends
                    // it to the listener.
                    currentTextAttribute.getTextList().clear();
                    currentTextAttribute.addTextList(content);
                    currentLine.setEvent(3);
                    String textContent = XmlUtil.generateXml(currentTextAttribute);
                    ((TextInfo) currentLine).setTextContent(textContent);
                    if (drawPointListener != null) {
                        //文字修改
                        drawPointListener.drawText(((TextInfo) currentLine));
                    }
                }
                doodleView.refresh();
            }

            //文字变化时重新计算文字区域并更新
            @Override
            public void onTextChange(String text, boolean isTextResize) {
                // Both branches measure the same way: each line's bounds come from drawPaint, the
                // widest line sets the width, and each line adds its height plus 18 percent. They
                // differ only in where the rect is anchored and which ratio scales the height.
                if (!isTextResize) {
                    currentTextAttribute.getTextList().clear();
                    //根据图片与画布的比例计算缩放倍数
                    changeSizeTb = changeSizeToB();
                    changeSizeHTb = changeSizeHToB();
                    textRectWidth = 0;
                    textRectHeight = 0;
                    if (text.contains("\n")) {
                        // String.split drops trailing empty strings, so a trailing newline adds no
                        // line until text follows it, while an empty line in the middle stays and
                        // gets the extra height below.
                        String[] split = text.split("\n");
                        for (int i = 0; i < split.length; i++) {
                            drawPaint.getTextBounds(split[i], 0, split[i].length(), textRect);
                            if (textRect.width() >= textRectWidth) {
                                textRectWidth = textRect.width();
                            }
                            textRectHeight += textRect.height() + textRect.height() * 0.18;
                            //如果回车，另起一行，则高增加文字的1.2倍
                            if (split[i].length() == 0) {
                                // An empty line has zero-height bounds, so a sample glyph height
                                // times 1.2 stands in for it.
                                textRectHeight += getPerHeight() * 1.2;
                            }
                            currentTextAttribute.addTextList(split[i]);
                        }
                    } else {
                        drawPaint.getTextBounds(text, 0, text.length(), textRect);
                        if (textRect.width() >= textRectWidth) {
                            textRectWidth = textRect.width();
                        }
                        textRectHeight += textRect.height() + textRect.height() * 0.18;
                        currentTextAttribute.addTextList(text);
                    }
                    // A new text is anchored at the original tap point. A resize keeps the stored
                    // left/top, which are already in image units.
                    currentLine.setRectF(TapUpX * changeSizeTb, TapUpY * changeSizeTb, textRectWidth * changeSizeTb, textRectHeight * changeSizeHTb);
                } else {
                    currentTextAttribute.getTextList().clear();
                    changeSizeTb = changeSizeToB();
                    changeSizeHTb = changeSizeHToB();
                    textRectWidth = 0;
                    textRectHeight = 0;
                    if (text.contains("\n")) {
                        String[] split = text.split("\n");
                        for (int i = 0; i < split.length; i++) {
                            drawPaint.getTextBounds(split[i], 0, split[i].length(), textRect);
                            if (textRect.width() >= textRectWidth) {
                                textRectWidth = textRect.width();
                            }
                            textRectHeight += textRect.height() + textRect.height() * 0.18;
                            //如果回车，另起一行，则高增加文字的1.2倍
                            if (split[i].length() == 0) {
                                textRectHeight += getPerHeight() * 1.2;
                            }
                            currentTextAttribute.addTextList(split[i]);
                        }
                    } else {
                        drawPaint.getTextBounds(text, 0, text.length(), textRect);
                        if (textRect.width() >= textRectWidth) {
                            textRectWidth = textRect.width();
                        }
                        textRectHeight += textRect.height() + textRect.height() * 0.18;
                        currentTextAttribute.addTextList(text);
                    }
                    // Keeps the item's stored left and top and replaces only width and height.
                    currentLine.setRectF(currentLine.getRectF().left,
                            currentLine.getRectF().top,
                            textRectWidth * changeSizeTb, textRectHeight * changeSizeTb);
                }
                // Both branches then store the lines as XML on the item and push it to the
                // listener, so listeners get the text on each keystroke.
                currentLine.setEvent(3);
                String textContent = XmlUtil.generateXml(currentTextAttribute);
                ((TextInfo) currentLine).setTextContent(textContent);
                if (drawPointListener != null) {
                    //文字修改
                    drawPointListener.drawText((TextInfo) currentLine);
                }
                doodleView.refresh();
            }
        });
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Clears text measurements and refreshes the scale ratios before any mode-specific work,
        // since the tap coordinates must be converted with the current view size.
        textRectHeight = 0;
        textRectWidth = 0;
        changeSizeTb = changeSizeToB();
        changeSizeHTb = changeSizeHToB();
        boolean flag = false;
        //编辑的时候，点取图片、文字
        if (PublicData.isCanEdit) {
            // In edit mode a tap drops the previous selection first; the search below puts at most
            // one item back.
            cancelAllSelect();
            if (doodleView.getPaintDataList() == null) {
                return true;
            }
            //从最后一个开始，往前寻找对应的绘画
            for (int i = doodleView.getPaintDataList().size() - 1; i >= 0; i--) {
                // Walks the list from the end, so when rects overlap the item latest in the list
                // is picked.
                RectF rect = doodleView.getPaintDataList().get(i).getRectF();
                // Hit test in image units: with an image 1920 wide on a 960-pixel canvas the ratio
                // is 2, so a tap at x 100 is tested at 200.
                if (rect.contains(e.getX() * changeSizeTb, e.getY() * changeSizeTb)) {
                    selectLine = doodleView.getPaintDataList().get(i);

                    // An unselectable hit is skipped and the search goes on below it; flag stays
                    // true, so a tap landing only on such items does not fire the click listener.
                    if (!isCanSelected(selectLine)) {
                        selectLine = null;
                        flag = true;
                        continue;
                    }

                    //锁定的图片不给选
                    if (selectLine instanceof BitmapInfo && ((BitmapInfo) selectLine).getLock() == 1) {
                        // A locked bitmap stops the search without selecting anything and reports
                        // the tap to the click listener, so items beneath it cannot be picked
                        // through it.
                        if (onViewClickListener != null) {
                            onViewClickListener.onClick();
                        }
                        selectLine = null;
                        flag = false;
                        break;
                    }
                    //未绘完的线，不让编辑
                    if (selectLine.isDrawDone()) {
                        // Only finished items are selected; an item still being drawn ends the
                        // search the same way a locked bitmap does.
                        setSelectState(selectLine, true);
                        selectMap.put(selectLine.getId(), selectLine);
                        flag = true;
                        break;
                    } else {
                        if (onViewClickListener != null) {
                            onViewClickListener.onClick();
                        }
                        selectLine = null;
                        flag = false;
                        break;
                    }
                }
            }

            // A tap that selected nothing, including one on empty space, reaches the click
            // listener.
            if (!flag) {
                if (onViewClickListener != null) {
                    onViewClickListener.onClick();
                }
            }
        } else if (PublicData.drawType == DrawType.TEXT) {
            textRectHeight = 0;
            textRectWidth = 0;
            changeSizeTb = changeSizeToB();
            //重新设置大小
            drawPaint.setTextSize(PublicData.textSize / changeSizeTb * DrawText.getScaleSize(PublicData.textSize));
            currentTextAttribute = new TextAttribute();
            currentTextAttribute.setTextSize(String.valueOf(PublicData.textSize)).setTextColor(ConvertUtils.getStrColor(PublicData.lineColor));
            String str = XmlUtil.generateXml(currentTextAttribute);
            TapUpX = e.getX();
            TapUpY = e.getY();
            // Each text item gets a new id and starts with event 1, drawDone true and a zero-size
            // rect at the tap; the first text change gives it a real size.
            currentMyShapeId = DrawItemUtil.getShapeId(PublicData.USER_ID);
            currentLine = new TextInfo();
            ((TextInfo) currentLine).setTextContent(str).setColor(PublicData.lineColor).setType(DrawType.TEXT)
                    .setDrawDone(true).setEvent(1).setId(currentMyShapeId).setRectF(TapUpX, TapUpY, 0, 0).setPageid(pageId).setDocId(docId);
            // Added to the view and announced to the listener before the dialog opens, so the
            // dialog callbacks edit an item already in the list.
            doodleView.addItemForIn(currentLine);
            if (drawPointListener != null) {
                drawPointListener.drawText((TextInfo) currentLine);
            }
            editDialog.show(false);
        } else {
            if (onViewClickListener != null) {
                onViewClickListener.onClick();
            }
        }
        doodleView.refresh();
        return true;
    }

    @Override
    public void onScrollBegin(MotionEvent e) {
        // Clears the out-of-bounds flag first so a new gesture is handled even if the previous one
        // left the canvas.
        isTouchOut = false;
        if (e == null) {
            return;
        }
        // Start point kept in view pixels; both scroll-last fields start here so the first drag
        // delta is measured from the touch.
        downX = e.getX();
        downY = e.getY();
        scrollLastX = downX;
        scrollLastY = downY;
        changeSizeTb = changeSizeToB();
        changeSizeHTb = changeSizeHToB();
        //非编辑模式（绘画）
        if (!PublicData.isCanEdit) {
            // Text mode draws nothing on drag; text items come only from taps.
            if (PublicData.drawType == DrawType.TEXT) return;
            currentPointNum = 1;
            currentLine = new BaseLineInfo();
            currentMyShapeId = DrawItemUtil.getShapeId(PublicData.USER_ID);
            // The stroke's bounding box starts as a zero-size box at the touch point in image
            // units.
            rectFLeft = e.getX() * changeSizeTb;
            rectFRight = e.getX() * changeSizeTb;
            rectFTop = e.getY() * changeSizeTb;
            rectFBottom = e.getY() * changeSizeTb;
            // The new item starts not done and not rotatable, so taps cannot select it until
            // onScrollEnd marks it done.
            currentLine.setColor(PublicData.lineColor).setType(PublicData.drawType).setLineWidth(PublicData.lineWidth).setId(currentMyShapeId).setDrawDone(false).setCanRotate(false).setPageid(pageId).setDocId(docId)
                    .setEvent(1).addPoint(new PointInfo(e.getX() * changeSizeTb, e.getY() * changeSizeTb, currentPointNum));
            //云类型
            if (PublicData.curShapeOPType == 2) {
                // curShapeOPType 2 marks the item as cloud type and 1 as graffiti; isCanSelected
                // reads the graffiti flag while type 2 is active.
                currentLine.setCloudType(true);
            } else if (PublicData.curShapeOPType == 1) {//涂鸦
                currentLine.setGraffiti(true);
            }
            if (drawPointListener != null) {
                // Only when a listener is attached, a Rect item starts with a zero-size rect at
                // the touch and other types with a rect spanning the whole image, before
                // drawPointStart is sent.
                if (PublicData.drawType == DrawType.Rect) {
                    currentLine.setRectF(e.getX() * changeSizeTb, e.getY() * changeSizeTb, 0, 0);
                } else {
                    currentLine.setRectF(0, 0, doodleView.getImageTrueW(), doodleView.getImageTrueH());
                }
                drawPointListener.drawPointStart(currentLine);
            }
            // The item joins the view at scroll begin, so each later move shows on refresh.
            doodleView.addItemForIn(currentLine);
        } else {
            // Narrows a prior selection to the first selected item whose rect contains the touch;
            // other selected items are deselected and the map is rebuilt with at most one entry.
            if (selectMap.size() > 0) {
                boolean isContains = false;
                for (BaseLineInfo l : selectMap.values()) {
                    if (!isContains) {
                        if (l.getRectF().contains(e.getX() * changeSizeTb, e.getY() * changeSizeTb)) {
                            selectLine = l;
                            isContains = true;
                        } else {
                            //设置状态为未选中
                            setSelectState(l, false);
                        }
                    } else {
                        setSelectState(l, false);
                    }
                }
                selectMap.clear();
                if (selectLine != null) {
                    selectMap.put(selectLine.getId(), selectLine);
                }
            }
            // Picks the drag mode from where the touch lands: inside the selected rect starts a
            // move, on the rotate handle starts a rotation, elsewhere starts a rubber-band
            // selection if multiple selection is allowed. Skipped while a pinch is active.
            if (selectLine != null && !isScaling && selectLine.getRectF() != null) {
                //判断单点是否在矩形内，是否拖动移动
                if (selectLine.getRectF().contains(e.getX() * changeSizeTb, e.getY() * changeSizeTb)) {
                    // The move origin resets to this touch so onScroll applies only new deltas; a
                    // type 101 message reports the start position.
                    scrollDownInRect = true;
                    scrollLastX = e.getX();
                    scrollLastY = e.getY();
                    if (drawPointListener != null) {
                        PostPointInfo postPointInfo = new PostPointInfo();
                        postPointInfo.setType(101).setRectX((int) selectLine.getRectF().left).setRectY((int) selectLine.getRectF().top).setId(selectLine.getId()).setPagerId(pageId).setDocId(docId);
                        drawPointListener.moveAndScaling(postPointInfo);
                    }
                } else if (selectLine.isCanRotate() && DrawItemUtil.isCanRotate(selectLine.getRotationRectF(), selectLine.getItemRotate(), e.getX(), e.getY(), selectLine.getPivotX(), selectLine.getPivotY())) {
                    isRotating = true;
                    // computeAngle gets raw view coordinates here, matching the later calls in
                    // onScroll so the offset stays consistent.
                    mRotateDiff = selectLine.getItemRotate() -
                            DrawItemUtil.computeAngle(selectLine.getPivotX(), selectLine.getPivotY(), e.getX(), e.getY());
                    if (drawPointListener != null) {
                        drawPointListener.rotatDegree(selectLine.getItemRotate());
                    }
                } else if (PublicData.canSelectMultiple) {
                    isDrawSelectRect = true;
                    // A fresh rectangle per drag; it stays empty until the first scroll move sets
                    // it.
                    drawSelectRect = new RectF();
                }
            } else if (PublicData.canSelectMultiple) {
                isDrawSelectRect = true;
                drawSelectRect = new RectF();
            }
        }
        doodleView.refresh();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // After a drawing scroll has left the canvas, the rest of the gesture is ignored.
        if (isTouchOut) {
            return true;
        }
        // Current finger point in image units, used for stored points and hit tests.
        float currentX = e2.getX() * changeSizeTb;
        float currentY = e2.getY() * changeSizeTb;
        //非编辑模式（绘画）
        if (!PublicData.isCanEdit) {
            if (PublicData.drawType == DrawType.TEXT) return true;
            // Counted before the bounds check, so a move that leaves the canvas still consumes a
            // number.
            currentPointNum++;
            //绘画范围内有效
            if (canvasRect.contains(e2.getX(), e2.getY())) {
                float radius;// 半径
                // An oval is a circle centred at the touch with the finger distance as radius; a
                // move that would make it reach any canvas edge is ignored. Down at (50, 50) with
                // the finger at (90, 80) gives radius 50, which reaches the left edge and is
                // dropped.
                if (PublicData.drawType == DrawType.Oval) {
                    radius = (float) Math.sqrt((downX - e2.getX()) * (downX - e2.getX())
                            + (downY - e2.getY()) * (downY - e2.getY()));
                    if (downX - radius <= 0 || downY - radius <= 0 ||
                            downY + radius >= doodleView.getCanvasHeight() ||
                            downX + radius >= doodleView.getCanvasWidth()) {
                        return true;
                    }
                }
                // The bounding box grows for every type, but onScrollEnd uses it only for
                // handwriting and fluorescent strokes.
                setCurrentRectFSize(currentX, currentY);
                //手写
                if (PublicData.drawType == DrawType.HAND_WRITE || PublicData.drawType == DrawType.Fluorescent) {
                    // Freehand types append every point; other shapes pass the latest point
                    // through setPointEnd instead of appending it.
                    if (currentLine != null) {
                        currentLine.addPoint(new PointInfo(currentX, currentY, currentPointNum));
                    }
                } else {
                    if (currentLine != null) {
                        currentLine.setPointEnd(new PointInfo(currentX, currentY, currentPointNum));
                    }
                }

                if (drawPointListener != null) {
                    PostPointInfo postPointInfo = new PostPointInfo();
                    // Each move sends a type 11 message with the point in image units and its
                    // sequence number.
                    postPointInfo.setId(currentMyShapeId).setType(11).setXY(currentX, currentY).setI(currentPointNum).setPagerId(pageId).setDocId(docId);
                    drawPointListener.drawPoint(postPointInfo);
                }
            } else {
                // Leaving the canvas finishes the stroke at the exit point; isTouchOut is set only
                // after onScrollEnd runs, so that call is not skipped.
                onScrollEnd(e2);
                isTouchOut = true;
                return true;
            }
        } else {
            //非多选时
            if (!isDrawSelectRect) {
                //从矩形区开始滑动
                if (selectLine != null && !isScaling && scrollDownInRect) {
                    // Deltas are taken in view pixels from the previous move and scaled to image
                    // units so the item tracks the finger; rectMoveCorrect keeps it inside the
                    // image.
                    float dx = e2.getX() - scrollLastX;
                    float dy = e2.getY() - scrollLastY;
                    rectMoveCorrect(selectLine.getRectF(), dx * changeSizeTb, dy * changeSizeTb);
                    scrollLastX = e2.getX();
                    scrollLastY = e2.getY();
                    if (drawPointListener != null) {
                        PostPointInfo postPointInfo = new PostPointInfo();
                        postPointInfo.setRectX((int) selectLine.getRectF().left).setRectY((int) selectLine.getRectF().top).setId(selectLine.getId()).setType(101).setPagerId(pageId).setDocId(docId);
                        drawPointListener.moveAndScaling(postPointInfo);
                    }
                } else if (selectLine != null && !isScaling && !scrollDownInRect && isRotating) {
                    // Rotation is the finger's angle around the pivot plus the offset saved at
                    // rotate start, truncated to whole degrees.
                    selectLine.setItemRotate((int) (mRotateDiff + DrawItemUtil.computeAngle(selectLine.getPivotX(), selectLine.getPivotY(), e2.getX(), e2.getY())));
                }
            } else {
                // The drawn rectangle is set in view pixels from the start and current points,
                // while a second rectangle in image units is built for hit testing.
                changeSelectRect(downX, currentX / changeSizeTb, downY, currentY / changeSizeTb);
                RectF rectF = new RectF();
                changeSelectRect(rectF, downX * changeSizeTb, currentX, downY * changeSizeTb, currentY);

                // Every item is rechecked on each move: intersecting selectable items are
                // selected, the rest are deselected and removed, so shrinking the rectangle drops
                // items it no longer touches.
                if (doodleView.getPaintDataList() != null) {
                    for (int i = 0; i < doodleView.getPaintDataList().size(); i++) {
                        //矩形是否相交
                        if (DrawItemUtil.isIntersect(rectF, doodleView.getPaintDataList().get(i).getRectF())) {
                            if (isCanSelected(doodleView.getPaintDataList().get(i))) {
                                setSelectState(doodleView.getPaintDataList().get(i), true);
                                selectMap.put(doodleView.getPaintDataList().get(i).getId(),
                                        doodleView.getPaintDataList().get(i));
                            }
                        } else {
                            setSelectState(doodleView.getPaintDataList().get(i), false);
                            selectMap.remove(doodleView.getPaintDataList().get(i).getId());
                        }
                    }
                }
            }
        }
        doodleView.refresh();
        return true;
    }

    @Override
    public void onScrollEnd(MotionEvent e) {
        // Skipped when onScroll already ended the stroke on leaving the canvas.
        if (isTouchOut) {
            return;
        }
        //非编辑模式（绘画）
        if (!PublicData.isCanEdit) {
            if (PublicData.drawType == DrawType.TEXT) return;
            // The end point gets its own sequence number after the last move's.
            currentPointNum++;
            float endX = e.getX();
            float endY = e.getY();
            float radius;// 半径
            if (PublicData.drawType == DrawType.Oval) {
                radius = (float) Math.sqrt((downX - endX) * (downX - endX) + (downY - endY)
                        * (downY - endY));
                // If the final circle would reach a canvas edge, the end point falls back to the
                // last stored point, converted back to view pixels, so the oval matches the last
                // accepted move.
                if (downX - radius <= 0 || downY - radius <= 0 ||
                        downY + radius >= doodleView.getCanvasHeight() ||
                        downX + radius >= doodleView.getCanvasWidth()) {
                    endX = (float) currentLine.getPointList().get(currentLine.getPointList().size() - 1).x / changeSizeTb;
                    endY = (float) currentLine.getPointList().get(currentLine.getPointList().size() - 1).y / changeSizeTb;
                    radius = (float) Math.sqrt((downX - endX) * (downX - endX) + (downY - endY)
                            * (downY - endY));
                }
                // Square bounds of the circle, scaled to image units.
                currentRectF = new RectF((downX - radius) * changeSizeTb, (downY - radius) * changeSizeTb, (downX + radius) * changeSizeTb, (downY + radius) * changeSizeTb);
            } else if (PublicData.drawType != DrawType.HAND_WRITE && PublicData.drawType != DrawType.Fluorescent) {
                // Four cases order the corners so left<=right and top<=bottom whichever way the
                // finger moved. Dragging from (100, 80) to (40, 120) takes the third case: left
                // 40, top 80, right 100, bottom 120, each times the ratio.
                if (downX < endX && downY < endY) {
                    currentRectF = new RectF(downX * changeSizeTb, downY * changeSizeTb,
                            endX * changeSizeTb, endY * changeSizeTb);
                } else if (downX < endX) {
                    currentRectF = new RectF(downX * changeSizeTb, endY * changeSizeTb,
                            endX * changeSizeTb, downY * changeSizeTb);
                } else if (downY < endY) {
                    currentRectF = new RectF(endX * changeSizeTb, downY * changeSizeTb,
                            downX * changeSizeTb, endY * changeSizeTb);
                } else {
                    currentRectF = new RectF(endX * changeSizeTb, endY * changeSizeTb,
                            downX * changeSizeTb, downY * changeSizeTb);
                }
            } else {
                // Freehand bounds use the running box widened on left and right by the paint's
                // stroke width.
                setCurrentRectFSize(endX * changeSizeTb, endY * changeSizeTb);
                currentRectF = new RectF(rectFLeft - drawPaint.getStrokeWidth(), rectFTop, rectFRight + drawPaint.getStrokeWidth(), rectFBottom);
            }
            // The rect is computed first, but nothing is stored when there is no item.
            if (currentLine == null) {
                return;
            }
            // The item takes its final rect before its last point is added.
            currentLine.setRectF(currentRectF);

            if (PublicData.drawType != DrawType.HAND_WRITE && PublicData.drawType != DrawType.Fluorescent) {
                currentLine.setPointEnd(
                        new PointInfo(endX * changeSizeTb, endY * changeSizeTb, currentPointNum));
            } else {
                currentLine.addPoint(new PointInfo(endX * changeSizeTb, endY * changeSizeTb, currentPointNum));
            }
            if (drawPointListener != null) {
                PostPointInfo postPointInfo = new PostPointInfo();
                // The end message carries the final rect as integers in image units, with type 12.
                postPointInfo.setH((int) currentRectF.height()).setW((int) currentRectF.width()).setRectX((int) currentRectF.left).setRectY((int) currentRectF.top).setType(12).setId(currentMyShapeId).setPagerId(pageId).setDocId(docId);
                drawPointListener.drawPointEnd(postPointInfo);
            }
            // changeXY runs before the item is marked done, and drawDone is what lets a tap select
            // it later.
            DrawItemUtil.changeXY(currentLine);
            currentLine.setDrawDone(true);
        }

        // Ends any rubber-band selection; the items it selected stay selected.
        if (isDrawSelectRect && PublicData.canSelectMultiple) {
            isDrawSelectRect = false;
            drawSelectRect = null;
        }
        // Move and rotate modes last for one drag only.
        scrollDownInRect = false;
        isRotating = false;
        doodleView.refresh();
    }

    @Override
    public void doDraw(Canvas canvas) {
        // All items are drawn first, then the translucent selection rectangle over them.
        PaintDrawFactory.drawPaint(doodleView, canvas, doodleView.getPaintDataList(), drawPaint);
        if (isDrawSelectRect && PublicData.canSelectMultiple) {
            canvas.drawRect(drawSelectRect, selectAllPaint);
        }
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Pinch resize applies only in edit mode to a selected non-text item.
        if (PublicData.isCanEdit) {
            if (selectLine != null && selectLine.getType() != DrawType.TEXT) {
                isScaling = true;
                setSelectState(selectLine, true);
                // Captured once per pinch; onScale scales from these values every time.
                centreX = selectLine.getRectF().centerX();
                centreY = selectLine.getRectF().centerY();
                disX = Math.abs(centreX - selectLine.getRectF().left);
                disY = Math.abs(centreY - selectLine.getRectF().top);
                doodleView.refresh();
            }
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (PublicData.isCanEdit) {
            if (selectLine != null && selectLine.getType() != DrawType.TEXT) {
                isScaling = true;
                // Because onScale returns false, the detector keeps accumulating from the last
                // handled event, so this factor is relative to the pinch start, matching the fixed
                // half-extents. A 200-wide item at factor 1.5 becomes 300 wide about the same
                // centre.
                double factor = detector.getScaleFactor();
                // A size that would touch or cross any image edge is rejected and the rect keeps
                // its last size.
                if (isOutSide(new RectF((float) (centreX - disX * factor),
                        (float) (centreY - disY * factor), (float) (centreX + disX * factor),
                        (float) (centreY + disY * factor)))) {
                    return false;
                }
                selectLine.getRectF().right = (float) (centreX + disX * factor);
                selectLine.getRectF().left = (float) (centreX - disX * factor);
                selectLine.getRectF().top = (float) (centreY - disY * factor);
                selectLine.getRectF().bottom = (float) (centreY + disY * factor);
                if (drawPointListener != null) {
                    PostPointInfo postPointInfo = new PostPointInfo();
                    // A type 102 message reports the new position and size as integers.
                    postPointInfo.setRectX((int) selectLine.getRectF().left).setRectY((int) selectLine.getRectF().top).setW((int) selectLine.getRectF().width()).setH((int) selectLine.getRectF().height()).setType(102).setId(selectLine.getId()).setPagerId(pageId).setDocId(docId);
                    drawPointListener.moveAndScaling(postPointInfo);
                }
                doodleView.refresh();
                return false;
            }
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // scrollDownInRect is cleared too, so later scroll moves do not move the item until a new
        // drag starts inside it.
        super.onScaleEnd(detector);
        isScaling = false;
        scrollDownInRect = false;
        doodleView.refresh();
    }

    //涂鸦设置当前的rectF大小
    private void setCurrentRectFSize(float endX, float endY) {
        // Widens the box to include the point; each edge only ever moves outward. Values are in
        // image units.
        if (endX >= rectFRight) {
            rectFRight = endX;
        }
        if (endX <= rectFLeft) {
            rectFLeft = endX;
        }
        if (endY <= rectFTop) {
            rectFTop = endY;
        }
        if (endY >= rectFBottom) {
            rectFBottom = endY;
        }
    }

    //校正线段的移动坐标
    private void rectMoveCorrect(RectF rectF, float dx, float dy) {

        // The size is saved so that an edge clamped to the image border drags the opposite edge
        // with it. A rect at left 10, 50 wide, moved by -30 gives left -20, corrected to left 0
        // and right 50.
        float lastWidth = rectF.width();
        float lastHeight = rectF.height();

        rectF.offset(dx, dy);

        //myShape的rect越界时矫正坐标
        if (rectF.left < 0) {
            rectF.left = 0;
            rectF.right = lastWidth;
        }

        if (rectF.top < 0) {
            rectF.top = 0;
            rectF.bottom = lastHeight;
        }

        if (rectF.bottom > doodleView.getImageTrueH()) {
            rectF.bottom = doodleView.getImageTrueH();
            rectF.top = doodleView.getImageTrueH() - lastHeight;
        }


        if (rectF.right > doodleView.getImageTrueW()) {
            rectF.right = doodleView.getImageTrueW();
            rectF.left = doodleView.getImageTrueW() - lastWidth;
        }

    }

    private float getPerHeight() {
        // Measures a fixed two-character sample at the current text size to get one line's height,
        // used for empty lines.
        drawPaint.getTextBounds("测试", 0, 2, testR);
        return testR.height();
    }

    /**
     * 判断是否超出图片范围
     */
    private boolean isOutSide(RectF rectF) {
        // Edges that touch the border count as outside, so a scaled rect must stay strictly inside
        // the image.
        if (rectF.bottom >= doodleView.getImageTrueH() || rectF.top <= 0 ||
                rectF.right >= doodleView.getImageTrueW() || rectF.left <= 0) {
            return true;
        }
        return false;
    }


    /**
     * 设置选中状态
     */
    private void setSelectState(BaseLineInfo shapeInfo, boolean state) {
        // Items failing isCanSelected are left unchanged, both their flag and the view's
        // selected-item map.
        if (isCanSelected(shapeInfo)) {
            shapeInfo.setSelected(state);
            if (state) {
                doodleView.getSelectItemList().put(shapeInfo.getId(), shapeInfo);
            } else {
                doodleView.getSelectItemList().remove(shapeInfo.getId());
            }
        }
    }

    /**
     * 删除逻辑
     */
    public void deleteSelectItem() {
        // Does not remove the item from the view's lists; it only drops the selection and empties
        // selectMap.
        if (selectLine != null) {
            setSelectState(selectLine, false);
            selectLine = null;
        }
        selectMap.clear();
        doodleView.refresh();
    }

    //取消所有选中
    private void cancelAllSelect() {
        // Refreshes only when something was actually deselected.
        boolean isCancelled = false;
        if (selectLine != null) {
            setSelectState(selectLine, false);
            selectLine = null;
            isCancelled = true;
        }
        for (BaseLineInfo l : selectMap.values()) {
            setSelectState(l, false);
            isCancelled = true;
        }
        if (isCancelled) {
            selectMap.clear();
            doodleView.refresh();
        }
    }

    /**
     * Normalises two corners so left<=right and top<=bottom; a null target is ignored. x1 50, x2
     * 20, y1 10, y2 40 gives (20, 10, 50, 40).
     */
    private void changeSelectRect(RectF rectF, float x1, float x2, float y1, float y2) {
        if (rectF != null) {
            if (x1 > x2) {
                if (y1 > y2) {
                    rectF.set(x2, y2, x1, y1);
                } else {
                    rectF.set(x2, y1, x1, y2);
                }
            } else {
                if (y1 > y2) {
                    rectF.set(x1, y2, x2, y1);
                } else {
                    rectF.set(x1, y1, x2, y2);
                }
            }
        }
    }


    /**
     * Same normalisation written into drawSelectRect, which is null outside a rubber-band drag,
     * making the call a no-op then.
     */
    private void changeSelectRect(float x1, float x2, float y1, float y2) {
        if (drawSelectRect != null) {
            if (x1 > x2) {
                if (y1 > y2) {
                    drawSelectRect.set(x2, y2, x1, y1);
                } else {
                    drawSelectRect.set(x2, y1, x1, y2);
                }
            } else {
                if (y1 > y2) {
                    drawSelectRect.set(x1, y2, x2, y1);
                } else {
                    drawSelectRect.set(x1, y1, x2, y2);
                }
            }
        }
    }

    //初始化画笔
    public void initDefaultPaint() {
        // drawPaint measures text and supplies freehand stroke padding as well as drawing items;
        // selectAllPaint fills the selection rectangle in translucent black.
        drawPaint = new Paint();
        drawPaint.setColor(Color.BLACK);
        drawPaint.setStrokeWidth(5);
        drawPaint.setAntiAlias(true);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        selectAllPaint = new Paint();
        selectAllPaint.setColor(Color.BLACK);
        selectAllPaint.setAlpha(50);
        selectAllPaint.setStrokeWidth(1);
        selectAllPaint.setAntiAlias(false);
        selectAllPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public void editStateChange(boolean isEdit) {
        // Leaving edit mode deselects only selectLine; entries in selectMap keep their state.
        if (!isEdit) {
            //退出编辑状态，若还处于选中状态则取消选中
            if (selectLine != null) {
                setSelectState(selectLine, false);
                selectLine = null;
                doodleView.refresh();
            }
        }
    }

    public void setDrawPointListener(DrawPointListener drawPointListener) {
        this.drawPointListener = drawPointListener;
    }


    /**
     * Needs to run after layout and on each size change so canvasRect matches the view; it updates
     * only when the size differs.
     */
    public void viewSizeChange() {
        if (doodleView.getCanvasWidth() != canvasRect.width() || doodleView.getCanvasHeight() != canvasRect.height()) {
            canvasRect.set(0, 0, doodleView.getCanvasWidth(), doodleView.getCanvasHeight());
        }
    }

    /**
     * Image width over canvas width, the factor that turns view pixels into image units.
     */
    private float changeSizeToB() {
        return doodleView.getImageTrueW() / doodleView.getCanvasWidth();
    }

    /**
     * Same ratio for height, used to scale the height of a new text item.
     */
    private float changeSizeHToB() {
        return doodleView.getImageTrueH() / doodleView.getCanvasHeight();
    }

    public void setViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    /**
     * 是否有权处理该shape
     * 可被选中，且当前操作类型为2时涂鸦不能选中
     */
    public boolean isCanSelected(BaseLineInfo baseLineInfo){
        // With curShapeOPType 2, graffiti items are excluded even when flagged selectable.
        return baseLineInfo.isCanBeSelect()
                &&
                !(PublicData.curShapeOPType == 2
                        &&baseLineInfo.isGraffiti());
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Double taps are consumed with no action.
        return true;
    }
}
