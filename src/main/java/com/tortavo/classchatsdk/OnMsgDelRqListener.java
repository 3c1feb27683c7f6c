package com.tortavo.classchatsdk;

/**
 * A chat message was withdrawn ("MsgDelRq").
 */
public interface OnMsgDelRqListener {
    void onMsgDelRq(String msgId);
}
