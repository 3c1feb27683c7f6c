/*
 * Provides helpers that read a message's shape type and handle page ids, which are decimal page
 * numbers zero-padded to four digits.
 */
package com.tortavo.classboardsdk.format;

import com.alibaba.fastjson.JSONObject;

public class JsonUtils {


    /***
     *  辅助方法
     */

    public static int getShapeTypeBy(String json) {

        try {
            JSONObject jsonObject = JSONObject.parseObject(json);
            // Returns -1 when the JSON is malformed or has no "type", because unboxing the null
            // value throws inside the try.
            return jsonObject.getInteger("type");
        } catch (Exception e) {

            e.printStackTrace();
            return -1;
        }
    }

    public static String nextPage(String pageId) {
        // Non-numeric ids throw NumberFormatException uncaught; "0009" becomes "0010".
        int current = Integer.parseInt(pageId) + 1;
        return numToPageId(current);
    }

    public static String prePage(String pageId) {
        int current = Integer.parseInt(pageId);
        // Returns null at page 1 or below; "0002" gives "0001".
        if (current > 1) {
            current--;
        } else {
            return null;
        }
        return numToPageId(current);
    }

    public static String numToPageId(int num) {

        /**
         *   传入页数的数字， 转化为后台的规则编码
         */
        if (num < 10) {
            return "000" + num;
        } else if (num < 100) {
            return "00" + num;
        } else if (num < 1000) {
            return "0" + num;
        } else if (num < 10000) {
            return "" + num;
        }
        // Values of 10000 or more fall back to "0001".
        return "0001";
    }


    public static void main(String[] args) {
        String previousPage = prePage("0002");
        System.out.println(previousPage);

    }

}
