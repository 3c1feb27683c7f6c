/*
 * Turns whiteboard shape models into fastjson objects and strings. The three full converters write
 * a common header (user, id, layer, event, an optional bounding box and a done flag). They then
 * pick one private helper from the model's DrawType, and that helper sets the numeric "type" and
 * attaches a "data" object with the shape's own fields. converModuleListToJson collects the cache
 * form of each non-null model under a "shapes" array. The PostPointInfo methods build small
 * separate messages for drawing in progress, drawing end, move and scale, carrying only id, type
 * and position or size.
 */
package com.tortavo.classboardsdk.format;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classwhiteboardview.doodle.module.BaseLineInfo;
import com.tortavo.classwhiteboardview.doodle.module.BitmapInfo;
import com.tortavo.classwhiteboardview.doodle.module.DrawType;
import com.tortavo.classwhiteboardview.doodle.module.PointInfo;
import com.tortavo.classwhiteboardview.doodle.module.PostPointInfo;
import com.tortavo.classwhiteboardview.doodle.module.TextInfo;

import java.util.List;

/**
 * Has only static methods and no fields, so its methods can be called in any order and from any
 * caller without setup.
 */
public class DataFormToJsonUtils {


    /**
     * Null entries in the list are skipped rather than written, and an empty list gives
     * {"shapes":[]}; a null list itself fails at the for-each.
     */
    public static String converModuleListToJson(List<BaseLineInfo> list) {
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        // The array is put into the object before it is filled; the object keeps that same array,
        // so shapes added afterwards still appear in the output.
        object.put("shapes", array);
        for (BaseLineInfo baseLineInfo : list) {
            if (baseLineInfo == null) {
                continue;
            }
            array.add(convertModuleToJsonForCache(baseLineInfo));
        }
        return object.toJSONString();
    }

    /**
     * 缓存数据(与传入到了对方上板软件数据格式可能略有区别)
     */
    public static JSONObject convertModuleToJsonForCache(BaseLineInfo module) {
        // Unlike convertModuleToJson, done is fixed at 1 and type is set to 3 up front, so a
        // DrawType that matches no branch still gets type 3 with no data key. A matched helper
        // overwrites type. The object is returned unserialized so the list method can nest it.
        JSONObject result = new JSONObject();
        result.put("user", module.getOperatorName());
        result.put("id", module.getId());
        result.put("layer", 1);
        result.put("event", module.getEvent());
        // The box is written as its left/top corner plus its size, and each edge is cut to int
        // before subtracting: left 10.7 and right 30.2 give x 10 and w 30 - 10 = 20. Without a
        // RectF the x, y, w and h keys are left out.
        if (module.getRectF() != null) {
            result.put("x", ((int) module.getRectF().left));
            result.put("y", ((int) module.getRectF().top));
            result.put("w", ((int) module.getRectF().right) - ((int) module.getRectF().left));
            result.put("h", ((int) module.getRectF().bottom) - ((int) module.getRectF().top));
        }
        result.put("done", 1);
        result.put("type", 3);

        // HAND_WRITE and Fluorescent share the freehand point format; a type outside these seven
        // branches gets only the header.
        if (module.getType() == DrawType.HAND_WRITE || module.getType() == DrawType.Fluorescent) {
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
        } else if (module.getType() == DrawType.Bitmap) {
            //图片
            warpBitmapJson(result, module);
        }

        return result;
    }

    /**
     * Uses the same header as the cache form, but done follows isDrawDone() and no default type is
     * set, so an unmatched DrawType leaves no type key at all.
     */
    public static String convertModuleToJson(BaseLineInfo module) {
        JSONObject result = new JSONObject();
        result.put("user", module.getOperatorName());
        result.put("id", module.getId());
        result.put("layer", 1);
        result.put("event", module.getEvent());
        if (module.getRectF() != null) {
            result.put("x", ((int) module.getRectF().left));
            result.put("y", ((int) module.getRectF().top));
            result.put("w", ((int) module.getRectF().right) - ((int) module.getRectF().left));
            result.put("h", ((int) module.getRectF().bottom) - ((int) module.getRectF().top));
        }
        result.put("done", module.isDrawDone() ? 1 : 0);

        if (module.getType() == DrawType.HAND_WRITE || module.getType() == DrawType.Fluorescent) {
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
        } else if (module.getType() == DrawType.Bitmap) {
            //图片
            warpBitmapJson(result, module);
        }

        return result.toJSONString();
    }


    /**
     * Builds a delete message: event is always 2 and user is a fixed string, whatever the model
     * holds, while the other fields match convertModuleToJson.
     */
    public static String convertDelModuleToJson(BaseLineInfo module) {
        JSONObject result = new JSONObject();
        result.put("user", "tester");
        result.put("id", module.getId());
        result.put("layer", 1);
        result.put("event", 2);
        if (module.getRectF() != null) {
            result.put("x", ((int) module.getRectF().left));
            result.put("y", ((int) module.getRectF().top));
            result.put("w", ((int) module.getRectF().right) - ((int) module.getRectF().left));
            result.put("h", ((int) module.getRectF().bottom) - ((int) module.getRectF().top));
        }
        result.put("done", module.isDrawDone() ? 1 : 0);

        if (module.getType() == DrawType.HAND_WRITE || module.getType() == DrawType.Fluorescent) {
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
        } else if (module.getType() == DrawType.Bitmap) {
            //图片
            warpBitmapJson(result, module);
        }

        return result.toJSONString();
    }

    /**
     * 手写效果
     */
    private static void warpHandWriteJson(JSONObject result, BaseLineInfo module) {
        JSONObject data = new JSONObject();
        result.put("type", 3);
        // states is 2 once isDrawDone() is true and 1 while the stroke is still being drawn.
        if (module.isDrawDone()) {
            data.put("states", 2);
        } else {
            data.put("states", 1);
        }
        int lineColor = toColor(module.getColor());
        data.put("color", lineColor);
        data.put("thick", module.getLineWidth());
        //透明度
        if (module.getAlpha() < 1) {
            // Written only below 1, so a fully opaque stroke carries no alpha key.
            data.put("alpha", module.getAlpha());
        }
        JSONArray jsonArray = new JSONArray();
        List<PointInfo> pointList = module.getPointList();
        // Each point keeps its index i and its x and y in list order, with no int cutting; an
        // empty point list gives an empty points array.
        for (int i = 0; i < pointList.size(); i++) {
            JSONObject jsonPoint = new JSONObject();
            PointInfo pointInfo = pointList.get(i);
            jsonPoint.put("i", pointInfo.i);
            jsonPoint.put("x", pointInfo.x);
            jsonPoint.put("y", pointInfo.y);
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
        // Type 1 puts the line's endpoints in data, next to color and thick.
        result.put("type", 1);
        int lineColor = toColor(module.getColor());
        data.put("color", lineColor);
        data.put("thick", module.getLineWidth());

        List<PointInfo> pointList = module.getPointList();
        int pointSize = pointList.size();
        // The first and last points. With no points, the x1, y1, x2 and y2 keys are absent.
        if (pointList.size() >= 1) {
            PointInfo pointInfo1 = pointList.get(0);
            data.put("x1", pointInfo1.x);
            data.put("y1", pointInfo1.y);
            // With a single point, start and end are that same point: one point at (5, 8) gives x1
            // = x2 = 5 and y1 = y2 = 8.
            data.put("x2", pointList.get(pointSize - 1).x);
            data.put("y2", pointList.get(pointSize - 1).y);
        }

        result.put("data", data);
    }

    /**
     * Type 5 uses only the first point, writing it as the centre in x1 and y1; with no points the
     * centre stays at (0, 0).
     */
    private static void warpOvalJson(JSONObject result, BaseLineInfo module) {
        JSONObject data = new JSONObject();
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
        if (pointList.size() >= 1) {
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
        // Type 4 uses the same first-to-last endpoint layout as the straight line, so an empty
        // point list also leaves out x1, y1, x2 and y2.
        result.put("type", 4);
        int lineColor = toColor(module.getColor());
        data.put("color", lineColor);
        data.put("thick", module.getLineWidth());

        List<PointInfo> pointList = module.getPointList();
        int pointSize = pointList.size();
        if (pointList.size() >= 1) {
            PointInfo pointInfo1 = pointList.get(0);
            data.put("x1", pointInfo1.x);
            data.put("y1", pointInfo1.y);
            data.put("x2", pointList.get(pointSize - 1).x);
            data.put("y2", pointList.get(pointSize - 1).y);
        }

        result.put("data", data);
    }

    /**
     * 矩形暂时这么做
     */
    private static void warpRectJson(JSONObject result, BaseLineInfo module) {
        JSONObject data = new JSONObject();
        // Type 2 data holds only color and thick; no point coordinates are written here.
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
        // The cast needs a TextInfo instance whenever the DrawType is TEXT, or a
        // ClassCastException is thrown.
        TextInfo textInfo = (TextInfo) module;
        result.put("type", 6);
        data.put("text", textInfo.getTextContent());
        result.put("data", data);
    }

    /**
     * 图片效果
     */
    private static void warpBitmapJson(JSONObject result, BaseLineInfo module) {
        JSONObject data = new JSONObject();
        // The cast needs a BitmapInfo instance whenever the DrawType is Bitmap; lock is always
        // written as 0.
        BitmapInfo bitmapInfo = (BitmapInfo) module;
        result.put("type", 7);
        data.put("lock", 0);
        data.put("url", bitmapInfo.getImageUrl());

        result.put("data", data);
    }

    public static int toColor(int whiteboardColor) {
        // Every helper sends its color through here, so all shapes share the one ConvertUtils
        // conversion.
        return ConvertUtils.toServerColorInt(whiteboardColor);
    }

    /**
     * An in-progress point message: x and y are the raw point coordinates cut to int, not the box
     * values the other three messages use.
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
     * Carries the box position and size, the same keys as toScaleJson.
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
     * Carries the box position only; unlike the end and scale messages it has no w or h.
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
     * Same keys and sources as toDrawEndJson, so the two outputs differ only in the values the
     * PostPointInfo holds.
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
