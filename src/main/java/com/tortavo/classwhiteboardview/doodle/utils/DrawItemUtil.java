/*
 * Helpers for drawing whiteboard shapes on an Android Canvas, converting their points between
 * absolute and bounding-rect-relative coordinates, and hit-testing selection and rotation handles.
 * changeXY turns a finished shape's points into fractions of its RectF. changeXYbyRect maps them
 * back, scaled by the view's changeSizeToS(). drawSelectRect draws the dashed selection frame and
 * writes the pivot and rotation hit area into the BaseLineInfo. isCanRotate later tests touches
 * against that hit area, so drawSelectRect must run first. The two lazily built Paints and
 * tempRect are static and shared by every caller.
 */
package com.tortavo.classwhiteboardview.doodle.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tortavo.classwhiteboardview.doodle.core.DoodleView;
import com.tortavo.classwhiteboardview.doodle.module.BaseLineInfo;
import com.tortavo.classwhiteboardview.doodle.module.DrawType;
import com.tortavo.classwhiteboardview.doodle.module.PointInfo;
import com.tortavo.classwhiteboardview.whiteboard.data.PublicData;

public class DrawItemUtil {

    /**
     * Reused by every drawNameRect call to receive text bounds, so no Rect is allocated per draw.
     */
    private static Rect tempRect = new Rect();

    public static void drawLine(Canvas canvas, float lastX, float lastY, float touchX, float touchY, Paint paint) {
        canvas.drawLine(lastX, lastY, touchX, touchY, paint);
    }

    public static void drawCircle(Canvas canvas, float lastX, float lastY, float radius, Paint paint) {
        canvas.drawCircle(lastX, lastY, radius, paint);
    }

    public static void drawRect(Canvas canvas, float lastX, float lastY, float touchX, float touchY, Paint paint) {
        // 按起点与终点的相对位置整理出左上角和右下角
        if (lastX < touchX) {
            if (lastY < touchY) {
                canvas.drawRect(lastX, lastY, touchX, touchY, paint);
            } else {
                canvas.drawRect(lastX, touchY, touchX, lastY, paint);
            }
        } else {
            // Also taken when lastX equals touchX; both x values are then the same, so the order
            // does not matter.
            if (lastY < touchY) {
                canvas.drawRect(touchX, lastY, lastX, touchY, paint);
            } else {
                canvas.drawRect(touchX, touchY, lastX, lastY, paint);
            }
        }
    }

    /**
     * Created once on first getrectFPaint call; any change a caller makes to it persists for all
     * later callers.
     */
    public static Paint rectFPaint;

    public static Paint getrectFPaint() {
        if (rectFPaint == null) {

            rectFPaint = new Paint();
            rectFPaint.setStrokeWidth(3);
            rectFPaint.setColor(Color.GRAY);
            rectFPaint.setAntiAlias(true);
            rectFPaint.setStyle(Paint.Style.STROKE);
        }
        return rectFPaint;
    }

    private static Paint namePaint;

    /**
     * drawNameRect overrides the colour and style set here on every call, so only text size,
     * stroke width and anti-alias settings last.
     */
    private static Paint getNamePaint() {
        if (namePaint == null) {
            namePaint = new Paint();
            namePaint.setStrokeWidth(1);
            namePaint.setTextSize(30);
            namePaint.setColor(Color.RED);
            namePaint.setAntiAlias(false);
            namePaint.setStyle(Paint.Style.STROKE);
        }
        return namePaint;
    }


    /**
     * 将点坐标转换成相对于外接矩形的比例坐标
     *
     * @param baseLine
     */
    public static void changeXY(BaseLineInfo baseLine) {
        // Any exception thrown inside is printed and swallowed, leaving the points partly
        // converted.
        try {
            // Freehand strokes keep every point, so each non-null one becomes (x - left) / width,
            // (y - top) / height; for example left 100, width 200 and x 150 give 0.25. A zero
            // width or height yields Infinity or NaN rather than an exception, since the maths is
            // in double.
            if(baseLine.getType()==DrawType.HAND_WRITE|| baseLine.getType()==DrawType.Fluorescent){
                for (int i = 0; i < baseLine.getPointList().size(); i++) {
                    if (baseLine.getPointList().get(i) != null) {
                        double x = baseLine.getPointList().get(i).x;
                        double y = baseLine.getPointList().get(i).y;
                        x -= baseLine.getRectF().left;
                        x /= baseLine.getRectF().width();
                        y -= baseLine.getRectF().top;
                        y /= baseLine.getRectF().height();
                        baseLine.getPointList().get(i).setXY(x, y);
                    }
                }
            }else {
                // Other shapes are defined only by their first and last points, so just those two
                // are converted and any middle points stay absolute.
                if (baseLine != null && baseLine.getPointList() != null && baseLine.getPointList().size() > 0) {
                    double startPointX = baseLine.getPointList().get(0).x;
                    double startPointY = baseLine.getPointList().get(0).y;
                    double endPointX = baseLine.getPointList().get(baseLine.getPointList().size() - 1).x;
                    double endPointY = baseLine.getPointList().get(baseLine.getPointList().size() - 1).y;
                    startPointX -= baseLine.getRectF().left;
                    startPointX /= baseLine.getRectF().width();
                    startPointY -= baseLine.getRectF().top;
                    startPointY /= baseLine.getRectF().height();
                    endPointX -= baseLine.getRectF().left;
                    endPointX /= baseLine.getRectF().width();
                    endPointY -= baseLine.getRectF().top;
                    endPointY /= baseLine.getRectF().height();
                    baseLine.getPointList().get(0).setXY(startPointX, startPointY);
                    baseLine.getPointList().get(baseLine.getPointList().size() - 1).setXY(endPointX, endPointY);
                } else {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 直线、矩形、圆 转换成以矩形为参照系的坐标
     *
     * @param drawType
     * @param baseLine
     * @param canvas
     */
    public static BaseLineInfo changeXYbyRect(DrawType drawType, BaseLineInfo baseLine, DoodleView canvas) {
        // 没有画完的画图不能用来转换
        if (!baseLine.isDrawDone()) {
            // The same unfinished object is returned, not a copy, so callers must not assume they
            // got a new instance.
            return baseLine;
        }
        // The result is a new object holding only points; the input's rect and other fields are
        // not copied.
        BaseLineInfo baseLineInfo = new BaseLineInfo();
        double startPointX = 0;
        double startPointY = 0;
        double endPointX = 0;
        double endPointY = 0;
        if (drawType == DrawType.HAND_WRITE || drawType==DrawType.Fluorescent) {
            for (int i = 0; i < baseLine.getPointList().size(); i++) {
                double x = baseLine.getPointList().get(i).x;
                double y = baseLine.getPointList().get(i).y;
                // Reverses changeXY and then scales to the view: fraction 0.25 with left 100,
                // width 200 gives 150, and a scale factor of 2 gives 300.
                x = x * baseLine.getRectF().width() + baseLine.getRectF().left;
                x *= canvas.changeSizeToS();
                y = y * baseLine.getRectF().height() + baseLine.getRectF().top;
                y *= canvas.changeSizeToS();
                baseLineInfo.addPoint(new PointInfo(x, y));
            }
        } else {
            // Rectangles ignore their stored points and take the two corners straight from the
            // RectF, so the result is top-left then bottom-right.
            if (drawType == DrawType.Rect) {
                startPointX = baseLine.getRectF().left * canvas.changeSizeToS();
                startPointY = baseLine.getRectF().top * canvas.changeSizeToS();
                endPointX = baseLine.getRectF().right * canvas.changeSizeToS();
                endPointY = baseLine.getRectF().bottom * canvas.changeSizeToS();
            } else {
                // Lines and circles rebuild start and end from the relative first and last points,
                // so the result always has exactly two points.
                startPointX = baseLine.getPointList().get(0).x;
                startPointY = baseLine.getPointList().get(0).y;
                endPointX = baseLine.getPointList().get(baseLine.getPointList().size() - 1).x;
                endPointY = baseLine.getPointList().get(baseLine.getPointList().size() - 1).y;
                startPointX = startPointX * baseLine.getRectF().width() + baseLine.getRectF().left;
                startPointX *= canvas.changeSizeToS();

                startPointY = startPointY * baseLine.getRectF().height() + baseLine.getRectF().top;
                startPointY *= canvas.changeSizeToS();
                endPointX = endPointX * baseLine.getRectF().width() + baseLine.getRectF().left;
                endPointX *= canvas.changeSizeToS();
                endPointY = endPointY * baseLine.getRectF().height() + baseLine.getRectF().top;
                endPointY *= canvas.changeSizeToS();
            }
            baseLineInfo.addPoint(new PointInfo(startPointX, startPointY));
            baseLineInfo.addPoint(new PointInfo(endPointX, endPointY));
        }
        return baseLineInfo;
    }

    /**
     * 画选中框
     *
     * @param canvas
     * @param doodleCanvas
     * @param baseLine
     * @param rectPaint
     */
    public static void drawSelectRect(Canvas canvas, DoodleView doodleCanvas, BaseLineInfo baseLine, Paint rectPaint) {
        // Mutates the caller's paint to a 10-on/5-off dash; when the shape cannot rotate the dash
        // is left set after return.
        rectPaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 10));
        float rectDistance = PaintPublicData.rectDistance;
        // The vertical margin is scaled by the canvas aspect ratio; with a 1920x1080 canvas and
        // rectDistance 20 it is 11.25.
        float rectDistanceH = doodleCanvas.getCanvasHeight() * 1.0f / doodleCanvas.getCanvasWidth() * PaintPublicData.rectDistance;
        // 注意选框是画在canvas上，所以要拉伸，由于拉伸是以cavas左上角为原点拉伸的，所以矩形其他点也因此被拉伸了
        // 所以要先进行坐标转换（x=x*ratio）再算上offsetX,offsetY
        canvas.drawRect((float) (baseLine.getRectF().left * doodleCanvas.changeSizeToS() - rectDistance),
                (float) (baseLine.getRectF().top * doodleCanvas.changeSizeToS() - rectDistanceH),
                (float) (baseLine.getRectF().right * doodleCanvas.changeSizeToS() + rectDistance),
                (float) (baseLine.getRectF().bottom * doodleCanvas.changeSizeToS() + rectDistanceH),
                rectPaint);
        // The pivot is the scaled centre of the rect; rotation code reads it back from the
        // BaseLineInfo.
        baseLine.setPivotX((float) (baseLine.getRectF().centerX() * doodleCanvas.changeSizeToS()));
        baseLine.setPivotY((float) (baseLine.getRectF().centerY() * doodleCanvas.changeSizeToS()));
        if (baseLine.isCanRotate()) {
            // With this height, top*s - rectDistance + lineHeight/2 works out to the scaled
            // vertical centre, so the handle sits halfway down the right side.
            float lineHeight = (float) Math.abs(baseLine.getRectF().height() * doodleCanvas.changeSizeToS() + 2 * rectDistance);
            rectPaint.setPathEffect(null);
            // Solid horizontal handle from the frame's right edge outward by lineDistance.
            canvas.drawLine((float) (baseLine.getRectF().right * doodleCanvas.changeSizeToS() + rectDistance), (float) (baseLine.getRectF().top * doodleCanvas.changeSizeToS() - rectDistance + lineHeight / 2),
                    (float) (baseLine.getRectF().right * doodleCanvas.changeSizeToS() + PaintPublicData.rectDistance + PaintPublicData.lineDistance),
                    (float) (baseLine.getRectF().top * doodleCanvas.changeSizeToS() - rectDistance + lineHeight / 2), rectPaint);
            // The circle's centre is one radius past the line's end, so its left edge meets the
            // line.
            canvas.drawCircle((float) (baseLine.getRectF().right * doodleCanvas.changeSizeToS() + PaintPublicData.rectDistance + PaintPublicData.lineDistance + PaintPublicData.circleRadius), (float) (baseLine.getRectF().top * doodleCanvas.changeSizeToS() - rectDistance + lineHeight / 2), PaintPublicData.circleRadius, rectPaint);
            // The hit area spans from 10 px before the line's end to 10 px past the circle, and
            // rectDistance + 10 above and below the centre line. It is in unrotated coordinates,
            // which is why isCanRotate un-rotates the touch first.
            baseLine.getRotationRectF().left = (float) (baseLine.getRectF().right * doodleCanvas.changeSizeToS() + PaintPublicData.rectDistance + PaintPublicData.lineDistance - 10);
            baseLine.getRotationRectF().top = (float) (baseLine.getRectF().top * doodleCanvas.changeSizeToS() - PaintPublicData.rectDistance + lineHeight / 2 - PaintPublicData.rectDistance - 10);
            baseLine.getRotationRectF().right = (float) (baseLine.getRectF().right * doodleCanvas.changeSizeToS() + PaintPublicData.rectDistance + PaintPublicData.lineDistance + 2 * PaintPublicData.circleRadius + 10);
            baseLine.getRotationRectF().bottom = (float) (baseLine.getRectF().top * doodleCanvas.changeSizeToS() - PaintPublicData.rectDistance + lineHeight / 2 + PaintPublicData.rectDistance + 10);
        }
    }

    /**
     * Returns the direction from pivot to touch in degrees within [0, 360), measured clockwise on
     * screen because y grows downward.
     */
    public static float computeAngle(float pivotX, float pivotY, float touchX, float touchY) {
        // atan only gives -90..90 and hits infinity or NaN when dx is 0; the branches below fix
        // each axis and quadrant.
        float angle = (float) ((float) Math.atan((touchY - pivotY) / (touchX - pivotX)) / (2 * Math.PI) * 360);
        // Touch equal to pivot falls in this branch and yields 0. Examples: (1,1) stays 45, (-1,1)
        // gives -45+180=135, (-1,-1) gives 45+180=225, (1,-1) gives -45+360=315.
        if (touchX - pivotX >= 0 && touchY - pivotY == 0) {
            //x轴正方向
            angle = 0;
        } else if (touchX - pivotX < 0 && touchY - pivotY == 0) {
            //x轴负方向
            angle = 180;
        } else if (touchX - pivotX == 0 && touchY - pivotY > 0) {
            //y轴正方向
            angle = 90;
        } else if (touchX - pivotX == 0 && touchY - pivotY < 0) {
            //y轴负方向
            angle = 270;
        } else if (touchX - pivotX > 0 && touchY - pivotY > 0) {
            //第4象限
        } else if (touchX - pivotX < 0 && touchY - pivotY > 0) {
            //第3象限
            angle = 180 + angle;
        } else if (touchX - pivotX < 0 && touchY - pivotY < 0) {
            //第2象限
            angle = 180 + angle;
        } else if (touchX - pivotX > 0 && touchY - pivotY < 0) {
            //第1象限
            angle = 360 + angle;
        }
        return angle;
    }

    /**
     * 判断是否触碰到旋转框
     *
     * @param rotationRectF  选框
     * @param rotation       图案旋转角度
     * @param touchX         点击点
     * @param touchY         点击点
     * @param pivotX         图案旋转中心
     * @param pivotY         图案旋转中心
     * @return
     */
    public static boolean isCanRotate(RectF rotationRectF, float rotation, float touchX, float touchY, float pivotX, float pivotY) {
        // Rotates the touch by the negative shape angle about the pivot, taking it into the
        // unrotated frame where rotationRectF was computed.
        PointF pointF = rotatePoint(new PointF(touchX, touchY), -rotation, touchX, touchY, pivotX, pivotY);
        if (rotationRectF.contains(pointF.x, pointF.y)) {
            return true;
        }
        return false;
    }

    /**
     * Draws a translucent black box behind white text whose top-left is roughly at (x, y).
     */
    public static void drawNameRect(Canvas canvas, String name, float x, float y) {
        Paint paint = getNamePaint();
        paint.setColor(Color.argb(120, 0, 0, 0));
        // Bounds land in the shared tempRect and are read right after, before any other call can
        // overwrite them.
        paint.getTextBounds(name, 0, name.length(), tempRect);
        paint.setStyle(Paint.Style.FILL);
        // Padding on every side, vertical included, is one fifth of the text width: text 100 wide
        // and 30 high at (10,20) gives a box from (-10,0) to (130,70).
        canvas.drawRect(x - tempRect.width() / 5.0f, y - tempRect.width() / 5.0f, x + tempRect.width() + tempRect.width() / 5.0f, y + tempRect.height() + tempRect.width() / 5.0f, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        // drawText takes a baseline, so adding the text height puts the glyph tops near y.
        canvas.drawText(name, x, y + tempRect.height(), paint);
    }

    /**
     * Writes into outPointF and returns it, so callers can reuse one PointF; positive degrees turn
     * clockwise on screen.
     */
    public static PointF rotatePoint(PointF outPointF, float degrees, float x, float y, float pivotX, float pivotY) {
        // Whole turns skip the trig and copy the input point.
        if (degrees % 360 == 0) {
            outPointF.x = x;
            outPointF.y = y;
        } else {
            double radians = (float) (degrees * Math.PI / 180);
            // Standard 2D rotation of (x, y) about (pivotX, pivotY).
            outPointF.x = (float) ((x - pivotX) * Math.cos(radians) - (y - pivotY) * Math.sin(radians) + pivotX);
            outPointF.y = (float) ((x - pivotX) * Math.sin(radians) + (y - pivotY) * Math.cos(radians) + pivotY);
        }
        return outPointF;
    }

    /**
     * Builds uuid#USER_TYPE#millis#android; the parsers below rely on the uuid containing no '#'.
     */
    public static String getShapeId(String mItemUuid) {
        return mItemUuid + "#" + PublicData.USER_TYPE + "#" + String.valueOf(System.currentTimeMillis()) + "#android";
    }

    public static String getUserIdByShapeId(String shapeId) {
        if (shapeId == null) {
            return null;
        }else {
            String[] spi=shapeId.split("#");
            // split drops trailing empty strings, so an input of "#" gives an empty array and
            // null; any other non-null input gives its first field.
            if (spi.length > 0) {
                return spi[0];
            }
        }
        return null;
    }

    public static String getDevByShapeId(String shapeId) {
        if (shapeId == null) {
            return null;
        } else {
            String[] spi=shapeId.split("#");
            // Returns the fourth field, "android" for ids built by getShapeId, or "" when there
            // are fewer than four fields.
            if (spi.length >= 4) {
                return spi[3];
            }
        }
        return "";
    }

    /**
     * Edges are compared inclusively, so rects that only touch, such as a.right equal to b.left,
     * count as intersecting.
     */
    public static boolean isIntersect(RectF a, RectF b){
        return !(a.left > b.right || a.top > b.bottom || b.left > a.right || b.top > a.bottom);
    }
}
