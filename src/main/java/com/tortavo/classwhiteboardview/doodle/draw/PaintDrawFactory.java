/*
 * Renders a page's shape list onto a canvas in list order, so later items cover earlier ones.
 * drawPaint scales each item's board-unit rect to pixels, rotates the canvas about the rect centre
 * and gets points through toViewPoints. It then dispatches on the DrawType to drawPath, a line
 * with an optional arrow head, a rect, an oval, drawText or a bitmap. The selection frame is drawn
 * inside the rotation, and the operator name after the rotation is undone. One Paint copy is
 * reused across items, so each iteration resets its colour, style and width.
 */
package com.tortavo.classwhiteboardview.doodle.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;

import com.tortavo.classwhiteboardview.doodle.core.DoodleView;
import com.tortavo.classwhiteboardview.doodle.module.BaseLineInfo;
import com.tortavo.classwhiteboardview.doodle.module.BitmapInfo;
import com.tortavo.classwhiteboardview.doodle.module.DrawType;
import com.tortavo.classwhiteboardview.doodle.module.PointInfo;
import com.tortavo.classwhiteboardview.doodle.module.TextAttribute;
import com.tortavo.classwhiteboardview.doodle.module.TextInfo;
import com.tortavo.classwhiteboardview.doodle.utils.DrawItemUtil;
import com.tortavo.classwhiteboardview.doodle.utils.XmlUtil;
import com.tortavo.classwhiteboardview.whiteboard.data.PublicData;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘制一页的图形 in list order, board units scaled to view pixels by view.changeSizeToS(). A done
 * shape's points are ratios of its rect; a shape still being drawn has board-unit points.
 */
public class PaintDrawFactory {
    public static void drawPaint(DoodleView view, Canvas canvas, List<BaseLineInfo> items, Paint paint) {
        if (items == null) {
            return;
        }
        // Scale from board units to pixels; at s 0.5 a rect spanning 100 to 300 board units is
        // drawn from 50 to 150 pixels.
        float s = (float) view.changeSizeToS();
        // Works on a copy so the caller's paint keeps its settings while drawText changes colour,
        // style and size here.
        Paint p = new Paint(paint);
        p.setAntiAlias(true);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        // Iterates a copy, so items added to or removed from the list while the loop runs do not
        // affect it. Null items are skipped, and cloud notes are skipped while
        // PublicData.isShowCloudNote is false.
        for (BaseLineInfo item : new ArrayList<>(items)) {
            if (item == null || item.isCloudType() && !PublicData.isShowCloudNote) {
                continue;
            }
            RectF rect = new RectF(item.getRectF().left * s, item.getRectF().top * s, item.getRectF().right * s, item.getRectF().bottom * s);
            // Colour, style and width are set again for every item because drawText leaves the
            // shared paint in fill style with the text colour.
            p.setColor(item.getColor());
            p.setStyle(Paint.Style.STROKE);
            // Width never drops below one pixel: a line width of 2 at s 0.25 gives 0.5, which is
            // drawn as 1.
            p.setStrokeWidth(Math.max(1, item.getLineWidth() * s));
            canvas.save();
            if (item.getItemRotate() != 0) {
                canvas.rotate(item.getItemRotate(), rect.centerX(), rect.centerY());
            }
            // Text and bitmaps are placed by the rect, so their raw points are not converted.
            List<PointInfo> points = item.getType() == DrawType.TEXT || item.getType() == DrawType.Bitmap
                    ? item.getPointList() : toViewPoints(view, item, s);
            switch (item.getType()) {
                case HAND_WRITE:
                case Fluorescent:
                    drawPath(canvas, points, p);
                    break;
                case StraightLine:
                case Arrow:
                    // Only the first and last points count; an item with no points draws nothing.
                    if (points.size() > 0) {
                        PointInfo a = points.get(0), b = points.get(points.size() - 1);
                        canvas.drawLine((float) a.x, (float) a.y, (float) b.x, (float) b.y, p);
                        if (item.getType() == DrawType.Arrow) {
                            drawArrowHead(canvas, a, b, p);
                        }
                    }
                    break;
                case Rect:
                    // A finished rect uses its scaled rect; one still being dragged uses its first
                    // and last points as opposite corners.
                    if (item.isDrawDone()) {
                        DrawItemUtil.drawRect(canvas, rect.left, rect.top, rect.right, rect.bottom, p);
                    } else if (points.size() > 0) {
                        PointInfo a = points.get(0), b = points.get(points.size() - 1);
                        DrawItemUtil.drawRect(canvas, (float) a.x, (float) a.y, (float) b.x, (float) b.y, p);
                    }
                    break;
                case Oval:
                    if (item.isDrawDone()) {
                        canvas.drawOval(rect, p);
                    } else if (points.size() > 0) {
                        PointInfo a = points.get(0), b = points.get(points.size() - 1);
                        DrawItemUtil.drawCircle(canvas, (float) a.x, (float) a.y, (float) Math.hypot(b.x - a.x, b.y - a.y), p);
                    }
                    break;
                case TEXT:
                    drawText(canvas, (TextInfo) item, rect, p, s);
                    break;
                case Bitmap:
                    if (((BitmapInfo) item).getBitmap() != null) {
                        canvas.drawBitmap(((BitmapInfo) item).getBitmap(), null, rect, p);
                    }
                    break;
            }
            // The frame is drawn while the canvas is still rotated, so it turns with the shape.
            if (item.isSelected()) {
                DrawItemUtil.drawSelectRect(canvas, view, item, DrawItemUtil.getrectFPaint());
            }
            canvas.restore();
            // Drawn after restore, so the name stays upright at the unrotated rect's top left; it
            // needs both name flags and a non-empty name.
            if (item.isNeedShowName() && item.isShowOperatorName() && !TextUtils.isEmpty(item.getOperatorName())) {
                DrawItemUtil.drawNameRect(canvas, item.getOperatorName(), rect.left, rect.top);
            }
        }
    }

    /** The item's points in view pixels. */
    private static List<PointInfo> toViewPoints(DoodleView view, BaseLineInfo item, float s) {
        // A finished shape stores rect ratios, so DrawItemUtil.changeXYbyRect converts them using
        // the view.
        if (item.isDrawDone()) {
            return DrawItemUtil.changeXYbyRect(item.getType(), item, view).getPointList();
        }
        // An unfinished shape has board-unit points, and each is copied as a new pixel point:
        // (200, 100) at s 0.5 gives (100, 50). The item's own list is left unchanged.
        List<PointInfo> points = new ArrayList<>();
        for (PointInfo point : new ArrayList<>(item.getPointList())) {
            points.add(new PointInfo(point.x * s, point.y * s));
        }
        return points;
    }

    private static void drawPath(Canvas canvas, List<PointInfo> points, Paint p) {
        // A lone point is drawn as a dot, since a path holding only a moveTo would show nothing.
        if (points.size() == 1) {
            canvas.drawPoint((float) points.get(0).x, (float) points.get(0).y, p);
            return;
        }
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                path.moveTo((float) points.get(i).x, (float) points.get(i).y);
            } else {
                path.lineTo((float) points.get(i).x, (float) points.get(i).y);
            }
        }
        canvas.drawPath(path, p);
    }

    /** Two strokes of 30 degrees back from the end point. */
    private static void drawArrowHead(Canvas canvas, PointInfo from, PointInfo to, Paint p) {
        double angle = Math.atan2(to.y - from.y, to.x - from.x);
        // Barb length in pixels is four times the stroke width but at least 12, so a 5-pixel
        // stroke gives 20.
        float length = Math.max(12, p.getStrokeWidth() * 4);
        // Each barb runs back from the tip at 30 degrees to either side of the shaft. For a shaft
        // pointing right with length 20, the barbs end near (tip.x − 17.3, tip.y ± 10).
        for (double side : new double[]{-Math.PI / 6, Math.PI / 6}) {
            canvas.drawLine((float) to.x, (float) to.y, (float) (to.x - length * Math.cos(angle + side)),
                    (float) (to.y - length * Math.sin(angle + side)), p);
        }
    }

    /** One line per P of the text XML, from the top left of the rect, in its FONT size and colour. */
    private static void drawText(Canvas canvas, TextInfo item, RectF rect, Paint p, float s) {
        // Missing text, or XML that yields no attribute, draws nothing.
        TextAttribute attribute = item.getTextContent() == null ? null : XmlUtil.pullXml(item.getTextContent());
        if (attribute == null) {
            return;
        }
        // If the size parses but the colour does not, the parsed size is still used, because it
        // was assigned before the colour parse.
        float size = PublicData.textSize;
        try {
            size = Float.parseFloat(attribute.getTextSize());
            p.setColor(Color.parseColor(attribute.getTextColor()));
        } catch (RuntimeException e) {
            // the shape's own colour and the current size stay
        }
        p.setStyle(Paint.Style.FILL);
        // Converts points to pixels and then to the view: size 12 gives 12 × 96/72 = 16 board
        // pixels, which is 8 on screen at s 0.5.
        p.setTextSize(size * DrawText.getScaleSize(size) * s);
        // ascent is negative, so subtracting it sets the first baseline low enough for the text's
        // top to meet the rect top.
        float y = rect.top - p.ascent();
        for (String line : attribute.getTextList()) {
            canvas.drawText(line, rect.left, y, p);
            y += p.getFontSpacing();
        }
    }
}
