/*
 * Collects connection settings through chained setters, each storing one value and returning the
 * same builder, then hands all nine values to the BoardProtoConnect constructor in one call.
 * Setters may be called in any order or repeated, and the last value wins.
 */
package com.tortavo.classboardproto;

import usermsg1.Usermsg;

public class BoardProtoConnectBuilder {
    private String ip;
    private int port;
    private long userId;
    private int type;
    private String name;
    private String devType;
    private String params;
    private Usermsg.SourceType srcType;
    private boolean slave;

    public static BoardProtoConnectBuilder newBuilder() {
        return new BoardProtoConnectBuilder();
    }
    public BoardProtoConnectBuilder devType(String v) {
        devType = v;
        return this;
    }
    public BoardProtoConnectBuilder name(String v) {
        name = v;
        return this;
    }
    public BoardProtoConnectBuilder params(String v) {
        params = v;
        return this;
    }
    public BoardProtoConnectBuilder slave(boolean v) {
        slave = v;
        return this;
    }
    /**
     * Converts a wire number with the generated enum lookup, which yields null for a number the
     * enum does not define, so srcType can end up null here.
     */
    public BoardProtoConnectBuilder srcType(int v){
        srcType = Usermsg.SourceType.forNumber(v);
        return this;
    }
    public BoardProtoConnectBuilder srcType(Usermsg.SourceType v){
        srcType = v;
        return this;
    }
    public BoardProtoConnectBuilder userId(long v){
        userId = v;
        return this;
    }
    public BoardProtoConnectBuilder type(int v){
        type = v;
        return this;
    }
    public BoardProtoConnectBuilder ip(String v){
        ip = v;
        return this;
    }
    public BoardProtoConnectBuilder port(int v){
        port = v;
        return this;
    }
    /**
     * A setter that was never called leaves its field at the Java default, so build() passes null
     * strings, zero numbers or false.
     */
    public BoardProtoConnect build(){
        return new BoardProtoConnect(ip, port, userId, type, name, devType, params, srcType, slave);
    }
}
