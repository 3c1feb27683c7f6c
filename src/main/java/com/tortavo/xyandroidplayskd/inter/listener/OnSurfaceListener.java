/*
 * Four callbacks, each handed the SurfaceTexture concerned; size changes also carry the new width
 * and height.
 */
package com.tortavo.xyandroidplayskd.inter.listener;

import android.graphics.SurfaceTexture;

/**
 * The SurfaceTexture events of a VideoTextureView.
 */
public interface OnSurfaceListener {
    void onSurfaceAvailable(SurfaceTexture surface);

    /**
     * The only callback that answers its caller.
     */
    boolean onSurfaceDestroyed(SurfaceTexture surface);

    void onSurfaceSizeChanged(SurfaceTexture surface, int width, int height);

    void onSurfaceUpdated(SurfaceTexture surface);
}
