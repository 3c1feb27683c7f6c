/*
 * Opens one ProtoConnectClient and drives a fixed exchange from its listener. When the link opens
 * it sends a user register request. On the register response it prints result, proxy id and
 * describe and sends one heartbeat, and on the heartbeat response it prints a line. Other
 * messages, closes and errors are ignored, and no further heartbeats follow.
 */
package com.tortavo.classroomproto.test;

import com.tortavo.classnetlib.proto.IPPort;
import com.tortavo.classnetlib.proto.ProtoConnectBuilder;
import com.tortavo.classnetlib.proto.ProtoConnectClient;
import com.tortavo.classroomproto.MSGFactory;

import roomusermsg.Roomusermsg;

/**
 * Manual run that connects to a fixed address (or to the ip and port given as arguments, e.g. the
 * classroom stand-in on this machine), registers one user, then sends a single heartbeat.
 */
public class TestCase1 {
    public static void main(String args[]){
        // Both arguments are needed to override the defaults: with only one argument, args.length
        // > 1 is false and the default ip and port are used. A non-numeric port makes parseInt
        // throw before any connection is made.
        final ProtoConnectClient protoConnectClient = ProtoConnectBuilder.newBuilder()
                .withIp(args.length > 1 ? args[0] : "10.155.61.223")
                .withPort(args.length > 1 ? Integer.parseInt(args[1]) : 1936)
                .build();
        // The listener is set before connect is called below, so onConnectOpen, which sends the
        // registration, is in place when the link opens.
        protoConnectClient.setOnProtoConnectClientListener(new ProtoConnectClient.OnProtoConnectClientListener() {
            @Override
            public void onConnectOpen() {
                Roomusermsg.RoomUserRegisterRq roomUserRegisterRq = Roomusermsg.RoomUserRegisterRq.newBuilder()
                        .setDevType("android")
                        .setName("tester")
                        .setParam("key|classid|userid|ts|customer")
                        .setSlave(true)
                        .setSrcType(Roomusermsg.RoomSourceType.ROOM_SOURCE_ALL)
                        .setType(1)
                        .setUserid(1000)
                        .build();
                try {
                    // sendData takes the message type number, the encoded bytes and their length;
                    // getSerializedSize equals the length of toByteArray.
                    protoConnectClient.sendData(Roomusermsg.RoomMsgType.ROOM_MSG_USER_REG_RQ_VALUE,
                            roomUserRegisterRq.toByteArray(),
                            roomUserRegisterRq.getSerializedSize());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onConnectClose() {

            }

            @Override
            public String getName() {
                return null;
            }

            @Override
            public void onMessageReceive(int msgType, byte[] data) {
                try {
                    // 2: register response, 3: heartbeat response
                    if (msgType == 2) {
                        Roomusermsg.RoomUserRegisterRs rs = MSGFactory.getUserRegisterRsBytes(data);
                        System.out.println(""+rs.getResult()+" "+rs.getProxyId()+" "+rs.getDescribe());


                        // The heartbeat is sent only after a register response, so registration
                        // always comes first on the wire.
                        Roomusermsg.RoomHeartBeat heartBeat = Roomusermsg.RoomHeartBeat.newBuilder().setTs(1000).build();
                        protoConnectClient.sendData(Roomusermsg.RoomMsgType.ROOM_MSG_HEARTBEAT_VALUE,heartBeat.toByteArray(),heartBeat.getSerializedSize());
                    } else if (msgType == 3) {
                        System.out.println("heartbeat call back");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public IPPort getNewAddress() {
                return null;
            }
        });
        protoConnectClient.connect();
    }
}
