/*
 * Static helpers that each parse a response string with fastjson and read one field of its
 * envelope: "code", "msg", "message", "data" or a named array. Every call re-parses the full
 * string, so reading several fields parses the text several times. Only hasCode and checkOK
 * tolerate text that does not parse to an object, and they answer false for it. The other helpers
 * dereference the parsed object directly.
 */
package com.tortavo.xyandroidplayskd.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class ResponseParse {
    /**
     * Unboxes the Integer code, so a reply without "code" throws instead of returning a default.
     */
    public static int getCode(String data) {
        JSONObject jsonObject = JSON.parseObject(data);
        return jsonObject.getInteger("code");
    }

    /**
     * 尝试获取响应字符串的某个字段；
     * @param data // {"code" : 0, "content" : "XXXXX"}
     * @param key
     * @return
     */
    public static String getStringValue(String data, String key){
        // A missing key gives the empty string, never null, so callers can pass the result on as a
        // message.
        JSONObject jsonObject = JSON.parseObject(data);
        if(jsonObject.containsKey(key)){
            return jsonObject.getString(key);
        }
        return "";
    }

    /**
     * Returns null both when the key is missing and when its value is JSON null.
     */
    public static JSONArray getArrayValue(String data, String key) {
        JSONObject jsonObject = JSON.parseObject(data);
        if (jsonObject.containsKey(key)) {
            return jsonObject.getJSONArray(key);
        }
        return null;
    }

    /**
     * 是否包含错误码
     * @param data
     * @return
     */
    public static boolean hasCode(String data) {
        // Checks only that a "code" key exists, whatever its value, so {"code":0} also answers
        // true.
        JSONObject jsonObject = JSON.parseObject(data);
        if(jsonObject == null){
            return false;
        }
        return jsonObject.containsKey("code");
    }

    /**
     * True only when "code" is present and equals 0. A missing code, a non-zero code or
     * unparseable text all give false.
     */
    public static boolean checkOK(String data) {

        JSONObject jsonObject = JSON.parseObject(data);
        if(jsonObject == null){
            return false;
        }
        Integer code = jsonObject.getInteger("code");
        if (code != null && code == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the "msg" field, which is null when absent.
     */
    public static String getMsg(String data) {

        JSONObject jsonObject = JSON.parseObject(data);
        return jsonObject.getString("msg");
    }

    public static String getData(String data) {
        JSONObject jsonObject = JSON.parseObject(data);
        return jsonObject.getString("data");
    }

    public static JSONObject getDataObj(String data) {
        JSONObject jsonObject = JSON.parseObject(data);
        return jsonObject.getJSONObject("data");
    }

    /**
     * Unlike getArrayValue, this makes no containsKey check, so a missing key simply yields null
     * from fastjson.
     */
    public static JSONArray getDataArray(String data, String key) {

        JSONObject jsonObject = JSON.parseObject(data);
        return jsonObject.getJSONArray(key);
    }

    public static JSONArray getDatas(String data) {

        JSONObject jsonObject = JSON.parseObject(data);
        return jsonObject.getJSONArray("data");
    }

    /**
     * The "data" object must be present. Only the "session" key inside it is optional, and null is
     * returned when it is missing. getXYId and getXYUser follow the same pattern.
     */
    public static String getSession(String data) {

        JSONObject jsonObject = JSON.parseObject(data);
        JSONObject dataObj = jsonObject.getJSONObject("data");
        if (dataObj.containsKey("session")) {
            return dataObj.getString("session");
        } else {
            return null;
        }
    }

    public static String getXYId(String data) {

        JSONObject jsonObject = JSON.parseObject(data);
        JSONObject dataObj = jsonObject.getJSONObject("data");
        if (dataObj.containsKey("_xy_id")) {
            return dataObj.getString("_xy_id");
        } else {
            return null;
        }
    }

    public static String getXYUser(String data) {

        JSONObject jsonObject = JSON.parseObject(data);
        JSONObject dataObj = jsonObject.getJSONObject("data");
        if (dataObj.containsKey("_xy_user")) {
            return dataObj.getString("_xy_user");
        } else {
            return null;
        }
    }
}
