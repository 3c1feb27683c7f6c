package com.tortavo.qxcclasslivepluginsdk.mutiscreen.event;

/**
 * The room's answer to the auxiliary device's registration: 0 authorised, 404 the teacher is not
 * in the room, 703 the scanned code failed; the proxy id and the server's description.
 */
public class ConnectResultEvent {
    private final long result;
    private final long proxyId;
    private final String describe;

    public ConnectResultEvent(long result, long proxyId, String describe) {
        this.result = result;
        this.proxyId = proxyId;
        this.describe = describe;
    }

    public long getResult() {
        return result;
    }

    public long getProxyId() {
        return proxyId;
    }

    public String getDescribe() {
        return describe;
    }
}
