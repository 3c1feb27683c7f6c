/*
 * Stand-in for the camera push library's com.talrebex.jmedia.laifeng.camera.CameraListener (not
 * served): told on the main thread when the camera view has opened the camera.
 */
package com.talrebex.jmedia.laifeng.camera;

public interface CameraListener {
    void onOpenSuccess();
}
