package com.tortavo.qxcclasslivepluginsdk.constant;

import java.net.URI;

public class MediaConstant {
    /**
     * RTMP address the screen recording is pushed to, followed by the stream name: the media host
     * is the host of the server setting (qxc.server).
     */
    public static String SCREEN_RECODE_ADDRESS = "rtmp://" + URI.create(System.getProperty("qxc.server", "")).getHost() + "/video/";
}
