package com.tortavo.classchatproto;

/**
 * Collects the settings of a ChatProtoConnect; a setter left uncalled leaves null (port 0).
 */
public class ChatProtoConnectBuilder {
    private String ip;
    private int port;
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

    public ChatProtoConnectBuilder port(int port) {
        this.port = port;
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

    public ChatProtoConnect build() {
        return new ChatProtoConnect(ip, port, name, param, dev, listener);
    }
}
