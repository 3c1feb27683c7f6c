/*
 * Fluent builder: each setter stores one value and returns this builder, so a chain ends in
 * build(), which hands url, timeout, encoding flag and listener to the JWebSocket constructor.
 */
package com.tortavo.classchatproto;

import java.net.URISyntaxException;

/**
 * Collects the settings of a JWebSocket. Frames are Base64-coded (MsgBase64Utils) unless
 * withIsEncry(false) is called.
 */
public class JWebSocketBuilder {
    private String url;
    /**
     * Stays 0 unless withTimeOut is called.
     */
    private int timeOut;
    private boolean isEncry = true;
    private JWebSocket.OnJWebSocketListener listener;

    public static JWebSocketBuilder newBuilder() {
        return new JWebSocketBuilder();
    }

    public JWebSocketBuilder withUrl(String url) {
        this.url = url;
        return this;
    }

    public JWebSocketBuilder withTimeOut(int timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    public JWebSocketBuilder withIsEncry(boolean isEncry) {
        this.isEncry = isEncry;
        return this;
    }

    public JWebSocketBuilder withListener(JWebSocket.OnJWebSocketListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The URISyntaxException can only come from the JWebSocket constructor, since the setters do
     * no checking; a malformed url therefore fails here.
     */
    public JWebSocket build() throws URISyntaxException {
        return new JWebSocket(url, timeOut, isEncry, listener);
    }
}
