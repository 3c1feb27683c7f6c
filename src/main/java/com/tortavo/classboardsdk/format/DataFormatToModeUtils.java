/*
 * Converts whiteboard JSON messages into drawing model objects. convertJsonToModule parses a
 * string and passes the object to convertJsonObjectToModule, which picks a BaseLineInfo subclass
 * from the numeric "type", fills the common fields, and calls one warp* helper for the
 * shape-specific "data" before attaching optional animation info from "move". toModeBaseShapeList
 * applies that conversion to each element of a "shapes" array and sorts the result by layer, while
 * the to*Mode methods turn smaller pointer, move and scale messages into PostPointInfo. The
 * methods that parse a string or a whole shape catch any exception and return null instead of
 * throwing. Conversion also reads the static roomtype and the PublicData user fields, so those
 * must be set before shapes arrive.
 */
package com.tortavo.classboardsdk.format;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.classwhiteboardview.doodle.module.BaseLineInfo;
import com.tortavo.classwhiteboardview.doodle.module.BitmapInfo;
import com.tortavo.classwhiteboardview.doodle.module.DrawType;
import com.tortavo.classwhiteboardview.doodle.module.PointInfo;
import com.tortavo.classwhiteboardview.doodle.module.PostPointInfo;
import com.tortavo.classwhiteboardview.doodle.module.TextInfo;
import com.tortavo.classwhiteboardview.whiteboard.data.PublicData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DataFormatToModeUtils {

    public static final String TAG = "DataFormatToModeUtils";

    /**
     * Mutable static shared by every conversion; only when it is 0 can a shape be marked to show
     * its author's name.
     */
    public static int roomtype = 0;

    /**
     * Only "id" is copied, so every other field keeps the BaseLineInfo defaults. Malformed JSON,
     * or a null parse result that makes getString throw, ends in the catch and returns null.
     */
    public static BaseLineInfo convertDelJsonToModule(String jsonStr) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(jsonStr);

            BaseLineInfo baseLineInfo = new BaseLineInfo();
            baseLineInfo.setId(jsonObject.getString("id"));
            return baseLineInfo;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Parse failures and conversion failures both surface as null, so callers cannot tell which
     * one happened.
     */
    public static BaseLineInfo convertJsonToModule(String jsonStr) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(jsonStr);
            return convertJsonObjectToModule(jsonObject);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * The keys type, id, x, y, w, h, layer, done and event are all required, because their boxed
     * values are unboxed into primitives. A missing one throws NullPointerException and the whole
     * shape comes back as null rather than partly filled.
     */
    public static BaseLineInfo convertJsonObjectToModule(JSONObject jsonObject) {
        try {

            // The subclass has to be chosen before any fields are filled, because the TEXT and
            // Bitmap branches further down cast to TextInfo and BitmapInfo and would throw
            // ClassCastException on a plain BaseLineInfo.
            DrawType drawType = getDrawTypeByInt(jsonObject.getInteger("type"));

            BaseLineInfo baseLineInfo;
            if (drawType == DrawType.TEXT) {
                baseLineInfo = new TextInfo();
            } else if (drawType == DrawType.Bitmap) {
                baseLineInfo = new BitmapInfo();
            } else {
                baseLineInfo = new BaseLineInfo();
            }

            baseLineInfo.setId(jsonObject.getString("id"));
            baseLineInfo.setType(getDrawTypeByInt(jsonObject.getInteger("type")));

            String id = baseLineInfo.getId();
            // A shape is selectable when the user part of its id equals the local user id, or
            // whenever the local user type is 1, whoever drew it.
            if (PublicData.USER_ID.equals(IDUtils.getUserId(id)) || PublicData.USER_TYPE == 1) {
                baseLineInfo.setCanBeSelect(true);
            } else {
                baseLineInfo.setCanBeSelect(false);
            }

            // The author name is shown only when the id encodes user type 0 and roomtype is 0; any
            // other combination hides it.
            if (IDUtils.getUserType(id) == 0 && roomtype == 0) {
                baseLineInfo.setNeedShowName(true);
            } else {
                baseLineInfo.setNeedShowName(false);
            }

            float x = jsonObject.getFloat("x");
            float y = jsonObject.getFloat("y");
            float w = jsonObject.getFloat("w");
            float h = jsonObject.getFloat("h");

            // Layer is read as a string and then parsed, so both 3 and "3" give 3. A non-numeric
            // value throws NumberFormatException and loses the shape.
            int layer = Integer.parseInt(jsonObject.getString("layer"));
            // Only the value 1 counts as finished; 0, 2 or any other number leaves the shape
            // marked not done.
            int done = jsonObject.getInteger("done");
            if (done == 1) {
                baseLineInfo.setDrawDone(true);
            } else {
                baseLineInfo.setDrawDone(false);
            }
            baseLineInfo.setLayer(layer);
            baseLineInfo.setRectF(x, y, w, h);
            baseLineInfo.setEvent(jsonObject.getInteger("event"));
            baseLineInfo.setOperatorName(jsonObject.getString("user"));

            // opType is optional and defaults to 0 when the key is absent.
            if (jsonObject.containsKey("opType")) {
                baseLineInfo.setOpType(jsonObject.getInteger("opType"));
            } else {
                baseLineInfo.setOpType(0);
            }


            // Each branch reads the "data" object. If "data" is missing, the helper's first
            // getInteger call on null throws and the shape becomes null. Types with no branch keep
            // only the common fields.
            if (baseLineInfo.getType() == DrawType.HAND_WRITE) {
                warpHandWriteData(baseLineInfo, jsonObject.getJSONObject("data"));
            } else if (baseLineInfo.getType() == DrawType.StraightLine) {
                warpLineData(baseLineInfo, jsonObject.getJSONObject("data"), jsonObject.getJSONObject("move"));
            } else if (baseLineInfo.getType() == DrawType.Rect) {
                // warpRectData adds no points, so a rectangle holds just this top-left point; its
                // size comes from the w and h passed to setRectF above.
                baseLineInfo.addPoint(new PointInfo(x, y));//add startPoint
                warpRectData(baseLineInfo, jsonObject.getJSONObject("data"));
            } else if (baseLineInfo.getType() == DrawType.Arrow) {
                warpArrowData(baseLineInfo, jsonObject.getJSONObject("data"));
            } else if (baseLineInfo.getType() == DrawType.Oval) {
                warpOvalData(baseLineInfo, jsonObject.getJSONObject("data"));
            } else if (baseLineInfo.getType() == DrawType.TEXT) {
                warpTextData((TextInfo) baseLineInfo, jsonObject.getJSONObject("data"));
            } else if (baseLineInfo.getType() == DrawType.Bitmap) {
                warpImageData((BitmapInfo) baseLineInfo, jsonObject.getJSONObject("data"));
            }


            // The "move" block is optional, but once it is present mode, states, diffx and diffy
            // must all exist or unboxing throws and the shape is dropped. bkmusic may be absent
            // and is then passed on as null.
            if (jsonObject.containsKey("move")) {
                JSONObject moveInfo = jsonObject.getJSONObject("move");
                int mode = moveInfo.getInteger("mode");
                int states = moveInfo.getInteger("states");
                String bkmusic = moveInfo.getString("bkmusic");
                double diffx = moveInfo.getDouble("diffx");
                double diffy = moveInfo.getDouble("diffy");
                baseLineInfo.setMoveInfo(baseLineInfo.buildMoveInfo()
                        .setMode(mode)
                        .setStates(states)
                        .setEndAnimationX((float) diffx)
                        .setEndAnimationY((float) diffy)
                        .setBkmusicUrl(bkmusic));
            }

            return baseLineInfo;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 填充直线信息
     *
     * @param baseLineInfo
     * @param data
     * @param moveData
     */
    private static void warpLineData(BaseLineInfo baseLineInfo, JSONObject data, JSONObject moveData) {
        // "color" is a color code, not ARGB, and toColor turns it into a color int at full
        // opacity.
        int colorType = data.getInteger("color");
        int color = toColor(colorType);
        baseLineInfo.setColor(color);
        int thick = data.getInteger("thick");
        double x1 = data.getDouble("x1");
        double x2 = data.getDouble("x2");
        double y1 = data.getDouble("y1");
        double y2 = data.getDouble("y2");


        baseLineInfo.setColor(color);
        baseLineInfo.setLineWidth(thick);
        //填充线条的路径
        baseLineInfo.addPoint(new PointInfo(x1, y1, 0));
        baseLineInfo.addPoint(new PointInfo(x2, y2, 0));
    }

    /**
     * 填充手写笔迹数据
     */
    private static void warpHandWriteData(BaseLineInfo baseLineInfo, JSONObject data) {

        // alpha defaults to fully opaque when the key is missing. It is both folded into the color
        // int and stored separately on the shape.
        float alpha = 1;
        int color = data.getInteger("color");//color type . need to be convert
        if (data.containsKey("alpha")) {
            alpha = data.getFloat("alpha");
        }
        color = toColor(alpha, color);
        baseLineInfo.setColor(color);
        baseLineInfo.setAlpha(alpha);
        baseLineInfo.setLineWidth(data.getInteger("thick"));

        // Without "points" the stroke keeps no points. Each point needs x, y and "i", and a
        // missing "i" fails unboxing and drops the whole stroke.
        if (data.containsKey("points")) {
            JSONArray pointsArray = data.getJSONArray("points");
            for (int i = 0, total = pointsArray.size(); i < total; i++) {
                JSONObject one = pointsArray.getJSONObject(i);
                double x = one.getDouble("x");
                double y = one.getDouble("y");
                int pointType = one.getInteger("i");

                baseLineInfo.addPoint(new PointInfo(x, y, pointType));
            }
        }
    }

    /**
     * 填充矩形信息
     *
     * @param baseLineInfo
     * @param data
     */
    public static void warpRectData(BaseLineInfo baseLineInfo, JSONObject data) {
        // Only the style is set here; position and size come from the caller's setRectF and start
        // point.
        int colorType = data.getInteger("color");
        int color = toColor(colorType);
        baseLineInfo.setColor(color);

        int thick = data.getInteger("thick");
        baseLineInfo.setLineWidth(thick);
    }


    /**
     * 填充椭圆信息
     */
    public static void warpOvalData(BaseLineInfo baseLineInfo, JSONObject data) {
        int colorType = data.getInteger("color");
        int color = toColor(colorType);
        baseLineInfo.setColor(color);

        int thick = data.getInteger("thick");
        baseLineInfo.setLineWidth(thick);

        // An oval gets a single point (x1, y1), built with the two-argument PointInfo constructor
        // rather than with an explicit point type.
        double x1 = data.getDouble("x1");
        double y1 = data.getDouble("y1");
        baseLineInfo.addPoint(new PointInfo(x1, y1));
    }


    public static void warpArrowData(BaseLineInfo baseLineInfo, JSONObject data) {
        int colorType = data.getInteger("color");
        int color = toColor(colorType);
        baseLineInfo.setColor(color);

        int thick = data.getInteger("thick");
        baseLineInfo.setLineWidth(thick);


        // Reads the tail (x1, y1) and head (x2, y2) and stores them in that order with point type
        // 0.
        double x1 = data.getDouble("x1");
        double y1 = data.getDouble("y1");
        double x2 = data.getDouble("x2");
        double y2 = data.getDouble("y2");
        baseLineInfo.addPoint(new PointInfo(x1, y1, 0));
        baseLineInfo.addPoint(new PointInfo(x2, y2, 0));
    }


    /**
     * fill the text data in the text info
     *
     * @param baseLineInfo
     * @param data
     */
    public static void warpTextData(TextInfo baseLineInfo, JSONObject data) {
        baseLineInfo.setTextContent(data.getString("text"));
    }


    /**
     * fill the url data to the image info
     *
     * @param baseLineInfo
     * @param data
     */
    public static void warpImageData(BitmapInfo baseLineInfo, JSONObject data) {
        // url may be missing and is then stored as null, but "lock" must exist or unboxing throws.
        String url = data.getString("url");

        baseLineInfo.setLock(data.getInteger("lock"));

        baseLineInfo.setImageUrl(url);
    }


    /**
     * 将数据转化为drawMode
     *
     * @param drawMode
     * @return
     */
    public static PostPointInfo toDwawMode(String drawMode) {
        // x and y are required for every type, but their use depends on type. 11 sets the XY
        // point, and 12 stores them as the rect origin and also needs w and h; for example
        // {"type":12,"x":5,"y":6,"w":10,"h":20} gives rect (5,6) with size 10x20 and leaves XY
        // unset. Any other type carries only id and type.
        try {
            PostPointInfo mode = new PostPointInfo();
            JSONObject jsonObject = JSONObject.parseObject(drawMode);
            String id = jsonObject.getString("id");
            int type = jsonObject.getInteger("type");
            int x = jsonObject.getInteger("x");
            int y = jsonObject.getInteger("y");

            mode.setId(id);
            mode.setType(type);

            if (type == 11) {//mean draw start
                mode.setXY(x, y);
            } else if (type == 12) {//mean draw end
                mode.setRectX(x);
                mode.setRectY(y);

                int w = jsonObject.getInteger("w");
                int h = jsonObject.getInteger("h");
                mode.setH(h);
                mode.setW(w);
            }
            return mode;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 画图过程中
     *
     * @param pointMode
     * @return
     */
    public static PostPointInfo toDrawIngMode(String pointMode) {

        try {
            PostPointInfo mode = new PostPointInfo();
            JSONObject jsonObject = JSONObject.parseObject(pointMode);
            String id = jsonObject.getString("id");
            int type = jsonObject.getInteger("type");
            int x = jsonObject.getInteger("x");
            int y = jsonObject.getInteger("y");

            mode.setId(id);
            mode.setType(type);
            mode.setXY(x, y);

            return mode;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 关于激光笔的消息
     *
     * @param pointStr
     * @return
     */
    public static PointInfo toLaserPenMode(String pointStr) {

        // Laser messages have no id. lastype is optional and defaults to 0, and the PostPointInfo
        // is returned through its PointInfo supertype.
        try {
            PostPointInfo mode = new PostPointInfo();
            JSONObject jsonObject = JSONObject.parseObject(pointStr);
            int type = jsonObject.getInteger("type");
            int x = jsonObject.getInteger("x");
            int y = jsonObject.getInteger("y");

            int lastype = 0;
            if (jsonObject.containsKey("lastype")) {
                lastype = jsonObject.getInteger("lastype");
            }

            KLog.d("DataFormatToModeUtils-toLaserPenMode- x=" + x + " y=" + y);

            mode.setType(type);
            mode.setXY(x, y);

            mode.setLastype(lastype);
            return mode;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 画图结束
     *
     * @param drawEndStr
     * @return
     */
    public static PostPointInfo toDrawEndMode(String drawEndStr) {

        // Unlike type 12 in toDwawMode, x and y go to the XY point here, not to the rect origin,
        // and w and h are always required.
        try {
            PostPointInfo mode = new PostPointInfo();
            JSONObject jsonObject = JSONObject.parseObject(drawEndStr);
            String id = jsonObject.getString("id");
            int type = jsonObject.getInteger("type");
            int x = jsonObject.getInteger("x");
            int y = jsonObject.getInteger("y");
            int w = jsonObject.getInteger("w");
            int h = jsonObject.getInteger("h");

            mode.setId(id);
            mode.setType(type);
            mode.setXY(x, y);
            mode.setH(h);
            mode.setW(w);

            return mode;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 关于移动过程的消息
     *
     * @param moveStr
     * @return
     */
    public static PostPointInfo toMoveMode(String moveStr) {

        // The offsets x and y go into the rect fields, and no size is read.
        try {
            PostPointInfo mode = new PostPointInfo();
            JSONObject jsonObject = JSONObject.parseObject(moveStr);
            String id = jsonObject.getString("id");
            int type = jsonObject.getInteger("type");
            int x = jsonObject.getInteger("x");
            int y = jsonObject.getInteger("y");

            mode.setId(id);
            mode.setType(type);
            mode.setRectX(x);
            mode.setRectY(y);
            return mode;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 关于缩放过程的消息
     *
     * @param scaleStr
     * @return
     */
    public static PostPointInfo toScaleMode(String scaleStr) {

        // Carries a rect origin plus the new w and h, all four of which are required.
        try {
            PostPointInfo mode = new PostPointInfo();
            JSONObject jsonObject = JSONObject.parseObject(scaleStr);
            String id = jsonObject.getString("id");
            int type = jsonObject.getInteger("type");
            int x = jsonObject.getInteger("x");
            int y = jsonObject.getInteger("y");
            int w = jsonObject.getInteger("w");
            int h = jsonObject.getInteger("h");

            mode.setId(id);
            mode.setType(type);
            mode.setRectX(x);
            mode.setRectY(y);

            mode.setH(h);
            mode.setW(w);

            return mode;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Both 0 and 4 map to Arrow, and 3, 11 and any unknown value map to HAND_WRITE, so an
     * unrecognised type never fails and is drawn as handwriting.
     */
    public static DrawType getDrawTypeByInt(int i) {

        switch (i) {
            case 0: {
                return DrawType.Arrow;
            }
            case 1: {
                return DrawType.StraightLine;
            }
            case 2: {
                return DrawType.Rect;
            }
            case 3: {
                return DrawType.HAND_WRITE;
            }
            case 4: {
                return DrawType.Arrow;
            }
            case 5: {
                return DrawType.Oval;
            }
            case 6: {
                return DrawType.TEXT;
            }
            case 7: {
                return DrawType.Bitmap;
            }
            case 11: {
                return DrawType.HAND_WRITE;
            }
            default: {
                return DrawType.HAND_WRITE;
            }
        }
    }

    /**
     * The mapping is not a full inverse of getDrawTypeByInt: an Arrow read as 0 is written back as
     * 4, and handwriting read as 11 comes back as 3. Any DrawType not listed gives -1.
     */
    public static int getIntTypeByDrawType(DrawType drawType) {
        if (drawType == DrawType.HAND_WRITE) {
            return 3;
        } else if (drawType == DrawType.Arrow) {
            return 4;//or 0
        } else if (drawType == DrawType.Oval) {
            return 5;
        } else if (drawType == DrawType.Rect) {
            return 2;
        } else if (drawType == DrawType.StraightLine) {
            return 1;
        } else if (drawType == DrawType.TEXT) {
            return 6;
        } else if (drawType == DrawType.Bitmap) {
            return 7;
        }
        return -1;
    }


    /**
     * Returns null if the JSON is null or anything throws, and an empty list if "shapes" is
     * absent. A shape that fails to convert is skipped.
     */
    public static List<BaseLineInfo> toModeBaseShapeList(String historyData) {

        try {
            // Logs the whole raw payload before parsing, so large histories produce large log
            // entries.
            KLog.d("history data :" + historyData);

            List<BaseLineInfo> list = new ArrayList<>();


            JSONObject historyDataJson = JSONObject.parseObject(historyData);
            if (historyDataJson == null) {
                return null;
            }


            JSONArray jsonArray = historyDataJson.getJSONArray("shapes");
            if (jsonArray == null) {
                return list;
            }
            for (int i = 0, total = jsonArray.size(); i < total; i++) {
                BaseLineInfo shape = convertJsonObjectToModule(jsonArray.getJSONObject(i));
                if (shape != null) {
                    list.add(shape);
                }
            }

            // Sorts by ascending layer so lower layers are drawn first; layers 3, 1, 2 become 1,
            // 2, 3. Collections.sort is stable, so shapes on the same layer keep their array
            // order.
            Collections.sort(list, new Comparator<BaseLineInfo>() {
                @Override
                public int compare(BaseLineInfo firstLine, BaseLineInfo secondLine) {

                    int firstLayer = firstLine.getLayer();
                    int secondLayer = secondLine.getLayer();

                    int result = firstLayer - secondLayer;

                    if (result > 0) {
                        return 1;
                    } else if (result < 0) {
                        return -1;
                    }
                    return 0;
                }
            });

            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Delegates to ConvertUtils, which combines a color code with an alpha in the range 0 to 1 to
     * give an Android color int.
     */
    public static int toColor(float alpha, int colorType) {

        return ConvertUtils.toAndroidColorInt(alpha, colorType);
    }

    /**
     * Uses alpha 1, which is full opacity.
     */
    public static int toColor(int colorType) {
        return toColor(1f, colorType);
    }
}
