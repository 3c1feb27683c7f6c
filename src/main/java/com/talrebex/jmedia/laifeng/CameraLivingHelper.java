/*
 * Runs one live-streaming session by tying a camera preview view, filter effects, an RTMP packer
 * and an RTMP sender together, set up through the nested Builder. The constructor and
 * updateBuilder run the same init steps in a fixed order, and each step hands its object to the
 * shared view. start() gives the sender the address from setLivingUrl and connects. The sender's
 * callbacks, through mSenderListener, start or stop the view, pass events on to the caller's
 * listener, step the bitrate, and capture a frame bitmap about once a minute. Push flags go to the
 * sender, the view and the static Status fields that onConnected reads.
 */
package com.talrebex.jmedia.laifeng;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;

import com.talrebex.jmedia.laifeng.camera.CameraHolder;
import com.talrebex.jmedia.laifeng.camera.CameraListener;
import com.talrebex.jmedia.laifeng.configuration.CameraConfiguration;
import com.talrebex.jmedia.laifeng.configuration.VideoConfiguration;
import com.talrebex.jmedia.laifeng.stream.packer.rtmp.RtmpPacker;
import com.talrebex.jmedia.laifeng.stream.sender.rtmp.RtmpSender;
import com.talrebex.jmedia.laifeng.ui.CameraLivingView;
import com.talrebex.jmedia.laifeng.utils.SopCastLog;
import com.talrebex.jmedia.laifeng.video.MyRenderer;
import com.talrebex.jmedia.laifeng.video.OnGlDrawFrameLisener;
import com.talrebex.jmedia.laifeng.video.effect.BeautyEffect;
import com.talrebex.jmedia.laifeng.video.effect.GrayEffect;
import com.talrebex.jmedia.laifeng.video.effect.NullEffect;
import com.tortavo.classmedialib.Constant;
import com.tortavo.classmedialib.utils.FileUtils;
import com.tortavo.classmedialib.utils.ImageUtils;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * 用于直播。
 */
public class CameraLivingHelper {
    private Context context;
    private CameraLivingView cameraLivingView;
    private RtmpSender mRtmpSender;
    private GrayEffect mGrayEffect;
    private NullEffect mNullEffect;
    private BeautyEffect mBeautyEffect;
    private VideoConfiguration mVideoConfiguration;
    private OnDrawFrameBitmapListener onDrawFrameBitmapListener;
    private CameraConfiguration.Orientation orientation;
    private RtmpSender.OnSenderListener onSenderListener;
    private int videoHeight;
    private int videoWidth;
    private int cameraHeight;
    private int cameraWidth;
    private boolean isOpenBeauty;


    private boolean isRecording;
    private String upLoadUrl;
    private int mCurrentBps;
    private Handler uiHandler = null;

    /**
     * Bitrate bounds passed to VideoConfiguration.setBps by initVideo; the net-quality callbacks
     * step mCurrentBps between the bounds the built configuration reports, and updateBuilder
     * replaces them.
     */
    private int minBps = 128;
    private int maxBps = 256;
    /**
     * Time in milliseconds of the last captured frame bitmap; 0 means none yet, so the next drawn
     * frame is captured at once.
     */
    private long lastTime = 0;

    private CameraLivingHelper(Builder builder) {
        // Without both a view and a context no init step runs, so every component field stays null
        // for this instance.
        if(builder.cameraLivingView == null || builder.context == null){
            return;
        }
        initData(builder);
        // Set before initCamera, which reads it; only updateBuilder can pick another orientation.
        orientation = CameraConfiguration.Orientation.LANDSCAPE;
        initEffects();
        initAudio();
        initCamera();
        initVideo();
        initRtmpSender();
        // Static cache path shared through Constant, set once per constructed helper.
        Constant.fileCachePath = FileUtils.getDiskCachePath(context) + "/camera";
        uiHandler = new Handler(builder.context.getMainLooper());
    }

    public void updateBuilder(Builder builder, int minBps, int maxBps, CameraConfiguration.Orientation orientation) {
        // The running sender is stopped before initRtmpSender replaces it with a new one, so the
        // old connection is not left open.
        if (mRtmpSender != null) {
            mRtmpSender.stop();
        }
        initData(builder);
        // Orientation and bitrate bounds are stored before the init steps that read them; the
        // cache path and UI handler from the constructor are kept.
        this.orientation = orientation;
        this.minBps = minBps;
        this.maxBps = maxBps;
        initEffects();
        initAudio();
        initCamera();
        initVideo();
        initRtmpSender();
    }

    public void start() {
        // Uses the URL stored by setLivingUrl, so that must be called first; isRecording turns
        // true before any connection is confirmed and is cleared again by onDisConnected or
        // onPublishFail.
        mRtmpSender.setAddress(upLoadUrl);
        mRtmpSender.connect();
        isRecording = true;
    }

    private void initData(Builder builder) {
        cameraLivingView = builder.cameraLivingView;
        context = builder.context;
        cameraHeight = builder.cameraHeight;
        cameraWidth = builder.cameraWidth;
        videoWidth = builder.videoWidth;
        videoHeight = builder.videoHeight;
    }

    /**
     * 预先创建滤镜特效
     */
    private void initEffects() {
        mGrayEffect = new GrayEffect(context);
        mNullEffect = new NullEffect(context);
        mBeautyEffect = new BeautyEffect(context);
    }

    /**
     * 初始化相机参数
     */
    private void initCamera() {
        cameraLivingView.init();
        CameraConfiguration.Builder builder = new CameraConfiguration.Builder();
        // Preview size takes height first, so Builder defaults give height 240 and width 320;
        // capture is front-facing at 15 fps with touch focus.
        builder.setOrientation(orientation).setFacing(CameraConfiguration.Facing.FRONT).setPreview(cameraHeight, cameraWidth)
                .setFps(15).setFocusMode(CameraConfiguration.FocusMode.TOUCH);
        CameraConfiguration configuration = builder.build();
        cameraLivingView.setCameraConfiguration(configuration);
    }

    /**
     * 初始化视频参数
     */
    private void initVideo() {
        VideoConfiguration.Builder builder = new VideoConfiguration.Builder();
        // Size is width first here, e.g. 320 by 240 by default, with the bitrate range from minBps
        // and maxBps (128 to 256 unless updateBuilder changed them).
        builder.setSize(videoWidth, videoHeight)
                .setFps(15)
                .setBps(minBps, maxBps)
                .setIfi(3);
        mVideoConfiguration = builder.build();
        cameraLivingView.setVideoConfiguration(mVideoConfiguration);
    }

    private void initAudio() {
        RtmpPacker packer = new RtmpPacker();
        // Same audio parameters as initRtmpSender passes to the sender, so packer and sender agree
        // on the format.
        packer.initAudioParams(16000, 16, false);
        cameraLivingView.setPacker(packer);
    }

    private void initRtmpSender() {
        mRtmpSender = new RtmpSender();
        // Video and audio pushing start off on every new sender until setVideoState or
        // setAudioState turn them on.
        mRtmpSender.isPushVideo(false);
        mRtmpSender.isPushAudio(false);
        mRtmpSender.setVideoParams(videoWidth, videoHeight);
        mRtmpSender.setAudioParams(16000, 16, false);
        mRtmpSender.setSenderListener(mSenderListener);
        cameraLivingView.setSender(mRtmpSender);
    }

    private RtmpSender.OnSenderListener mSenderListener = new RtmpSender.OnSenderListener() {
        @Override
        public void onConnecting() {
            if (onSenderListener != null) {
                onSenderListener.onConnecting();
            }
        }

        @Override
        public void onConnected() {
            if (onSenderListener != null) {
                onSenderListener.onConnected();
            }
            // If video is to be pushed but the camera is not open yet, starting waits for the
            // renderer to report the camera opened; the listener then clears itself so it runs
            // only once.
            if (!cameraLivingView.isCameraOpen() && Status.isPushVideo) {// open camera
                cameraLivingView.getMyRenderer().setMySenderOpenCameraListener(new MyRenderer.MySenderOpenCameraListener() {
                    @Override
                    public void onOpenCamera() {
                        cameraLivingView.start();
                        // Bitrate starts at the maximum, so the first onNetGood cannot raise it
                        // and the first onNetBad lowers it.
                        mCurrentBps = mVideoConfiguration.maxBps;
                        cameraLivingView.getMyRenderer().setMySenderOpenCameraListener(null);

                    }
                });
            } else {
                cameraLivingView.start();
                mCurrentBps = mVideoConfiguration.maxBps;

                // The frame-capture listener is installed only on this path, where the view starts
                // at once.
                cameraLivingView.getMyRenderer().setOnGlDrawFrameLisener(new OnGlDrawFrameLisener() {
                    @Override
                    public void onGlDrawFrame(GL10 gl) {
                        // Locks on the anonymous listener object, not on the helper.
                        synchronized (this) {
                            if (lastTime == 0) {
                                Bitmap bitmap = ImageUtils.createBitmapFromGLSurface(0, 0, cameraLivingView.getWidth(), cameraLivingView.getHeight(), gl);
                                if (onDrawFrameBitmapListener != null) {
                                    onDrawFrameBitmapListener.onBitmap(bitmap);
                                }
                                lastTime = System.currentTimeMillis();
                            } else {
                                long l = System.currentTimeMillis();
                                // Integer division rounds down, so a frame is captured only after
                                // 61 full seconds: 60999 ms gives 60 and is skipped, 61000 ms
                                // gives 61 and is captured.
                                if ((l - lastTime) / 1000 > 60) {
                                    Bitmap bitmap = ImageUtils.createBitmapFromGLSurface(0, 0, cameraLivingView.getWidth(), cameraLivingView.getHeight(), gl);
                                    if (onDrawFrameBitmapListener != null) {
                                        onDrawFrameBitmapListener.onBitmap(bitmap);
                                    }
                                    lastTime = l;
                                } else {
                                    return;
                                }
                            }
                        }
                    }
                });
            }

        }

        @Override
        public void onDisConnected() {
            // The view stops and the recording flag clears before the caller hears of the
            // disconnect.
            cameraLivingView.stop();
            isRecording = false;
            if (onSenderListener != null) {
                onSenderListener.onDisConnected();
            }
        }

        @Override
        public void onPublishFail() {
            if (onSenderListener != null) {
                onSenderListener.onPublishFail();
            }
            isRecording = false;
        }

        @Override
        public void onNetGood() {
            if (onSenderListener != null) {
                onSenderListener.onNetGood();
            }
            // Steps up by 50 only while it stays within the maximum: with max 256, 206 rises to
            // 256 but 216 stays, since 266 is too high.
            if (mCurrentBps + 50 <= mVideoConfiguration.maxBps) {
                SopCastLog.d("ContentValues", "BPS_CHANGE good up 50");
                int bps = mCurrentBps + 50;
                // mCurrentBps changes only when the view accepts the new rate.
                if (cameraLivingView != null && cameraLivingView.setVideoBps(bps))
                    mCurrentBps = bps;
            } else {// 达到最大码率
                SopCastLog.d("ContentValues", "BPS_CHANGE good good good");
            }
            SopCastLog.d("ContentValues", "Current Bps: " + mCurrentBps);
        }

        @Override
        public void onNetBad() {
            if (onSenderListener != null) {
                onSenderListener.onNetBad();
            }
            // Steps down by 100 only while it stays at or above the minimum: with min 128, 256
            // drops to 156, then 56 would be too low so it stays at 156.
            if (mCurrentBps - 100 >= mVideoConfiguration.minBps) {
                SopCastLog.d("ContentValues", "BPS_CHANGE bad down 100");
                int bps = mCurrentBps - 100;
                if (cameraLivingView != null && cameraLivingView.setVideoBps(bps))
                    mCurrentBps = bps;
            } else {// 达到最小码率
                SopCastLog.d("ContentValues", "BPS_CHANGE bad down 100");
            }
            SopCastLog.d("ContentValues", "Current Bps: " + mCurrentBps);
        }
    };

    public void setVideoState(boolean isOpen) {
        mRtmpSender.isPushVideo(isOpen);
        cameraLivingView.isPushVideo(isOpen);
        // Status is static, so this flag is shared by every helper and is what onConnected reads
        // to decide whether to wait for the camera.
        Status.isPushVideo = isOpen;
    }

    public void setAudioState(boolean isOpen) {
        mRtmpSender.isPushAudio(isOpen);
        cameraLivingView.isPushAudio(isOpen);
        Status.isPushAudio = isOpen;
    }

    public boolean isPushAudio() {
        // Reports the sender's own flag, not the static Status value.
        return mRtmpSender.isPushAudio();
    }

    public boolean isPushVideo() {
        return mRtmpSender.isPushVideo();
    }

    public void isPush(boolean push) {
        mRtmpSender.isPush(push);
    }

    public boolean isPush() {
        return mRtmpSender.isPush();
    }

    public void switchCamera(boolean isFront) {
        cameraLivingView.switchCamera(isFront);
    }


    public void setBeautyState(boolean isOpenBeauty) {
        this.isOpenBeauty = isOpenBeauty;
        if (isOpenBeauty) {
            // Beauty and null effects are created once in initEffects and reused on each toggle.
            cameraLivingView.setEffect(mBeautyEffect);
        } else {
            cameraLivingView.setEffect(mNullEffect);
        }
    }

    public boolean isBeauty() {
        return this.isOpenBeauty;
    }

    /**
     * True only when the supported flash modes include torch; a camera that reports no flash modes
     * gives false.
     */
    public static boolean supportFlash(Camera camera) {
        Camera.Parameters params = camera.getParameters();
        List<String> flashModes = params.getSupportedFlashModes();
        if (flashModes == null){
            return false;
        }

        for (String flashMode : flashModes) {
            if (Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
                return true;
            }
        }
        return false;
    }

    public void setLivingUrl(String url) {
        upLoadUrl = url;
    }

    public void pause() {
        cameraLivingView.pause();
    }

    public void resume() {
        cameraLivingView.resume();
    }

    public void stop() {
        // Stops sending and the view but keeps the view for reuse, unlike release, which releases
        // the view.
        mRtmpSender.stop();
        cameraLivingView.stop();
    }

    public void releaseCamera() {
        // Goes through the shared CameraHolder instance rather than this helper's view.
        CameraHolder.instance().releaseCamera();
    }

    public void release() {
        mRtmpSender.stop();
        cameraLivingView.release();
    }

    private void switchLight(Camera camera, Camera.Parameters parameters) {
        String flashMode = parameters.getFlashMode();
        // Only the OFF mode turns the torch on; any other mode, torch or not, switches the flash
        // off.
        if (flashMode.equals(Camera.Parameters.FLASH_MODE_OFF)) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        } else {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }
        try {
            // A failure to apply the parameters is printed and not rethrown, so the caller is not
            // told the switch did not take effect.
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the view, context and sizes; both camera and video sizes default to 320 wide by 240
     * high.
     */
    public static class Builder {
        private CameraLivingView cameraLivingView;
        private Context context;

        // 摄像头数据预览分辨率
        private int cameraHeight = 240, cameraWidth = 320;
        // 上传的视频分辨率
        private int videoHeight = 240, videoWidth = 320;


        private boolean isPushVideo = true;
        private boolean isPushAudio = true;

        public Builder pushVideo(boolean isPushVideo) {
            this.isPushVideo = isPushVideo;
            return this;
        }

        public Builder pushAudio(boolean isPushAudio) {
            this.isPushAudio = isPushAudio;
            return this;
        }

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder livingView(CameraLivingView cameraLivingView) {
            this.cameraLivingView = cameraLivingView;
            return this;
        }

        /**
         * 摄像头采集尺寸
         */
        public Builder cameraSize(int height, int width) {
            this.cameraHeight = height;
            this.cameraWidth = width;
            return this;
        }

        /**
         * 上传的视频分辨率
         */
        public Builder videoSize(int height, int width) {
            this.videoHeight = height;
            this.videoWidth = width;
            return this;
        }

        public CameraLivingHelper build() {
            // A helper is returned even when the view or context was not given.
            return new CameraLivingHelper(this);
        }
    }

    /**
     * 设置连接相机的监听
     */
    public void setCameraOpenListener(CameraListener cameraOpenListener) {
        this.cameraLivingView.setCameraOpenListener(cameraOpenListener);
    }

    /**
     * 设置rtmp连接的监听
     */
    public void setSenderListener(RtmpSender.OnSenderListener l) {
        // Each sender callback checks this for null, so it may be left unset or set after start.
        onSenderListener = l;
    }

    public interface OnDrawFrameBitmapListener {
        void onBitmap(Bitmap bitmap);
    }

    /**
     * Frames are still captured and lastTime still advances while this listener is null; such
     * bitmaps are simply not passed on.
     */
    public void setOnDrawFrameBitmapListener(OnDrawFrameBitmapListener l) {
        onDrawFrameBitmapListener = l;
    }
}
