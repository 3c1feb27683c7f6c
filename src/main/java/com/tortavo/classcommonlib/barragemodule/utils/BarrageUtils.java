package com.tortavo.classcommonlib.barragemodule.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

public class BarrageUtils {

    /**
     * The emoji table (emoji to English name) of a JSON object such as Constant.EmojJSon1.
     */
    public static HashMap<String, String> SaveEmojEng(String emojJson) {
        HashMap<String, String> map = new HashMap<>();
        JSONObject json = JSON.parseObject(emojJson);
        for (String key : json.keySet()) {
            map.put(key, json.getString(key));
        }
        return map;
    }
}
