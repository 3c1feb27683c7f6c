/*
 * Stand-in for the WebRTC Java audio capture org.quanerio.voiceengine.WebRtcAudioRecord (a native
 * device layer, not served): takes the microphone mute switch the project sets; there is no
 * microphone to mute.
 */
package org.quanerio.voiceengine;

public class WebRtcAudioRecord {
    public static void setMicrophoneMute(boolean mute) {
    }
}
