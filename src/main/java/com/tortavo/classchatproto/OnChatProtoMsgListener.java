package com.tortavo.classchatproto;

import com.alibaba.fastjson.JSONArray;

/**
 * Callbacks from ChatProtoConnect for the login result, socket close and errors, chat, history,
 * delete and transfer commands. For socket errors, onError gets "exception" as its code.
 */
public interface OnChatProtoMsgListener {
    void onSuccess(String userId);
    void onClose();
    void onError(String code ,String desc );
    void onChatMsg(String dbId,String name,String msg ,String type ,String time,String dev,String userId);
    void onHistoryChatMsg(JSONArray historyMsg);
    void onMsgDelRq(String msgId);
    void onTransMessageRq(String srcUserId,String dstUserId,int messageType,String messageRq);
    void onTransMessageRs(String srcUserId,String dstUserId,int messageType,String messageRs);

}
