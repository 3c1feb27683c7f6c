/*
 * Stand-in for the camera push library's com.talrebex.jmedia.laifeng.camera.CameraHolder (owner of
 * the one camera; a device, not rebuilt). Plain: it opens no real device and only keeps whether the
 * camera view's surface holds the camera open.
 */
package com.talrebex.jmedia.laifeng.camera;

public class CameraHolder {
    private static final CameraHolder INSTANCE = new CameraHolder();
    private volatile boolean open;

    public static CameraHolder instance() {
        return INSTANCE;
    }

    public void openCamera() {
        open = true;
    }

    public boolean isOpen() {
        return open;
    }

    public void releaseCamera() {
        open = false;
    }
}
