/*
 * Plain holder of a barrage item's sender name and text, which BarrageView reads to build the line
 * it shows.
 */
package com.tortavo.classcommonlib.barragemodule.module;

/**
 * One barrage (danmaku) item: who sent it and the text.
 */
public class ChatMessageModle {
    private String name;
    private String msgStr;

    /**
     * Both fields stay null until set, and BarrageView would then print each as the text "null".
     */
    public ChatMessageModle() {
    }

    public ChatMessageModle(String name, String msgStr) {
        this.name = name;
        this.msgStr = msgStr;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMsgStr() {
        return msgStr;
    }

    public void setMsgStr(String msgStr) {
        this.msgStr = msgStr;
    }
}
