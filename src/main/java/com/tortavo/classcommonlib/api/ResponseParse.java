/*
 * Static helpers that parse a JSON reply string with fastjson and read one field from it, such as
 * code, msg, a data object or array, or an entry inside data. Each call parses the whole string
 * again, so reading several fields costs one parse per field.
 */
package com.tortavo.classcommonlib.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class ResponseParse {


    /**
     * getInteger returns null when code is absent, so the unboxing to int throws.
     */
    public static int getCode(String rs){
        JSONObject obj = JSON.parseObject(rs);
        return obj.getInteger("code");
    }

    /**
     * 检测结果是否是成功
     */
    public static boolean checkOK(String rs){
        JSONObject obj = JSON.parseObject(rs);
        // Success means code equals 0; any other value, such as 1 or -1, gives false. A missing
        // code throws when it is unboxed.
        int code = obj.getInteger("code");
        if (code == 0) {
            return true;
        }
        return false;
    }

    public static String getMsg(String rs){
        JSONObject obj = JSON.parseObject(rs);
        return obj.getString("msg");
    }

    public static String getData(String rs){
        JSONObject obj = JSON.parseObject(rs);
        return obj.getString("data");
    }

    /**
     * Reads any top-level field as a string, the same as getDataValue.
     */
    public static String getData(String rs,String key){
        JSONObject obj = JSON.parseObject(rs);
        return obj.getString(key);
    }

    public static JSONObject getDataObj(String rs){
        JSONObject obj = JSON.parseObject(rs);
        return obj.getJSONObject("data");
    }

    public static String getDataValue(String rs,String attr){
        JSONObject obj = JSON.parseObject(rs);
        return obj.getString(attr);
    }

    /**
     * Used by the CommonApiUtils parsers. Returns null when attr is absent.
     */
    public static JSONArray getDataArray(String rs,String attr){
        JSONObject obj = JSON.parseObject(rs);
        return obj.getJSONArray(attr);
    }

    public static JSONArray getDatas(String rs){
        JSONObject obj = JSON.parseObject(rs);
        return obj.getJSONArray("data");
    }

    /**
     * Expects a data object at the top level, and returns null when data has no session entry.
     * getXYId and getXYUser follow the same pattern for their keys.
     */
    public static String getSession(String rs){
        JSONObject obj = JSON.parseObject(rs);
        JSONObject datas = obj.getJSONObject("data");
        String session = null;
        if (datas.containsKey("session")) {
            session = datas.getString("session");
        }
        return session;
    }

    public static String getXYId(String rs){
        JSONObject obj = JSON.parseObject(rs);
        JSONObject datas = obj.getJSONObject("data");
        String xyId = null;
        if (datas.containsKey("_xy_id")) {
            xyId = datas.getString("_xy_id");
        }
        return xyId;
    }

    public static String getXYUser(String rs){
        JSONObject obj = JSON.parseObject(rs);
        JSONObject datas = obj.getJSONObject("data");
        String xyUser = null;
        if (datas.containsKey("_xy_user")) {
            xyUser = datas.getString("_xy_user");
        }
        return xyUser;
    }
}
