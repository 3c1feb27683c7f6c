/*
 * Stand-in for the camera push library's com.talrebex.jmedia.laifeng.ui.CameraLivingView (camera
 * preview, GL effects, H.264/AAC encoding and push; a device and renderer, not rebuilt). Plain: a
 * GLSurfaceView whose MyRenderer holds the camera open while its GL surface lives and draws frames
 * in the effect's colour; start and stop mark the push, which has no encoder to feed the sender.
 */
package com.talrebex.jmedia.laifeng.ui;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.talrebex.jmedia.laifeng.camera.CameraHolder;
import com.talrebex.jmedia.laifeng.camera.CameraListener;
import com.talrebex.jmedia.laifeng.configuration.CameraConfiguration;
import com.talrebex.jmedia.laifeng.configuration.VideoConfiguration;
import com.talrebex.jmedia.laifeng.stream.packer.rtmp.RtmpPacker;
import com.talrebex.jmedia.laifeng.stream.sender.rtmp.RtmpSender;
import com.talrebex.jmedia.laifeng.video.MyRenderer;
import com.talrebex.jmedia.laifeng.video.effect.Effect;

public class CameraLivingView extends GLSurfaceView {
    private final MyRenderer renderer = new MyRenderer();
    private boolean pushing;

    public CameraLivingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRenderer(renderer);
    }

    /** The GL surface and its renderer are set up with the view. */
    public void init() {
    }

    public void setCameraConfiguration(CameraConfiguration configuration) {
    }

    public void setVideoConfiguration(VideoConfiguration configuration) {
    }

    public void setPacker(RtmpPacker packer) {
    }

    public void setSender(RtmpSender sender) {
    }

    public boolean isCameraOpen() {
        return CameraHolder.instance().isOpen();
    }

    public MyRenderer getMyRenderer() {
        return renderer;
    }

    public void start() {
        pushing = true;
    }

    public void stop() {
        pushing = false;
    }

    /** Gives up the GL surface and the camera; resume takes them again. */
    public void pause() {
        onPause();
        CameraHolder.instance().releaseCamera();
    }

    public void resume() {
        onResume();
    }

    public void release() {
        pushing = false;
        CameraHolder.instance().releaseCamera();
    }

    /** A new rate is taken only while pushing. */
    public boolean setVideoBps(int bps) {
        return pushing;
    }

    public void isPushVideo(boolean push) {
    }

    public void isPushAudio(boolean push) {
    }

    public void switchCamera(boolean isFront) {
    }

    public void setEffect(Effect effect) {
        renderer.setEffect(effect);
    }

    public void setCameraOpenListener(CameraListener listener) {
        renderer.setCameraListener(listener);
    }

    public void setShowName(boolean show) {
    }
}
