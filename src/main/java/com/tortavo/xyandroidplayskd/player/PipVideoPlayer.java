/*
 * Wraps an IjkPlayer or the Android player behind IMediaPlayer inside a view whose black inner
 * container holds the controller view and, in video mode, a TextureView. The current playback
 * stage is an integer in mCurrentState, and the controller is told each time it changes. setUp
 * stores the url and headers, and setController attaches the controller. start() from idle creates
 * the audio manager and the player, then opens the player at once in audio mode, or waits for the
 * TextureView surface in video mode. openMediaPlayer sets options and listeners, and startPlay
 * sets the data source and calls prepareAsync; the listeners then move the state on. A controller
 * must be set before playback, because most state changes call it without a null check.
 */
package com.tortavo.xyandroidplayskd.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.Surface;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.apkfuns.logutils.LogUtils;
import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.classcommonlib.utils.EncryMediaUtils;
import com.tortavo.xyandroidplayskd.controller.AbsVideoPlayerController;
import com.tortavo.xyandroidplayskd.inter.listener.OnSurfaceListener;
import com.tortavo.xyandroidplayskd.inter.player.InterVideoPlayer;
import com.tortavo.xyandroidplayskd.utils.RotationObserver;
import com.tortavo.xyandroidplayskd.utils.VideoLogUtil;
import com.tortavo.xyandroidplayskd.view.VideoTextureView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import tv.ralleren.ijk.media.player.AndroidMediaPlayer;
import tv.ralleren.ijk.media.player.IMediaPlayer;
import tv.ralleren.ijk.media.player.IjkMediaPlayer;
import tv.ralleren.ijk.media.player.IjkTimedText;
import tv.ralleren.ijk.media.player.datasource.FileMediaDataSource;

/**
 * 视频播放器
 */
public class PipVideoPlayer extends FrameLayout implements InterVideoPlayer {

    //播放器的类型：111 IjkPlayer，222 Android自带的播放器
    private int mPlayerType = 111; // 使用IjkPlayer解码
    //播放器的各种状态：0 空闲，1 准备中，2 准备完成，3 播放中，4 暂停，5 缓冲中播放，6 缓冲中暂停，7 播放完成，-1 错误
    public int mCurrentState = 0;

    /**
     * Values for curMode, set through setMode: video mode renders onto the TextureView surface and
     * waits for it before opening, while audio mode opens the player with no surface.
     */
    public static final int MODE_VIDEO = 1; //视频
    public static final int MODE_AUDIO = 2; //音频
    //播放器的各种模式：1001 普通，1002 全屏，1003 小窗口
    private int mCurrentMode = 1001;

    /**
     * freezeOrient holds the choice made by the last full-screen toggle: landscape after entering
     * full screen, portrait after leaving it.
     */
    private static final int FREEZE_ORIENT_LANDSCAPE = 0; //全屏的横屏
    private static final int FREEZE_ORIENT_PORTRAIT = 1; //全屏的竖屏
    private static final int FREEZE_ORIENT_NONE = 2; //全屏的横竖屏自动切换

    /**
     * 是否开启重力感应器回调
     **/
    public boolean isOpenOrientation = false;
    /**
     * 是否已经开启电话状态监听操作回调
     **/
    public boolean isOpenPhoneState = true;

    /**
     * The constructor's context, used for system services, toasts, the TextureView and the network
     * data source.
     */
    private Context mContext;
    /**
     * Fills this view and holds the controller view and the TextureView, so both are added and
     * removed through it; openMediaPlayer also turns keep-screen-on on for it.
     */
    private FrameLayout mContainer;
    //TextureView
    private VideoTextureView mTextureView;
    //封装Surface
    private Surface mSurface;
    /**
     * The first texture the TextureView reports; startPlay wraps it in mSurface. It is kept when
     * the view's surface is re-created, so it is put back rather than replaced, and it is cleared
     * only in releasePlayer.
     */
    private SurfaceTexture mSurfaceTexture;
    //媒体播放器,核心
    private IMediaPlayer mMediaPlayer;
    //AudioFucus
    private AudioManager mAudioManager;

    //控制器
    private AbsVideoPlayerController mController;
    //视频源配置
    private String mSource = "";
    private String mUrl = "";
    /**
     * Passed only with network urls; setUp and the two-argument switchPlaySource fill in a map
     * holding only a Referer when this is null.
     */
    private Map<String, String> mHeaders;
    /**
     * Set by the buffering callback and returned unchanged by getBufferPercentage; releasePlayer
     * does not reset it.
     */
    private int mBufferPercentage;    //当前的缓冲进度
    private boolean continueFromLastPosition = true;    //再次播放是否从上次的位置开始
    /**
     * Position applied by onPrepared right after start; 0 means no seek. It is cleared only on
     * completion, so a reopen after an error seeks to it again.
     */
    private long skipToPosition;    //跳转到指定的播放位置
    /**
     * Remembered so startPlay and the source switches apply it again to each new player; only
     * IjkMediaPlayer acts on it.
     */
    private float mSpeed = 1.0f;    //默认正常速度播放

    private int freezeOrient = FREEZE_ORIENT_NONE; //设置全屏的横竖屏自动切换

    private RotationObserver rotationObserver;

    private boolean isSysOpenOrientation = false; //判断系统是否自动旋转

    /**
     * Given to FileMediaDataSource for local files when startPlay builds the source, so it must be
     * set before the player is opened to take effect.
     */
    private int encyrKey = 0;


    public void setEncyrKey(int encyrKey) {
        this.encyrKey = encyrKey;
    }

    public PipVideoPlayer(Context context) {
        this(context, null);
    }

    /**
     * 直接调用有参
     *
     * @param context
     * @param attrs
     */
    public PipVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 有参
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public PipVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Set before init(), because init builds the container with this context.
        this.mContext = context;

        //初始化View的各种方法
        init();
    }

    /**
     * 步骤1
     * step1: 初始化播放器的根布局
     */
    private void init() {
        // 准备播放CONTAINer
        mContainer = new FrameLayout(mContext);
        // setMode later replaces this colour for audio mode.
        mContainer.setBackgroundColor(Color.BLACK);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        //自己的播放器根布局添加containler
        this.addView(mContainer, params);

        // updateRatation has an empty body here, so this call does nothing unless a subclass
        // overrides it; an override runs before that subclass's own fields are initialised.
        updateRatation();
    }

    /**
     * Called from init and after every fresh start from idle, so an override runs at both points.
     */
    public void updateRatation() {
    }

    /**
     * 系统是否开启了屏幕旋转，没开旋转屏幕就不能自动旋转
     *
     * @return
     */
    protected boolean isAutoRotateOn() {
        // A missing setting defaults to 0, so an unset value counts as rotation off; only exactly
        // 1 counts as on.
        return Settings.System.getInt(mContext.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    /**
     * 切换半屏模式（仅半个屏幕大小）
     */
    public void switchPortraintScreen() {
        //如果是全屏模式
        if (isFullScreen()) {
            // When not in full screen this method does nothing, and freezeOrient is left
            // unchanged.
            exitFullScreen(); //退出全屏模式
            freezeOrient = FREEZE_ORIENT_PORTRAIT; //重新切换成竖屏
        }
    }

    /**
     * 全屏和非全屏之间切换
     */
    public void updateSwichFull() {
        //如果是全屏模式
        if (isFullScreen()) {
            exitFullScreen(); //退出全屏模式
            freezeOrient = FREEZE_ORIENT_PORTRAIT; //重新切换成竖屏
        } else {
            // Empty hook that runs before the mode changes to full screen, so an override sees the
            // old mode.
            onOrientationLandscape();

            //进入全屏
            enterFullScreen(); // 进入全屏
            freezeOrient = FREEZE_ORIENT_LANDSCAPE; //从竖屏切换成全屏操作

        }
    }


    /**
     * 释放旋转
     */
    public void releaseRoation() {
    }

    public void onOrientationLandscape() {
    }

    public void onOrientationReverseLandscape() {
    }

    public void setOpenOrientation(boolean openOrientation) {
    }

    /**
     * 步骤3.1 设置各种监听
     */
    public void setOnVideoPlayerListener(OnVideoPlayerListener onVideoPlayerListener) {
        // Replaces any earlier listener; passing null stops all forwarding.
        this.onVideoPlayerListener = onVideoPlayerListener;
    }

    /**
     * onCompletion fires after the state becomes 7; onError gets the player's what/extra, or
     * MEDIA_ERROR_UNKNOWN with 0 when startPlay fails; onMediaInfo gets every info event after its
     * state handling.
     */
    public interface OnVideoPlayerListener {

        void onCompletion(IMediaPlayer iMediaPlayer);

        void onSeekComplete();

        void onError(int i, int i1);

        void onMediaInfo(IMediaPlayer iMediaPlayer, int i, int i1);

    }

    /**
     * Holds a single listener; each forwarding site checks it for null, so null simply turns
     * forwarding off.
     */
    OnVideoPlayerListener onVideoPlayerListener;

    /**
     * 锁屏时屏蔽返回键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        VideoLogUtil.i("如果锁屏1，则屏蔽返回键onKeyDown" + event.getAction());
        // Only the back key is consumed, and only while a controller exists and reports itself
        // locked; every other case goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //控制器锁屏时，直接消费返回键
            if (mController != null && mController.getLock()) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * 生命周期onAttachedToWindow
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        VideoLogUtil.d("onAttachedToWindow");
    }


    /**
     * 设置视频源
     *
     * @param source
     */
    public void setSource(String source) {
        this.mSource = source;
    }

    /**
     * 设置视频播放地址
     *
     * @param url
     * @param headers
     */
    @Override
    public void setUp(String url, Map<String, String> headers) {
        //判断视频播放的地址是否为空
        if (url == null || url.length() == 0) {
            // This check only logs: the url is still stored and the encrypt/decrypt step still
            // runs.
            VideoLogUtil.d("设置的视频链接不能为空");
        }
        String oldUrl = mUrl;
        // Runs before mUrl is replaced, so the previous path is the one re-encrypted and the new
        // one is decrypted.
        encryAndDecryMedia(oldUrl, url);
        this.mUrl = url;
        this.mHeaders = headers;
        // A map the caller supplies is used as given, with no Referer added; only a null map gets
        // the default.
        if (mHeaders == null) {
            mHeaders = new HashMap<>();
            mHeaders.put("Referer", "https://player.example/");
        }
    }

    /**
     * 设置视频的控制器
     */
    public void setController(AbsVideoPlayerController mediaController) {

        // Passing the controller that is already set does nothing, so it is not reset or re-added.
        if (this.mController != null && this.mController == mediaController) {
            return;
        }

        //移除原来控制器的视图
        mContainer.removeView(this.mController);

        this.mController = mediaController;

        // mediaController must not be null, as reset is called on it directly; resetting before
        // attaching it gives the new controller its initial appearance.
        this.mController.reset();

        // 将控制器添加进去
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        //添加mController view
        mContainer.addView(mController, params);
    }

    /**
     * 电话状态监听
     */
    public void setOpenPhoneState() {
        // Not called by the constructor, so call-state pausing starts only after this; release
        // unregisters the same listener.
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    protected PhoneStateListener mPhoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                // This case has no break, so a ringing phone also runs the off-hook branch: the
                // pause if enabled and both toasts. The idle call state matches no case.
                case TelephonyManager.CALL_STATE_RINGING:
                    //来电状态
                    Toast.makeText(mContext, "来电状态", Toast.LENGTH_SHORT).show();
                case TelephonyManager.CALL_STATE_OFFHOOK:

                    //通话状态
                    if (isOpenPhoneState) { //是否进入电话监听模式
                        // pause acts only in state 3 or 5; in any other state nothing changes.
                        pause(); //暂停视频
                    }

                    Toast.makeText(mContext, "通话状态", Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };



    /**
     * 是否开启电话状态被监听
     *
     * @param openPhoneState
     */
    public void setIsOpenPhoneState(boolean openPhoneState) {
        // Read each time a call state arrives, so a change applies to later calls without
        // registering again.
        this.isOpenPhoneState = openPhoneState;
    }

    /**
     * 切换视频播放器播放视频的模式
     *
     * @param playerType
     */
    public void setPlayerType(int playerType) {
        // 222 selects the Android player and any other value selects IjkPlayer. It is read only
        // when initMediaPlayer creates a player, so it takes effect after releasePlayer has
        // cleared the old one.
        this.mPlayerType = playerType;
    }

    /**
     * 设置是否接着上次的播放位置继续播放
     *
     * @param continueFromLastPosition
     */
    @Override
    public void continueFromLastPosition(boolean continueFromLastPosition) {
        this.continueFromLastPosition = continueFromLastPosition;
    }

    /**
     * 倍数播放，只有IjkPlayer支持
     *
     * @param speed
     */
    @Override
    public void setSpeed(float speed) {
        // A negative speed is only logged; it is still stored and passed to the player.
        if (speed < 0) {
            VideoLogUtil.d("设置的视频播放速度不能小于0");
        }
        mSpeed = speed;
        // Applied at once only to an IjkMediaPlayer. Any other type, or no player yet (instanceof
        // is false for null), only keeps the value for startPlay.
        if (mMediaPlayer instanceof IjkMediaPlayer) {
            ((IjkMediaPlayer) mMediaPlayer).setSpeed(speed); //IjkPlay
        } else if (mMediaPlayer instanceof AndroidMediaPlayer) {
            VideoLogUtil.d("只有IjkPlayer才能设置播放速度");
        } else if (mMediaPlayer instanceof MediaPlayer) {
            VideoLogUtil.d("只有IjkPlayer才能设置播放速度");
        } else {
            VideoLogUtil.d("只有IjkPlayer才能设置播放速度");
        }
    }

    /**
     * 开始播放
     */
    @Override
    public void start() {
        //如果是没有开始播放的话
        if (mCurrentState == 0) {
            // The player must exist before openMediaPlayer sets its listeners. In video mode the
            // opening is left to the surface callback, because startPlay needs the texture.
            initAudioManager(); //设置焦点监听
            initMediaPlayer(); //初始化IjKPlayer对象
            if (curMode == MODE_VIDEO) {
                initTextureView();
            } else {
                //开始打开播放器
                openMediaPlayer();
            }
            updateRatation();
        } else {
            VideoLogUtil.d("VideoPlayer只有在mCurrentState == STATE_IDLE时才能调用start方法.");
            // From states 4, 6, 7 or -1 restart resumes or reopens; in states 1, 2, 3 and 5 this
            // call changes nothing.
            restart();
        }
    }

    /**
     * 开始播放，并从指定位置开始播放
     *
     * @param position
     */
    @Override
    public void start(long position) {
        if (position < 0) {
            VideoLogUtil.d("设置开始播放的播放位置不能小于0");
        }
        // Stored before start so onPrepared seeks there. Example: start(30000) from idle prepares,
        // then starts and calls seekTo(30000). A negative value is only logged and is still kept.
        skipToPosition = position;
        start();
    }

    /**
     * 重新播放视频
     */
    @Override
    public void restart() {
        // Resuming keeps the buffering distinction: 4 becomes 3 and 6 becomes 5.
        if (mCurrentState == 4) {//暂停状态重新播放
            //开始播放
            mMediaPlayer.start();
            mCurrentState = 3;
            mController.onPlayStateChanged(mCurrentState); //视频播放的控制器状态进行调整
            VideoLogUtil.d("STATE_PLAYING");
        } else if (mCurrentState == 6) {//暂停缓冲后重新开始重新播放
            //开始播放
            mMediaPlayer.start();
            mCurrentState = 5;
            mController.onPlayStateChanged(mCurrentState); //视频播放的控制器状态进行调整
            VideoLogUtil.d("STATE_BUFFERING_PLAYING");
        } else if (mCurrentState == 7 || mCurrentState == -1) {
            // After completion or an error the same player is reset and reopened with the current
            // mUrl; completion cleared skipToPosition, so a replay starts from the beginning.
            mMediaPlayer.reset(); //释放在视频播放完成恢复正常状态
            mController.reset(); //控制器也进行复原
            openMediaPlayer(); //继续打开播放器去播放视频
        }
    }

    /**
     * 暂停播放
     */
    @Override
    public void pause() {
        // Maps 3 to 4 and 5 to 6; any other state is left alone.
        if (mCurrentState == 3) {//正在播放中
            //暂停播放
            mMediaPlayer.pause();
            mCurrentState = 4; //播放器的状态被暂停
            mController.onPlayStateChanged(mCurrentState);
            VideoLogUtil.d("STATE_PAUSED");
        } else if (mCurrentState == 5) {
            mMediaPlayer.pause();
            mCurrentState = 6;
            //视频播放的控制器状态进行调整
            mController.onPlayStateChanged(mCurrentState);
            VideoLogUtil.d("STATE_BUFFERING_PAUSED");
        }
    }

    /**
     * 设置强制暂停
     */
    public void forcePause() {
        // Unlike pause, there is no state check here: the state becomes 4 from any stage, and both
        // the player and the controller must exist.
        mMediaPlayer.pause();
        mCurrentState = 4;
        //视频播放的控制器状态进行调整
        mController.onPlayStateChanged(mCurrentState);
    }


    /**
     * 跳转到指定的播放位置并开始播放
     *
     * @param pos
     */
    @Override
    public void seekTo(long pos) {
        if (pos < 0) {
            VideoLogUtil.d("设置开始跳转播放位置不能小于0");
        }
        if (mMediaPlayer != null) {
            // Starts playback whatever the state, but mCurrentState is not changed here; only
            // later info callbacks move it.
            mMediaPlayer.seekTo(pos);
            mMediaPlayer.start();
        }
    }

    /**
     * 只跳转到指定的播放位置，不调用播放的方法
     *
     * @param pos
     */
    @Override
    public void onlySeekTo(long pos) {
        if (pos < 0) {
            VideoLogUtil.d("设置开始跳转播放位置不能小于0");
        }
        if (mMediaPlayer != null) {
            // The state and the play or pause status stay as they were.
            mMediaPlayer.seekTo(pos);
        }
    }

    /**
     * 设置系统的音量大小
     *
     * @param volume
     */
    @Override
    public void setVolume(int volume) {
        if (mAudioManager != null) {
            // Flags 0 means the system shows no volume UI; the valid range is 0 to getMaxVolume().
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }

    @Override
    public boolean isIdle() {
        return mCurrentState == 0;
    }

    @Override
    public boolean isPreparing() {
        return mCurrentState == 1;
    }

    @Override
    public boolean isPrepared() {
        return mCurrentState == 2;
    }

    @Override
    public boolean isBufferingPlaying() {
        return mCurrentState == 5;
    }

    @Override
    public boolean isBufferingPaused() {
        return mCurrentState == 6;
    }

    @Override
    public boolean isPlaying() {
        return mCurrentState == 3;
    }

    @Override
    public boolean isPaused() {
        return mCurrentState == 4;
    }

    public boolean isComplete() {
        return mCurrentState == 7;
    }

    @Override
    public boolean isError() {
        return mCurrentState == -1;
    }

    @Override
    public boolean isCompleted() {
        return mCurrentState == 7;
    }

    @Override
    public boolean isFullScreen() {
        return mCurrentMode == 1002;
    }

    @Override
    public boolean isTinyWindow() {
        return mCurrentMode == 1003;
    }

    @Override
    public boolean isNormal() {
        return mCurrentMode == 1001;
    }

    /**
     * 获取系统音量的最大值
     *
     * @return
     */
    @Override
    public int getMaxVolume() {
        if (mAudioManager != null) {
            return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        return 0;
    }

    /**
     * Returns the window mode (1001, 1002 or 1003), not the playback state.
     */
    @Override
    public int getPlayStatus() {
        return mCurrentMode;
    }

    /**
     * 获取系统音量
     *
     * @return
     */
    @Override
    public int getVolume() {
        if (mAudioManager != null) {
            return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        return 0;
    }

    /**
     * 获取视频播放总时间
     *
     * @return
     */
    @Override
    public long getDuration() {
        // 0 when no player exists, for example after releasePlayer.
        return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
    }

    /**
     * 获取当前播放的位置
     *
     * @return
     */
    @Override
    public long getCurrentPosition() {
        return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * 获取当前的缓冲进度
     *
     * @return
     */
    @Override
    public int getBufferPercentage() {
        return mBufferPercentage;
    }

    /**
     * 获取视频播放的速度
     *
     * @param speed
     * @return
     */
    @Override
    public float getSpeed(float speed) {
        // The argument is passed through to IjkMediaPlayer.getSpeed; any other player, or none,
        // reports 1.
        if (mMediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mMediaPlayer).getSpeed(speed);
        } else {
            return 1f;
        }
    }

    /**
     * 获取视频播放的TCP的速率,即网速
     *
     * @return
     */
    @Override
    public long getTcpSpeed() {
        if (mMediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mMediaPlayer).getTcpSpeed();
        } else {
            return 0;
        }
    }

    /**
     * 获取当前的视频播放的状态
     *
     * @return
     */
    public int getCurrentState() {
        return mCurrentState;
    }

    /**
     * 初始化AudioManager
     */
    private void initAudioManager() {
        // Created once per release cycle: releasePlayer abandons focus and clears this field, so
        // the next start requests focus again. Focus is requested with no listener, so later focus
        // changes are not handled.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            if (mAudioManager != null) {
                mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        }
    }

    /**
     * 初始化播放器：IjkPlayer或Android自带的播放器
     */
    private void initMediaPlayer() {
        if (mMediaPlayer == null) {

            if (mPlayerType == 222) {
                mMediaPlayer = new AndroidMediaPlayer(); //设置为Android自带的播放器
            } else {
                mMediaPlayer = new IjkMediaPlayer(); //设置是IjKPlayer播放器
            }

            // Set once when the player is created; a reset player keeps its object and is not
            // reconfigured here.
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }


    /**
     * 初始化IjkMediaPlayer的配置
     */
    private void setIjkMediaPlayerOption() {
        //只有IjkPlayer才有这些配置
        if (!(mMediaPlayer instanceof IjkMediaPlayer)) {
            // Options only apply to IjkMediaPlayer and must be set before the data source and
            // prepare, which is why openMediaPlayer calls this first.
            return;
        }

        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100L);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 1L);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1L);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1L);

        /*重连次数**/
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "reconnect", 5);

        /* 画面慢的时候就不渲染，防止画面统塞 */
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);

        /* 最大fps */
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-fps", 30);

        /* 设置精确seek */
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);

        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);

        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", 842225234L);

        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1L);  // drop frames when cpu is too slow

        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0L);

        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0L);

        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48); //48不进行loop滤波，速度优先，可能有马赛克
        //关闭硬解码
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1L);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1L);

        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "fastseek");
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 1024000L);
    }

    /**
     * 切换播放器播放地址操作，以当前地址从当前位置继续播放
     */
    public void switchSource() {
        // Read before releasePlayer clears the player, after which getCurrentPosition would return
        // 0. releasePlayer also sets the state to idle, so start(time) takes the full start path.
        long time = getCurrentPosition(); //从视频条开始

        //先释放
        releasePlayer(); //释放相关的播放器配置资源
        //重新设置播放地址
        setUp(mUrl, null);

        //再次开始播放
        start(time);
    }

    /**
     * 切换播放器播放地址操作，从某个时间点播放
     */
    public void switchSource(String url, long time) {
        //先释放
        releasePlayer(); //释放相关的播放器配置资源
        //重新设置播放地址
        setUp(url, null);

        //再次开始播放从某个时间点播放
        start(time);

        // In video mode start returns before the player is opened, so this applies the speed to
        // the new player right away; startPlay applies it again later.
        setSpeed(mSpeed);
    }

    /**
     * 切换播放器播放地址操作,从头开始播放
     */
    public void switchSource(String url) {
        //先释放
        releasePlayer(); //释放相关的播放器配置资源
        //重新设置播放地址
        setUp(url, null);
        //再次开始播放
        start();
    }


    /**
     * 加密旧的视频文件，解密新的视频文件
     *
     * @param encryPath
     * @param decryPath
     */
    private void encryAndDecryMedia(String encryPath, String decryPath) {
        KLog.d("encryAndDecryMedia --------");
        KLog.d("encryAndDecryMedia encryPath=" + encryPath);
        KLog.d("encryAndDecryMedia decryPath=" + decryPath);
        // Re-encrypts the old path and then decrypts the new one. Callers may pass the same path
        // twice (switchSource) or null as the new path (release).
        EncryMediaUtils.encrypt(encryPath);
        EncryMediaUtils.decrypt(decryPath);
    }

    /**
     * 初始化TextureView
     */
    private void initTextureView() {
        // The TextureView and its listener are built once and reused. Each call adds it back to
        // the container, since releasePlayer removes it.
        if (mTextureView == null) {
            mTextureView = new VideoTextureView(mContext);
            mTextureView.setOnSurfaceListener(new OnSurfaceListener() {
                @Override
                public void onSurfaceAvailable(SurfaceTexture surfaceTexture) {
                    // The first texture opens the player. A later surface, after the view is
                    // attached again, gets the saved texture put back on API 16 and above, and the
                    // player keeps drawing into the same Surface without reopening.
                    if (mSurfaceTexture == null) {
                        mSurfaceTexture = surfaceTexture;
                        openMediaPlayer();
                    } else {
                        //在Build.VERSION_CODES.JELLY_BEAN版本以上
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            mTextureView.setSurfaceTexture(mSurfaceTexture);
                        }
                    }
                }

                @Override
                public boolean onSurfaceDestroyed(SurfaceTexture surface) {
                    // Returns false while a texture is kept for reuse, and true only when none is
                    // held.
                    return mSurfaceTexture == null;
                }

                @Override
                public void onSurfaceSizeChanged(SurfaceTexture surface, int width, int height) {

                }

                @Override
                public void onSurfaceUpdated(SurfaceTexture surface) {

                }
            });
        }

        //调用addTextureView方法
        //将自己的View传入
        mTextureView.addTextureView(mContainer, mTextureView);
    }

    /**
     * 步骤2：设置IjkPlayer的各种监听
     */
    private void openMediaPlayer() {

        //初始化ijkPlayer的设置的参数
        setIjkMediaPlayerOption();

        // 屏幕常亮
        mContainer.setKeepScreenOn(true);
        // 设置监听
        mMediaPlayer.setOnPreparedListener(mOnPreparedListener);//mediaPlayer准备工作

        mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {

                // Cleared so a restart after completion begins at the start instead of at the last
                // requested position.
                skipToPosition = 0;//做完了就清空上次播放话点
                mp.getCurrentPosition();

                // Completion sets state 7, which makes restart reset and reopen the player instead
                // of resuming it.
                mCurrentState = 7;

                mController.onPlayStateChanged(7);

                if (onVideoPlayerListener != null) {
                    onVideoPlayerListener.onCompletion(mp);
                }

            }
        });

        mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        mMediaPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
        mMediaPlayer.setOnErrorListener(mOnErrorListener);
        mMediaPlayer.setOnInfoListener(mOnInfoListener);
        mMediaPlayer.setOnTimedTextListener(mOnTimedTextListener);

        //开始去启动播放器播放视频
        startPlay();
    }

    /**
     * 真正播放视频
     */
    public void startPlay() {
        // The parsed Uri is used only in the network branch; the file branch uses mUrl as a path.
        Uri uri = Uri.parse(mUrl);
        KLog.d("ijkplayer url " + mUrl);
        try {
            //增加 user_agent
            if (mMediaPlayer instanceof IjkMediaPlayer) {
                ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "user_agent", "android");
            }
            // Only these two prefixes are treated as network sources; any other string, including
            // other schemes, is opened as a local File.
            if (mUrl.startsWith("http://") || mUrl.startsWith("https://")) {
                mMediaPlayer.setDataSource(mContext.getApplicationContext(), uri, mHeaders);
            } else {
                File file = new File(mUrl);
                FileMediaDataSource dataSource = new FileMediaDataSource(file, encyrKey);
                mMediaPlayer.setDataSource(dataSource);
            }
            if (curMode == MODE_VIDEO) {//视频模式 需要setSurface
                // Made once from the saved texture and reused by later opens such as
                // switchPlaySource, until releasePlayer releases it.
                if (mSurface == null) {
                    mSurface = new Surface(mSurfaceTexture);
                }
                mMediaPlayer.setSurface(mSurface);
            }
            mMediaPlayer.setScreenOnWhilePlaying(true);
            // Returns at once; the state moves on when mOnPreparedListener fires.
            mMediaPlayer.prepareAsync();

            // Set only after prepareAsync returned without throwing.
            mCurrentState = 1;
            mController.onPlayStateChanged(mCurrentState);

            // Every newly opened player gets the remembered speed.
            setSpeed(mSpeed);

            VideoLogUtil.d("STATE_PREPARING");
        } catch (Exception e) {
            // Errors from setDataSource or prepareAsync move the state to -1 and are reported. An
            // open before the url or, in video mode, the surface is there is only logged: the
            // first seek or the surface callback opens the player again.
            e.printStackTrace();
            VideoLogUtil.e("打开播放器发生错误", e);
            if (mUrl != null && mUrl.length() > 0 && (curMode != MODE_VIDEO || mSurfaceTexture != null)) {
                mCurrentState = -1;
                if (mController != null) {
                    mController.onPlayStateChanged(mCurrentState);
                }
                if (onVideoPlayerListener != null) {
                    onVideoPlayerListener.onError(IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            }
        }
    }

    /**
     * 步骤3：设置IjkPlayer有关的监听
     */
    private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
        // start-on-prepared is set to 0 in the Ijk options, so playback needs the explicit start
        // below. The state becomes 2 here and changes to 3 only when the rendering-start info
        // arrives.
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {

            //为准备完成
            mCurrentState = 2;
            mController.onPlayStateChanged(mCurrentState);

            LogUtils.tag("main").i("onPrepared skipToPosition：" + skipToPosition);
            LogUtils.tag("main").i("onPrepared getDuration：" + getDuration());

            //播放
            iMediaPlayer.start();

            //如果需要跳转到指定位置
            if (skipToPosition != 0) {
                // Seeks after starting, for example from 0 to a saved 30000. skipToPosition is not
                // cleared here, so an error reopen repeats the seek.
                iMediaPlayer.seekTo(skipToPosition);
            }

        }
    };
    /**
     * 步骤3：监听播放视频的缓冲进度
     */
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
            mBufferPercentage = percent;
        }
    };
    /**
     * 步骤3：
     */
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            //如果不是空
            if (onVideoPlayerListener != null) {
                onVideoPlayerListener.onSeekComplete();
            }
        }
    };
    /**
     * 步骤3：
     */
    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
            // In audio mode no TextureView exists and size changes are ignored.
            if (mTextureView != null) {
                mTextureView.adaptVideoSize(width, height);
            }
        }
    };
    /**
     * 步骤3：
     */
    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // For these codes nothing changes in state and the listener is not called; the event
            // is still logged and reported as handled.
            if (what == -38 || what == Integer.MIN_VALUE || extra == -38 || extra == Integer.MIN_VALUE) {
                // 忽略错误
            } else {
                // Sets state -1, which makes a later start() or restart() reset and reopen the
                // player.
                mCurrentState = -1;
                mController.onPlayStateChanged(mCurrentState);

                if (onVideoPlayerListener != null) {
                    onVideoPlayerListener.onError(what, extra);
                }
            }
            VideoLogUtil.d("onError ——> STATE_ERROR ———— what：" + what + ", extra: " + extra);
            // Returning true marks every error as handled, including the ignored ones.
            return true;
        }
    };


    /**
     * 步骤3：
     */
    private IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            VideoLogUtil.d("onInfo ——> status = " + what);
            // The first rendered frame, not onPrepared, marks the player as playing.
            if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                mCurrentState = 3;
                mController.onPlayStateChanged(mCurrentState);
                VideoLogUtil.d("onInfo ——> MEDIA_INFO_VIDEO_RENDERING_START：STATE_PLAYING");

            } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) { //开始缓冲的话会回调该事件
                // Buffering while paused keeps the pause: states 4 and 6 become 6, and any other
                // state becomes 5. Example: state 3 becomes 5, state 4 becomes 6.
                if (mCurrentState != 4 && mCurrentState != 6) {
                    mCurrentState = 5;
                    VideoLogUtil.d("onInfo ——> MEDIA_INFO_BUFFERING_START：STATE_BUFFERING_PLAYING");

                } else {
                    mCurrentState = 6;
                    VideoLogUtil.d("onInfo ——> MEDIA_INFO_BUFFERING_START：STATE_BUFFERING_PAUSED");
                }
                mController.onPlayStateChanged(mCurrentState);
            } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {//缓冲完成的话

                // Reverses the buffering start: 5 becomes 3 and 6 becomes 4; any other state stays
                // as it is.
                if (mCurrentState == 5) {
                    mCurrentState = 3;
                    mController.onPlayStateChanged(mCurrentState);
                    VideoLogUtil.d("onInfo ——> MEDIA_INFO_BUFFERING_END： STATE_PLAYING");
                }
                if (mCurrentState == 6) {
                    mCurrentState = 4;
                    mController.onPlayStateChanged(mCurrentState);
                    VideoLogUtil.d("onInfo ——> MEDIA_INFO_BUFFERING_END： STATE_PAUSED");
                }
            } else if (what == IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED) {
                if (mTextureView != null) {
                    // extra carries the rotation in degrees and is applied to the TextureView as
                    // given.
                    mTextureView.setRotation(extra);
                    VideoLogUtil.d("视频旋转角度：" + extra);
                }
            } else if (what == 10100) {
                // This info code also moves the state to playing.
                mCurrentState = 3;
                mController.onPlayStateChanged(mCurrentState);
            } else if (what == 801) {
                VideoLogUtil.d("视频不能seekTo，为直播视频");
            }
            else {
                VideoLogUtil.d("onInfo ——> what：" + what);
            }
            //如果不是空
            if (onVideoPlayerListener != null) {
                // The listener gets every info event, after the state handling above.
                onVideoPlayerListener.onMediaInfo(mp, what, extra);
            }
            return true;
        }
    };

    /**
     * 步骤3：
     */
    private IMediaPlayer.OnTimedTextListener mOnTimedTextListener = new IMediaPlayer.OnTimedTextListener() {
        @Override
        public void onTimedText(IMediaPlayer mp, IjkTimedText text) {
        }
    };


    @Override
    public void enterFullScreen() {
        // Already in full screen: return without notifying the controller again.
        if (mCurrentMode == 1002) return;

        mCurrentMode = 1002;
        if (mController != null) {
            mController.onPlayModeChanged(mCurrentMode);
        }

        VideoLogUtil.d("MODE_FULL_SCREEN");
    }

    @Override
    public void enterTinyWindow() {
    }

    @Override
    public void enterVerticalScreenScreen() {
        // Same mode switch as enterFullScreen, but here the controller must exist, as it is called
        // without a null check.
        if (mCurrentMode == 1002) return;

        mCurrentMode = 1002;
        mController.onPlayModeChanged(mCurrentMode);

        VideoLogUtil.d("MODE_FULL_SCREEN");
    }

    @Override
    public boolean exitFullScreen() {
        // Only a full-screen mode is left; from normal or tiny-window mode this returns false and
        // changes nothing.
        if (mCurrentMode == 1002) {
            //切换为普通窗体
            mCurrentMode = 1001;
            if (mController != null) {
                mController.onPlayModeChanged(mCurrentMode);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean exitTinyWindow() {
        return true;
    }


    /**
     * 释放播放器所资源的处理
     */
    @Override
    public void release() {

        if (isFullScreen()) exitFullScreen(); //退出全屏模式
        if (isTinyWindow()) exitTinyWindow(); //退出悬浮的控件
        // Forced to normal here; the controller hears of the change only through exitFullScreen.
        mCurrentMode = 1001;
        //其实调用的是释放播放器的资源的方法
        releasePlayer(); //释放相关的播放器配置资源

        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // LISTEN_NONE stops the call-state callbacks registered by setOpenPhoneState.
            telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        //释放内存
        Runtime.getRuntime().gc();
        // Runs after releasePlayer, so the current file is re-encrypted only once the player no
        // longer reads it; null is passed as the new path.
        encryAndDecryMedia(mUrl, null);
    }

    /**
     * 释放所有相关的播放器配置资源
     */
    @Override
    public void releasePlayer() {
        // Releases focus, then the player, then the view, then the Surface, then the texture. The
        // state returns to idle at the end, so the next start() builds everything again.
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(null); //释放该播放器的焦点
            mAudioManager = null;
        }

        if (mMediaPlayer != null) {
            mMediaPlayer.release(); //释放IjkPlayer资源
            mMediaPlayer = null; //置空
        }

        if (mContainer != null && mTextureView != null) {
            mContainer.removeView(mTextureView); //从容器中移除TextureView
        }

        if (mSurface != null) {
            // Guarded by the API level on which these release calls run here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mSurface.release();
            }
            mSurface = null;
        }
        if (mSurfaceTexture != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mSurfaceTexture.release();
            }
            mSurfaceTexture = null;
        }

        //原来的模式为空闲状态
        mCurrentState = 0;
    }

    /**
     * 切换播放源
     */
    public void switchPlaySource(String playUrl) {

        // Compares with endsWith: the same url, or a current url that ends with playUrl, skips the
        // switch.
        if (mUrl.endsWith(playUrl)) {
            //播放地址不改变，就不进行赋值
            return;
        }

        if (mAudioManager == null) {
            initAudioManager();
        }

        // stop and reset keep the same player object; startPlay attaches the existing mSurface to
        // it again.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop(); //停止视频播放
            mMediaPlayer.reset(); //重置播放器
        }
        // Replaced without the encrypt/decrypt step that setUp and the two-argument version run.
        mUrl = playUrl;

        //重新替换相应的播放地址，再赋值
        openMediaPlayer();//继续播放视频
    }

    /**
     * 切换播放源，并从指定位置开始播放
     */
    public void switchPlaySource(String playUrl, long skipToPosition) {

        // Gives network sources a default Referer when no headers were ever set.
        if (mHeaders == null) {
            mHeaders = new HashMap<>();
            mHeaders.put("Referer", "https://player.example/");
        }

        if (mAudioManager == null) {
            initAudioManager();
        }

        if (mMediaPlayer != null) {
            mMediaPlayer.stop(); //停止视频播放
            mMediaPlayer.reset(); //重置播放器
        }
        // Creates a player only when none exists, for example after releasePlayer; a reset player
        // is reused.
        initMediaPlayer();//初始化播放器
        // Runs before mUrl changes, so the old path is encrypted and playUrl is decrypted.
        encryAndDecryMedia(mUrl, playUrl);
        mUrl = playUrl;

        // Stored so onPrepared seeks to it once the new source is prepared.
        this.skipToPosition = skipToPosition;

        //重新替换相应的播放地址，再赋值
        openMediaPlayer();//继续播放视频
        setSpeed(mSpeed);
    }


    /**
     * Read by start() and startPlay, so setMode must be called before playback begins to take
     * effect.
     */
    private int curMode = MODE_VIDEO;

    public void setMode(int mode) {
        this.curMode = mode;
        if (curMode == MODE_AUDIO) {
            // Audio mode uses a different container background, because no video covers it.
            mContainer.setBackgroundColor(Color.parseColor("#2034434E"));
        } else {
            mContainer.setBackgroundColor(Color.BLACK);
        }
    }

    /**
     * Only asks the controller to show its completion view; mCurrentState is not changed.
     */
    public void completed() {
        if (mController != null) {
            mController.showComplete();
        }
    }

}
