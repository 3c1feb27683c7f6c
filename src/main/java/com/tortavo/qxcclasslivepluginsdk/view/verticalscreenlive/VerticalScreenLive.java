/*
 * Shows a camera preview inside a layout and pushes its audio and video to an RTMP address through
 * CameraLivingHelper. initCameraHelpe must run before startCameraLiveStream, closeCameraLiveStream
 * or updateMediaPushStream, because all of them use the helper it builds. When a stream starts,
 * the listener supplies the stream name and then the address for that name. The listener also
 * receives clicks on the view and on its preview. If the sender reports a disconnect while the app
 * is in the background, a flag is set, and the next onResume call closes the stream and starts it
 * again.
 */
package com.tortavo.qxcclasslivepluginsdk.view.verticalscreenlive;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.talrebex.jmedia.laifeng.CameraLivingHelper;
import com.talrebex.jmedia.laifeng.stream.sender.rtmp.RtmpSender;
import com.talrebex.jmedia.laifeng.ui.CameraLivingView;
import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.classcommonlib.utils.OSUtils;
import com.tortavo.classcommonlib.view.base.BaseRelativeLayout;
import com.tortavo.qxcclasslivepluginsdk.R;

public class VerticalScreenLive extends BaseRelativeLayout {
    private CameraLivingView cameraLivingView;
    private CameraLivingHelper liveHelper;
    /**
     * Both click handlers and startCameraLiveStream call this listener, so it has to be set before
     * any of them runs.
     */
    private OnVerticalScreenLiveListener onVerticalScreenLiveListener;
    private String rtmptAddress;
    private String camareStreamName;
    /**
     * Set by the sender's disconnect callback only while the app is in the background; onResume
     * reads it and clears it.
     */
    private boolean isNeedRePublish = false;

    public VerticalScreenLive(Context context) {
        super(context);
    }

    public VerticalScreenLive(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScreenLive(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnVerticalScreenLiveListener(OnVerticalScreenLiveListener onVerticalScreenLiveListener) {
        this.onVerticalScreenLiveListener = onVerticalScreenLiveListener;
    }

    @Override
    protected void initView() {
        cameraLivingView = (CameraLivingView) bindViewId(R.id.verscreen_cameralive);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_verticalscreenlive;
    }

    @Override
    protected void initData() {
        // Clicks on the preview and clicks on the rest of the layout both go to the same listener
        // method.
        cameraLivingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onVerticalScreenLiveListener.onClick();
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onVerticalScreenLiveListener.onClick();
            }
        });
    }

    /**
     * 初始化 CameraLivingHelper
     */
    public void initCameraHelpe() {
        // Camera capture and encoded video both use 960 by 540. The helper draws into the preview
        // that initView binds, so this must run after initView.
        liveHelper = new CameraLivingHelper.Builder()
                .with(getContext())
                .cameraSize(960, 540)
                .videoSize(960, 540)
                .livingView(cameraLivingView)
                .build();

        liveHelper.switchCamera(true);
        liveHelper.setSenderListener(new RtmpSender.OnSenderListener() {

            @Override
            public void onConnecting() {
                KLog.d("test liveConnect onConnecting");
            }

            @Override
            public void onConnected() {
                KLog.d("test liveConnect onConnected");
            }

            @Override
            public void onDisConnected() {
                KLog.d("test liveConnect onDisConnected");
                // A drop while the app is in the foreground is only logged; only a drop in the
                // background marks the stream for republishing on the next onResume.
                if (OSUtils.isAppInBackground(getContext())) {
                    isNeedRePublish = true;
                }
            }

            @Override
            public void onPublishFail() {
                KLog.d("test liveConnect onPublishFail");
            }

            @Override
            public void onNetGood() {
                KLog.d("test liveConnect onNetGood");
            }

            @Override
            public void onNetBad() {
                KLog.d("test liveConnect onNetBad");
            }
        });
    }


    /**
     * 关闭视频推流
     */
    public void closeCameraLiveStream() {
        cameraLivingView.setVisibility(GONE);
        // stop is only called when audio or video is being pushed, but release always runs, so a
        // helper that never started is still released.
        if (liveHelper.isPushAudio() || liveHelper.isPushVideo()) {
            liveHelper.setAudioState(false);
            liveHelper.setVideoState(false);
            liveHelper.stop();
        }
        // Clearing the name tells updateMediaPushStream that no stream is live, which is why it
        // reads the name before calling this method.
        camareStreamName = null;
        rtmptAddress = null;
        liveHelper.release();
    }

    /**
     * 开启视频推流
     */
    public void startCameraLiveStream() {
        liveHelper.setVideoState(true);
        liveHelper.setAudioState(true);
        // The listener is asked for the name first because the address is derived from it; both
        // values are kept for later restarts and for getCamareStreamName.
        camareStreamName = onVerticalScreenLiveListener.getStreamName();
        rtmptAddress = onVerticalScreenLiveListener.getStreamLine(camareStreamName);
        liveHelper.setLivingUrl(rtmptAddress);
        liveHelper.start();
        KLog.d("startCameraLiveStream " + rtmptAddress);
    }

    public void onResume() {
        // Republishes at most once per flagged disconnect: the flag is cleared before the restart,
        // so a second resume does nothing.
        if (isNeedRePublish) {
            isNeedRePublish = false;
            updateMediaPushStream();
        }
    }

    /**
     * 更新视频推流
     */
    public void updateMediaPushStream() {
        // Read before closing, because closeCameraLiveStream sets camareStreamName to null.
        String streamName = camareStreamName;
        //关闭推流
        closeCameraLiveStream();
        //初始化推流
        if (streamName != null) {
            // A restart happens only if a stream was running. The 500 ms delay on the main looper
            // separates the stop from the new start, and startCameraLiveStream then asks the
            // listener for a fresh name and address.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startCameraLiveStream();
                }
            }, 500);

        }

    }

    public String getCamareStreamName() {
        return camareStreamName;
    }

    /**
     * Bound to the main looper, so the delayed restart runs on the UI thread whichever thread
     * called updateMediaPushStream.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * getStreamLine receives the name returned by getStreamName and returns the RTMP address to
     * push to.
     */
    public interface OnVerticalScreenLiveListener {
        void onClick();

        String getStreamName();

        String getStreamLine(String streamName);
    }
}
