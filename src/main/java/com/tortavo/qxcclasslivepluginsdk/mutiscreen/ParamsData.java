package com.tortavo.qxcclasslivepluginsdk.mutiscreen;

/**
 * The auxiliary device's proxy id in the room, once authorised.
 */
public class ParamsData {
    public static String proxyId;
}
