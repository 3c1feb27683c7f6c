package com.tortavo.classmedialib;

import com.tortavo.classmedialib.inter.VideoEngine;
import com.tortavo.classmedialib.jrtc.JWebRtcClient;

public class VideoEngineFactory {

    /**
     * The engine for the room's media type (0 by default, 3 when the room answers 666). The WebRTC
     * client is the one engine there is, so every type gets it.
     */
    public static VideoEngine createVideoEngin(int mediaType) {
        return new JWebRtcClient();
    }
}
