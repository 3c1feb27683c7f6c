/*
 * Drives a playback controller overlay. It inflates its layout once, wires the click, seek-bar,
 * speed, line-switch and note-tool listeners, and registers network, headset and alarm broadcast
 * receivers on the given Context. The player reports state and mode codes through
 * onPlayStateChanged and onPlayModeChanged, which switch the loading, error, completion and icon
 * views and start or stop the progress, net-speed, dismiss and play-time timers. User actions go
 * out through onVideoPlayerControllerListener and the optional listeners set by the setters, while
 * progress is pulled from onMediaPlayerListener. Callers must supply a speed list with setSpeedes
 * before any speed value is read, and must call destroy to unregister the receivers and stop the
 * timers.
 */
package com.tortavo.xyandroidplayskd.controller;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortavo.classcommonlib.ui.cloudnote.CloutNoteToolsView;
import com.tortavo.classcommonlib.ui.dots.dotmarkshow.DotMarkShowView;
import com.tortavo.classcommonlib.ui.dots.replay.DotMarkReplayView;
import com.tortavo.classcommonlib.utils.DensityUtil;
import com.tortavo.classcommonlib.utils.ViewSizeChangeObserver;
import com.tortavo.xyandroidplayskd.R;
import com.tortavo.xyandroidplayskd.bean.PlayBackLineBean;
import com.tortavo.xyandroidplayskd.bean.VideoBean;
import com.tortavo.xyandroidplayskd.constant.Constant;
import com.tortavo.xyandroidplayskd.controller.adapter.RightListAdapter;
import com.tortavo.xyandroidplayskd.controller.listener.OnControllerVisableListener;
import com.tortavo.xyandroidplayskd.controller.listener.OnPlayStatusListener;
import com.tortavo.xyandroidplayskd.controller.listener.OnPlayTimeListener;
import com.tortavo.xyandroidplayskd.controller.listener.OnPlayTypeSwitchListener;
import com.tortavo.xyandroidplayskd.controller.listener.OnSwitchLineListener;
import com.tortavo.xyandroidplayskd.inter.listener.OnCompletedListener;
import com.tortavo.xyandroidplayskd.inter.listener.OnPlayOrPauseListener;
import com.tortavo.xyandroidplayskd.inter.listener.OnPlayerTypeListener;
import com.tortavo.xyandroidplayskd.inter.listener.OnVideoBackListener;
import com.tortavo.xyandroidplayskd.inter.listener.OnVideoControlListener;
import com.tortavo.xyandroidplayskd.thumbnail.ThumbNailView;
import com.tortavo.xyandroidplayskd.utils.VideoLogUtil;
import com.tortavo.xyandroidplayskd.utils.VideoPlayerUtils;
import com.tortavo.xyandroidplayskd.view.AnimationView;
import com.tortavo.xyandroidplayskd.view.SwitchLineView;
import com.tortavo.xyandroidplayskd.view.subsectionbar.SeekBarBean;
import com.tortavo.xyandroidplayskd.view.subsectionbar.SubsectionSeekBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PipPlayBackController extends AbsVideoPlayerController implements View.OnClickListener {
    /**
     * 上次点击多少毫秒之内双击视频
     */
    private static final int DOUBLE_CLICK_TIME = 200;
    /**
     * Log tag string, kept as a plain instance field.
     */
    private String TAG = "PlayBackController";
    private ImageView mCenterStart;
    private ImageView mImage;
    private AnimationView mTop;
    private ImageView mBack;
    private TextView mTitle;
    private AnimationView mBottom;
    private ImageView mRestartPause;
    private TextView mPosition;
    private TextView mDuration;
    private SubsectionSeekBar subsectionSeekBar;
    private TextView mLength;
    private ProgressBar pbLoadingRing;
    private ProgressBar pbLoadingQq;
    private TextView mSpeed;
    private ViewGroup mSpeedLayout;
    private LinearLayout mLoading;
    private TextView mLoadText;

    private LinearLayout mChangePosition;
    private TextView mChangePositionCurrent;
    private ProgressBar mChangePositionProgress;
    private LinearLayout mChangeBrightness;
    private ProgressBar mChangeBrightnessProgress;
    private LinearLayout mChangeVolume;
    private ProgressBar mChangeVolumeProgress;
    private LinearLayout mError;
    private TextView mTvError;
    private TextView mRetry;
    private LinearLayout mCompleted;
    private TextView mReplay;
    private TextView mShare;
    private ImageView mIvLock;
    private AnimationView animationView;
    private AnimationView mRightList;
    private RecyclerView mRightRv;
    /**
     * Created lazily on the first startDismissTopBottomTimer call and reused afterwards, so it
     * keeps the `time` value that was current when it was built.
     */
    private CountDownTimer mDismissTopBottomCountDownTimer;
    private Context mContext;
    /**
     * Playback speed choices shown in the speed panel. mSpeedesIndex points into this list. Both
     * are null or zero until setSpeedes runs.
     */
    private List<Float> mSpeedes;
    private int mSpeedesIndex;
    /**
     * The same list instance is handed to RightListAdapter in initView, so setmVideoBeans changes
     * it in place instead of replacing it.
     */
    private List<VideoBean> mVideoBeans = new ArrayList<>();
    private RightListAdapter rightListAdapter;
    private OnVideoBackListener mBackListener;
    private OnVideoControlListener mVideoControlListener;
    private OnPlayOrPauseListener mOnPlayOrPauseListener;
    private OnControllerVisableListener onControllerVisableListener;
    private OnPlayTypeSwitchListener onPlayTypeSwitchListener;
    private OnPlayTimeListener onPlayTimeListener;
    private OnPlayStatusListener onPlayStatusListener;
    private OnSwitchLineListener onSwitchLineListener;
    private DotMarkShowView.OnDotMarkTsClickListener onDotMarkTsClickListener;

    /**
     * Countdown length in milliseconds for the top and bottom dismiss timer. The default is 5000,
     * and setHideTime replaces it.
     */
    private long time = 5000;

    private boolean mIsCenterPlayerVisibility = true;
    private boolean mIsTvIconVisibility = false;
    private boolean mIsAudioIconVisibility = false;
    private boolean hasRegisterBatteryReceiver = false;
    private boolean hasRegisterNetReceiver = false;
    private boolean hasRegisterheadsetPlugReceiver = false;
    private boolean hasRegisterAlarmReceiver = false;
    /**
     * When false, headset plug broadcasts are still received but are not forwarded to the
     * controller listener.
     */
    private boolean isOpenHeadsetPlug = true;
    /**
     * When false, alarm broadcasts are still received but onAlarmAlert is not called.
     */
    private boolean isOpenAlarmAlart = true;
    /**
     * True while the user drags the seek bar, so periodic progress updates do not overwrite the
     * thumb position.
     */
    private boolean isSlideSeekBar = false;
    /**
     * Records the last value passed to setTopBottomVisible. Single taps toggle it, even when
     * locking kept the bars hidden.
     */
    private boolean topBottomVisible = true;
    private boolean mIsLock = false;
    private boolean lockVisible = true;
    private boolean isLocalPlay = false;
    private AppCompatImageView switchFullScreen, switchLineViewIcon,playTypeSwitchBtn;
    private SwitchLineView switchLineViewRight;
    /**
     * Wall-clock time of the last tap that started a single-tap wait. A tap less than
     * DOUBLE_CLICK_TIME after it counts as a double tap.
     */
    private long thisLastClick = 0;
    private boolean isPipType = false;
    /**
     * One shared instance, so removeCallbacks can cancel a pending single-tap action before a
     * double tap is handled.
     */
    private ChangeToolVisableRunnable changeToolVisableRunnable = new ChangeToolVisableRunnable();
    private DotMarkReplayView dotMarkReplayView;
    private CloutNoteToolsView cloutNoteToolsView;
    private OnCompletedListener mOnCompletedListener;
    private OnPlayerTypeListener mOnPlayerTypeListener;
    private NetChangedReceiver netChangedReceiver;
    private HeadsetPlugReceiver headsetPlugReceiver;
    private AlarmReceiver alarmReceiver;
    /**
     * 播放计时任务
     */
    private Timer mPlayTimer;
    /**
     * Timer.cancel and TimerTask.cancel both make these objects unusable, so cancelPlayTimer sets
     * both to null and startPlayTimer creates fresh ones.
     */
    private TimerTask mPlayTimerTask;

    public PipPlayBackController(@NonNull Context context) {
        super(context);
        mContext = context;
        // init inflates the views and registers three receivers on mContext. They stay registered
        // until destroy() or a completed playback unregisters them.
        init();
    }

    public void setPipType(boolean pipType) {
        isPipType = pipType;
    }

    public void setOnControllerVisableListener(OnControllerVisableListener onControllerVisableListener) {
        this.onControllerVisableListener = onControllerVisableListener;
    }

    public void setOnPlayTypeSwitchListener(OnPlayTypeSwitchListener onPlayTypeSwitchListener) {
        this.onPlayTypeSwitchListener = onPlayTypeSwitchListener;
    }

    public void setOnPlayTimeListener(OnPlayTimeListener onPlayTimeListener) {
        this.onPlayTimeListener = onPlayTimeListener;
    }

    public void setOnPlayStatusListener(OnPlayStatusListener onPlayStatusListener) {
        this.onPlayStatusListener = onPlayStatusListener;
    }

    public void setOnSwitchLineListener(OnSwitchLineListener onSwitchLineListener) {
        this.onSwitchLineListener = onSwitchLineListener;
    }

    public void setOnDotMarkTsClickListener(DotMarkShowView.OnDotMarkTsClickListener onDotMarkTsClickListener) {
        this.onDotMarkTsClickListener = onDotMarkTsClickListener;
    }

    /**
     * Local playback hides the line-switch icon and tells the dot-mark view not to load data.
     * Remote playback reverses both. Both views are null-checked because this can run before they
     * are bound.
     */
    public void setLocalPlay(boolean localPlay) {
        isLocalPlay = localPlay;
        if (switchLineViewIcon != null) {
            switchLineViewIcon.setVisibility(isLocalPlay ? GONE : VISIBLE);
        }
        if (dotMarkReplayView != null) {
            dotMarkReplayView.isLoadData(!isLocalPlay);
        }
    }

    public void setSeekBarBeans(List<SeekBarBean> seekBarBeans) {
        if (subsectionSeekBar != null) {
            subsectionSeekBar.setSeekBarBeans(seekBarBeans);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setOpenHeadsetPlug(boolean isOpen) {
        isOpenHeadsetPlug = isOpen;
    }

    public void setOpenAlarmAlart(boolean isOpen) {
        isOpenAlarmAlart = isOpen;
    }

    /**
     * 注册网络变化广播监听器
     */
    private void registerNetChangedReceiver() {
        // The flag stops a second registerReceiver for the same receiver. The register methods are
        // called only from init, so each runs once per instance.
        if (!hasRegisterNetReceiver) {
            if (netChangedReceiver == null) {
                netChangedReceiver = new NetChangedReceiver();
                //实例化意图过滤器并设置要过滤的广播
                IntentFilter intentFilter3 = new IntentFilter();
                intentFilter3.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                //注册广播接收
                mContext.registerReceiver(netChangedReceiver, intentFilter3);
                VideoLogUtil.i("注册网络监听广播");
            }
            hasRegisterNetReceiver = true;
        }
    }

    /**
     * 解注册网络变化广播
     */
    private void unRegisterNetChangedReceiver() {
        // Checking the flag first keeps unregisterReceiver from being called on a receiver that is
        // not registered, which the platform rejects with an exception.
        if (hasRegisterNetReceiver) {
            if (netChangedReceiver != null) {
                mContext.unregisterReceiver(netChangedReceiver);
                VideoLogUtil.i("解绑注册网络监听广播");
            }
            hasRegisterNetReceiver = false;
        }
    }

    //注册耳机插拔服务监听广播
    private void registerHeadsetPlugReceiver() {
        if (!hasRegisterheadsetPlugReceiver) {
            if (headsetPlugReceiver == null) {
                headsetPlugReceiver = new HeadsetPlugReceiver();
                //实例化意图过滤器并设置要过滤的广播
                IntentFilter intentFilter5 = new IntentFilter();
                intentFilter5.addAction(Intent.ACTION_HEADSET_PLUG);
                // One receiver handles both wired plug events and Bluetooth headset connection
                // changes, and onReceive tells them apart by action.
                intentFilter5.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
                //注册广播接收
                mContext.registerReceiver(headsetPlugReceiver, intentFilter5);
            }
            hasRegisterheadsetPlugReceiver = true;
        }
    }

    /**
     * 解除耳机插拔监听广播
     */
    private void unRegisterHeadsetPlugReceiver() {
        if (hasRegisterheadsetPlugReceiver) {
            if (headsetPlugReceiver != null) {
                mContext.unregisterReceiver(headsetPlugReceiver);
                VideoLogUtil.i("解除耳机插拔监听广播");
            }
            hasRegisterheadsetPlugReceiver = false;
        }
    }

    //注册闹钟服务监听广播
    private void registerAlarmReceiver() {
        if (!hasRegisterAlarmReceiver) {
            if (alarmReceiver == null) {
                alarmReceiver = new AlarmReceiver();
                //实例化意图过滤器并设置要过滤的广播
                IntentFilter intentFilter4 = new IntentFilter();
                // The alarm broadcast is matched by a literal action string, and AlarmReceiver
                // compares against the same string.
                intentFilter4.addAction("com.android.deskclock.ALARM_ALERT");
                //注册广播接收
                mContext.registerReceiver(alarmReceiver, intentFilter4);
            }
            hasRegisterAlarmReceiver = true;
        }
    }

    /**
     * 解除闹钟服务广播监听
     */
    private void unRegisterAlarmReceiver() {
        if (hasRegisterAlarmReceiver) {
            if (alarmReceiver != null) {
                mContext.unregisterReceiver(alarmReceiver);
                VideoLogUtil.i("解除闹钟监听广播");
            }
            hasRegisterAlarmReceiver = false;
        }
    }

    private void init() {
        // Inflating with attachToRoot true makes the layout children of this view, so the
        // findViewById calls that follow can resolve them. That is why inflation must come first.
        LayoutInflater.from(mContext).inflate(R.layout.custom_controller_backplayer, this, true);
        // Views must be bound before initListener and initView, which attach listeners to them and
        // would throw on null fields.
        initFindViewById();
        initListener();
        initView();
        //注册网络监听广播
        registerNetChangedReceiver();
        //注册耳机插拔服务广播监听
        registerHeadsetPlugReceiver();

        //注册闹钟服务广播监听
        registerAlarmReceiver();
    }

    private void initFindViewById() {
        mCenterStart = (ImageView) findViewById(R.id.center_start);
        mImage = (ImageView) findViewById(R.id.image);
        mTop = (AnimationView) findViewById(R.id.top);
        mTop.setClickClose(false);
        mBack = (ImageView) findViewById(R.id.back);
        mBack.setVisibility(View.GONE);
        mTitle = (TextView) findViewById(R.id.title);
        mSpeed = (TextView) findViewById(R.id.tv_speed);
        mSpeedLayout = (ViewGroup) findViewById(R.id.speed_layout);
        mBottom = (AnimationView) findViewById(R.id.bottom);
        mBottom.setClickClose(false);
        mRestartPause = (ImageView) findViewById(R.id.restart_or_pause);
        mPosition = (TextView) findViewById(R.id.position);
        mDuration = (TextView) findViewById(R.id.duration);
        subsectionSeekBar = (SubsectionSeekBar) findViewById(R.id.subsection_seekbar);
        mLength = (TextView) findViewById(R.id.length);
        mLoading = (LinearLayout) findViewById(R.id.loading);
        pbLoadingRing = (ProgressBar) findViewById(R.id.pb_loading_ring);
        pbLoadingQq = (ProgressBar) findViewById(R.id.pb_loading_qq);
        mLoadText = (TextView) findViewById(R.id.load_text);
        mChangePosition = (LinearLayout) findViewById(R.id.change_position);
        mChangePositionCurrent = (TextView) findViewById(R.id.change_position_current);
        mChangePositionProgress = (ProgressBar) findViewById(R.id.change_position_progress);
        mChangeBrightness = (LinearLayout) findViewById(R.id.change_brightness);
        mChangeBrightnessProgress = (ProgressBar) findViewById(R.id.change_brightness_progress);
        mChangeVolume = (LinearLayout) findViewById(R.id.change_volume);
        mChangeVolumeProgress = (ProgressBar) findViewById(R.id.change_volume_progress);
        mError = (LinearLayout) findViewById(R.id.error);
        mTvError = (TextView) findViewById(R.id.tv_error);
        mRetry = (TextView) findViewById(R.id.retry);
        mCompleted = (LinearLayout) findViewById(R.id.completed);
        mReplay = (TextView) findViewById(R.id.replay);
        mShare = (TextView) findViewById(R.id.share);
        mIvLock = (ImageView) findViewById(R.id.iv_lock);
        animationView = (AnimationView) findViewById(R.id.right);
        mRightList = (AnimationView) findViewById(R.id.right_ll_list);
        mRightRv = (RecyclerView) findViewById(R.id.rv_right_list);
        switchFullScreen = findViewById(R.id.switch_screen_iv);
        // Uses the inherited isShowSwitchFull value as it stands at construction time.
        // setShowSwitchFull updates the icon later.
        switchFullScreen.setVisibility(isShowSwitchFull ? VISIBLE : GONE);

        switchLineViewIcon = findViewById(R.id.playline_switch_icon);
        // isLocalPlay is still false here unless set earlier, so the icon starts visible until
        // setLocalPlay(true) is called.
        switchLineViewIcon.setVisibility(isLocalPlay ? GONE : VISIBLE);
        switchLineViewRight = findViewById(R.id.switch_line_view_right);
        playTypeSwitchBtn = findViewById(R.id.playtype_switch_icon);
        dotMarkReplayView = findViewById(R.id.dotMarkReplayView);
        // Forwards a tapped dot-mark timestamp to the outside listener, if one is set, and then
        // hides the bars and lock button so playback is not covered.
        dotMarkReplayView.setOnDotMarkTsClickListener(new DotMarkShowView.OnDotMarkTsClickListener() {
            @Override
            public void onTsClick(int ts) {
                if (onDotMarkTsClickListener != null) {
                    onDotMarkTsClickListener.onTsClick(ts);
                }
                setTopBottomVisible(false);
                setLockVisible(false);
            }
        });
        // A tap on the top bar hides the bars and the lock icon instead of falling through to the
        // controller's own tap toggle.
        mTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTopBottomVisible(false);
                setLockVisible(false);
            }
        });
    }

    private void initListener() {
        mCenterStart.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mRestartPause.setOnClickListener(this);
        mRetry.setOnClickListener(this);
        mReplay.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mIvLock.setOnClickListener(this);
        // Seek bar drags pause the automatic hide and progress refresh. The position label follows
        // the thumb while dragging, and the seek is sent only on release.
        subsectionSeekBar.setOnSubsectionSeekBarChangeListener(new SubsectionSeekBar.onSubsectionSeekBarChangeListener() {
            @Override
            public void onProgressChanged(View seekBar, long curValue, boolean fromUser) {
                mPosition.setText(VideoPlayerUtils.formatTime(curValue));
            }

            @Override
            public void onStartTrackingTouch(View seekBar) {
                // Both timers are stopped so the bars are not hidden and the thumb is not moved by
                // updateProgress in the middle of a drag.
                cancelDismissTopBottomTimer();
                cancelUpdateProgressTimer();
                isSlideSeekBar = true;
                cleanView();
            }

            @Override
            public void onStopTrackingTouch(View seekBar) {
                startDismissTopBottomTimer();
                isSlideSeekBar = false;
                mPosition.setText(VideoPlayerUtils.formatTime(subsectionSeekBar.getProgress()));
                // Requires onVideoPlayerControllerListener to be set. It is called without a null
                // check and seeks to the seek bar's own progress value.
                onVideoPlayerControllerListener.seekToForAll(subsectionSeekBar.getProgress());
            }
        });
        // The whole controller also listens for clicks. onClick recognises this case with v ==
        // this and runs the single and double tap logic.
        setOnClickListener(this);

        switchFullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVideoPlayerControllerListener != null) {
                    onVideoPlayerControllerListener.onSwitchFull();
                }
            }
        });

        switchLineViewIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes the line list before showing it, so the panel opens with current data.
                switchLineViewRight.refreshData();
                switchLineViewRight.setVisibility(VISIBLE);
            }
        });

        switchLineViewRight.setOnSwitchLineViewListener(new SwitchLineView.OnSwitchLineViewListener() {
            @Override
            public void onLineClick(PlayBackLineBean lineBean) {
                // A null line is ignored, and the panel stays open.
                if (lineBean == null) {
                    return;
                }
                if (onSwitchLineListener != null) {
                    onSwitchLineListener.lineSelectedClick(lineBean);
                }
                switchLineViewRight.setVisibility(GONE);
            }
        });
        mSpeedLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initSpeedes();
            }
        });

        playTypeSwitchBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPlayTypeSwitchListener != null) {
                    onPlayTypeSwitchListener.onPlayTypeClick();
                }
            }
        });

        // On each size change, the note tools first get their new draggable area and are then
        // repositioned inside it. Reversing the order would place them against the old bounds.
        ViewSizeChangeObserver.getInstance().listener(this, new ViewSizeChangeObserver.ViewSizeChangeListener() {
            @Override
            public void viewSize(int w, int h) {
                if (cloutNoteToolsView != null) {
                    cloutNoteToolsView.updateCanDranPos(w, h);
                    cloutNoteToolsView.reSetViewPos();
                }
            }
        });

    }

    private void initView() {
        mRightRv.setLayoutManager(new LinearLayoutManager(mContext));
        rightListAdapter = new RightListAdapter(mContext, mVideoBeans);
        rightListAdapter.setOnItemClickListener(new RightListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.i("main", "onItemClick position:" + position);
                // Requires onVideoPlayerControllerListener to be set. The tapped position is
                // passed through unchanged as the play-source index.
                onVideoPlayerControllerListener.switchPlaySource(view, position);
            }
        });
        mRightRv.setAdapter(rightListAdapter);
        cloutNoteToolsView = findViewById(R.id.cloudNoteToolsView);
        // The note tools start hidden. setTopBottomVisible(false) hides them again, and onClick
        // reads their isOpenEnable state.
        cloutNoteToolsView.setVisibility(GONE);
    }

    @Override
    public void setLoadingType(int loadingType) {
        // Only 2 selects the second progress bar. 1 and every other value show the ring.
        switch (loadingType) {
            case 1:
                pbLoadingRing.setVisibility(View.VISIBLE);
                pbLoadingQq.setVisibility(View.GONE);
                break;
            case 2:
                pbLoadingRing.setVisibility(View.GONE);
                pbLoadingQq.setVisibility(View.VISIBLE);
                break;
            default:
                pbLoadingRing.setVisibility(View.VISIBLE);
                pbLoadingQq.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 设置底部控制面板等隐藏需要的时间
     *
     * @param timeOutMilliSecond
     */
    @Override
    public void setHideTime(long timeOutMilliSecond) {
        time = timeOutMilliSecond;
    }

    /**
     * 设置标题
     *
     * @param title
     */
    @Override
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setMax(long max) {
        // Zero and negative values are ignored, so the seek bar keeps its previous maximum.
        if (max > 0) {
            subsectionSeekBar.setMax(max);
        }
    }

    /**
     * 返回imageView,这里为了方便外部可以更改image
     */
    @Override
    public ImageView imageView() {
        return mImage;
    }

    /**
     * 设置视频封面图片
     *
     * @param icon
     */
    @Override
    public void setImage(@DrawableRes int icon) {
        mImage.setImageResource(icon);
    }

    public void setSpeedes(List<Float> speedes, int speedesIndex) {
        mSpeedes = speedes;
        mSpeedesIndex = speedesIndex;
        // Applies the chosen speed at once through setSpeedVal. speedes must be non-null and
        // speedesIndex in range, or get throws.
        setSpeedValue();
    }

    public void initSpeedes() {
        // Rebuilds the speed panel from scratch on each call and opens it. With a null or empty
        // list nothing happens and the panel stays as it was.
        if (mSpeedes != null && mSpeedes.size() >= 1) {
            animationView.removeAllViews();
            for (int i = 0; i < mSpeedes.size(); i++) {
                LinearLayout backLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_item_text, null);
                TextView textView = (TextView) backLayout.findViewById(R.id.tv_text);
                ImageView selectImg = (ImageView) backLayout.findViewById(R.id.tv_select);
                // The tag stores the item's index, so the shared click handler knows which speed
                // was picked.
                backLayout.setTag(i);
                backLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) v.getTag();
                        // Re-picking the current speed skips the setSpeed call and the label
                        // change, but the panel still closes and the progress timer still
                        // restarts.
                        if (index != mSpeedesIndex) {
                            for (int k = 0; k < animationView.getChildCount(); k++) {
                                View view = animationView.getChildAt(k);
                                view.setSelected(index == k);
                            }
                            onVideoPlayerControllerListener.setSpeed(mSpeedes.get(index));
                            mSpeed.setText(mSpeedes.get(index) + "x");
                        }
                        mSpeedesIndex = index;
                        setSpeedValue();
                        setRightOfChangeSpeedVisible(false);
                        startUpdateProgressTimer();
                    }
                });
                textView.setText(mSpeedes.get(i) + "x");
                textView.setSelected(i == mSpeedesIndex);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each item is pushed down by 30dp times its index, so the item at index 2 gets a
                // 60dp top margin and the first gets none.
                layoutParams.topMargin = (i == 0) ? 0 : VideoPlayerUtils.dp2px(getContext(), 30) * i;
                animationView.addView(backLayout, layoutParams);
            }
            setRightOfChangeSpeedVisible(true);
        }
    }

    public void setmVideoBeans(List<VideoBean> videoBeans) {
        // Clears and refills the list the adapter already holds, then notifies it. A null argument
        // throws from addAll after the old items are cleared.
        mVideoBeans.clear();
        mVideoBeans.addAll(videoBeans);
        rightListAdapter.notifyDataSetChanged();
    }

    public void setVideosIndex(int index) {
        if (rightListAdapter != null) {
            rightListAdapter.setVideosIndex(index);
        }
    }

    /**
     * 设置视频总时长
     *
     * @param length
     */
    @Override
    public void setLength(long length) {
        mLength.setText(VideoPlayerUtils.formatTime(length));
    }

    /**
     * 设置视频总时长文本
     *
     * @param text
     */
    @Override
    public void setLength(String text) {
        mLength.setText(text);
    }

    /**
     * 中间播放按钮，默认显示，你可以设置不显示，这里要根据业务需求
     * 因为列表播放视频都不需要显示这个，详情页才显示
     *
     * @param needShow
     */
    @Override
    public void setCenterPlayer(boolean needShow, int centerPlayer) {
        mIsCenterPlayerVisibility = needShow;
        if (needShow) {
            // 0 selects the built-in center start drawable, and any other value is used as a
            // drawable resource. When needShow is false the image is left alone, and only the flag
            // stops the icon reappearing on pause, error and completion.
            if (centerPlayer == 0) {
                mCenterStart.setImageResource(R.drawable.ic_player_center_start);
            } else {
                mCenterStart.setImageResource(centerPlayer);
            }
        }
    }

    /**
     * 默认状态是否显示电量等包含电量和系统时间的状态栏
     *
     * @param needShow
     */
    @Override
    public void setTopVisibility(boolean needShow) {
    }

    /**
     * 设置航信和音频图标是否显示
     *
     * @param needShowTv    航信
     * @param needShowAudio 立体声
     */
    @Override
    public void setTvAndAudioVisibility(boolean needShowTv, boolean needShowAudio) {
    }

    /**
     * 设置状态栏距离顶部多少距离，单位dp
     *
     * @param topPadding
     */
    @Override
    public void setTopPadding(float topPadding) {
        // A zero argument falls back to 10dp. Left and right padding are fixed at 10dp and bottom
        // padding at 0.
        if (topPadding == 0) {
            topPadding = 10;
        }
        mTop.setPadding(VideoPlayerUtils.dp2px(mContext, 10), VideoPlayerUtils.dp2px(mContext, topPadding), VideoPlayerUtils.dp2px(mContext, 10), 0);
        mTop.invalidate();
    }

    /**
     * 是否锁住屏幕，禁止触摸
     */
    @Override
    public boolean getLock() {
        return mIsLock;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * VideoView状态改变的时候回调这个方法
     *
     * @param playState
     */
    @Override
    public void onPlayStateChanged(int playState) {
        // The player's numeric states map to view changes here. States not listed leave the views
        // unchanged.
        switch (playState) {
            case -1:
                stateError();
                break;
            case 1:
                startPreparing();
                break;
            case 2:
                startUpdateProgressTimer();
                cancelUpdateNetSpeedTimer();
                break;
            case 3:
                mLoading.setVisibility(GONE);
                mCenterStart.setVisibility(GONE);
                mRestartPause.setImageResource(R.drawable.ic_player_pause);
                startDismissTopBottomTimer();
                cancelUpdateNetSpeedTimer();
                startUpdateProgressTimer();
                // The play-time timer runs only in this state. The pause and completion branches
                // cancel it, so onTimeUpdate stops while playback is not advancing.
                startPlayTimer();
                if (onPlayStatusListener != null) {
                    onPlayStatusListener.onPlaying();
                }
                break;
            case 4:
                mLoading.setVisibility(GONE);
                // On pause the center button comes back only if setCenterPlayer allowed it, and
                // the hide countdown is cancelled so the bars stay up.
                mCenterStart.setVisibility(mIsCenterPlayerVisibility ? VISIBLE : GONE);
                mRestartPause.setImageResource(R.drawable.ic_player_start);
                cancelDismissTopBottomTimer();
                cancelUpdateNetSpeedTimer();
                cancelPlayTimer();
                break;
            case 5:
                mLoading.setVisibility(View.VISIBLE);
                mCenterStart.setVisibility(GONE);
                mRestartPause.setImageResource(R.drawable.ic_player_pause);
                mLoadText.setText("正在准备...");
                cancelUpdateNetSpeedTimer();
                break;
            case 6:
                mLoading.setVisibility(View.VISIBLE);
                mRestartPause.setImageResource(R.drawable.ic_player_start);
                mLoadText.setText("正在准备...");
                cancelDismissTopBottomTimer();
                // This branch starts the net-speed timer while the others cancel it.
                // updateNetSpeedProgress(String) is what shows speed text in the loading panel.
                startUpdateNetSpeedTimer();
                break;
            case 7:
                mRestartPause.setImageResource(R.drawable.ic_player_start);
                mCenterStart.setVisibility(mIsCenterPlayerVisibility ? VISIBLE : GONE);
                // stateCompleted also unregisters the broadcast receivers, so after completion no
                // network, headset or alarm events reach this controller.
                stateCompleted();
                cancelPlayTimer();
                break;
        }
    }

    @Override
    public void showComplete() {

    }

    /**
     * 开始准备播放（loading...）
     */
    private void startPreparing() {
        // Hides the cover image, error, completion, center button and length views so only the
        // loading panel shows while the player prepares.
        mImage.setVisibility(GONE);
        mLoading.setVisibility(View.VISIBLE);
        mLoadText.setText("正在准备...");
        mError.setVisibility(GONE);
        mCompleted.setVisibility(GONE);
        mCenterStart.setVisibility(GONE);
        mLength.setVisibility(GONE);
        startUpdateNetSpeedTimer();
    }

    /**
     * 清除控制面板，初始化时候使用这个，为了后期拓展
     */
    private void cleanView() {
        // Used when a seek-bar drag starts. It clears every overlay, including the loading panel,
        // so the frame stays visible during the drag.
        mImage.setVisibility(GONE);
        mError.setVisibility(GONE);
        mLoading.setVisibility(GONE);
        mCompleted.setVisibility(GONE);
        mCenterStart.setVisibility(GONE);
        mLength.setVisibility(GONE);
    }

    /**
     * 播放错误状态
     */
    private void stateError() {
        // For local playback the method returns at once, so network checks, line switching and the
        // view resets below are all skipped.
        if (isLocalPlay) {
            return;
        }
        // With no network the user only sees a toast. With a network and a line listener, the
        // error is handed over so another line can be tried.
        if (!VideoPlayerUtils.isConnected(mContext)) {
            Toast.makeText(getContext(),"当前没有网络，请检查网络!",Toast.LENGTH_SHORT).show();
        } else if (onSwitchLineListener != null) {
            onSwitchLineListener.onPlayErrorToSwitch();
        }
        mLoading.setVisibility(GONE);
        mCenterStart.setVisibility(mIsCenterPlayerVisibility ? VISIBLE : GONE);
        mRestartPause.setImageResource(R.drawable.ic_player_start);
        cancelDismissTopBottomTimer();
        cancelUpdateNetSpeedTimer();
    }

    /**
     * 播放完成
     */
    private void stateCompleted() {
        // Pins the bar and labels to the seek bar's maximum before stopping the progress timer, so
        // a late periodic update cannot move them back.
        updateProgressComplete();
        cancelUpdateProgressTimer();
        mImage.setVisibility(View.VISIBLE);
        mLoading.setVisibility(View.GONE);
        if (mOnCompletedListener != null) {
            mOnCompletedListener.onCompleted();
        }
        unRegisterNetChangedReceiver();
        unRegisterHeadsetPlugReceiver();
        unRegisterAlarmReceiver();
        cancelUpdateNetSpeedTimer();

    }

    /**
     * 播放模式，普通，全屏，小窗
     *
     * @param playMode
     */
    @Override
    public void onPlayModeChanged(int playMode) {
        // Only the full-screen and normal branches adjust the dot-mark layout, passing false and
        // true. The small-window branch changes only the switch icon.
        switch (playMode) {
            case 1003://小窗模式
                if (mOnPlayerTypeListener != null) {
                    mOnPlayerTypeListener.onTinyWindow();
                }
                switchFullScreen.setImageResource(R.drawable.tover_icon1);
                break;
            case 1002: //全屏模式
                if (mOnPlayerTypeListener != null) {
                    mOnPlayerTypeListener.onFullScreen();
                }
                switchFullScreen.setImageResource(R.drawable.tover_icon1);
                updateDotMarkView(false);
                break;
            case 1001://普通模式
                if (mOnPlayerTypeListener != null) {
                    mOnPlayerTypeListener.onNormal();
                }
                switchFullScreen.setImageResource(R.drawable.tohor_icon1);
                updateDotMarkView(true);
                break;
        }
    }


    @Override
    public void reset() {
        // Restores the flags and views to their initial state. Both timers are cancelled before
        // the seek bar is zeroed so no queued update moves it again.
        topBottomVisible = true;
        lockVisible = true;
        cancelUpdateProgressTimer();
        cancelDismissTopBottomTimer();
        subsectionSeekBar.setProgress(0L);
        subsectionSeekBar.setSecondaryProgress(0);
        mCenterStart.setVisibility(VISIBLE);
        mLength.setVisibility(GONE);
        mIvLock.setVisibility(VISIBLE);
        mImage.setVisibility(VISIBLE);
        mBottom.setVisibility(VISIBLE);
        mTop.setVisibility(VISIBLE);
        mLoading.setVisibility(GONE);
        mError.setVisibility(GONE);
        mCompleted.setVisibility(GONE);

        // mBottom was made visible a few lines above, so this check ends up showing the dot-mark
        // view.
        if (mBottom.getVisibility() == VISIBLE) {
            dotMarkReplayView.show();
        } else {
            dotMarkReplayView.hiden();
        }
    }

    @Override
    public void destroy() {
        // Releases everything started in init and by playback. Each unregister is guarded by its
        // flag, so calling destroy after a completed playback is harmless.
        unRegisterNetChangedReceiver();
        unRegisterHeadsetPlugReceiver();
        unRegisterAlarmReceiver();
        cancelUpdateProgressTimer();
        cancelUpdateNetSpeedTimer();
        cancelPlayTimer();
        if (dotMarkReplayView != null) {
            dotMarkReplayView.release();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mCenterStart) {
            onVideoPlayerControllerListener.onCenterStart();
        } else if (v == mBack) {
            onVideoPlayerControllerListener.onBack();
        } else if (v == mRestartPause) {
            onVideoPlayerControllerListener.onRestartOrPause();
        } else if (v == mRetry) {
            onVideoPlayerControllerListener.onRetry();
        } else if (v == mReplay) {
            // Replay goes through the same onRetry callback as the error panel's retry button.
            onVideoPlayerControllerListener.onRetry();
        } else if (v == mShare) {
            onVideoPlayerControllerListener.onShare();
        } else if (v == this) {
            // When note tools are enabled and the visibility listener says the controller is not
            // needed, a tap hides the whole controller instead of toggling bars.
            // getCloutNoteToolsView must return a view here, or this throws.
            if (getCloutNoteToolsView().isOpenEnable() && onControllerVisableListener != null && !onControllerVisableListener.isNeedVisable()) {
                setVisibility(GONE);
                return;
            }
            if (mIsLock) {
                // While locked, taps only show or hide the lock button. The bars are not toggled,
                // and double taps are not detected.
                setLockVisible(!lockVisible);
            } else {
                //触发单击和双击
                //先移除上次单击事件，防止多次触发
                getHandler().removeCallbacks(changeToolVisableRunnable);
                //如果现在的距离上次点击的时间小于200毫秒认为是双击
                if (System.currentTimeMillis() - thisLastClick < DOUBLE_CLICK_TIME) {
                    if (onVideoPlayerControllerListener != null) {
                        onVideoPlayerControllerListener.onCenterStart();
                    }
                    getHandler().removeCallbacks(changeToolVisableRunnable);
                } else {
                    thisLastClick = System.currentTimeMillis();
                    // The extra 10ms delay keeps the single-tap action from firing right at the
                    // double-tap boundary.
                    getHandler().postDelayed(changeToolVisableRunnable, DOUBLE_CLICK_TIME + 10);
                }
            }
        } else if (v == mIvLock) {
            // Passes the current lock state, and setLock flips it, so each tap toggles the lock.
            setLock(mIsLock);
        } else if (v == mSpeed) {
            setTopBottomVisible(false);
            setLockVisible(false);
            initSpeedes();
        }
    }

    /**
     * @param isShow true显示，false隐藏
     */
    public void setTopBottomVisible(boolean isShow) {

        // Hiding does not always hide the controller itself. Unless the note-tools condition
        // holds, the controller stays VISIBLE and only the bars go away.
        if (!isShow) {
            if (onControllerVisableListener != null && !onControllerVisableListener.isNeedVisable() && getCloutNoteToolsView().isOpenEnable()) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
            }
        } else {
            setVisibility(VISIBLE);
        }

        if (isShow) {
            // While locked, a show request leaves the bars hidden, but topBottomVisible is still
            // set to true below.
            if (!mIsLock) {
                mTop.setVisibility(View.VISIBLE);
                mBottom.setVisibility(View.VISIBLE);
            }
        } else {
            mTop.setVisibility(View.GONE);
            mBottom.setVisibility(View.GONE);
            // Hiding the bars also hides the note tools.
            getCloutNoteToolsView().setVisibility(GONE);
        }
        //管理dotMarkReplayView控制面板情况下显示
        if (mBottom.getVisibility() == VISIBLE) {
            dotMarkReplayView.show();
        } else {
            dotMarkReplayView.hiden();
        }
        topBottomVisible = isShow;
        if (onControllerVisableListener != null) {
            onControllerVisableListener.onVisable(topBottomVisible);
        }
    }

    public void setLockVisible(boolean isShow) {
        if (isShow) {
            mIvLock.setVisibility(View.VISIBLE);
        } else {
            mIvLock.setVisibility(View.GONE);
        }
        lockVisible = isShow;
    }

    public void setRightOfChangeSpeedVisible(boolean isShow) {
        animationView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setRightOfListVisible(boolean isShow) {
        mRightList.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 开始top、bottom自动消失的timer
     */
    private void startDismissTopBottomTimer() {
        // Cancels any running countdown before restarting it, so the countdown always begins
        // afresh from `time`.
        cancelDismissTopBottomTimer();


        if (mDismissTopBottomCountDownTimer == null) {
            // Ticks every second. setHideTime only affects a timer built after the change, because
            // an existing instance is reused.
            mDismissTopBottomCountDownTimer = new CountDownTimer(time, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    cancelDismissTopBottomTimer();
                }
            };
        }

        mDismissTopBottomCountDownTimer.start();
    }

    /**
     * 取消top、bottom自动消失的timer
     */
    private void cancelDismissTopBottomTimer() {
        if (mDismissTopBottomCountDownTimer != null) {
            mDismissTopBottomCountDownTimer.cancel();
        }
    }

    private void setLock(boolean isLocked) {
        // The argument is the state before the toggle. Locked becomes unlocked and shows the bars,
        // and unlocked becomes locked and hides them. The listener then receives the new mIsLock.
        if (isLocked) {

            mIsLock = false;
            mIvLock.setImageResource(R.drawable.ic_player_unlock);
            setTopBottomVisible(true);
        } else {

            mIsLock = true;
            mIvLock.setImageResource(R.drawable.ic_player_lock);

            setTopBottomVisible(false);
        }

        if (onVideoPlayerControllerListener != null) {
            onVideoPlayerControllerListener.onLocked(mIsLock);
        }
    }

    @Override
    protected void updateNetSpeedProgress() {
        // Requires onVideoPlayerControllerListener to be set, since the request is forwarded
        // without a null check.
        onVideoPlayerControllerListener.onUpdateNetSpeedProgress();
    }

    public void updateNetSpeedProgress(String netSpeed) {
        // Displays the given speed text in the loading panel and hides the center button, making
        // the panel visible if it was not.
        if (mLoading.getVisibility() != View.VISIBLE) {
            mLoading.setVisibility(View.VISIBLE);
        }
        mCenterStart.setVisibility(GONE);
        mLoadText.setText(netSpeed);
    }

    /**
     * 更新播放进度
     */

    @Override
    protected void updateProgress() {
        long sumDuration = onMediaPlayerListener.getDurationSum();
        // Returns early when the total duration is zero or negative or the position is not ready,
        // leaving the bar and labels unchanged.
        if (sumDuration <= 0) {
            return;
        }
        long position = onMediaPlayerListener.getCurrentPositionOfAll();
        if (position == Constant.NO_READY) {
            return;
        }
        long curValue = position * 1000L / sumDuration;
        int percent = onMediaPlayerListener.getBufferPercentageOfAll();
        // The buffered value is capped at the seek bar maximum. For example, with a maximum of 50
        // and a reported 80, the secondary progress is set to 50.
        if (percent > subsectionSeekBar.getMax()) {
            percent = (int) subsectionSeekBar.getMax();
        }

        if (!isSlideSeekBar) {
            // During a drag the thumb and secondary bar are left alone, but the time labels below
            // still update.
            subsectionSeekBar.setProgress(position);
            subsectionSeekBar.setSecondaryProgress(percent);
        }
        mPosition.setText(VideoPlayerUtils.formatTime(position));
        String totalTime = VideoPlayerUtils.formatTime(sumDuration);
        mDuration.setText(totalTime);
    }

    protected void updateProgressComplete() {
        // Both values come from the seek bar maximum, so completion shows the position label equal
        // to the duration label.
        long duration = subsectionSeekBar.getMax();
        long position = subsectionSeekBar.getMax();
        if (!isSlideSeekBar) {
            subsectionSeekBar.setProgress(position);
        }
        mPosition.setText(VideoPlayerUtils.formatTime(position));
        String totalTime = VideoPlayerUtils.formatTime(duration);
        mDuration.setText(totalTime);
    }

    public long getCurProgress() {
        if (subsectionSeekBar != null) {
            return subsectionSeekBar.getProgress();
        }
        // Returns 0 when the seek bar is not bound, and getTotalProgress does the same.
        return 0;
    }

    public long getTotalProgress() {
        if (subsectionSeekBar != null) {
            return subsectionSeekBar.getMax();
        }
        return 0;
    }

    /**
     * 手势左右滑动改变播放位置时显示控制器中间的成功面板，显示当前播放位置
     *
     * @param duration
     * @param newPrecent
     */
    @Override
    protected void showChangePosition(long duration, int newPrecent) {
        mChangePosition.setVisibility(View.VISIBLE);
        mCenterStart.setVisibility(GONE);

        // newPrecent is in thousandths. For duration 600000 and newPrecent 250, this gives 150000.
        // Duration and position are cast to int for the ProgressBar, so values above
        // Integer.MAX_VALUE wrap.
        long newPosition = (long) (duration * newPrecent / 1000f);
        mChangePositionCurrent.setText(VideoPlayerUtils.formatTime(newPosition));
        mChangePositionProgress.setMax((int) duration);
        mChangePositionProgress.setProgress((int) newPosition);
        // Moves the seek bar thumb to the gesture position as well, not only the overlay panel.
        subsectionSeekBar.setProgress(newPosition);
        mPosition.setText(VideoPlayerUtils.formatTime(newPosition));
    }

    /**
     * 隐藏手势滑动改变位置面板
     */
    @Override
    protected void hideChangePosition() {
        mChangePosition.setVisibility(GONE);
    }

    /**
     * 手势上下滑动改变声音大小时显示控制器中间的成功面板，显示当前音量
     *
     * @param newVolume
     */
    @Override
    protected void showChangeVolume(int newVolume) {
        mChangeVolume.setVisibility(View.VISIBLE);
        mChangeVolumeProgress.setProgress(newVolume);
    }

    /**
     * 隐藏手势滑动改变音量面板
     */
    @Override
    protected void hideChangeVolume() {
        mChangeVolume.setVisibility(GONE);
    }

    /**
     * 手势上下滑动改变亮度时显示控制器中间的成功面板，显示当前亮度
     *
     * @param newBrightness
     */
    @Override
    protected void showChangeBrightness(int newBrightness) {
        mChangeBrightness.setVisibility(View.VISIBLE);
        mChangeBrightnessProgress.setProgress(newBrightness);
    }

    @Override
    protected void hideChangeBrightness() {
        mChangeBrightness.setVisibility(GONE);
    }

    /**
     * 设置返回按键功能监听
     *
     * @param listener
     */
    public void setOnVideoBackListener(OnVideoBackListener listener) {
        mBackListener = listener;
    }

    /**
     * 设置视频控制监听
     *
     * @param listener
     */
    public void setOnVideoControlListener(OnVideoControlListener listener) {
        mVideoControlListener = listener;
    }

    /**
     * 设置暂停/播放监听
     *
     * @param playOrPauseListener
     */
    public void setOnPlayOrPauseListener(OnPlayOrPauseListener playOrPauseListener) {
        mOnPlayOrPauseListener = playOrPauseListener;
    }

    /**
     * 设置播放完成的监听，也可以在视频播放完成的控制器上面设置
     *
     * @param listener
     */
    public void setOnCompletedListener(OnCompletedListener listener) {
        mOnCompletedListener = listener;
    }

    /**
     * 设置播放类型（普通、全屏、小屏），监听
     *
     * @param listener
     */
    public void setOnPlayerTypeListener(OnPlayerTypeListener listener) {
        mOnPlayerTypeListener = listener;
    }

    private void setSpeedValue() {
        // Throws if setSpeedes has not supplied a non-null list with mSpeedesIndex in range.
        setSpeedVal(mSpeedes.get(mSpeedesIndex));
    }

    @Override
    public long getDuration() {
        return onMediaPlayerListener.getDurationSum();
    }

    @Override
    public void setShowSwitchFull(boolean isShowSwitchFull) {
        super.setShowSwitchFull(isShowSwitchFull);
        if (switchFullScreen != null) {
            switchFullScreen.setVisibility(isShowSwitchFull ? VISIBLE : GONE);
        }
        // Also switches the dot-mark layout: true gives the narrow layout, false the wide one.
        updateDotMarkView(isShowSwitchFull);
    }

    public void initPlayLintListView(List<PlayBackLineBean> playLineList) {
        if (switchLineViewRight != null) {
            switchLineViewRight.initData(playLineList);
        }
    }

    public void cleanData() {
        // Stops only the progress timer. Receivers, the play timer and the net-speed timer keep
        // running.
        cancelUpdateProgressTimer();
    }

    public void setBackVisable(int visible) {
        mBack.setVisibility(visible);
    }

    /**
     * 开启播放计时任务
     */
    protected void startPlayTimer() {
        // Cancels first so a repeated call never leaves two timers running. The objects are then
        // rebuilt because cancelled ones cannot be scheduled again.
        cancelPlayTimer();
        if (mPlayTimer == null) {
            mPlayTimer = new Timer();
        }
        if (mPlayTimerTask == null) {
            mPlayTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's background thread every 500ms, starting at once, so
                    // onTimeUpdate is not called on the UI thread. The position is narrowed to
                    // int.
                    if (onPlayTimeListener != null) {
                        long position = onMediaPlayerListener.getCurrentPositionOfAll();
                        if (position == Constant.NO_READY) {
                            return;
                        }
                        if (onPlayTimeListener != null) {
                            onPlayTimeListener.onTimeUpdate((int) position);
                        }
                    }
                }
            };
        }
        mPlayTimer.schedule(mPlayTimerTask, 0, 500);

    }

    /**
     * 取消播放计时任务
     */
    protected void cancelPlayTimer() {
        if (mPlayTimer != null) {
            mPlayTimer.cancel();
            mPlayTimer = null;
        }
        if (mPlayTimerTask != null) {
            mPlayTimerTask.cancel();
            mPlayTimerTask = null;
        }
    }

    public double getSpeedVal() {
        // Same precondition as setSpeedValue: setSpeedes must have supplied the list and a valid
        // index.
        return mSpeedes.get(mSpeedesIndex);
    }

    public void isShowPlayModeSwitchBtn(boolean showPlayModeSwitchBtn) {
        playTypeSwitchBtn.setVisibility(showPlayModeSwitchBtn ? VISIBLE : GONE);
    }

    public void updatePlayModeBtn(int playMode) {
        // 0 selects one icon, and every other mode selects the other.
        if (playMode == 0) {
            playTypeSwitchBtn.setImageResource(R.drawable.playmode_data);
        } else {
            playTypeSwitchBtn.setImageResource(R.drawable.playmode_video);
        }
    }

    public void setToken(String token) {
        dotMarkReplayView.setToken(token);
    }

    /**
     * 更新dot的样式
     *
     * @param verscreen
     */
    public void updateDotMarkView(boolean verscreen) {

        // The layout parameters must be RelativeLayout.LayoutParams or the cast throws. The
        // defaults are width 520dp, bottom margin 60dp, and 20dp top and bottom padding on the
        // bar.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dotMarkReplayView.getLayoutParams();
        int px = DensityUtil.dp2px(getContext(), 20);
        int bottom = DensityUtil.dp2px(getContext(), 60);
        // The true branch uses width 290dp, bottom margin 40dp, and no vertical padding on the
        // bottom bar.
        if (verscreen) {
            bottom = DensityUtil.dp2px(getContext(), 40);
            layoutParams.width = DensityUtil.dp2px(getContext(), 290);
            px = 0;
        } else {
            layoutParams.width = DensityUtil.dp2px(getContext(), 520);
        }
        dotMarkReplayView.setLayoutParams(layoutParams);
        mBottom.setPadding(0, px, 0, px);
        // The params are read again after setLayoutParams so the bottom margin is applied to the
        // object the view now holds.
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) dotMarkReplayView.getLayoutParams();
        layoutParams1.bottomMargin = bottom;
        dotMarkReplayView.setLayoutParams(layoutParams1);
        dotMarkReplayView.setVerscreen(verscreen);
    }

    public ThumbNailView getThumbNailView() {
        // Each call looks the view up again. It returns null if the inflated layout has no view
        // with this id.
        return findViewById(R.id.thumbNailView);
    }

    public CloutNoteToolsView getCloutNoteToolsView() {
        // onClick and setTopBottomVisible call isOpenEnable and setVisibility on this result, so
        // the layout must contain the note-tools view.
        return findViewById(R.id.cloudNoteToolsView);
    }

    public boolean isTopBottomShow() {
        return topBottomVisible;
    }

    /**
     * 初始化隐藏头部
     */
    public void setShow(boolean open) {
        // setTopBottomVisible then decides the final visibility. With open false, the controller
        // ends VISIBLE unless the note-tools condition holds, and only the bars stay hidden.
        setVisibility(open ? VISIBLE : GONE);
        setTopBottomVisible(open);
    }

    /**
     * 网络状态接受广播
     */
    private class NetChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                // The network state comes from the broadcast's networkInfo extra. If that extra is
                // absent the broadcast is ignored.
                final NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
                if (null != networkInfo) {
                    // Only a connected and available network counts as up. Any other state,
                    // including connecting, is treated as a cut and reported to the controller
                    // listener.
                    if (NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            VideoLogUtil.i(getConnectionType(networkInfo.getType()) + "连上");
                        }
                    } else {
                        VideoLogUtil.i(getConnectionType(networkInfo.getType()) + "断开");
                        onVideoPlayerControllerListener.onNetworkCutting();
                    }
                }
            }
        }

        /**
         * 获取连接类型
         *
         * @param type
         * @return
         */
        private String getConnectionType(int type) {
            // Returns an empty string for network types other than mobile and Wi-Fi.
            String connType = "";
            if (type == ConnectivityManager.TYPE_MOBILE) {
                connType = "3G，4G网络数据";
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                connType = "WIFI网络";
            }
            return connType;
        }
    }


    /**
     * 耳机插拔广播
     */
    class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                // The Bluetooth branch only obtains the default adapter, and no listener is called
                // for it.
                BluetoothAdapter.getDefaultAdapter();
            } else if (Intent.ACTION_HEADSET_PLUG.equals(action) && intent.hasExtra("state")) {
                // State 0 reports unplugged and state 1 reports plugged. Any other value is
                // ignored, and both reports depend on isOpenHeadsetPlug.
                if (intent.getIntExtra("state", 0) == 0) {
                    if (isOpenHeadsetPlug) {
                        onVideoPlayerControllerListener.onHeadsetPlug(false);
                    }
                } else if (intent.getIntExtra("state", 0) == 1) {
                    if (isOpenHeadsetPlug) {
                        onVideoPlayerControllerListener.onHeadsetPlug(true);
                    }
                }
            }

        }
    }

    private class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.android.deskclock.ALARM_ALERT")) {
                if (isOpenAlarmAlart) {
                    onVideoPlayerControllerListener.onAlarmAlert();
                }
            }
        }
    }


    class ChangeToolVisableRunnable implements Runnable {

        @Override
        public void run() {
            // If the speed panel is open, a single tap only closes the side panels. Otherwise it
            // flips the bars and lock button, and while playing it also closes the side panels.
            if (animationView.getVisibility() == VISIBLE) {
                setRightOfChangeSpeedVisible(false);
                setRightOfListVisible(false);
            } else {
                setTopBottomVisible(!topBottomVisible);
                setLockVisible(!lockVisible);
                if (onMediaPlayerListener.isPlaying()) {
                    setRightOfChangeSpeedVisible(false);
                    setRightOfListVisible(false);
                }
            }
        }
    }

    /**
     * Has the same single method as DotMarkShowView's listener, but the field and setter in this
     * class use DotMarkShowView's type rather than this one.
     */
    public interface OnDotMarkTsClickListener {
        void onTsClick(int ts);
    }
}
