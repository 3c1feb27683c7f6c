/*
 * Connects the local user to a media channel in two independent steps. initMedia creates the
 * engine and asks for the media server list, while joinMediaChannel asks to join. The join happens
 * once both have taken place, in either order, using the joinPending flag. Engine callbacks are
 * posted to the main thread before they reach the listener, which must be set before initMedia
 * because it is called without null checks. Once connected, the engine publishes the camera and
 * mic the listener reports, and cameraDegrees carries the rotation to each new engine.
 */
package com.tortavo.qxcclasslivepluginsdk.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.tortavo.classcommonlib.api.Api;
import com.tortavo.classcommonlib.api.CommonApiUtils;
import com.tortavo.classcommonlib.lines.Line;
import com.tortavo.classcommonlib.lines.LinesManager;
import com.tortavo.classcommonlib.utils.TokenParse;
import com.tortavo.classmedialib.VideoEngineFactory;
import com.tortavo.classmedialib.inter.VideoEngine;
import com.tortavo.classmedialib.inter.VideoHandler;

import java.util.List;

/**
 * The media channel of a big class's mic-up and of the auxiliary camera: it fetches the media
 * server list with the token, runs a VideoEngine on the token's channel, publishes the local
 * camera and mic as the listener's get*Status say once joined, and watches users' streams. The
 * listener hears on the main thread.
 */
public class RTCMediaController {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnRTCMediaControllerListener onRTCMediaControllerListener;
    private Context context;
    private String userProxyId;
    private String channelId;
    private VideoEngine videoEngine;
    /**
     * Null until the server list arrives; join takes the server address from it.
     */
    private LinesManager mgLinesManager;
    /** joinMediaChannel came before the server list: join when it arrives. */
    private boolean joinPending;
    /**
     * Remembered so that an engine made later by createEngine gets the same rotation.
     */
    private int cameraDegrees;

    public void setOnRTCMediaControllerListener(OnRTCMediaControllerListener onRTCMediaControllerListener) {
        this.onRTCMediaControllerListener = onRTCMediaControllerListener;
    }

    public void initMedia(Context context, String token, String userProxyId) {
        this.context = context;
        this.userProxyId = userProxyId;
        this.channelId = TokenParse.getChannel(token);
        // The engine exists as soon as initMedia returns, so getVideoEngine can be used before the
        // server list arrives.
        createEngine();
        CommonApiUtils.getServerList(Api.MG_TOKEN_URL, token, new CommonApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object result) {
                List<Line> lines = CommonApiUtils.formatMediaServer(result.toString());
                // An empty list is reported as error -1, and no join happens afterwards.
                if (lines.isEmpty()) {
                    onRTCMediaControllerListener.onConnectError(-1, "获取mg列表为空");
                    return;
                }
                mgLinesManager = new LinesManager();
                mgLinesManager.setLineList(lines);
                // If joinMediaChannel was called first, this arrival completes the join.
                if (joinPending) {
                    join();
                }
            }

            @Override
            public void onError(int code, String msg) {
                onRTCMediaControllerListener.onConnectError(code, "获取mg列表失败");
            }
        });
    }

    private void createEngine() {
        // engine is final and captured by the callbacks, so a connect answer from an older engine
        // opens media on that engine, not on one created later.
        final VideoEngine engine = VideoEngineFactory.createVideoEngin(0);
        videoEngine = engine;
        engine.create(context, new VideoHandler() {
            @Override
            public void onConnectSuccess() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onRTCMediaControllerListener.onConnected();
                        // The statuses are read at connect time, not at initMedia, so changes made
                        // before the connect are used.
                        engine.openLocalMedia(onRTCMediaControllerListener.getVideoStatus() == 1,
                                onRTCMediaControllerListener.getAudioStatus() == 1);
                    }
                });
            }

            @Override
            public void onConnectError(final int code, final String msg) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onRTCMediaControllerListener.onConnectError(code, msg);
                    }
                });
            }

            @Override
            public void onMediaSuccess(final String uid) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onRTCMediaControllerListener.onMediaSuccess(uid);
                    }
                });
            }

            @Override
            public void onMediaFailure(final String uid) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onRTCMediaControllerListener.onMediaFaiure(uid);
                    }
                });
            }

            @Override
            public void onUserOnLine(String uid) {
            }

            @Override
            public void onUserOffline(String uid, int reason) {
            }
        });
        engine.setCameraDegress(cameraDegrees);
    }

    public VideoEngine getVideoEngine() {
        return videoEngine;
    }

    public void joinMediaChannel() {
        joinMediaChannel(false);
    }

    /**
     * @param reCreate a new engine first (after release, which destroys the engine)
     */
    public void joinMediaChannel(boolean reCreate) {
        if (reCreate) {
            createEngine();
        }
        // For example, when called before the list arrives only the flag is set and onSuccess
        // joins later; when called after, it joins now.
        joinPending = true;
        if (mgLinesManager != null) {
            join();
        }
    }

    private void join() {
        // Cleared first so a later server-list arrival does not join a second time.
        joinPending = false;
        videoEngine.joinChannel(mgLinesManager.getSerLine().getIp(), channelId, userProxyId);
    }

    public void watchUser(String uid) {
        videoEngine.watchUserCamera(uid);
    }

    public void unWatchUser(String uid) {
        videoEngine.unWatchUserCamera(uid);
        // Stops the subscription and also removes the user's remote video from the engine.
        videoEngine.delRemoteVideo(uid);
    }

    public void setLocalSurface(SurfaceView surfaceView, String uid, boolean isFrontCamera) {
        videoEngine.setLocalSurface(surfaceView, uid, isFrontCamera);
    }

    public void switchCamera() {
        videoEngine.switchCamera();
    }

    public void setCameraDegress(int degrees) {
        cameraDegrees = degrees;
        // Before initMedia there is no engine; the stored value still applies when one is created.
        if (videoEngine != null) {
            videoEngine.setCameraDegress(degrees);
        }
    }

    public void openLocalMedia(boolean video, boolean audio) {
        videoEngine.openLocalMedia(video, audio);
    }

    /**
     * Leaves the channel and destroys the engine.
     */
    public void release() {
        // Cleared so that a server list arriving after release does not start a join.
        joinPending = false;
        if (videoEngine != null) {
            videoEngine.destory();
        }
    }
}
