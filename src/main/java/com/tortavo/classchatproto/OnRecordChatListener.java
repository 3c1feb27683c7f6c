package com.tortavo.classchatproto;

/**
 * Events of the chat-recording socket; onError gets the server code and desc, or "exception" with
 * the socket error message.
 */
public interface OnRecordChatListener {
    void onSuccess();

    void onError(String code, String desc);

    void onClose();

    void onRecordChatRs(int code, String message);
}
