/*
 * Serializes whiteboard shapes to JSON strings with a fixed user value, a header from the model's
 * id, event, box and done state, and a per-type "data" object. It handles only six draw types,
 * with no Fluorescent or Bitmap branch. It also writes no alpha and cuts freehand point
 * coordinates to int. The PostPointInfo methods build small separate drawing-in-progress,
 * drawing-end, move and scale messages.
 */
package com.tortavo.classboardsdk.format;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classwhiteboardview.doodle.module.BaseLineInfo;
import com.tortavo.classwhiteboardview.doodle.module.DrawType;
import com.tortavo.classwhiteboardview.doodle.module.PointInfo;
import com.tortavo.classwhiteboardview.doodle.module.PostPointInfo;
import com.tortavo.classwhiteboardview.doodle.module.TextInfo;

import java.util.List;

public class DataFormToJsonUtils1 {

    /**
     * user is always a fixed string, while event and done come from the model. Only HAND_WRITE,
     * StraightLine, Arrow, Rect, Oval and TEXT get a type and data; any other type, Fluorescent
     * and Bitmap included, gives the header alone.
     */
    public static String convertModuleToJson(BaseLineInfo module) {
        JSONObject result = new JSONObject();
        result.put("user", "tester");
        result.put("id", module.getId());
        result.put("layer", 1);
        result.put("event", module.getEvent());
        if(module.getRectF() != null){
            result.put("x", ((int)module.getRectF().left));
            result.put("y", ((int)module.getRectF().top));
            // Only right is cut to int before the float left is subtracted, so w is a float: left
            // 10.7 and right 30.2 give 30 - 10.7 = 19.3, while x is written as 10. h works the
            // same way.
            result.put("w", ((int) module.getRectF().right) - module.getRectF().left);
            result.put("h", ((int) module.getRectF().bottom) - module.getRectF().top);
        }
        result.put("done", module.isDrawDone() ? 1 : 0);

        if (module.getType() == DrawType.HAND_WRITE) {
            //手写
            warpHandWriteJson(result, module);
        } else if (module.getType() == DrawType.StraightLine) {
            //直线
            warpStraightLineJson(result, module);
        } else if (module.getType() == DrawType.Arrow) {
            //箭头
            warpArrowJson(result, module);
        } else if (module.getType() == DrawType.Rect) {
            //矩形
            warpRectJson(result, module);
        } else if (module.getType() == DrawType.Oval) {
            //圆
            warpOvalJson(result, module);
        } else if (module.getType() == DrawType.TEXT) {
            //文字
            warpTextJson(result, module);
        }

        return result.toJSONString();
    }

    /**
     * 手写效果
     */
    private static void warpHandWriteJson(JSONObject result, BaseLineInfo module) {
        JSONObject data = new JSONObject();
        result.put("type", 3);
        // states is 2 for a finished stroke and 1 while it is still being drawn.
        if(module.isDrawDone()){
            data.put("states", 2);
        }else{
            data.put("states", 1);
        }
        int lineColor = toColor(module.getColor());
        data.put("color", lineColor);
        data.put("thick", module.getLineWidth());

        JSONArray jsonArray = new JSONArray();
        List<PointInfo> pointList = module.getPointList();

        // Each point's x and y are cut to int here, so (12.9, 4.2) is written as (12, 4), while
        // the line and arrow endpoints keep their raw values.
        for (int i = 0; i < pointList.size(); i++) {
            JSONObject jsonPoint = new JSONObject();
            PointInfo pointInfo = pointList.get(i);
            jsonPoint.put("i", pointInfo.i);
            jsonPoint.put("x", (int) pointInfo.x);
            jsonPoint.put("y", (int) pointInfo.y);
            jsonArray.add(jsonPoint);
        }
        data.put("points", jsonArray);
        result.put("data", data);
    }

    /**
     * 直线效果
     */
    private static void warpStraightLineJson(JSONObject result, BaseLineInfo module) {
        JSONObject data = new JSONObject();
        result.put("type", 1);
        int lineColor = toColor(module.getColor());
        data.put("color", lineColor);
        data.put("thick", module.getLineWidth());

        List<PointInfo> pointList = module.getPointList();
        int pointSize = pointList.size();
        // The first and last points are read. With no points, the x1, y1, x2 and y2 keys are absent.
        if(pointList.size() >= 1){
            PointInfo pointInfo1 = pointList.get(0);
            // With one point, pointInfo1 and pointInfo2 are the same object, so the start equals
            // the end.
            PointInfo pointInfo2 = pointList.get(pointSize - 1);
            data.put("x1", pointInfo1.x);
            data.put("y1", pointInfo1.y);
            data.put("x2", pointInfo2.x);
            data.put("y2", pointInfo2.y);
        }

        result.put("data", data);
    }

    private static void warpOvalJson(JSONObject result, BaseLineInfo module) {
        JSONObject data = new JSONObject();
        // Only the first point is read, as the centre in x1 and y1; an empty list leaves the
        // centre at (0, 0).
        result.put("type", 5);
        int lineColor = toColor(module.getColor());
        data.put("color", lineColor);
        data.put("thick", module.getLineWidth());

        //圆的中心点
        double centerX = 0;
        double centerY = 0;
        //半径
        double r = 0;
        List<PointInfo> pointList = module.getPointList();
        if(pointList.size() >= 1){
            PointInfo pointInfo1 = pointList.get(0);
            centerX = pointInfo1.x;
            centerY = pointInfo1.y;
        }

        data.put("thick", module.getLineWidth());
        data.put("x1", centerX);
        data.put("y1", centerY);
        data.put("r", r);

        result.put("data", data);
    }

    private static void warpArrowJson(JSONObject result, BaseLineInfo module) {
        JSONObject data = new JSONObject();
        // Type 4 writes the first and last points as x1/y1 and x2/y2, or no endpoint keys when the
        // list is empty.
        result.put("type", 4);
        int lineColor = toColor(module.getColor());
        data.put("color", lineColor);
        data.put("thick", module.getLineWidth());
        List<PointInfo> pointList = module.getPointList();
        int pointSize = pointList.size();
        if(pointList.size() >= 1){
            PointInfo pointInfo1 = pointList.get(0);
            PointInfo pointInfo2 = pointList.get(pointSize - 1);
            data.put("x1", pointInfo1.x);
            data.put("y1", pointInfo1.y);
            data.put("x2", pointInfo2.x);
            data.put("y2", pointInfo2.y);
        }

        result.put("data", data);
    }

    /**
     * 矩形暂时这么做
     */
    private static void warpRectJson(JSONObject result, BaseLineInfo module) {
        JSONObject data = new JSONObject();
        // data holds only color and thick; no coordinates are written for this type.
        result.put("type", 2);
        int lineColor = toColor(module.getColor());
        data.put("color", lineColor);
        data.put("thick", module.getLineWidth());
        result.put("data", data);
    }


    /**
     * 字符效果
     */
    private static void warpTextJson(JSONObject result, BaseLineInfo module) {
        JSONObject data = new JSONObject();
        // The model must be a TextInfo when its DrawType is TEXT, or the cast throws
        // ClassCastException.
        TextInfo textInfo = (TextInfo) module;
        result.put("type", 6);
        data.put("text", textInfo.getTextContent());
        result.put("data", data);
    }

    public static int toColor(int whiteboardColor) {
        // Color values pass through ConvertUtils before they are written.
        return ConvertUtils.toServerColorInt(whiteboardColor);
    }

    /**
     * x and y are the raw point coordinates cut to int, not the box position used by the other
     * messages.
     */
    public static String toDrawIngJson(PostPointInfo postPointInfo) {
        JSONObject data = new JSONObject();
        data.put("id", postPointInfo.getId());
        data.put("type", postPointInfo.getType());
        data.put("x", (int) postPointInfo.x);
        data.put("y", (int) postPointInfo.y);
        return data.toJSONString();
    }

    /**
     * Sends the box position and size, with the same keys as toScaleJson.
     */
    public static String toDrawEndJson(PostPointInfo postPointInfo) {
        JSONObject data = new JSONObject();
        data.put("id", postPointInfo.getId());
        data.put("type", postPointInfo.getType());
        data.put("x", postPointInfo.getRectX());
        data.put("y", postPointInfo.getRectY());
        data.put("w", postPointInfo.getW());
        data.put("h", postPointInfo.getH());
        return data.toJSONString();
    }

    /**
     * Position only, with no w or h keys.
     */
    public static String toMoveJson(PostPointInfo postPointInfo) {
        JSONObject data = new JSONObject();
        data.put("id", postPointInfo.getId());
        data.put("type", postPointInfo.getType());
        data.put("x", postPointInfo.getRectX());
        data.put("y", postPointInfo.getRectY());
        return data.toJSONString();
    }

    /**
     * Same fields as toDrawEndJson, so only the PostPointInfo values set the two apart.
     */
    public static String toScaleJson(PostPointInfo postPointInfo) {
        JSONObject data = new JSONObject();
        data.put("id", postPointInfo.getId());
        data.put("type", postPointInfo.getType());
        data.put("x", postPointInfo.getRectX());
        data.put("y", postPointInfo.getRectY());
        data.put("w", postPointInfo.getW());
        data.put("h", postPointInfo.getH());
        return data.toJSONString();
    }




}
