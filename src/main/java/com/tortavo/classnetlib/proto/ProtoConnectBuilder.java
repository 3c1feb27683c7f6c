package com.tortavo.classnetlib.proto;

/**
 * Collects the address and the heartbeat for a ProtoConnectClient. Without a heartbeat pack the
 * client sends no heartbeat of its own.
 */
public class ProtoConnectBuilder {
    private String ip;
    private int port;
    private HeartBeatPack heartBeatPack;
    private long heartBeatDelayTime = 10000L;

    public static ProtoConnectBuilder newBuilder() {
        return new ProtoConnectBuilder();
    }

    public ProtoConnectBuilder withIp(String ip) {
        this.ip = ip;
        return this;
    }

    public ProtoConnectBuilder withPort(int port) {
        this.port = port;
        return this;
    }

    public ProtoConnectBuilder withHeartBeatPack(HeartBeatPack heartBeatPack) {
        this.heartBeatPack = heartBeatPack;
        return this;
    }

    public ProtoConnectBuilder withHeartHeartBeatDelayTime(long delayTime) {
        this.heartBeatDelayTime = delayTime;
        return this;
    }

    public ProtoConnectClient build() {
        return new ProtoConnectClient(ip, port, heartBeatPack, heartBeatDelayTime);
    }
}
