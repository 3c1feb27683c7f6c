/*
 * Holds one whiteboard operation: a timestamp, a msgType and a raw payload. The typed getters
 * treat the payload as a JSONObject and return null, 0 or 0.0 for missing keys.
 */
package com.tortavo.xyandroidplayskd.data.bean;

import com.alibaba.fastjson.JSONObject;

public class WbOpBean {
    private int msgType;
    private int ts;
    private Object data;
    private boolean isUsed = false;

    public WbOpBean(int ts, int msgType, Object data) {
        this.msgType = msgType;
        this.ts = ts;
        this.data = data;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getTs() {
        return ts;
    }

    public Object getData() {
        return data;
    }

    public String getStringValue(String key) {
        // The payload must be a JSONObject. Any other type fails this cast, and a null payload
        // fails at containsKey.
        JSONObject jsonObject = (JSONObject) data;
        if (jsonObject.containsKey(key)) {
            return jsonObject.getString(key);
        }
        return null;
    }

    public int getIntegerValue(String key) {
        JSONObject jsonObject = (JSONObject) data;
        if (jsonObject.containsKey(key)) {
            return jsonObject.getInteger(key);
        }
        return 0;
    }

    public double getDoubleValue(String key) {
        JSONObject jsonObject = (JSONObject) data;
        if (jsonObject.containsKey(key)) {
            return jsonObject.getDoubleValue(key);
        }
        return 0.0;
    }

    public String getDocId() {
        return getStringValue("docId");
    }

    public String getPageId() {
        return getStringValue("pageId");
    }

    public String getDocUrl() {
        return getStringValue("docUrl");
    }

    public int getPageCount() {
        return getIntegerValue("pageCount");
    }

    public String user() {
        return getStringValue("user");
    }

    public boolean isUsed() {
        return isUsed;
    }

    public void setUsed(boolean used) {
        // Only msgTypes 1001 and 1015 record the flag. For every other type the call is ignored
        // and isUsed stays false.
        if (msgType == 1001 || msgType == 1015) {
            isUsed = used;
        }
    }

    @Override
    public String toString() {
        return "msgType = " + msgType + " " + data + "";
    }
}
