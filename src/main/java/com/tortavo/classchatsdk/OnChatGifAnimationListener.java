package com.tortavo.classchatsdk;

/**
 * Receives the animation info of an "AnimationDo" chat frame.
 */
public interface OnChatGifAnimationListener {
    void onChatGifAnim(String json);
}
