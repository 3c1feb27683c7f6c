/*
 * Pulls content.txt out of a chat message JSON string, and returns an empty string when parsing or
 * the lookup throws.
 */
package com.tortavo.qxcclasslivepluginsdk.utils;

import com.alibaba.fastjson.JSON;

/**
 * <pre>
 *     描    述 :  聊天消息Json解析类
 * </pre>
 */

public class ChatJson {
    /**
     * 获取聊天的文字内容
     */
    public static String getChatContent(String result) {
        String chatContent = "";
        try {
            chatContent = JSON.parseObject(result)
                    .getJSONObject("content").getString("txt");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return chatContent;
    }
}
