package com.tortavo.qxcclasslivepluginsdk.utils;

public class StreamUtils {

    /**
     * The pull address, asking the media server for the stream's audio only when onlyAudio is set.
     */
    public static String formater(String rtmpAddr, boolean onlyAudio) {
        if (rtmpAddr == null || !onlyAudio) {
            return rtmpAddr;
        }
        return rtmpAddr + (rtmpAddr.contains("?") ? "&" : "?") + "onlyaudio=1";
    }
}
