/*
 * Stand-in for the WebRTC Java audio playout org.quanerio.voiceengine.WebRtcAudioTrack (a native
 * device layer, not served): keeps the speaker mute switch the project sets.
 */
package org.quanerio.voiceengine;

public class WebRtcAudioTrack {
    private static volatile boolean speakerMute;

    public static void setSpeakerMute(boolean mute) {
        speakerMute = mute;
    }
}
