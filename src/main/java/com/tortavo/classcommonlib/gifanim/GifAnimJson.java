package com.tortavo.classcommonlib.gifanim;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GifAnimJson {
    //总共要求点数
    private int maxPoints = 0;
    //总共的时长
    private float duration = 0f;

    public void setScale(Point scale) {
        this.scale = scale;
    }

    public void setAnimationEndName(String animationEndName) {
        this.animationEndName = animationEndName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    private String itemName, animationEndName;
    private Point scale;
    private Point itemSize;
    private java.util.List<List<Point>> pathsList;

    public void setMaxPoints(int maxPoints) {
        this.maxPoints = maxPoints;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setPathsList(List<List<Point>> pathsList) {
        this.pathsList = pathsList;
    }

    public void setItemSize(Point itemSize) {
        this.itemSize = itemSize;
    }

    public Point getItemSize() {
        return itemSize;
    }

    public float getDuration() {
        return duration;
    }

    public int getMaxPoints() {
        return maxPoints;
    }

    public List<List<Point>> getPathsList() {
        return pathsList;
    }

    public GifAnimJson() {

    }

    /**
     * If jsonStr parses to null, this returns an object with zero duration and maxPoints and null
     * name, size, scale and paths.
     */
    public static GifAnimJson parse(String jsonStr, Context context) {
        GifAnimJson gifAnimJson = new GifAnimJson();

        JSONObject json = JSONObject.parseObject(jsonStr);
        if (json != null) {

            gifAnimJson.setScale(createScale(json));
            gifAnimJson.setItemName(json.getString("itemName"));
            gifAnimJson.setAnimationEndName(json.getString("animationEndName"));
            // "duration" and "maxPoints" are required: a missing key returns null, and unboxing it
            // into float or int throws.
            gifAnimJson.setDuration(json.getFloat("duration"));
            gifAnimJson.setMaxPoints(json.getInteger("maxPoints"));

            gifAnimJson.setItemSize(createItemSize(json));
            gifAnimJson.setPathsList(createPaths(json));
        }

        return gifAnimJson;
    }


    /**
     * The "scale" object and its "w" and "h" are required. w becomes x and h becomes y.
     */
    private static Point createScale(JSONObject json){
        JSONObject scale = json.getJSONObject("scale");
        return createPoint(scale.getFloat("w"),scale.getFloat("h"));
    }

    private static Point createItemSize(JSONObject json){
        JSONObject itemSize = json.getJSONObject("itemSize");
        return createPoint(itemSize.getFloat("w"),itemSize.getFloat("h"));
    }


    public static Point createPoint(float x, float y) {
        return new Point(x, y);
    }

    /**
     * "paths" is an array of arrays of {x, y} objects, and order is kept. [[{"x":1,"y":2}],[]]
     * gives two lists: one holding Point(1,2), and one empty.
     */
    public static List<List<Point>> createPaths(JSONObject json) {
        JSONArray paths = json.getJSONArray("paths");

        List<List<Point>> pathsList = new ArrayList<>();

        for (int i = 0; i < paths.size(); i++) {
            List<Point> list = new ArrayList<>();

            JSONArray keys = paths.getJSONArray(i);
            for (int j = 0; j < keys.size(); j++) {

                JSONObject key = keys.getJSONObject(j);

                Point p = createPoint(key.getFloat("x"), key.getFloat("y"));
                list.add(p);
            }

            pathsList.add(list);
        }

        return pathsList;
    }

    public Point getScale() {
        return scale;
    }
}
