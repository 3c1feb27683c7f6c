package org.quanerio.audio;

/**
 * Audio device module used for capturing and rendering audio data.
 */
public interface AudioDeviceModule {
   /**
    * Control capture of audio. Set to be true to mute the microphone.
    */
   void setMicrophoneMute(boolean mute);

   /**
    * Control play out of audio. Set to be true to mute the speakers.
    */
   void setSpeakerMute(boolean mute);

   /**
    * Get the pointer to the native AudioDeviceModule.
    */
   long getNativeAudioDeviceModulePointer();

   /**
    * Release the native AudioDeviceModule.
    */
   void release();
}
