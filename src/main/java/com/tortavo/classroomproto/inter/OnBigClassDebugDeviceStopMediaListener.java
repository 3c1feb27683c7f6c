package com.tortavo.classroomproto.inter;

/**
 * A debugging device is told to stop its media (129). Called on the socket thread.
 */
public interface OnBigClassDebugDeviceStopMediaListener {
    void onStopMedia(long userId);
}
