package com.tortavo.classchatsdk;

/**
 * Transparent messages between two users over the chat socket.
 */
public interface OnTransMessageListener {
    void onTransMessageRq(String srcUserId, String dstUserId, int messageType, String message);

    void onTransMessageRs(String srcUserId, String dstUserId, int messageType, String message);
}
