/*
 * Reads single top-level fields from a JSON response string with fastjson. Each method parses the
 * whole string again, so reading several fields costs one parse per call.
 */
package com.tortavo.androiddownloadsdk.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * ResponseParse: 成功时 code 为0
 */
public class ResponseParse {

    public static int getCode(String json){
        return JSON.parseObject(json).getInteger("code");
    }

    /**
     * True only when "code" equals 0.
     */
    public static boolean checkOK(String json){
        return JSON.parseObject(json).getInteger("code") == 0;
    }

    public static String getMsg(String json){
        return JSON.parseObject(json).getString("msg");
    }

    public static String getData(String json){
        return JSON.parseObject(json).getString("data");
    }

    public static JSONObject getDataObj(String json){
        return JSON.parseObject(json).getJSONObject("data");
    }

    /**
     * key selects a top-level array, unlike getDatas, which always reads "data".
     */
    public static JSONArray getDataArray(String json, String key) {
        return JSON.parseObject(json).getJSONArray(key);
    }

    public static JSONArray getDatas(String json) {
        return JSON.parseObject(json).getJSONArray("data");
    }

    public static String getSession(String json) {
        // getSession, getXYId and getXYUser read a field inside the "data" object and return null
        // when that key is absent.
        JSONObject jsonObject = JSON.parseObject(json).getJSONObject("data");
        if(jsonObject.containsKey("session")){
            return jsonObject.getString("session");
        }
        return null;
    }

    public static String getXYId(String json) {
        JSONObject jsonObject = JSON.parseObject(json).getJSONObject("data");
        if(jsonObject.containsKey("_xy_id")){
            return jsonObject.getString("_xy_id");
        }
        return null;
    }

    public static String getXYUser(String json) {
        JSONObject jsonObject = JSON.parseObject(json).getJSONObject("data");
        if(jsonObject.containsKey("_xy_user")){
            return jsonObject.getString("_xy_user");
        }
        return null;
    }
}
