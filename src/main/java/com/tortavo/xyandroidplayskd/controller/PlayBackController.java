/*
 * Draws and drives the on-screen controls layered over a playback player and turns user input and
 * player events into calls on the inherited listeners. The constructor inflates the layout, looks
 * up the child views, wires their listeners and registers network, headset and alarm broadcast
 * receivers. The player reports numeric state codes to onPlayStateChanged, which shows or hides
 * the loading, pause and center-start views and starts or stops the hide, progress, net-speed and
 * play-time timers. Taps, seekbar drags, speed rows, line choices and broadcasts go out through
 * onVideoPlayerControllerListener. Completion or destroy unregisters the receivers and stops the
 * timers.
 */
package com.tortavo.xyandroidplayskd.controller;

import android.bluetooth.BluetoothAdapter;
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

/**
 * One onClick serves the center-start, back, restart/pause, retry, replay, share and lock views as
 * well as the controller itself. Each branch is chosen by comparing view identity. The seekbar,
 * full-screen, line, speed and play-type widgets get their own anonymous listeners in
 * initListener.
 */
public class PlayBackController extends AbsVideoPlayerController implements View.OnClickListener {
    private String TAG = PlayBackController.class.getSimpleName();

    /**
     * Outside listener for clicks on dot-mark time stamps. The inner listener in initFindViewById
     * reads this field at click time, so it may be set before or after construction, and a null
     * value just skips forwarding.
     */
    private DotMarkShowView.OnDotMarkTsClickListener onDotMarkTsClickListener;

    //功能模块
    private List<Float> mSpeedes;
    /**
     * Right-side panel holding the speed option rows, which initSpeedes rebuilds.
     * ChangeToolVisableRunnable also checks whether it is visible to decide if a tap only closes
     * panels or toggles the bars.
     */
    private AnimationView animationView;
    /**
     * Index into mSpeedes for the current speed. longRateTragger moves it to the last entry for a
     * while, and resumeRateTragger moves it back.
     */
    private int mSpeedesIndex;
    /**
     * Set in initView, which runs after initListener. The size-change callback null-checks it for
     * that reason.
     */
    private CloutNoteToolsView cloutNoteToolsView;

    private RecyclerView mRightRv;
    private AnimationView mRightList;
    private RightListAdapter rightListAdapter;
    /**
     * Backing list given to RightListAdapter. setmVideoBeans refills this same instance, so the
     * adapter always sees the current contents.
     */
    private List<VideoBean> mVideoBeans = new ArrayList<>();
    /**
     * Built lazily in startDismissTopBottomTimer with the value of time at that moment. After that
     * it is reused, so a later setHideTime does not change its length.
     */
    private CountDownTimer mDismissTopBottomCountDownTimer;
    private ViewGroup mSpeedLayout;
    private TextView mSpeed;
    private TextView mShare;
    private ImageView mCenterStart;
    private ImageView mImage;
    private AnimationView mTop;
    private ImageView mBack;
    private TextView mTitle;
    private AnimationView mBottom;
    private ImageView mRestartPause;
    private TextView mPosition;
    private TextView mDuration;
    /**
     * Progress is in the same units as the player's overall position (getCurrentPositionOfAll).
     * formatTime turns it into the position text.
     */
    private SubsectionSeekBar subsectionSeekBar;
    private TextView mLength;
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


    private ImageView mIvLock;
    /**
     * Length in milliseconds of the dismiss countdown. It defaults to 5000 and ticks every 1000.
     */
    private long time = 5000;
    /**
     * Controls whether the center-start button comes back in the paused, error and completed
     * states. The other state branches hide it regardless.
     */
    private boolean mIsCenterPlayerVisibility = true;
    private boolean mIsTvIconVisibility = false;
    private boolean mIsAudioIconVisibility = false;
    private AppCompatImageView switchFullScreen;
    /**
     * Line-choice panel opened by switchLineViewIcon and closed once a line is picked.
     */
    private SwitchLineView switchLineViewRight;//右侧切换线路列表
    private AppCompatImageView switchLineViewIcon;
    /**
     * Its show/hide state follows mBottom in reset and setTopBottomVisible.
     */
    private DotMarkReplayView dotMarkReplayView;
    private AppCompatImageView playTypeSwitchBtn;


    //切换播放线路回调
    private OnSwitchLineListener onSwitchLineListener;

    //电池广播接收者
    private boolean hasRegisterBatteryReceiver = false;

    //网络广播接收者
    private NetChangedReceiver netChangedReceiver;
    /**
     * Each hasRegister flag makes its register/unregister pair idempotent. Repeat calls are
     * no-ops, so unregisterReceiver is never called twice in a row, which Android rejects with an
     * IllegalArgumentException.
     */
    private boolean hasRegisterNetReceiver = false;

    //耳机插拔广播接收者
    private HeadsetPlugReceiver headsetPlugReceiver;
    private boolean hasRegisterheadsetPlugReceiver = false;

    //闹钟提醒广播接收者
    private AlarmReceiver alarmReceiver;
    private boolean hasRegisterAlarmReceiver = false;
    /**
     * When false, wired headset plug events still arrive but are not passed to onHeadsetPlug.
     */
    private boolean isOpenHeadsetPlug = true;
    /**
     * When false, alarm broadcasts still arrive but onAlarmAlert is not called.
     */
    private boolean isOpenAlarmAlart = true;

    /**
     * True while the user drags the seekbar. updateProgress and updateProgressComplete then leave
     * the bar's progress alone so the thumb does not jump under the finger.
     */
    private boolean isSlideSeekBar = false;
    /**
     * Last value given to setTopBottomVisible; ChangeToolVisableRunnable flips it. It can be true
     * while the bars stay hidden because the controller is locked.
     */
    private boolean topBottomVisible = true;
    /**
     * Lock state. While it is true, a tap only toggles the lock icon and setTopBottomVisible(true)
     * does not reveal the bars.
     */
    private boolean mIsLock = false;
    private boolean lockVisible = true;

    /**
     * java.util.Timer runs its task on its own background thread, so
     * onPlayTimeListener.onTimeUpdate is called off the UI thread.
     */
    private Timer mPlayTimer;
    private TimerTask mPlayTimerTask;

    /**
     * Local playback hides the line-switch icon, passes false to dotMarkReplayView.isLoadData and
     * makes stateError return without doing anything.
     */
    private boolean isLocalPlay = false;

    //上次点击控制器的时间，用于判断双击
    private long thisLastClick = 0;
    /**
     * One shared instance, so removeCallbacks can cancel a toggle that is still pending when a
     * second tap arrives.
     */
    private ChangeToolVisableRunnable changeToolVisableRunnable = new ChangeToolVisableRunnable();

    /**
     * Context from the constructor. It is used to inflate and to register and unregister every
     * receiver; unregistering has to use the same context that registered.
     */
    private Context mContext;

    private OnVideoBackListener mBackListener;
    private OnVideoControlListener mVideoControlListener;
    private OnPlayOrPauseListener mOnPlayOrPauseListener;

    /**
     * Called from stateCompleted after the seekbar has been filled.
     */
    private OnCompletedListener mOnCompletedListener;
    /**
     * Gets onNormal, onFullScreen or onTinyWindow from onPlayModeChanged.
     */
    private OnPlayerTypeListener mOnPlayerTypeListener;
    /**
     * Consulted through isNeedVisable to decide whether the whole controller may hide while
     * cloud-note tools are enabled. It is also told about every bar visibility change through
     * onVisable.
     */
    private OnControllerVisableListener onControllerVisableListener;
    private OnPlayTypeSwitchListener onPlayTypeSwitchListener;
    private OnPlayTimeListener onPlayTimeListener;
    private OnPlayStatusListener onPlayStatusListener;

    /**
     * setLoadingType shows exactly one of these two indicators.
     */
    private ProgressBar pbLoadingRing;
    private ProgressBar pbLoadingQq;



    public void setPipType(boolean mPipType) {
        isPipType = mPipType;
    }
    private boolean isPipType = false;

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

    /**
     * The listener receives lineSelectedClick when a line is picked in the panel. stateError also
     * calls onPlayErrorToSwitch when a network connection exists.
     */
    public void setOnSwitchLineListener(OnSwitchLineListener onSwitchLineListener) {
        this.onSwitchLineListener = onSwitchLineListener;
    }

    public void setOnDotMarkTsClickListener(DotMarkShowView.OnDotMarkTsClickListener onDotMarkTsClickListener) {
        this.onDotMarkTsClickListener = onDotMarkTsClickListener;
    }

    /**
     * 设置是否为本地播放
     *
     * @param localPlay
     */
    public void setLocalPlay(boolean localPlay) {
        // The views are looked up in the constructor while isLocalPlay is still false, so the icon
        // starts out visible and this call is what hides it for local playback.
        this.isLocalPlay = localPlay;
        if(switchLineViewIcon!=null){
            switchLineViewIcon.setVisibility(isLocalPlay? View.GONE:View.VISIBLE);
        }

        if (dotMarkReplayView != null)
            dotMarkReplayView.isLoadData(!isLocalPlay);
    }

    /**
     * 设置seekbar数据
     */
    public void setSeekBarBeans(List<SeekBarBean> seekBarBeans) {
        // Null-safe; the seekbar is non-null once the constructor has run.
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

    public void setOpenHeadsetPlug(boolean openHeadsetPlug) {
        this.isOpenHeadsetPlug = openHeadsetPlug;
    }

    public void setOpenAlarmAlart(boolean openAlarmAlart) {
        this.isOpenAlarmAlart = openAlarmAlart;
    }

    /**
     * 注册网络监听广播
     */
    private void registerNetChangedReceiver() {
        // The receiver object is created and registered only while the field is null; the flag is
        // set either way.
        if (!hasRegisterNetReceiver) {
            if (netChangedReceiver == null) {
                netChangedReceiver = new NetChangedReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                // Registered on mContext, matching the unregister call below.
                mContext.registerReceiver(netChangedReceiver, intentFilter);

                VideoLogUtil.i("注册网络监听广播");
            }

            hasRegisterNetReceiver = true;
        }
    }

    /**
     * 解注网络监听广播
     */
    private void unRegisterNetChangedReceiver() {
        // Unregisters only when the flag says it is registered and the receiver exists, then
        // clears the flag. The receiver object is kept.
        if (hasRegisterNetReceiver) {
            if (netChangedReceiver != null) {
                mContext.unregisterReceiver(netChangedReceiver);

                VideoLogUtil.i("解绑注册网络监听广播");
            }
            hasRegisterNetReceiver = false;
        }
    }

    /**
     * 注册耳机插拔广播
     */
    private void registerHeadsetPlugReceiver() {
        if (!hasRegisterheadsetPlugReceiver) {
            if (headsetPlugReceiver == null) {
                headsetPlugReceiver = new HeadsetPlugReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
                // This literal is the action string for Bluetooth headset connection changes. It
                // is handled in HeadsetPlugReceiver.
                intentFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
                mContext.registerReceiver(headsetPlugReceiver, intentFilter);
            }

            hasRegisterheadsetPlugReceiver = true;
        }
    }

    /**
     * 解除耳机插拔广播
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

    /**
     * 注册闹钟广播
     */
    private void registerAlarmReceiver() {
        // Same idempotent pattern as the network receiver, filtered on a single alarm action
        // string.
        if (!hasRegisterAlarmReceiver) {
            if (alarmReceiver == null) {
                alarmReceiver = new AlarmReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.android.deskclock.ALARM_ALERT");
                mContext.registerReceiver(alarmReceiver, intentFilter);
            }

            hasRegisterAlarmReceiver = true;
        }
    }

    /**
     * 解绑注册闹钟广播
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

    /**
     * mContext must be set before init, because init inflates and registers receivers through it.
     */
    public PlayBackController(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * The order matters: views must be inflated before lookup, and looked up before initListener
     * dereferences them. initView then adds the adapter and the note tools. The receivers are
     * registered at construction, not when the view attaches to a window.
     */
    private void init() {
        // attachToRoot is true, so the layout's children become children of this controller and
        // findViewById on this finds them.
        LayoutInflater.from(mContext).inflate(R.layout.custom_controller_backplayer, this, true);
        initFindViewById();
        initListener();
        initView();

        // 注册网络监听广播
        registerNetChangedReceiver();

        // 注册耳机插拔广播
        registerHeadsetPlugReceiver();

        // 注册闹钟广播
        registerAlarmReceiver();
    }

    private void initFindViewById() {

        // top
        mCenterStart = (ImageView) findViewById(R.id.center_start);

        mImage = (ImageView) findViewById(R.id.image);
        mTop = (AnimationView) findViewById(R.id.top);
        mTop.setClickClose(false);
        mBack = (ImageView) findViewById(R.id.back);
        // The back button starts hidden; setBackVisable can show it.
        mBack.setVisibility(View.GONE);
        mTitle = (TextView) findViewById(R.id.title);
        mSpeed = (TextView) findViewById(R.id.tv_speed);
        mSpeedLayout= (ViewGroup) findViewById(R.id.speed_layout);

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
        switchFullScreen = (AppCompatImageView) findViewById(R.id.switch_screen_iv);
        // isShowSwitchFull is the inherited flag as it stands at construction. setShowSwitchFull
        // updates the icon later.
        switchFullScreen.setVisibility(isShowSwitchFull ? VISIBLE : GONE);
        switchLineViewIcon = (AppCompatImageView) findViewById(R.id.playline_switch_icon);
        switchLineViewIcon.setVisibility(isLocalPlay ? View.GONE : View.VISIBLE);
        switchLineViewRight = (SwitchLineView) findViewById(R.id.switch_line_view_right);
        playTypeSwitchBtn = (AppCompatImageView) findViewById(R.id.playtype_switch_icon);

        //打点
        dotMarkReplayView = (DotMarkReplayView) findViewById(R.id.dotMarkReplayView);
        // A time-stamp click is forwarded first, then the bars and the lock icon are hidden.
        dotMarkReplayView.setOnDotMarkTsClickListener(new DotMarkShowView.OnDotMarkTsClickListener() {
            @Override
            public void onTsClick(int progress) {
                if(onDotMarkTsClickListener!=null)
                    onDotMarkTsClickListener.onTsClick(progress);
                setTopBottomVisible(false);
                setLockVisible(false);
            }
        });
        // Tapping the top bar hides the bars and the lock. Because mTop handles the click itself,
        // the tap does not reach this controller's own onClick toggle.
        mTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setTopBottomVisible(false);
                setLockVisible(false);
            }
        });
        // Overlay shown while a long press holds the top speed; see longRateTragger.
        playRateView = findViewById(R.id.playrate_view);
    }

    private void initListener() {
        mCenterStart.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mRestartPause.setOnClickListener(this);
        mRetry.setOnClickListener(this);
        mReplay.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mIvLock.setOnClickListener(this);
        subsectionSeekBar.setOnSubsectionSeekBarChangeListener(new SubsectionSeekBar.onSubsectionSeekBarChangeListener() {
            @Override
            public void onProgressChanged(View view, long progress, boolean fromUser) {
                // fromUser is ignored, so the position text follows both drags and programmatic
                // setProgress calls.
                mPosition.setText(VideoPlayerUtils.formatTime(progress));
            }

            @Override
            public void onStartTrackingTouch(View view) {
                // Stops both the hide countdown and the periodic progress update so updateProgress
                // cannot move the thumb mid-drag. It then sets the drag flag and clears the
                // overlays.
                cancelDismissTopBottomTimer();
                cancelUpdateProgressTimer();
                isSlideSeekBar = true;
                cleanView();
            }

            @Override
            public void onStopTrackingTouch(View view) {
                // Restarts the hide countdown and seeks to the dropped position. The progress
                // update timer stays stopped here until onPlayStateChanged (codes 2 and 3), a
                // speed choice or updateRatePlay starts it again.
                startDismissTopBottomTimer();
                isSlideSeekBar = false;
                mPosition.setText(VideoPlayerUtils.formatTime(subsectionSeekBar.getProgress()));
                onVideoPlayerControllerListener.seekToForAll(subsectionSeekBar.getProgress());
            }
        });
        // Taps on the controller's own background arrive in onClick with v == this.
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
                // Refreshes the data before showing the panel, so it opens with current line data.
                switchLineViewRight.refreshData();
                switchLineViewRight.setVisibility(VISIBLE);
            }
        });


        switchLineViewRight.setOnSwitchLineViewListener(new SwitchLineView.OnSwitchLineViewListener() {
            @Override
            public void onLineClick(PlayBackLineBean playLintBean) {

                // A null line is ignored and the panel stays open.
                if (playLintBean == null)
                    return;

                if (onSwitchLineListener != null) {
                    onSwitchLineListener.lineSelectedClick(playLintBean);
                }

                switchLineViewRight.setVisibility(GONE);
            }
        });

        // Each tap rebuilds the speed rows from mSpeedes and opens the panel; an empty or null
        // list does nothing.
        mSpeedLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                initSpeedes();
            }
        });

        playTypeSwitchBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPlayTypeSwitchListener != null)
                    onPlayTypeSwitchListener.onPlayTypeClick();
            }
        });

        // On each size change the cloud-note tools get the new width and height as their drag
        // bounds and are repositioned within them.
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

    private void initView(){
        mRightRv.setLayoutManager(new LinearLayoutManager(mContext));
        rightListAdapter = new RightListAdapter(mContext, mVideoBeans);
        // Forwards the clicked row's view and adapter position to switchPlaySource.
        rightListAdapter.setOnItemClickListener(new RightListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                Log.i("main", "onItemClick position:" + pos);
                onVideoPlayerControllerListener.switchPlaySource(view, pos);
            }
        });
        mRightRv.setAdapter(rightListAdapter);

        cloutNoteToolsView = (CloutNoteToolsView) findViewById(R.id.cloudNoteToolsView);
    }

    /**
     * 1 shows the ring indicator and 2 shows the other one. Any other value falls back to the same
     * result as 1.
     */
    @Override
    public void setLoadingType(int type) {
        switch (type){
            case 1:
                pbLoadingRing.setVisibility(VISIBLE);
                pbLoadingQq.setVisibility(GONE);
                break;
            case 2:
                pbLoadingRing.setVisibility(GONE);
                pbLoadingQq.setVisibility(VISIBLE);
                break;
            default:
                pbLoadingRing.setVisibility(VISIBLE);
                pbLoadingQq.setVisibility(GONE);
                break;
        }
    }

    @Override
    public void setHideTime(long time) {
        this.time = time;
    }

    @Override
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Zero or negative values are ignored, so the seekbar keeps its previous max.
     */
    public void setMax(long maxprogress) {
        if (maxprogress > 0) {
            subsectionSeekBar.setMax(maxprogress);
        }
    }

    @Override
    public ImageView imageView() {
        return mImage;
    }

    @Override
    public void setImage(int resId) {
        mImage.setImageResource(resId);
    }

    /**
     * The list is stored as given and immediately read at speedesIndex through setSpeedValue. A
     * null list or out-of-range index throws here. For example, speeds [0.5, 1.0, 1.5, 2.0] with
     * index 1 pass 1.0 to setSpeedVal.
     */
    public void setSpeedes(List<Float> speedes,int speedesIndex){
        this.mSpeedes=speedes;
        this.mSpeedesIndex=speedesIndex;
        setSpeedValue();
    }

    /**
     * Rebuilds every row on each call. A row's tag holds its index for the click handler, and the
     * text of the currently selected index is marked selected.
     */
    public void initSpeedes() {

        if (mSpeedes != null && mSpeedes.size() >= 1) {
            animationView.removeAllViews();
            for (int i = 0; i < mSpeedes.size(); i++) {
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_item_text, null);
                TextView textView = (TextView) linearLayout.findViewById(R.id.tv_text);
                ImageView imageView = (ImageView) linearLayout.findViewById(R.id.tv_select);
                linearLayout.setTag(i);
                linearLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When the chosen row differs from the current one, every child's selected
                        // state is updated, the new speed is sent out and the label is set. In
                        // either case the index is stored, the panel closes and the progress timer
                        // restarts.
                        int index = (int)view.getTag();
                        if(index!=mSpeedesIndex){

                            for (int i = 0; i < animationView.getChildCount(); i++) {
                                View view1 = animationView.getChildAt(i);
                                view1.setSelected(index==i);
                            }
                            onVideoPlayerControllerListener.setSpeed(mSpeedes.get(index));
                            mSpeed.setText(mSpeedes.get(index)+"x");
                        }
                        mSpeedesIndex=index;
                        setSpeedValue();
                        setRightOfChangeSpeedVisible(false);
                        startUpdateProgressTimer();
                    }
                });
                textView.setText(mSpeedes.get(i)+"x");
                textView.setSelected(i==mSpeedesIndex);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each row is pushed down by 30 dp times its index; for example row 3 gets a 90 dp
                // top margin.
                layoutParams.topMargin=i==0?0:VideoPlayerUtils.dp2px(getContext(), 30)*i;
                animationView.addView(linearLayout,layoutParams);
            }

            setRightOfChangeSpeedVisible(true);
        }

    }

    /**
     * Clears and refills the shared list before notifying the adapter. A null argument makes
     * addAll throw after the list has already been cleared.
     */
    public void setmVideoBeans(List<VideoBean> videoBeans) {
        mVideoBeans.clear();
        mVideoBeans.addAll(videoBeans);
        rightListAdapter.notifyDataSetChanged();
    }

    public void setVideosIndex(int index) {
        if (rightListAdapter != null) {
            rightListAdapter.setVideosIndex(index);
        }
    }

    @Override
    public void setLength(long length) {
        mLength.setText(VideoPlayerUtils.formatTime(length));
    }

    @Override
    public void setLength(String length) {
        mLength.setText(length);
    }

    /**
     * resId 0 selects the default start icon. isShow false leaves the icon unchanged and only
     * affects the later states that decide whether to show the button; neither case changes
     * visibility here.
     */
    @Override
    public void setCenterPlayer(boolean isShow, int resId) {
        mIsCenterPlayerVisibility = isShow;
        if (mIsCenterPlayerVisibility) {
            if (resId == 0)
                mCenterStart.setImageResource(R.drawable.ic_player_center_start);
            else
                mCenterStart.setImageResource(resId);
        }

    }

    @Override
    public void setTopPadding(float topPadding) {
        // A padding of 0 is replaced by 10. The top value is converted from dp, horizontal padding
        // is fixed at 10 dp and bottom padding is 0.
        if (topPadding == 0f) topPadding = 10f;
        mTop.setPadding(
                VideoPlayerUtils.dp2px(mContext, 10),
                VideoPlayerUtils.dp2px(mContext, topPadding),
                VideoPlayerUtils.dp2px(mContext, 10),
                0);
        mTop.invalidate();
    }

    @Override
    public boolean getLock() {
        return mIsLock;
    }

    /**
     * 手势处理
     *
     * @param event
     * @return
     */

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            // Error code: stateError handles it, including an early return for local playback.
            case -1:
                stateError();
                break;
            // Shows the preparing overlay and starts the net-speed timer.
            case 1:
                startPreparing();
                break;
            // Starts the progress updates and stops the net-speed updates without touching any
            // other view.
            case 2:
                startUpdateProgressTimer();
                cancelUpdateNetSpeedTimer();
                break;
            // Hides loading and center-start, shows the pause icon and starts the hide, progress
            // and play-time timers before calling onPlaying. onPlaying is the only status callback
            // in this switch.
            case 3:
                mLoading.setVisibility(GONE);
                mCenterStart.setVisibility(GONE);
                mRestartPause.setImageResource(R.drawable.ic_player_pause);
                startDismissTopBottomTimer();
                cancelUpdateNetSpeedTimer();
                startUpdateProgressTimer();
                startPlayTimer();
                if(onPlayStatusListener!=null)
                    onPlayStatusListener.onPlaying();
                break;
            // Shows the start icon and restores center-start per mIsCenterPlayerVisibility. It
            // cancels the hide and play-time timers, so the bars stay up, but leaves the progress
            // timer running.
            case 4:
                mLoading.setVisibility(GONE);
                mCenterStart.setVisibility(mIsCenterPlayerVisibility ? VISIBLE : GONE);
                mRestartPause.setImageResource(R.drawable.ic_player_start);
                cancelDismissTopBottomTimer();
                cancelUpdateNetSpeedTimer();
                cancelPlayTimer();
                break;
            // Shows the loading overlay with the pause icon and stops the net-speed updates.
            case 5:
                mLoading.setVisibility(VISIBLE);
                mCenterStart.setVisibility(GONE);
                mRestartPause.setImageResource(R.drawable.ic_player_pause);
                mLoadText.setText("正在准备...");
                cancelUpdateNetSpeedTimer();
                break;
                //缓存中
            case 6:
                // Marked in the code as buffering. It shows loading with the start icon, keeps the
                // bars up and starts the net-speed updates, which refresh the loading text.
                mLoading.setVisibility(VISIBLE);
                mRestartPause.setImageResource(R.drawable.ic_player_start);
                mLoadText.setText("正在准备...");
                cancelDismissTopBottomTimer();
                startUpdateNetSpeedTimer();
                break;
            // Completion code. It restores the start icon and center-start, fills the seekbar
            // through stateCompleted and stops the play-time timer.
            case 7:
                mRestartPause.setImageResource(R.drawable.ic_player_start);
                mCenterStart.setVisibility(mIsCenterPlayerVisibility ? VISIBLE : GONE);
                stateCompleted();
                cancelPlayTimer();
                break;
            default:
                break;
        }
    }

    /**
     * Hides the cover, error, completed, center-start and length views behind the loading overlay.
     * The net-speed timer then feeds updateNetSpeedProgress.
     */
    private void startPreparing() {
        mImage.setVisibility(GONE);
        mLoading.setVisibility(VISIBLE);
        mLoadText.setText("正在准备...");

        mError.setVisibility(GONE);
        mCompleted.setVisibility(GONE);
        mCenterStart.setVisibility(GONE);
        mLength.setVisibility(GONE);

        startUpdateNetSpeedTimer();
    }

    /**
     * Same hiding as startPreparing but also hides loading. It is used when a seekbar drag begins.
     */
    private void cleanView() {
        mImage.setVisibility(GONE);
        mError.setVisibility(GONE);
        mLoading.setVisibility(GONE);
        mCompleted.setVisibility(GONE);
        mCenterStart.setVisibility(GONE);
        mLength.setVisibility(GONE);
    }

    /**
     * Local playback returns at once and changes no views. Otherwise a missing connection shows a
     * toast, and a live connection hands the failure to onSwitchLineListener so another line can
     * be tried.
     */
    private void stateError() {
        if (isLocalPlay)
            return;

        boolean isNet = VideoPlayerUtils.isConnected(mContext);

        if (!isNet) {
            Toast.makeText(getContext(), "当前没有网络，请检查网络!", Toast.LENGTH_SHORT).show();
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
     * Fills the seekbar before stopping the progress timer so the bar ends at its max. It then
     * unregisters all three receivers; the register methods are only called from init, so they
     * stay off for this controller from then on.
     */
    private void stateCompleted() {
        updateProgressComplete();
        cancelUpdateProgressTimer();
        mImage.setVisibility(VISIBLE);
        mLoading.setVisibility(GONE);
        if (mOnCompletedListener != null) {
            mOnCompletedListener.onCompleted();
        }
        unRegisterNetChangedReceiver();
        unRegisterHeadsetPlugReceiver();
        unRegisterAlarmReceiver();
        cancelUpdateNetSpeedTimer();
    }

    @Override
    public void onPlayModeChanged(int playMode) {
        // 1001 is marked in the code as normal mode, using the vertical dot-mark layout. 1002
        // calls onFullScreen with the wide layout, and 1003 calls onTinyWindow and leaves the
        // dot-mark layout unchanged. Other codes do nothing.
        switch (playMode) {
            case 1001:// 普通模式
                if (mOnPlayerTypeListener != null) {
                    mOnPlayerTypeListener.onNormal();
                }
                switchFullScreen.setImageResource(R.drawable.tohor_icon1);

                updateDotMarkView(true);
                break;
            case 1002:
                if (mOnPlayerTypeListener != null) {
                    mOnPlayerTypeListener.onFullScreen();
                }
                switchFullScreen.setImageResource(R.drawable.tover_icon1);

                updateDotMarkView(false);
                break;
            case 1003:
                if (mOnPlayerTypeListener != null) {
                    mOnPlayerTypeListener.onTinyWindow();
                }
                switchFullScreen.setImageResource(R.drawable.tover_icon1);
                break;
            default:
                break;
        }
    }

    @Override
    public void reset() {
        // Both visibility flags are reset to match the views being made visible below.
        topBottomVisible = true;
        lockVisible = true;
        cancelUpdateProgressTimer();
        cancelDismissTopBottomTimer();
        subsectionSeekBar.setProgress(0);
        subsectionSeekBar.setSecondaryProgress(0);
        mCenterStart.setVisibility(VISIBLE);
        mLength.setVisibility(GONE);
        mIvLock.setVisibility(VISIBLE);

        mImage.setVisibility(VISIBLE);
        mBottom.setVisibility(VISIBLE);
        mTop.setVisibility(View.VISIBLE);
        mLoading.setVisibility(GONE);
        mError.setVisibility(GONE);
        mCompleted.setVisibility(GONE);
        // mBottom was just made visible, so this always takes the show branch.
        if(mBottom.getVisibility()==View.VISIBLE){
            dotMarkReplayView.show();
        }else{
            dotMarkReplayView.hiden();
        }
    }

    @Override
    public void destroy() {
        // Unregisters the receivers, which is safe after stateCompleted already did so because of
        // the flags. It also stops the progress, net-speed and play-time timers and releases the
        // dot-mark view.
        unRegisterNetChangedReceiver();
        unRegisterHeadsetPlugReceiver();
        unRegisterAlarmReceiver();
        cancelUpdateProgressTimer();
        cancelUpdateNetSpeedTimer();
        cancelPlayTimer();
        if(dotMarkReplayView!=null)
        dotMarkReplayView.release();
    }

    @Override
    public void onClick(View v) {
        cleanLongDownHandler();
        if (v == mCenterStart) {
            onVideoPlayerControllerListener.onCenterStart();
        } else if (v == mBack) {
            onVideoPlayerControllerListener.onBack();
        } else if (v == mRestartPause) {
            onVideoPlayerControllerListener.onRestartOrPause();
        } else if (v == mRetry) {
            onVideoPlayerControllerListener.onRetry();
        } else if (v == mReplay) {
            onVideoPlayerControllerListener.onRetry();
        } else if (v == mShare) {
            onVideoPlayerControllerListener.onShare();
        } else if (v == mIvLock) {
            // setLock takes the current lock state and flips it.
            setLock(mIsLock);
        } else if(v == mSpeed){
            setTopBottomVisible(false);
            setLockVisible(false);
            initSpeedes();
        } else if (v == this) {
            // With cloud-note tools enabled and a listener that says the controller is not needed,
            // a background tap hides the whole controller and goes no further.
            if(getCloutNoteToolsView().isOpenEnable()){
                if(onControllerVisableListener!=null&&!onControllerVisableListener.isNeedVisable()){
                    setVisibility(GONE);
                    return;
                }
            }

            // While locked, a tap only toggles the lock icon; the bars stay as they are.
            if (mIsLock) {
                setLockVisible(!lockVisible);
            } else {
                // Double-tap check: every tap cancels any pending toggle. A tap within 200 ms of
                // the recorded one calls onCenterStart instead of toggling. Otherwise the time is
                // recorded and the toggle is posted for 210 ms, just past the double-tap window.
                // Example: taps at 0 and 150 ms give one onCenterStart and no toggle.
                getHandler().removeCallbacks(changeToolVisableRunnable);
                if((System.currentTimeMillis()-thisLastClick)<200){
                    if(onVideoPlayerControllerListener!=null)
                    onVideoPlayerControllerListener.onCenterStart();
                    getHandler().removeCallbacks(changeToolVisableRunnable);
                }else{
                    thisLastClick = System.currentTimeMillis();
                    getHandler().postDelayed(changeToolVisableRunnable,210);
                }
            }
        }
    }

    /**
     * Runs the delayed single-tap action. An open speed panel makes the tap only close the panels.
     * Otherwise the bars and lock are toggled, and during playback both side panels are also
     * closed.
     */
    class ChangeToolVisableRunnable implements Runnable{

        @Override
        public void run() {
            if(animationView.getVisibility()==VISIBLE){
                setRightOfChangeSpeedVisible(false);
                setRightOfListVisible(false);
                return;
            }
            setTopBottomVisible(!topBottomVisible);
            setLockVisible(!lockVisible);

            if (onMediaPlayerListener.isPlaying()) {
                setRightOfChangeSpeedVisible(false);
                setRightOfListVisible(false);
            }
        }
    }

    public void setTopBottomVisible(boolean visible) {
        // The whole controller is hidden only when hiding, the listener says it is not needed and
        // the cloud-note tools are open-enabled. In every other case it is forced visible, so
        // showing always makes the controller visible.
        if(!visible&&onControllerVisableListener!=null&&!onControllerVisableListener.isNeedVisable()&&getCloutNoteToolsView().isOpenEnable())
            setVisibility(GONE);
        else
            setVisibility(VISIBLE);

        if (visible) {
            // While locked, a request to show leaves the bars hidden, but topBottomVisible is
            // still recorded as true below.
            if (!mIsLock) {
                mTop.setVisibility(VISIBLE);
                mBottom.setVisibility(VISIBLE);
            }
        } else {
            mTop.setVisibility(GONE);
            mBottom.setVisibility(GONE);
            // Hiding the bars also hides the cloud-note tools.
            getCloutNoteToolsView().setVisibility(GONE);
        }

        // The dot-mark view follows mBottom's actual visibility, not the requested value, so it
        // stays hidden while locked.
        if(mBottom.getVisibility()==View.VISIBLE){
            dotMarkReplayView.show();
        }else{
            dotMarkReplayView.hiden();
        }
        topBottomVisible = visible;

        if(onControllerVisableListener!=null)
            onControllerVisableListener.onVisable(topBottomVisible);
    }

    public void setLockVisible(boolean visible) {
        if (visible) {
            mIvLock.setVisibility(VISIBLE);
        } else {
            mIvLock.setVisibility(GONE);
        }
        lockVisible = visible;
    }

    public void setRightOfChangeSpeedVisible(boolean visible) {
        animationView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightOfListVisible(boolean visible) {
        mRightList.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 开启top、bottom自动消失的timer
     */
    private void startDismissTopBottomTimer() {
        // Cancels first so start() runs the countdown from its full length again. The timer object
        // is created once and then reused.
        cancelDismissTopBottomTimer();
        if (mDismissTopBottomCountDownTimer == null) {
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

    /**
     * 设置播放器锁定状态
     *
     * @param isLock
     */
    private void setLock(boolean isLock) {
        // The argument is the current state. An unlocked controller becomes locked and hides the
        // bars; a locked one unlocks and shows them. The listener then gets the new state.
        if (isLock) {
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

    /**
     * 更新缓冲进度
     */
    @Override
    protected void updateNetSpeedProgress() {
        // Called for the inherited net-speed timer. It only asks the controller listener; the
        // String overload is what changes the views.
        onVideoPlayerControllerListener.onUpdateNetSpeedProgress();
    }

    /**
     * 更新缓冲进度
     */
    public void updateNetSpeedProgress(String netSpeed) {
        // Shows loading with the given text and hides center-start. Each call makes loading
        // visible again.
        mLoading.setVisibility(VISIBLE);
        mCenterStart.setVisibility(GONE);
        mLoadText.setText(netSpeed);
    }

    @Override
    protected void updateProgress() {
        // Gives up when the total is zero or negative or the position is not ready yet, which also
        // keeps the seekbar from being driven without a duration.
        long totalDuration = onMediaPlayerListener.getDurationSum();
        if (totalDuration <= 0) return;
        long curPosition = onMediaPlayerListener.getCurrentPositionOfAll();
        if (curPosition == Constant.NO_READY) return;

        long duration = curPosition * 1000 / totalDuration;
        int percent = onMediaPlayerListener.getBufferPercentageOfAll();
        // The buffer value is capped at the seekbar max. For example, 80 with a max of 60 is
        // stored as 60.
        if (percent > subsectionSeekBar.getMax()) {
            percent = (int) subsectionSeekBar.getMax();
        }
        // Skipped during a drag so the thumb stays under the finger; the text labels below are
        // still written.
        if (!isSlideSeekBar) {
            subsectionSeekBar.setProgress(curPosition);
            subsectionSeekBar.setSecondaryProgress(percent);
        }
        mPosition.setText(VideoPlayerUtils.formatTime(curPosition));
        String totalTime = VideoPlayerUtils.formatTime(totalDuration);
        mDuration.setText(totalTime);
    }

    protected void updateProgressComplete() {
        // Both values come from the seekbar max, so the position text and the total text match and
        // the bar reads full.
        long total = subsectionSeekBar.getMax();
        long curPosition = subsectionSeekBar.getMax();

        if (!isSlideSeekBar) {
            subsectionSeekBar.setProgress(curPosition);
        }
        mPosition.setText(VideoPlayerUtils.formatTime(curPosition));
        String totalTime = VideoPlayerUtils.formatTime(total);
        mDuration.setText(totalTime);
    }

    public long getCurProgress() {
        // Returns 0 when the seekbar is missing; the same applies to getTotalProgress.
        if (subsectionSeekBar != null)
            return subsectionSeekBar.getProgress();

        return 0;
    }

    public long getTotalProgress() {
        if (subsectionSeekBar != null)
            return subsectionSeekBar.getMax();

        return 0;
    }

    @Override
    protected void showChangePosition(long duration, int newPositionProgress) {
        mChangePosition.setVisibility(VISIBLE);
        mCenterStart.setVisibility(GONE);

        // newPositionProgress is in thousandths of the duration. For example, duration 600000 with
        // progress 250 gives 150000. The seekbar and the position text are moved along with the
        // overlay.
        long newPosition = (long) (duration * newPositionProgress / ((float) 1000));
        mChangePositionCurrent.setText(VideoPlayerUtils.formatTime(newPosition));
        // Duration and position are cast to int because ProgressBar only takes int values.
        mChangePositionProgress.setMax((int) duration);
        mChangePositionProgress.setProgress((int) newPosition);
        subsectionSeekBar.setProgress(newPosition);
        mPosition.setText(VideoPlayerUtils.formatTime(newPosition));
    }

    @Override
    protected void hideChangePosition() {
        mChangePosition.setVisibility(GONE);
    }

    @Override
    protected void showChangeVolume(int newVolumeProgress) {
        mChangeVolume.setVisibility(VISIBLE);
        mChangeVolumeProgress.setProgress(newVolumeProgress);
    }

    @Override
    protected void hideChangeVolume() {
        mChangeVolume.setVisibility(GONE);
    }

    @Override
    protected void showChangeBrightness(int newBrightnessProgress) {
        mChangeBrightness.setVisibility(VISIBLE);
        mChangeBrightnessProgress.setProgress(newBrightnessProgress);
    }

    @Override
    protected void hideChangeBrightness() {
        mChangeBrightness.setVisibility(GONE);
    }

    @Override
    public void showComplete() {

    }

    @Override
    public void setTopVisibility(boolean visible) {

    }

    @Override
    public void setTvAndAudioVisibility(boolean isTvVisible, boolean isAudioVisible) {

    }


    /**
     * A connected and available Wi-Fi or mobile network is only logged. Any state other than
     * connected-and-available is logged and reported through onNetworkCutting. Other connected
     * types do nothing.
     */
    private class NetChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null) {
                    if (NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {
                        switch (networkInfo.getType()) {
                            case ConnectivityManager.TYPE_WIFI:
                            case ConnectivityManager.TYPE_MOBILE:
                                VideoLogUtil.i(getConnectionType(networkInfo.getType()) + "连上");
                                break;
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
         */
        private String getConnectionType(int type) {
            // Returns an empty string for types other than mobile and Wi-Fi.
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
            if ("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                if (intent.hasExtra("state")) {
                    if (intent.getIntExtra("state", 0) == 0) {
                        if (isOpenHeadsetPlug)
                            onVideoPlayerControllerListener.onHeadsetPlug(false);
                    } else if (intent.getIntExtra("state", 0) == 1) {
                        if (isOpenHeadsetPlug)
                            onVideoPlayerControllerListener.onHeadsetPlug(true);
                    }
                }
            }
        }
    }


    private class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared by string equality; only the single registered action reaches
            // this.
            if (intent.getAction().equals("com.android.deskclock.ALARM_ALERT")) {
                if (isOpenAlarmAlart) {
                    onVideoPlayerControllerListener.onAlarmAlert();
                }
            }
        }
    }

    /**
     * 设置点击监听器
     *
     * @param backListener
     */
    public void setOnVideoBackListener(OnVideoBackListener backListener) {
        mBackListener = backListener;
    }

    /**
     * 控制按钮点击监听
     *
     * @param videoControlListener
     */
    public void setOnVideoControlListener(OnVideoControlListener videoControlListener) {
        mVideoControlListener = videoControlListener;
    }

    public void setOnPlayOrPauseListener(OnPlayOrPauseListener playOrPauseListener) {
        mOnPlayOrPauseListener = playOrPauseListener;
    }

    public void setOnCompletedListener(OnCompletedListener completedListener) {
        mOnCompletedListener = completedListener;
    }

    public void setOnPlayerTypeListener(OnPlayerTypeListener playerTypeListener) {
        mOnPlayerTypeListener = playerTypeListener;
    }


    /**
     * Throws when mSpeedes is null or the index is out of range. setSpeedes and the speed handlers
     * keep the index inside the list.
     */
    private void setSpeedValue() {
        setSpeedVal(mSpeedes.get(mSpeedesIndex));
    }

    @Override
    public long getDuration() {
        return onMediaPlayerListener.getDurationSum();
    }

    @Override
    public void setShowSwitchFull(boolean showSwitchFull) {
        // Also re-lays out the dot-mark view, treating a shown switch button as the vertical
        // layout.
        super.setShowSwitchFull(showSwitchFull);
        if (switchFullScreen != null) {
            switchFullScreen.setVisibility(showSwitchFull ? VISIBLE : GONE);
        }
        updateDotMarkView(showSwitchFull);
    }

    public void initPlayLintListView(List<PlayBackLineBean> list) {
        // Null-safe; passes the lines to the panel for display.
        if (switchLineViewRight != null)
            switchLineViewRight.initData(list);
    }

    public void cleanData() {
        // Stops only the progress updates; the receivers and the other timers are left running.
        cancelUpdateProgressTimer();
    }

    public void setBackVisable(int visable) {
        mBack.setVisibility(visable);
    }

    /**
     * 开启播放时间更新timer
     */
    protected void startPlayTimer() {
        // cancelPlayTimer sets both fields to null, so a new Timer and a new task are always made
        // here. A cancelled Timer rejects new tasks, and a TimerTask can only be scheduled once.
        // The task runs at once and then every 500 ms.
        cancelPlayTimer();
        if (mPlayTimer == null) {
            mPlayTimer = new Timer();
        }
        if (mPlayTimerTask == null) {
            mPlayTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (onPlayTimeListener != null) {
                        // The position is cast to int for the callback, so values beyond the int
                        // range wrap.
                        long curPosition = onMediaPlayerListener.getCurrentPositionOfAll();
                        if (curPosition == Constant.NO_READY) return;

                        if (onPlayTimeListener != null)
                            onPlayTimeListener.onTimeUpdate((int) curPosition);
                    }

                }
            };
        }
        mPlayTimer.schedule(mPlayTimerTask, 0, 500);
    }

    /**
     * 取消更新播放时间更新timer
     */
    protected void cancelPlayTimer() {

        // Cancels the Timer and its task and drops both references so the next start builds fresh
        // ones.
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
        // Same index rule as setSpeedValue: this throws when the list is null or the index is out
        // of range.
        return mSpeedes.get(mSpeedesIndex);
    }

    public void isShowPlayModeSwitchBtn(boolean isShow) {
        playTypeSwitchBtn.setVisibility(isShow ? VISIBLE : View.GONE);
    }

    public void updatePlayModeBtn(int playMode) {
        // 0 selects one icon and any other value selects the other.
        if (playMode == 0) {
            playTypeSwitchBtn.setImageResource(R.drawable.playmode_data);
        } else {
            playTypeSwitchBtn.setImageResource(R.drawable.playmode_video);
        }
    }

    public void setToken(String token) {
        dotMarkReplayView.setToken(token);
    }

    public void updateDotMarkView(boolean verticalScreen) {
        // Vertical layout uses a 290 dp width, a 40 dp bottom margin and no bottom-bar padding.
        // Otherwise the width is 520 dp, the margin 60 dp and the padding 20 dp on top and bottom.
        // The cast requires a RelativeLayout parent.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dotMarkReplayView.getLayoutParams();
        int padding = DensityUtil.dp2px(getContext(), 20);
        int margin = DensityUtil.dp2px(getContext(), 60);
        if (verticalScreen) {
            margin = DensityUtil.dp2px(getContext(), 40);
            layoutParams.width = DensityUtil.dp2px(getContext(), 290);
            padding = 0;
        } else {
            layoutParams.width = DensityUtil.dp2px(getContext(), 520);
        }

        dotMarkReplayView.setLayoutParams(layoutParams);

        mBottom.setPadding(0, padding, 0, padding);

        // Fetches the same layout params object again to set the bottom margin before applying it.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dotMarkReplayView.getLayoutParams();

        params.bottomMargin = margin;

        dotMarkReplayView.setLayoutParams(params);

        dotMarkReplayView.setVerscreen(verticalScreen);
    }

    public ThumbNailView getThumbNailView() {
        // Looked up on every call, not cached.
        return (ThumbNailView) findViewById(R.id.thumbNailView);
    }

    public CloutNoteToolsView getCloutNoteToolsView() {
        return (CloutNoteToolsView) findViewById(R.id.cloudNoteToolsView);
    }

    public void setShow(boolean isShow) {
        // Sets the controller's visibility, then setTopBottomVisible may override it, for example
        // by making it visible again.
        setVisibility(isShow ? VISIBLE : View.GONE);
        setTopBottomVisible(isShow);
    }

    public boolean isTopBottomShow() {
        return topBottomVisible;
    }

    //长按倍速 dialog
    private int oldRateIndex = -1;
    private View playRateView;

    private boolean isPlaying() {
        // Inferred from the center-start button being hidden. The preparing, buffering-type and
        // loading states hide it too, so they also count as playing here.
        return mCenterStart.getVisibility() == GONE;
    }

    @Override
    protected void longRateTragger() {
        // Only acts while playing and when the current index is below the last one. It saves the
        // current index and switches to the last entry. For example, with [0.5, 1.0, 1.5, 2.0] at
        // index 1 it saves 1 and plays at 2.0.
        if (isPlaying() && mSpeedes != null && mSpeedesIndex < mSpeedes.size() - 1) {
            oldRateIndex = mSpeedesIndex;
            mSpeedesIndex = mSpeedes.size() - 1;
            updateRatePlay();
            playRateView.setVisibility(VISIBLE);
        }

    }

    @Override
    protected void resumeRateTragger() {
        // Restores the saved speed if one was saved. The saved index is always cleared and the
        // overlay hidden, so a second call does nothing but hide.
        if (oldRateIndex >= 0) {
            mSpeedesIndex = oldRateIndex;
            updateRatePlay();
        }
        oldRateIndex = -1;
        playRateView.setVisibility(GONE);
    }

    private void updateRatePlay() {
        // Applies the current index: it sends the speed, updates the label and stored value and
        // restarts the progress timer.
        onVideoPlayerControllerListener.setSpeed(mSpeedes.get(mSpeedesIndex));
        mSpeed.setText(mSpeedes.get(mSpeedesIndex)+"x");
        setSpeedValue();
        startUpdateProgressTimer();
    }

    public interface OnDotMarkTsClickListener {
        void onTsClick(int progress);
    }
}
