/*
 * Stand-in for the WebRTC Java audio playout org.quanerio.voiceengine.WebRtcAudioTrack (a native
 * device layer, not served): takes the speaker mute switch the project sets; there is no speaker
 * to mute.
 */
package org.quanerio.voiceengine;

public class WebRtcAudioTrack {
    public static void setSpeakerMute(boolean mute) {
    }
}
