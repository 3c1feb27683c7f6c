package com.tortavo.classchatproto;

/**
 * Receives the "type" of an "AnimationDo" frame.
 */
public interface OnChatAnimationDoListener {
    void onChatAnimationDo(String type);
}
