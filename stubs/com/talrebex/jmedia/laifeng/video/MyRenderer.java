/*
 * Stand-in for the camera push library's com.talrebex.jmedia.laifeng.video.MyRenderer (the camera
 * texture renderer; a renderer, not rebuilt). Plain: when its GL surface is created it holds the
 * camera open (CameraHolder, no real device) and says so; each frame is filled with the colour of
 * the current effect and handed to the frame listener.
 */
package com.talrebex.jmedia.laifeng.video;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.talrebex.jmedia.laifeng.camera.CameraHolder;
import com.talrebex.jmedia.laifeng.camera.CameraListener;
import com.talrebex.jmedia.laifeng.video.effect.Effect;
import com.talrebex.jmedia.laifeng.video.effect.NullEffect;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyRenderer implements GLSurfaceView.Renderer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile Effect effect = new NullEffect(null);
    private volatile MySenderOpenCameraListener senderOpenCameraListener;
    private volatile OnGlDrawFrameLisener drawFrameListener;
    private volatile CameraListener cameraListener;

    public void setMySenderOpenCameraListener(MySenderOpenCameraListener listener) {
        senderOpenCameraListener = listener;
    }

    public void setOnGlDrawFrameLisener(OnGlDrawFrameLisener listener) {
        drawFrameListener = listener;
    }

    public void setCameraListener(CameraListener listener) {
        cameraListener = listener;
    }

    public void setEffect(Effect effect) {
        this.effect = effect;
    }

    /** The camera is opened with the surface; the listeners hear of it on the main thread. */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        CameraHolder.instance().openCamera();
        main.post(() -> {
            CameraListener camera = cameraListener;
            if (camera != null) camera.onOpenSuccess();
            MySenderOpenCameraListener sender = senderOpenCameraListener;
            if (sender != null) sender.onOpenCamera();
        });
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        Effect e = effect;
        gl.glClearColor(e.red, e.green, e.blue, 1f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        OnGlDrawFrameLisener l = drawFrameListener;
        if (l != null) l.onGlDrawFrame(gl);
    }

    public interface MySenderOpenCameraListener {
        void onOpenCamera();
    }
}
