/*
 * Immutable pair: both fields are final and set once, so the client thread can read the pair after
 * the listener returns it; toString gives ip:port for logs.
 */
package com.tortavo.classnetlib.proto;

/**
 * One server address; returned by OnProtoConnectClientListener.getNewAddress() for a reconnect.
 */
public class IPPort {
    private final String ip;
    private final int port;

    public IPPort(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return ip + ":" + port;
    }
}
