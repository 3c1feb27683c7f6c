/*
 * Reads the txt field inside the content object of a chat JSON string. Any exception, such as
 * unparsable input or a missing content object, yields an empty string.
 */
package com.tortavo.classcommonlib.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class ChatUtils {

    /**
     * 获取聊天消息内容
     */
    public static String getChatContent(String json) {
        try {
            JSONObject jsonObject = JSON.parseObject(json);
            return jsonObject.getJSONObject("content").getString("txt");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
