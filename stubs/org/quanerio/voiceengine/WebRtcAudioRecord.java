/*
 * Stand-in for the WebRTC Java audio capture org.quanerio.voiceengine.WebRtcAudioRecord (a native
 * device layer, not served): keeps the microphone mute switch the project sets.
 */
package org.quanerio.voiceengine;

public class WebRtcAudioRecord {
    private static volatile boolean microphoneMute;

    public static void setMicrophoneMute(boolean mute) {
        microphoneMute = mute;
    }
}
