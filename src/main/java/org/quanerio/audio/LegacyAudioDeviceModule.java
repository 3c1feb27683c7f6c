/*
 * Implements the audio module by passing the mute flags to static methods of the voice engine
 * record and track classes. It reports a native pointer of zero and releases nothing.
 */
package org.quanerio.audio;

import org.quanerio.voiceengine.WebRtcAudioRecord;
import org.quanerio.voiceengine.WebRtcAudioTrack;

@Deprecated
public class LegacyAudioDeviceModule implements  AudioDeviceModule {


   @Override
   public void setMicrophoneMute(boolean mute) {
      WebRtcAudioRecord.setMicrophoneMute(mute);
   }

   @Override
   public void setSpeakerMute(boolean mute) {
      WebRtcAudioTrack.setSpeakerMute(mute);
   }

   @Override
   public long getNativeAudioDeviceModulePointer() {
      return 0;
   }

   @Override
   public void release() {

   }
}
