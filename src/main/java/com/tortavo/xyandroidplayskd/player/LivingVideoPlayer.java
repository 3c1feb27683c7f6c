/*
 * Plays one stream URL in this view by sending an IjkMediaPlayer's frames into a VideoTextureView
 * inside an inner container. The constructor builds the container, requests audio focus and
 * creates the player with its options and callbacks. Each start variant either adds a texture view
 * and lets onSurfaceAvailable call prepare, or resets the player and calls prepare at once when a
 * SurfaceTexture is already held. prepare sets the data source and Surface and calls prepareAsync,
 * and onPrepared then starts playback and tells the listener. The fields url, mSurfaceTexture,
 * mSurface and mMediaPlayer are shared by these paths, and release, cleanSurface and stop clear
 * them.
 */
package com.tortavo.xyandroidplayskd.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.xyandroidplayskd.inter.listener.OnLivingVideoPlayerListener;
import com.tortavo.xyandroidplayskd.inter.listener.OnSurfaceListener;
import com.tortavo.classcommonlib.utils.dimen.DimenUtil;
import com.tortavo.xyandroidplayskd.utils.TextureVideoViewOutlineProvider;
import com.tortavo.xyandroidplayskd.utils.VideoPlayerUtils;
import com.tortavo.xyandroidplayskd.view.VideoTextureView;

import java.io.IOException;

import tv.ralleren.ijk.media.player.IMediaPlayer;
import tv.ralleren.ijk.media.player.IjkMediaPlayer;
import tv.ralleren.ijk.media.player.IjkTimedText;

public class LivingVideoPlayer extends FrameLayout {

    /**
     * Prefix put in front of every KLog message this class writes, so log lines from the player
     * can be found together.
     */
    private String TAG = "LivingVideoPlayerListener";

    /**
     * Starts empty and cleanUrl sets it to null. The start(String) overloads compare the new URL
     * against it, so the same URL passed twice in a row is ignored.
     */
    private String url = "";
    private FrameLayout mContainer;
    private VideoTextureView mTextureView;

    private AudioManager mAudioManager;

    /**
     * Created once, from init through initMediaPlayer. releaseMediaPlayer sets it to null, and no
     * method of this class creates it again.
     */
    private IMediaPlayer mMediaPlayer;

    /**
     * Wraps mSurfaceTexture. prepare builds it lazily, and releaseTextureView releases it together
     * with the texture.
     */
    private Surface mSurface;
    /**
     * Non-null once a texture view has reported its surface as available. The start methods use
     * this to choose between creating the texture view and going straight to reset plus prepare.
     */
    private SurfaceTexture mSurfaceTexture;

    private int volume;

    private boolean isFitScreen = false;

    private OnLivingVideoPlayerListener onLivingVideoPlayerListener;

    private Context mContext;

    public LivingVideoPlayer(Context context) {
        this(context, null);
    }

    public LivingVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * mContext has to be set before init runs, because init builds the container and the player
     * from it.
     */
    public LivingVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        init();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    /**
     * The texture view goes into mContainer and not into this view, so that enterFullScreen can
     * move the container, video included, to another parent.
     */
    private void init() {
        mContainer = new FrameLayout(mContext);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(mContainer, params);

        initAudioManager();
        initMediaPlayer();
    }

    /**
     * Replays the stored url. Without a texture, playback begins later, when onSurfaceAvailable
     * calls prepare. If the texture view exists but its surface has not arrived yet,
     * initTextureView returns early and that same callback still does the prepare.
     */
    public void start() {
        if (mSurfaceTexture == null) {
            initTextureView();
        } else {
            resetMediaPlayer();
            prepare();
        }
    }

    /**
     * Returns false when the stored url is null or empty, since TextUtils.isEmpty covers both. A
     * null argument with a non-empty stored url throws NullPointerException from equals.
     */
    public boolean isSameUrl(String url) {

        return !TextUtils.isEmpty(this.url) && url.equals(this.url);
    }

    /**
     * Empty input and the URL already playing are ignored. For example, start("a") followed by
     * start("a") returns at once the second time. After stop() the url is null, so "a" is accepted
     * again.
     */
    public void start(String url) {
        KLog.d(TAG + " start " + url);
        if (TextUtils.isEmpty(url) || url.equals(this.url)) {
            return;
        }
        this.url = url;
        if (mSurfaceTexture == null) {
            initTextureView();
        } else {
            resetMediaPlayer();
            prepare();
        }
    }

    /**
     * isForceReset only matters when no texture exists yet; then the player is reset before the
     * view is created. In every other case, including no texture with isForceReset false, it
     * resets and prepares at once. In that last case prepare finds no surface and sets none.
     */
    public void start(String url, boolean isForceReset) {
        KLog.d(TAG + " start " + url);
        if (TextUtils.isEmpty(url) || url.equals(this.url)) {
            return;
        }
        this.url = url;
        if (mSurfaceTexture == null && isForceReset) {
            resetMediaPlayer();
            initTextureView();
        } else {
            resetMediaPlayer();
            prepare();
        }
    }

    /**
     * Options are applied again before every data source, so each reset-and-prepare cycle runs
     * with the same settings. A null url returns after the options are set. An IOException is only
     * printed, and other exceptions reach the caller.
     */
    private void prepare() {
        try {
            setIjkMediaPlayerOption();

            KLog.d(TAG + " prepare " + url);

            if (url == null) {
                return;
            }
            Uri uri = Uri.parse(url);

            mMediaPlayer.setDataSource(mContext.getApplicationContext(), uri, null);

            // One Surface is made per texture and reused across later prepares, until
            // releaseTextureView or cleanSurface drops both.
            if (mSurface == null && mSurfaceTexture != null) {
                mSurface = new Surface(mSurfaceTexture);
            }
            if (mSurface != null) {
                mMediaPlayer.setSurface(mSurface);
            }

            mMediaPlayer.setScreenOnWhilePlaying(true);

            // Returns before preparing ends; the result arrives later through mOnPreparedListener
            // or mOnErrorListener.
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The player must exist. Neither pause nor resume checks for null, so after release() they
     * throw NullPointerException.
     */
    public void pause() {
        KLog.d(TAG + " pause ");

        mMediaPlayer.pause();
    }

    /**
     * Clearing url lets a following start(String) with the same URL pass its equality check and
     * play again.
     */
    public void stop() {
        KLog.d(TAG + " stop ");
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        cleanUrl();
    }

    public void resume() {
        mMediaPlayer.start();
    }

    /**
     * Gives up audio focus, then frees the native player, then the Surface and texture. The
     * texture view itself stays in mContainer.
     */
    public void release() {
        KLog.d(TAG + " release ");

        releaseAudioManager();
        releaseMediaPlayer();
        releaseTextureView();

        Runtime.getRuntime().gc();
    }

    /**
     * Drops the view and releases the texture and its Surface, so the next start() builds a new
     * texture view.
     */
    public void cleanSurface() {
        if (mTextureView != null) {
            mContainer.removeView(mTextureView);
        }
        mTextureView = null;
        // The player lets go of the Surface before releaseTextureView releases it, so it no longer
        // holds a released Surface.
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        releaseTextureView();
        mSurfaceTexture = null;
    }

    private void initAudioManager() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            if (mAudioManager != null) {
                // Focus is requested once, at construction, with no change listener.
                // releaseAudioManager abandons it with the same null listener.
                mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
            }
        }
    }

    /**
     * 资源释放
     */
    private void releaseAudioManager() {
        KLog.d(TAG + " releaseMediaPlayer " + url);

        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(null);
            mAudioManager = null;
        }
    }

    private void initTextureView() {
        // Calling start again before the surface arrives does not add a second view; the pending
        // onSurfaceAvailable will still prepare.
        if (mTextureView != null)
            return;

        mTextureView = new VideoTextureView(mContext);
        mTextureView.setOnSurfaceListener(surfaceListener);
        mTextureView.addTextureView(mContainer, mTextureView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, the view is clipped to the outline
            // TextureVideoViewOutlineProvider builds from 5 dp converted to pixels.
            mTextureView.setOutlineProvider(new TextureVideoViewOutlineProvider(DimenUtil.dip2px(getContext(), 5.0F)));
            mTextureView.setClipToOutline(true);
        }
    }

    /**
     * 资源释放
     */
    private void releaseTextureView() {
        KLog.d(TAG + " releaseTextureView ");

        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
    }

    /**
     * Receives surface events from VideoTextureView. Only availability is acted on; the other
     * three callbacks do nothing here.
     */
    OnSurfaceListener surfaceListener = new OnSurfaceListener() {
        @Override
        public void onSurfaceSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public void onSurfaceAvailable(SurfaceTexture surface) {
            // The first texture reported is kept and starts playback. When the view reports a new
            // surface later, the stored texture is attached back to it instead, so the player
            // keeps drawing into the same one. setSurfaceTexture needs API 16.
            if (mSurfaceTexture == null) {
                mSurfaceTexture = surface;

                prepare();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mTextureView.setSurfaceTexture(mSurfaceTexture);
            }
        }

        @Override
        public boolean onSurfaceDestroyed(SurfaceTexture surface) {
            return false;
        }

        @Override
        public void onSurfaceUpdated(SurfaceTexture surface) {

        }
    };


    /**
     * The null guard means options and callbacks are set up once for each player instance.
     */
    private void initMediaPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new IjkMediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            setIjkMediaPlayerOption();
            setIjkMediaPlayerListener();
        }
    }

    /**
     * Runs at creation and again in every prepare. With start-on-prepared at 0, playback begins
     * only when onPrepared calls mp.start().
     */
    private void setIjkMediaPlayerOption() {
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100L);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 1L);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1L);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1L);
        //开启预缓冲
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 1L);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "reconnect", 5L);
        //丢弃视频帧，如果cpu解码处理不过来 可以设置一点跳帧
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1L);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-fps", 30L);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1L);
        //不使用 OpenSL ES 输出音频
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0L);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", 842225234L);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1L);
        //自动播放开关
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48L);
        //关闭 mediacodec 硬解
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0L);
        //硬解自动旋转
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1L);
        //硬解处理分辨率的改变
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1L);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "user_agent", "android");
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "fastseek");
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtmp_buffer", 0L);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtmp_buffer_size", 0L);
    }

    /**
     * Every callback is registered once, when the player is created.
     */
    private void setIjkMediaPlayerListener() {
        mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        mMediaPlayer.setOnCompletionListener(onCompletionListener);
        mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
        mMediaPlayer.setOnErrorListener(mOnErrorListener);
        mMediaPlayer.setOnInfoListener(mOnInfoListener);
        mMediaPlayer.setOnTimedTextListener(mOnTimedTextListener);
    }

    /**
     * 资源释放
     */
    private void releaseMediaPlayer() {
        KLog.d(TAG + " releaseMediaPlayer ");

        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * stop then reset returns the player to idle so a new data source can be set. curSpeed goes
     * back to 1 so that a later setSpeed with the old value is not skipped by its equality check.
     */
    private void resetMediaPlayer() {

        KLog.d(TAG + " resetMediaPlayer ");

        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            curSpeed = 1f;
        }
    }

    /**
     * Starts playback first and notifies the listener afterwards, so the listener sees an already
     * playing player.
     */
    private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            KLog.d(TAG + " onPrepared ");

            mp.start();

            if (onLivingVideoPlayerListener != null) {
                onLivingVideoPlayerListener.onPrepared();
            }
        }
    };
    private IMediaPlayer.OnCompletionListener onCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            KLog.d(TAG + " onCompletion ");
        }
    };
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
            KLog.d(TAG + " onBufferingUpdate " + percent);
        }
    };
    /**
     * Passes the decoded size to the listener and then to the texture view, if one exists, which
     * adapts to it.
     */
    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int videoWidth, int videoHeight, int sarNum, int sarDen) {
            if (onLivingVideoPlayerListener != null) {
                onLivingVideoPlayerListener.onVideoSizeChanged(videoWidth, videoHeight);
            }

            if (null != mTextureView) {
                mTextureView.adaptVideoSize(videoWidth, videoHeight);
            }
        }


    };
    /**
     * Reports what and extra to the listener unchanged, then returns false.
     */
    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            KLog.d(TAG + " mOnErrorListener " + what + " " + extra);

            if (onLivingVideoPlayerListener != null) {
                onLivingVideoPlayerListener.onError(what, extra);
            }

            return false;
        }
    };
    /**
     * Turns buffering start and end into onStuck(true) and onStuck(false), and the first rendered
     * frame into onFirstRender. All other codes are only logged.
     */
    private IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            Log.i("main", "状态 i:" + what);
            KLog.d(TAG + " mOnInfoListener " + what);
            if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) { //开始缓冲
                if (onLivingVideoPlayerListener != null) {
                    onLivingVideoPlayerListener.onStuck(true);
                }
                Log.i("main", "开始卡顿");
            } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) { //缓冲结束
                Log.i("main", "停止卡顿");
                if (onLivingVideoPlayerListener != null) {
                    onLivingVideoPlayerListener.onStuck(false);
                }
            } else if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) { //首帧渲染
                KLog.d(TAG + "MEDIA_INFO_VIDEO_RENDERING_START");
                if (onLivingVideoPlayerListener != null) {
                    onLivingVideoPlayerListener.onFirstRender();
                }
            }
            return false;
        }
    };
    private IMediaPlayer.OnTimedTextListener mOnTimedTextListener = new IMediaPlayer.OnTimedTextListener() {
        @Override
        public void onTimedText(IMediaPlayer iMediaPlayer, IjkTimedText ijkTimedText) {

        }
    };


    /**
     * Works on the Activity that VideoPlayerUtils.scanForActivity finds from mContext, and asks it
     * for a landscape orientation.
     */
    public void onOrientationLandscape() {
        Activity mActivity = VideoPlayerUtils.scanForActivity(mContext);
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void onOrientationReverseLandscape() {
        Activity mActivity = VideoPlayerUtils.scanForActivity(mContext);
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }

    /**
     * Takes mContainer out of this view and adds it at full size to the Activity's
     * android.R.id.content, so the video covers the content area.
     */
    public void enterFullScreen() {
        VideoPlayerUtils.hideActionBar(mContext);

        ViewGroup contentView = (ViewGroup) VideoPlayerUtils.scanForActivity(mContext).findViewById(android.R.id.content);

        this.removeView(mContainer);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentView.addView(mContainer, params);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    /**
     * 适应屏幕<p></>
     * 计算当前的宽高跟屏幕的宽高比例
     * 让短边贴边，长边超出屏幕截取掉部分
     */
    private void textureFitfitScreen(int videoWidth, int videoHeight) {

        // Example with a 1080x1920 screen (ratio 0.5625) and 1920x1080 video (ratio about 1.778):
        // the else branch gives height 1920 and width about 3413. A 480x1280 video (ratio 0.375)
        // gives width 1080 and height 2880. Equal ratios also take the else branch.
        int screenWidth = DimenUtil.getScreenWidth(getContext());
        int screenHeight = DimenUtil.getScreenHeight(getContext());

        double videoRatio = videoWidth * 1.0 / videoHeight;

        double screenRatio = screenWidth * 1.0 / screenHeight;

        int width, height;
        if (videoRatio < screenRatio) { //视频比屏幕窄：宽贴满屏幕，高超出部分裁剪
            width = screenWidth;
            height = (int) (width * 1.0 / videoRatio); //计算高维持真实的宽高比
        } else {
            height = screenHeight; //视频比屏幕宽：高贴满屏幕，宽超出部分裁剪
            width = (int) (height * videoRatio); //计算宽维持真实的宽高比
        }

        mTextureView.adaptVideoSize(width, height);
    }

    public void setOnLivingVideoPlayerListener(OnLivingVideoPlayerListener listener) {
        onLivingVideoPlayerListener = listener;
    }

    /**
     * 清除URL信息
     */
    public void cleanUrl() {
        url = null;
    }

    /**
     * This getter and the cache getters below return 0 when no player exists, for example after
     * release().
     */
    public long getFrameTs() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getFrameTs();
        }
        return 0;
    }

    public long getVideoBufferDuration() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getVideoCachedDuration();
        }
        return 0;
    }

    public long getAudioBufferDuration() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getAudioCachedDuration();
        }
        return 0;
    }

    public long getVideoCachedBytes() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getVideoCachedBytes();
        }
        return 0;
    }

    public long getAudioCachedBytes() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getAudioCachedBytes();
        }
        return 0;
    }


    public long getVideoCachedPackets() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getVideoCachedPackets();
        }
        return 0;
    }

    public long getAudioCachedPackets() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getAudioCachedPackets();
        }
        return 0;
    }

    /**
     * Holds the last speed requested. resetMediaPlayer puts it back to 1 for each new source.
     */
    private float curSpeed = 1f;

    /**
     * Equal values are skipped by exact float comparison. The value is stored even when no player
     * exists, but it only reaches the player while one does.
     */
    public void setSpeed(float speed) {
        if (curSpeed == speed) {
            return;
        }
        curSpeed = speed;
        if (mMediaPlayer != null) {
            mMediaPlayer.setSpeed(curSpeed);
        }
    }

    public void setFitScreen(boolean fitScreen) {
        isFitScreen = fitScreen;
    }
}
