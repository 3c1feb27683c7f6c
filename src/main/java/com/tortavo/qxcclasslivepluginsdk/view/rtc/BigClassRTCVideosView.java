package com.tortavo.qxcclasslivepluginsdk.view.rtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import com.tortavo.classmedialib.RtcVideoPlayer;
import com.tortavo.classmedialib.inter.VideoEngine;
import com.tortavo.qxcclasslivepluginsdk.controller.RTCMediaController;

/**
 * The big class's mic-up strip: the teacher first, then this user and the other students on stage,
 * one RTC tile each; a row in portrait, a column in landscape.
 */
public class BigClassRTCVideosView extends LinearLayout {

    public BigClassRTCVideosView(Context context) {
        this(context, null);
    }

    public BigClassRTCVideosView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupLocalVideo(VideoEngine videoEngine, String uid, String name, boolean video, boolean audio) {
        SurfaceView surfaceView = addVideo(videoEngine, uid, name, video, audio, false);
        if (surfaceView != null) {
            surfaceView.setZOrderMediaOverlay(true);
            videoEngine.setLocalSurface(surfaceView, uid, true);
        }
    }

    public void addRemoteVideo(VideoEngine videoEngine, String uid, String name, boolean video, boolean audio, boolean isTeacher) {
        SurfaceView surfaceView = addVideo(videoEngine, uid, name, video, audio, isTeacher);
        if (surfaceView != null) {
            videoEngine.setRemoteSurface(surfaceView, uid);
        }
    }

    /** A new tile, or null if the user has one (its media state is updated). */
    private SurfaceView addVideo(VideoEngine videoEngine, String uid, String name, boolean video, boolean audio, boolean first) {
        RtcVideoPlayer player = getPlayer(uid);
        if (player != null) {
            player.updateMediaStatus(video ? 1 : 0, audio ? 1 : 0);
            return null;
        }
        player = new RtcVideoPlayer(getContext());
        player.setEnableDrag(false);
        player.setUid(uid);
        player.setName(name);
        SurfaceView surfaceView = videoEngine.createRendererView(getContext());
        // before addView: the tile sizes its surface itself only in a RelativeLayout
        player.addSurfaceView(surfaceView);
        player.updateMediaStatus(video ? 1 : 0, audio ? 1 : 0);
        addView(player, first ? 0 : getChildCount());
        return surfaceView;
    }

    public void delRemoteVideo(VideoEngine videoEngine, String uid) {
        RtcVideoPlayer player = getPlayer(uid);
        if (player != null) {
            videoEngine.delRemoteVideo(uid);
            removeView(player);
        }
    }

    private RtcVideoPlayer getPlayer(String uid) {
        for (int i = 0; i < getChildCount(); i++) {
            RtcVideoPlayer player = (RtcVideoPlayer) getChildAt(i);
            if (uid.equals(player.getUid())) {
                return player;
            }
        }
        return null;
    }

    public boolean isExist(String uid) {
        return getPlayer(uid) != null;
    }

    public int getCount() {
        return getChildCount();
    }

    public void setVerticalScreen(RTCMediaController rtcMediaController) {
        setOrientation(HORIZONTAL);
        if (rtcMediaController != null) {
            rtcMediaController.setCameraDegress(90);
        }
    }

    public void setHorticalScreen(RTCMediaController rtcMediaController) {
        setOrientation(VERTICAL);
        if (rtcMediaController != null) {
            rtcMediaController.setCameraDegress(0);
        }
    }

    /** Off the stage: every tile goes (the engine was released with the channel). */
    public void release() {
        removeAllViews();
    }
}
