package com.tortavo.classnetlib.proto;

/**
 * The frame ProtoConnectClient sends on its own every heartbeat delay while connected.
 */
public class HeartBeatPack {
    private final int msgType;
    private final byte[] data;
    private final int length;

    public HeartBeatPack(int msgType, byte[] data, int length) {
        this.msgType = msgType;
        this.data = data;
        this.length = length;
    }

    public int getMsgType() {
        return msgType;
    }

    public byte[] getData() {
        return data;
    }

    public int getLength() {
        return length;
    }
}
