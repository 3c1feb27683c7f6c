package com.tortavo.classmedialib.inter;

import android.content.Context;
import android.view.SurfaceView;

/**
 * An RTC engine: it joins a media channel on a media server, publishes the local camera and mic,
 * watches (subscribes to) other users' streams and shows each user in the SurfaceView given for it.
 */
public interface VideoEngine {
    void create(Context context, VideoHandler handler);

    SurfaceView createRendererView(Context context);

    void setLocalSurface(SurfaceView surfaceView, String uid, boolean isFrontCamera);

    void setRemoteSurface(SurfaceView surfaceView, String uid);

    void setMirror(boolean mirror);

    void switchCamera();

    void setCameraDegress(int degrees);

    /**
     * Publishes the local stream with the camera and mic on or off (muted tracks keep the stream).
     */
    void openLocalMedia(boolean video, boolean audio);

    /**
     * Like openLocalMedia, but with both off the stream is closed when isCloseConnectForNoMedia is set.
     */
    void openLocalMediaForCloseConnect(boolean video, boolean audio);

    void isCloseConnectForNoMedia(boolean close);

    /**
     * @param address the media server, host:port (or a ws:// URL)
     */
    void joinChannel(String address, String channelId, String userId);

    void watchUserCamera(String uid);

    void unWatchUserCamera(String uid);

    /**
     * Forgets the user's SurfaceView.
     */
    void delRemoteVideo(String uid);

    void resume();

    void pause();

    void destory();
}
