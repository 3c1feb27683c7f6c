/*
 * Describes one file to fetch for playback: an id, source URL, local file name, optional byte
 * size, a type label and a message type code. The parsers in DataPlayParse build these. toJson and
 * jsonToBean turn a bean to and from a fastjson object with the same six keys, so a bean can be
 * stored and rebuilt.
 */
package com.tortavo.androiddownloadsdk.dataplay;

import com.alibaba.fastjson.JSONObject;

/*********************************
 * @description: 回放下载的文件
 * msgType
 * 52:视频直播循环点播 62：媒体视频点播 0:其余的值都是数字文件
 *******************************/
public class DataPlayDownBean {

    private String id;// 文件对应的ID
    private String url;// 文件的地址
    private String fileName;//DownBean 需要下载的内容所以需要url和filename
    /**
     * Stays 0 unless setSize is called; parseWbData sets it only for media documents.
     */
    private long size = 0;
    private String type;
    /**
     * Defaults to 0, which matches neither constant, so isPlayMedia and isLiveMedia both return
     * false until setMsgType is called.
     */
    private int msgType;
    public static final int MSG_TYPE_LIVE = 52;
    public static final int MSG_TYPE_MEDIA = 62;

    public DataPlayDownBean(String id, String url, String fileName) {
        this.id = id;
        this.url = url;
        this.fileName = fileName;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgType() {
        return msgType;
    }

    /**
     * cdn的type分类
     *
     * @param type
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }


    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }


    public void setFileName(String fileName) {
        this.fileName = fileName;
    }


    public boolean isPlayMedia() {
        return msgType == MSG_TYPE_MEDIA;
    }

    public boolean isLiveMedia() {
        return msgType == MSG_TYPE_LIVE;
    }


    /**
     * id is written, so passing this output to jsonToBean restores the bean's id.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("url", url);
        jsonObject.put("fileName", fileName);
        jsonObject.put("size", size);
        jsonObject.put("type", type);
        jsonObject.put("msgType", msgType);
        return jsonObject;
    }


    public static DataPlayDownBean jsonToBean(JSONObject dataJsonObj) {
        String id = dataJsonObj.getString("id");
        String url = dataJsonObj.getString("url");
        String fileName = dataJsonObj.getString("fileName");
        // getLong and getInteger return boxed values that are unboxed here, so the object must
        // contain size and msgType or this throws a NullPointerException; toJson always writes
        // both.
        long size = dataJsonObj.getLong("size");
        String type = dataJsonObj.getString("type");
        int msgType = dataJsonObj.getInteger("msgType");
        DataPlayDownBean baseDownBean = new DataPlayDownBean(id, url, fileName);
        baseDownBean.setSize(size);
        baseDownBean.setMsgType(msgType);
        baseDownBean.setType(type);
        return baseDownBean;
    }
}
