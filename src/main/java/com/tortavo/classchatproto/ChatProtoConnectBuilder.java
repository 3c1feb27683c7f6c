/*
 * Fluent builder: each setter stores one value and returns the same builder so calls chain, and
 * build() hands the stored values to a new ChatProtoConnect.
 */
package com.tortavo.classchatproto;

/**
 * Collects the settings of a ChatProtoConnect (port 0: ip holds the whole address); a setter left
 * uncalled leaves null.
 */
public class ChatProtoConnectBuilder {
    private String ip;
    private String name;
    private String param;
    private String dev;
    private OnChatProtoMsgListener listener;

    public static ChatProtoConnectBuilder newBuilder() {
        return new ChatProtoConnectBuilder();
    }

    public ChatProtoConnectBuilder ip(String ip) {
        this.ip = ip;
        return this;
    }

    public ChatProtoConnectBuilder name(String name) {
        this.name = name;
        return this;
    }

    public ChatProtoConnectBuilder param(String param) {
        this.param = param;
        return this;
    }

    public ChatProtoConnectBuilder dev(String dev) {
        this.dev = dev;
        return this;
    }

    public ChatProtoConnectBuilder listener(OnChatProtoMsgListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Can be called more than once; each call makes a new ChatProtoConnect from the values set so
     * far, always with port 0.
     */
    public ChatProtoConnect build() {
        return new ChatProtoConnect(ip, 0, name, param, dev, listener);
    }
}
