/*
 * Receives a batch of history chat entries that ChatClient relays.
 */
package com.tortavo.classchatsdk;

import com.alibaba.fastjson.JSONArray;

public interface OnHistoryChatClientListener {
    void onHistoryChatMsg(JSONArray chatInfoArray);
}
