package com.tortavo.classchatproto;

import com.alibaba.fastjson.JSONArray;

/**
 * Receives broadcast start and stop events from ChatProtoConnect, keyed by msgid.
 */
public interface OnChatBrodcastListener {
    void onChatBrodcast(String msgId, JSONArray chatMsgList);
    void onChatStop(String msgId);
}
