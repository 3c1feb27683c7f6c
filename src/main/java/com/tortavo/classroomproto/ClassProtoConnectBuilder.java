/*
 * Collects connection and registration settings through chained setters, each storing one field
 * and returning the same builder, and passes all nine to ClassProtoConnect in build. Skipped
 * setters leave Java defaults of 0, false or null, and build does not reset the fields.
 */
package com.tortavo.classroomproto;

import roomusermsg.Roomusermsg;

public class ClassProtoConnectBuilder {
    private long userId;
    private int type;
    private String name;
    private String devType;
    private boolean slave;
    private String params;
    private String ip;
    private int port;
    private Roomusermsg.RoomSourceType srcType;

    public static ClassProtoConnectBuilder newBuilder(){
        return new ClassProtoConnectBuilder();
    }

    public ClassProtoConnectBuilder devType(String devType){
        this.devType = devType;
        return this;
    }

    public ClassProtoConnectBuilder name(String name){
        this.name = name;
        return this;
    }

    public ClassProtoConnectBuilder params(String params){
        this.params = params;
        return this;
    }

    public ClassProtoConnectBuilder slave(boolean slave){
        this.slave = slave;
        return this;
    }

    /**
     * Converts the number with the generated forNumber, which gives null for a number that has no
     * enum constant. This is separate from the type field set by type(int).
     */
    public ClassProtoConnectBuilder srcType(int type){
        this.srcType = Roomusermsg.RoomSourceType.forNumber(type);
        return this;
    }

    public ClassProtoConnectBuilder userId(long userId){
        this.userId = userId;
        return this;
    }

    public ClassProtoConnectBuilder type(int type){
        this.type = type;
        return this;
    }

    public ClassProtoConnectBuilder ip(String ip){
        this.ip = ip;
        return this;
    }

    public ClassProtoConnectBuilder port(int port){
        this.port = port;
        return this;
    }

    public ClassProtoConnect build(){
        return new ClassProtoConnect(ip, port, userId, type, name, devType, params, srcType, slave);
    }
}
