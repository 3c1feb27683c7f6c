package com.tortavo.classchatsdk;

/**
 * Chat session events. onLoginRs gets "200" and the chat proxy id on success; onError reports a
 * failed chat line list request.
 */
public interface OnChatClientListener {
    void onChatMsg(String id, String name, String msg, String type, String time, String dev, String userId);

    void onLoginRs(String code, String msg, String userId);

    void onError(int code, String msg);
}
