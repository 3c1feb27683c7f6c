/*
 * A TextureView that forwards its SurfaceTexture callbacks to an optional OnSurfaceListener. Once
 * adaptVideoSize gives it the video size, it measures itself to the largest box of that aspect
 * ratio inside the space its parent offers. addTextureView moves a view into a FrameLayout as its
 * bottom child.
 */
package com.tortavo.xyandroidplayskd.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Gravity;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tortavo.xyandroidplayskd.inter.listener.OnSurfaceListener;

/**
 * The TextureView a player draws on. It tells its SurfaceTexture events to an OnSurfaceListener
 * and, once told the video's size, keeps that aspect ratio inside the space it is given.
 */
public class VideoTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * Zero until adaptVideoSize; while either is zero, onMeasure takes the full offered size.
     */
    private int videoWidth;
    private int videoHeight;
    private OnSurfaceListener onSurfaceListener;

    public VideoTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public void setOnSurfaceListener(OnSurfaceListener onSurfaceListener) {
        this.onSurfaceListener = onSurfaceListener;
    }

    /** Puts textureView centred under the other children of container (a controller stays on top). */
    public void addTextureView(FrameLayout container, VideoTextureView textureView) {
        // A view may have only one parent, and adding it while it is still attached elsewhere
        // would throw.
        if (textureView.getParent() != null) ((ViewGroup) textureView.getParent()).removeView(textureView);
        // Index 0 draws it beneath every other child of the container.
        container.addView(textureView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void adaptVideoSize(int width, int height) {
        // Relayout happens only on a real change, so repeated reports of the same size cost
        // nothing.
        if (videoWidth != width || videoHeight != height) {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // Compares aspect ratios by cross-multiplying in long to avoid int overflow. For
            // 1920x1080 in 1000x1000, 1920*1000 > 1000*1080, so height becomes 1000*1080/1920 =
            // 562 and width stays 1000. A taller video keeps the height and narrows the width
            // instead.
            if ((long) videoWidth * height > (long) width * videoHeight) {
                height = (int) ((long) width * videoHeight / videoWidth);
            } else {
                width = (int) ((long) height * videoWidth / videoHeight);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (onSurfaceListener != null) onSurfaceListener.onSurfaceAvailable(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (onSurfaceListener != null) onSurfaceListener.onSurfaceSizeChanged(surface, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets TextureView release the SurfaceTexture; true is also returned when
        // there is no listener.
        return onSurfaceListener == null || onSurfaceListener.onSurfaceDestroyed(surface);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (onSurfaceListener != null) onSurfaceListener.onSurfaceUpdated(surface);
    }
}
