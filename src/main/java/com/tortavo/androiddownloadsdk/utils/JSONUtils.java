/*
 * Converts between DataPlayDownBean lists and a single JSON string: an object holding roomList and
 * wbList arrays plus a totalSize number. playDataToJson builds that string from two lists and a
 * size. parsePlayDataInfo parses it back and passes the two rebuilt lists and the size to a
 * listener, so both methods must use the same key names.
 */
package com.tortavo.androiddownloadsdk.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.androiddownloadsdk.dataplay.DataPlayDownBean;

import java.util.ArrayList;
import java.util.List;

public class JSONUtils {

    public static String playDataToJson(List<DataPlayDownBean> roomlist, List<DataPlayDownBean> wblist, long totalSize) {
        JSONObject json = new JSONObject();
        json.put("roomList", playDataListToJson(roomlist));
        json.put("wbList", playDataListToJson(wblist));
        //存储size
        json.put("totalSize", totalSize);

        return json.toJSONString();
    }

    /**
     * Each bean is serialized through its own toJson in list order; a null list throws
     * NullPointerException from the loop.
     */
    public static JSONArray playDataListToJson(List<DataPlayDownBean> rooms) {
        JSONArray array = new JSONArray();
        for(DataPlayDownBean bean : rooms) {
            array.add(bean.toJson());
        }
        return array;
    }


    /**
     * Parsing runs before the listener check, so malformed input or a missing key still throws
     * when the listener is null; the result is delivered only through the listener.
     */
    public static void parsePlayDataInfo(String infoStr, OnParsePlayDataListener listener) {
        JSONObject json = JSONObject.parseObject(infoStr);
        JSONArray roomArray = json.getJSONArray("roomList");
        JSONArray wbArray = json.getJSONArray("wbList");
        long totalSize = json.getLong("totalSize");

        List<DataPlayDownBean> roomlist = playDataToBeanList(roomArray);
        List<DataPlayDownBean> wblist = playDataToBeanList(wbArray);
        if(listener != null) {
            listener.onResult(roomlist, wblist, totalSize);
        }
    }

    /**
     * Each element must be a JSON object; DataPlayDownBean.jsonToBean builds each bean, and the
     * output keeps the array's order.
     */
    public static List<DataPlayDownBean> playDataToBeanList(JSONArray array) {
        List<DataPlayDownBean> datas = new ArrayList<>();
        for(int i=0;i<array.size();i++) {
            JSONObject item = array.getJSONObject(i);
            DataPlayDownBean model = DataPlayDownBean.jsonToBean(item);
            datas.add(model);
        }
        return datas;
    }


    public interface OnParsePlayDataListener {
        void onResult(List<DataPlayDownBean> roomlist, List<DataPlayDownBean> wblist, long totalsize);
    }
}
