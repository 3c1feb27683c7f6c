/*
 * Receives the input bar's send: the type and text, or an error code.
 */
package com.tortavo.classcommonlib.chatmodule;

public interface OnSendMsgListener {
    void sendMessage(int type, String content);

    void sendError(int code);
}
