/*
 * Stand-in for the camera push library's com.talrebex.jmedia.laifeng.video.OnGlDrawFrameLisener
 * (not served): called on the GL thread for each frame the camera view draws.
 */
package com.talrebex.jmedia.laifeng.video;

import javax.microedition.khronos.opengles.GL10;

public interface OnGlDrawFrameLisener {
    void onGlDrawFrame(GL10 gl);
}
