/*
 * Plays a recorded class in a small-window player as a chain of video segments shown as one
 * continuous timeline. enterOnLinePlayBack or enterCachePlayBack clears the earlier session, reads
 * the play parameters and starts a local HTTP helper. start() then fetches lines and segments,
 * sums their durations, builds the marked seek-bar ranges and seeks to a resume position. Timeline
 * positions become a segment index plus an offset inside that segment, and a finished segment
 * moves on to the next segment that is not skipped. Progress is kept in preferences per class id,
 * and the lifecycle calls pause, resume or release the player, reporter and connection.
 */
package com.tortavo.xyandroidplayskd.view;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tortavo.cache.CacheManager;
import com.tortavo.classcommonlib.cache.QXCCacheUtils;
import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.classcommonlib.ui.Floating.FloatingWidget;
import com.tortavo.classcommonlib.ui.ToastUtils;
import com.tortavo.classcommonlib.ui.confirmdialogview.ConfirmBuilder;
import com.tortavo.classcommonlib.ui.confirmdialogview.ConfirmDialog;
import com.tortavo.classcommonlib.utils.BackgroundMonitor;
import com.tortavo.classcommonlib.utils.StringUtils;
import com.tortavo.classcommonlib.utils.TokenParse;
import com.tortavo.classcommonlib.utils.ToolUtils;
import com.tortavo.classcommonlib.utils.file.FileUtil;
import com.tortavo.classcommonlib.utils.net.NetWorkUtils2;
import com.tortavo.classcommonlib.utils.storage.XYPreference;
import com.tortavo.classcommonlib.view.base.BaseRelativeLayout;
import com.tortavo.server.utils.FileUtils;
import com.tortavo.xyandroidplayskd.QXCPlayParams;
import com.tortavo.xyandroidplayskd.R;
import com.tortavo.xyandroidplayskd.api.ApiUtils;
import com.tortavo.xyandroidplayskd.bean.PlayBackLineBean;
import com.tortavo.xyandroidplayskd.bean.PlayBackLineManager;
import com.tortavo.xyandroidplayskd.bean.QXCPlaybackEventParams;
import com.tortavo.xyandroidplayskd.bean.SourceBean;
import com.tortavo.xyandroidplayskd.bean.VideoBean;
import com.tortavo.xyandroidplayskd.constant.Constant;
import com.tortavo.xyandroidplayskd.controller.PipPlayBackController;
import com.tortavo.xyandroidplayskd.controller.listener.OnMediaPlayerListener;
import com.tortavo.xyandroidplayskd.controller.listener.OnPlayStatusListener;
import com.tortavo.xyandroidplayskd.controller.listener.OnPlayTimeListener;
import com.tortavo.xyandroidplayskd.controller.listener.OnSwitchLineListener;
import com.tortavo.xyandroidplayskd.controller.listener.OnVideoPlayerControllerListener;
import com.tortavo.xyandroidplayskd.data.VodEventData;
import com.tortavo.xyandroidplayskd.dialog.VideoClarity;
import com.tortavo.xyandroidplayskd.inter.OnQXCPlaybackEventListener;
import com.tortavo.xyandroidplayskd.player.PipVideoPlayer;
import com.tortavo.xyandroidplayskd.report.UserVodReport;
import com.tortavo.xyandroidplayskd.utils.Connection;
import com.tortavo.xyandroidplayskd.utils.HttpServerHepler;
import com.tortavo.xyandroidplayskd.utils.VideoBeanUtils;
import com.tortavo.xyandroidplayskd.utils.VideoLogUtil;
import com.tortavo.xyandroidplayskd.utils.VideoPlayerUtils;
import com.tortavo.xyandroidplayskd.view.subsectionbar.SeekBarBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.ralleren.ijk.media.player.IMediaPlayer;

/**
 * 回放主界面view
 */
public class PipPlayBackView extends BaseRelativeLayout {

    /**
     * Created once in initPlayer and shared by every listener; its getCurProgress value is what
     * gets saved, reported, used as a line-switch resume point and turned into event times.
     */
    private PipPlayBackController controller;
    private PipVideoPlayer mVideoPlayer;
    /**
     * Segments of the current line in play order; initStartPlayData replaces the list on each line
     * switch, and initVideoBean rewrites each segment's URL in place.
     */
    private List<VideoBean> videoBeans;
    private List<SeekBarBean> seekBarBeans;
    /**
     * Recomputed by initVideoBean as the sum of every segment duration; it becomes the
     * controller's length and maximum and scales per-mille seeks and seek-bar marks.
     */
    private long mDurationSum = 0;//总时长
    //视频索引值
    private int mVideoIndex = -1;
    private String title = null;
    private String token = null;
    private String classId = null;
    /**
     * Root of the cached media; getFilePath appends classId with no separator, so path "/cache/"
     * and classId "c1" give "/cache/c1", and initEncryKey adds a separator after that folder.
     */
    private String path = null;
    private String name = null;
    private boolean isShowWaterFloat = true;
    private FloatingWidget floatingWidget;
    private String waterMarkValue = null;
    //本地缓存播放进度
    private String KEY_PLAY_PRO = "_play_progress";
    /**
     * Main-thread handler used to delay session setup and the start seek, and to move listener
     * callbacks from other threads onto the UI.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Resume position on the whole timeline, in the controller's progress unit; release() sets it
     * to -1, and any value of 0 or less makes startPlay fall back to the stored preference.
     */
    private long lastStartTs = -1;
    /**
     * Created for each entry; its URL prefixes the rewritten m3u8 addresses in getDownPlayPath and
     * getPathFromMediaMap, so it has to exist before initVideoBean runs.
     */
    private HttpServerHepler httpServerHepler;
    /**
     * Built only on the online path, and only after the HTTP helper has started; getDownPlayPath
     * rewrites URLs only while it exists and reports a cache.
     */
    private CacheManager cacheManager;
    //播放器控制监听
    private OnVideoPlayerControllerListener onVideoPlayerControllerListener;
    private OnMediaPlayerListener onMediaPlayerListener;
    /**
     * Filled only for cache playback by initMediaMap; both maps turn an original media URL into a
     * stored file name, and playDataMediaUrlMap is checked when mediaUrlMap has no entry.
     */
    private Map<String, String> mediaUrlMap;
    private Map<String, String> playDataMediaUrlMap;
    private PlayBackLineManager playBackLineManager;
    private Connection connection;
    //实时上报播放时长
    private UserVodReport userVodReport;
    private boolean isForceHor = false;
    private boolean isToastNetStatusInfo = false;//是否提示网络状态
    private boolean isAllowMobileNetPlay = true;
    private String waterMarkColor = "#40000000";
    private NetWorkUtils2 netWorkUtils;
    /**
     * Stays true until netChangeEvent has run once, so the first network notification never shows
     * a toast, whatever its type.
     */
    private boolean isFirstRecNet = true;
    /**
     * Set after the delayed start seek; the next onPlaying callback uses it to register the
     * network listener once playback is under way, then clears it.
     */
    private boolean isReadFirstPlay = false;
    private BackgroundMonitor backgroundMonitor;//后台检测
    private boolean isBackgrounPlay = true;//是否支持后台播放
    /**
     * Set by onPause only when background play is off and a playing video was paused, so onResume
     * restarts only the playback that onPause itself stopped.
     */
    private boolean isResumePlay = false;
    /**
     * Read from the cached class config in initEncryKey and passed to the player and HTTP helper
     * for cache playback; it keeps its earlier value when the config is missing, lacks the entry
     * or fails to parse.
     */
    private int encryKey = 0;
    private String encryMapKey = "encrykey";

    private static final String TITLE = "title";
    private static final String TOKEN = "token";
    private static final String CLASSID = "classid";
    private static final String PATH = "path";
    private static final String NAME = "name";
    private static final String SOURCEBEANS = "sourceBeans";
    private static final String VIDEOBEANS = "videobeans";//视频列表
    private static final String WATERMARKVAL = "watermarkval";
    private static final String QXCPARAMS = "QXCPARAMS";
    private static final String PLAY_TYPE = "playtype";
    private int playType = PLAY_TYPE_ONLINE;
    /**
     * Both constants are octal literals equal to 0 and 1; playType chooses between the cache path
     * (media maps, encryption key, no connection, network changes ignored) and the online path.
     */
    public static final int PLAY_TYPE_LOCAL = 00;//缓存播放
    public static final int PLAY_TYPE_ONLINE = 01;//在线播放
    /**
     * Set only in the online CacheManager callback, where it takes the value of isOpenDownplay;
     * while it is false, getDownPlayPath keeps every original URL.
     */
    private boolean isSupportDownPlay = false;
    private boolean isOpenDownplay = true;

    private OnPipPlayBackViewListener onPipPlayBackViewListener;

    //切换全屏接口
    public void setOnPipPlayBackViewListener(OnPipPlayBackViewListener onPipPlayBackViewListener) {
        this.onPipPlayBackViewListener = onPipPlayBackViewListener;
    }



    public PipPlayBackView(Context context) {
        super(context);
    }

    public PipPlayBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PipPlayBackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private OnQXCPlaybackEventListener onQXCPlaybackEventListener;

    /**
     * Receives dot events raised by VodEventData; they are always posted through handler, so the
     * listener runs on the main thread.
     */
    public void setOnQXCPlaybackEventListener(OnQXCPlaybackEventListener onQXCPlaybackEventListener) {
        this.onQXCPlaybackEventListener = onQXCPlaybackEventListener;
    }


    /**
     * Creates the background monitor, then builds the controller and binds the player view, which
     * initPlayer finds by id inside the layout named by getLayoutId.
     */
    @Override
    protected void initView() {
        //后台播放检测
        backgroundMonitor = new BackgroundMonitor(getContext());
        initPlayer();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_pipplayback;
    }

    @Override
    protected void initData() {

    }

    /**
     * 进入在线回放
     *
     * @param qxcPlayParams
     */
    public void enterOnLinePlayBack(final QXCPlayParams qxcPlayParams) {
        playType = PLAY_TYPE_ONLINE;
        // release() clears the resume point, segment index, connection, reporter and player of any
        // earlier session; the remaining setup waits 100 ms on the main handler.
        release();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initParams(qxcPlayParams);
                controller.setLocalPlay(false);
                //检测视频水印
                if (floatingWidget != null) {
                    floatingWidget.setWaterMarkVal(waterMarkValue);
                }
                //http服务检测
                initMediaMap();
                // With a token, playback starts only from the HTTP helper callback: on success a
                // CacheManager is built and start() runs from its result, on error start() runs
                // with download play off. Without a token start() runs at once.
                if (token != null) {
                    httpServerHepler = HttpServerHepler.create(getFilePath(),
                            new HttpServerHepler.OnHttpServerHeplerListener() {
                                @Override
                                public void onRunSuccess() {
                                    cacheManager = new CacheManager(getContext(),
                                            token, new CacheManager.OnCacheManagerCallback() {
                                        @Override
                                        public void onResult() {
                                            //能从缓存管理里面拿到数据且httpServer启动成功
                                            isSupportDownPlay = isOpenDownplay;
                                            start();
                                        }
                                    });
                                }

                                @Override
                                public void onRunError() {
                                    isSupportDownPlay = false;
                                    start();
                                }
                            });
                    // Receives false here, because playType was set to online before this delayed
                    // task ran.
                    httpServerHepler.setLocalPlay(isCachePlay());
                } else {
                    start();
                }
            }
        }, 100);
    }

    /**
     * 进入本地缓存回放
     *
     * @param qxcPlayParams
     */
    public void enterCachePlayBack(final QXCPlayParams qxcPlayParams) {
        playType = PLAY_TYPE_LOCAL;
        // Unlike the online path, local mode is set on the controller before initParams and the
        // title is applied at once; start() runs whether the HTTP helper starts or fails.
        release();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //设置本地回放
                controller.setLocalPlay(true);
                initParams(qxcPlayParams);
                controller.setTitle(title);
                //检测视频水印
                if (floatingWidget != null) {
                    floatingWidget.setWaterMarkVal(waterMarkValue);
                }
                // Needs the classId that initParams has just set, and has to run before start(),
                // because initVideoBean maps every segment URL through these maps.
                initMediaMap();
                httpServerHepler = HttpServerHepler.create(getFilePath(),
                        new HttpServerHepler.OnHttpServerHeplerListener() {
                            @Override
                            public void onRunSuccess() {
                                start();
                            }

                            @Override
                            public void onRunError() {
                                start();
                            }
                        });
                httpServerHepler.setLocalPlay(isCachePlay());
            }
        }, 100);
    }


    /**
     * 开始播放
     */
    private void start() {
        //处理打点事件
        initVodEvent();
        //初始化数据上报
        initReport();
        //请求播放接口
        initPlayLine();
        // Runs at the same time as initPlayLine. On success the returned value is multiplied by
        // 1000 into the controller's progress unit; on error the stored progress for this classId
        // is used. startPlay's delayed seek reads whatever lastStartTs holds when it runs.
        if (token != null) {
            ApiUtils.statusQuery(token, new ApiUtils.ApiUtilsListener() {
                @Override
                public void onSuccess(Object obj) {
                    lastStartTs = ((Long) obj) * 1000;
                }

                @Override
                public void onError(int type, String msg) {
                    String ppro = XYPreference.getCustomAppProfile(classId + KEY_PLAY_PRO);
                    if (ppro != null && !"".equals(ppro) && !TextUtils.isEmpty(ppro)) {
                        lastStartTs = Long.parseLong(ppro);
                    }
                }
            });
        }
        // Only online sessions open a Connection, so the local flag passed to it is always false.
        // Cache sessions load the media maps again and read the encryption key, which goes to both
        // the player and the HTTP helper.
        if (playType != PLAY_TYPE_LOCAL) {
            //连接
            connection = new Connection(name, token, playType == PLAY_TYPE_LOCAL, getFilePath());
            // Of these callbacks only loginRepeat acts: it shows a toast and calls exit() on the
            // main thread, which saves progress and releases the session.
            connection.setOnConnectionListener(new Connection.OnConnectionListener() {
                @Override
                public void inited() {

                }

                @Override
                public void connectResult(long result, long orderTime, String msg) {

                }

                @Override
                public void onMediaUrlRs(String mediaId, String url) {

                }

                @Override
                public void loginRepeat() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), "您已登录另外一台设备", Toast.LENGTH_SHORT).show();
                            exit();
                        }
                    });
                }
            });
            connection.connect();
        } else {
            initMediaMap();
            initEncryKey(path);
            if (mVideoPlayer != null) {
                mVideoPlayer.setEncyrKey(encryKey);
            }
            if (httpServerHepler != null) {
                httpServerHepler.setEncyrKey(encryKey);
            }
        }
    }

    /**
     * 数据上报
     */
    private void initReport() {
        userVodReport = new UserVodReport(getContext(), token);
        userVodReport.setOnUserVodReportListener(new UserVodReport.OnUserVodReportListener() {
            // Progress fraction for the reporter, cur divided by total, or -1 when the controller
            // is missing or total is 0; cur 30000 and total 120000 give 0.25.
            @Override
            public float getVodPro() {
                if (controller == null) {
                    return -1;
                }
                long total = controller.getTotalProgress();
                long cur = controller.getCurProgress();
                float pro;
                if (total == 0) {
                    pro = -1;
                } else {
                    pro = ((cur * 1.0f) / (total * 1.0f));
                }
                return pro;
            }

            @Override
            public long getTs() {
                return controller.getCurProgress();
            }
        });
        // Each start() builds and starts a new reporter, and release() stops the current one.
        userVodReport.start();
    }


    /**
     * 初始化参数
     *
     * @param qxcPlayParams
     */
    private void initParams(QXCPlayParams qxcPlayParams) {
        token = qxcPlayParams.getToken();
        title = qxcPlayParams.getTitle();
        name = qxcPlayParams.getName();
        isShowWaterFloat = qxcPlayParams.isShowWaterMark();
        waterMarkValue = qxcPlayParams.getWaterMarkValue();
        path = qxcPlayParams.getPath();
        // With no path given, the default download directory is used, so getFilePath and
        // initEncryKey still have a base folder.
        if (path == null) {
            path = ToolUtils.getDownPlayPath(getContext());
        }
        classId = qxcPlayParams.getPlayId();
        waterMarkColor = qxcPlayParams.getWaterMarkColor();
        isToastNetStatusInfo = qxcPlayParams.isToastNetStatusInfo();
        isAllowMobileNetPlay = qxcPlayParams.isAllowMobileNetPlay();
        isBackgrounPlay = qxcPlayParams.isBackgrounPlay();
        // When a token is present, the class id parsed from it replaces the play id from the
        // parameters; a missing watermark value is then taken from the token's user id.
        if (token != null) {
            classId = TokenParse.getLiveId(token);
        }
        if (waterMarkValue == null) {
            waterMarkValue = TokenParse.getUserId(token);
        }
        // Runs after the watermark fields are set; initFloatWidget creates the widget only once
        // per view, so later sessions reuse it and only get its value updated by the enter
        // methods.
        initFloatWidget();
    }

    private void initPlayLine() {
        playBackLineManager = new PlayBackLineManager();
        // Uses a fresh line manager each time; the first argument tells the query whether this is
        // an online session, and the result map carries the "playLines" and "videoBeans" lists.
        ApiUtils.vodQuery(playType != PLAY_TYPE_LOCAL, token, classId, new ApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object obj) {
                Map<String, Object> vodQueryMap = (Map<String, Object>) obj;
                List<PlayBackLineBean> playLineBeans = (List<PlayBackLineBean>) vodQueryMap.get("playLines");
                List<VideoBean> videoBeans = (List<VideoBean>) vodQueryMap.get("videoBeans");
                // The title from VideoBeanUtils is used only when the parameters gave none.
                if (title == null) {
                    title = VideoBeanUtils.title;
                }
                controller.setTitle(title);
                playBackLineManager.setLineBeanList(playLineBeans);
                playBackLineManager.setVideBeanDataList(videoBeans);
                controller.initPlayLintListView(playLineBeans);
                // The manager's current line decides which segments start playback; on error only
                // a toast with the message and type appears and no playback starts.
                List<VideoBean> curVideoList = playBackLineManager.getCurVideBean();
                initStartPlayData(curVideoList, false);
            }

            @Override
            public void onError(int type, String msg) {
                ToastUtils.showCenter(getContext(), msg+" #"+type);
            }
        });

    }

    /**
     * The order matters: videoBeans is set before initVideoBean sums durations and rewrites URLs,
     * and both come before startPlay gives the controller its length and seeks.
     */
    private void initStartPlayData(List<VideoBean> beans, boolean isSwitchLine) {

        videoBeans = beans;
        initVideoBean();
        startPlay(isSwitchLine);
    }

    private VodEventData vodEventData;

    /**
     * 打点控制事件
     */
    private void initVodEvent() {
        // A new VodEventData is made for each session; time updates and seeks feed runTime, and
        // each event it raises is passed on to the external listener through handler.
        vodEventData = new VodEventData(token);
        vodEventData.setOnVodEventDataListener(new VodEventData.OnVodEventDataListener() {
            @Override
            public void onEventData(final QXCPlaybackEventParams playEventParams) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onQXCPlaybackEventListener != null) {
                            onQXCPlaybackEventListener.onPlaybackEventNotify(playEventParams);
                        }
                    }
                });
            }
        });
    }

    /**
     * 离开界面
     */
    private void exit() {
        // Ends the session by saving progress and releasing resources through finish(); the view
        // itself stays in place.
        finish();
    }

    private void initPlayer() {

        onVideoPlayerControllerListener = new QxcOnVideoPlayerControllerListener();
        onMediaPlayerListener = new QxcOnMediaPlayerListener();
        //设置控制器
        controller = new PipPlayBackController(getContext());
        controller.setLoadingType(1);
        //小窗模式
        controller.setPipType(true);
        // On the first setup this list is still null; marks arrive later from getSeekBarBean once
        // segments are loaded.
        if (seekBarBeans != null) {
            controller.setSeekBarBeans(seekBarBeans);
        }
        // The second argument, 1, is the index of 1.0f in getSpeedList.
        controller.setSpeedes(getSpeedList(), 1);
        controller.setOnVideoPlayerControllerListener(onVideoPlayerControllerListener);
        controller.setOnMediaPlayerListener(onMediaPlayerListener);
        controller.isShowPlayModeSwitchBtn(false);
        //设置播放
        mVideoPlayer = (PipVideoPlayer) findViewById(R.id.main_video_player);
        mVideoPlayer.setPlayerType(111);
        controller.setShowSwitchFull(!isForceHor);
        // When forced horizontal, the full-screen switch is hidden and the player enters full
        // screen with orientation following off; otherwise the player follows device orientation.
        if (isForceHor) {
            mVideoPlayer.setOpenOrientation(false);
            mVideoPlayer.enterFullScreen();
        } else {
            mVideoPlayer.setOpenOrientation(true);//动态事件处理
        }

        controller.setOnSwitchLineListener(new OnSwitchLineListener() {
            @Override
            public void lineSelectedClick(PlayBackLineBean lineBean) {
                // A line switch keeps the timeline position: current progress becomes the resume
                // point, and resetting the index makes startSeek treat the target as a new segment
                // and load it at the computed offset.
                if (lineBean == null) {
                    return;
                }
                mVideoIndex = -1;
                lastStartTs = controller.getCurProgress();
                List<VideoBean> list = playBackLineManager.getCurVideBeanByKey(lineBean.getKey());
                initStartPlayData(list, true);
            }

            @Override
            public void onPlayErrorToSwitch() {
                // After one second, moves to the manager's next line; null means no line is left
                // and nothing happens, otherwise it works like a manual line switch.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PlayBackLineBean beanSwitchToNext = playBackLineManager.switchToNext();
                        if (beanSwitchToNext == null) {
                            return;
                        }
                        mVideoIndex = -1;
                        lastStartTs = controller.getCurProgress();
                        List<VideoBean> list = playBackLineManager.getCurVideBeanByKey(beanSwitchToNext.getKey());
                        initStartPlayData(list, true);
                    }
                }, 1000);
            }
        });

        controller.setOnPlayStatusListener(new OnPlayStatusListener() {
            @Override
            public void onPlaying() {
                // The network listener is registered on the first playing callback after the start
                // seek; initNetWork also ignores repeated calls.
                if (isReadFirstPlay) {
                    initNetWork();
                }
                isReadFirstPlay = false;
            }
        });

        controller.setOnPlayTimeListener(new OnPlayTimeListener() {
            @Override
            public void onTimeUpdate(int position) {
                if (vodEventData != null) {
                    // Regular time updates pass true to runTime, while startSeek passes false for
                    // jumps.
                    vodEventData.runTime(position, true);
                }
            }
        });
    }

    //-------------------------------------------播放控制监听-------------------------------------------//


    private class QxcOnVideoPlayerControllerListener implements OnVideoPlayerControllerListener {

        @Override
        public void onCenterStart() {
            // An idle player is started fresh; in every other state the call acts as a play/pause
            // toggle.
            if (mVideoPlayer.isIdle()) {
                mVideoPlayer.start();
            } else {
                startOrPause();
            }
        }

        @Override
        public void onBack() {
            // Back leaves full screen first when not forced horizontal; otherwise it asks the user
            // to confirm leaving.
            if (isForceHor) {
                exitConfirm();
            } else {
                if (mVideoPlayer.isFullScreen()) {
                    mVideoPlayer.switchPortraintScreen();
                } else {
                    exitConfirm();
                }
            }
        }

        @Override
        public void onRestartOrPause() {
            startOrPause();
        }

        @Override
        public void onRetry() {
            startOrPause();
        }

        @Override
        public void onHeadsetPlug(boolean isPlugged) {
            // Unplugging pauses only a playing video, and plugging in resumes only a paused one.
            if (!isPlugged && mVideoPlayer.isPlaying()) {
                mVideoPlayer.pause();
            } else if (isPlugged && mVideoPlayer.isPaused()) {
                mVideoPlayer.restart();
            }
        }

        @Override
        public void seekToForAll(int position) {
            // A paused player is restarted first so the seek resumes playback. position is
            // per-mille of the whole timeline: with mDurationSum 600000, position 250 seeks to
            // 150000.
            if (mVideoPlayer.isBufferingPaused() || mVideoPlayer.isPaused()) {
                mVideoPlayer.restart();
            }
            seekToForAll(mDurationSum * position / 1000);
        }

        @Override
        public void seekToForAll(long position) {
            startSeek(position);
        }

        @Override
        public void setSpeed(float speed) {
            mVideoPlayer.setSpeed(speed);
        }

        @Override
        public void setScouce(SourceBean bean, int index) {
            mVideoPlayer.setSource(bean.getLine());
            mVideoPlayer.switchSource();
        }

        @Override
        public void onUpdateNetSpeedProgress() {
            long speed = mVideoPlayer.getTcpSpeed();
            VideoLogUtil.i("获取网络加载速度++++++++" + speed);
            // Integer division truncates, so 5000 becomes 4; readings of zero or less leave the
            // label unchanged.
            if (speed > 0) {
                int speedKb = (int) (speed / 1024);
                controller.updateNetSpeedProgress("网速" + speedKb + "kb");
            }
        }

        @Override
        public void setVolume(int volume) {
            mVideoPlayer.setVolume(volume);
        }

        @Override
        public void enterFullScreen() {
            mVideoPlayer.onOrientationLandscape();
            mVideoPlayer.enterFullScreen();
        }

        @Override
        public boolean exitFullScreen() {
            return mVideoPlayer.exitFullScreen();
        }

        @Override
        public boolean isFullScreen() {
            return mVideoPlayer.isFullScreen();
        }

        @Override
        public boolean isCanFullScreen() {

            // Full screen is offered only from the normal or tiny-window player states.
            return mVideoPlayer.isNormal() || mVideoPlayer.isTinyWindow();
        }

        @Override
        public void switchPlaySource(View view, int position) {
            // position must be a valid index into videoBeans; the index is set before switching so
            // getCurrentPositionOfAll counts the earlier segments.
            mVideoIndex = position;
            mVideoPlayer.switchPlaySource(videoBeans.get(position).getUrl());
            controller.setVideosIndex(position);
        }

        @Override
        public void onLocked(boolean isLocked) {
            // Locking the screen turns off orientation following, and unlocking turns it back on.
            mVideoPlayer.setOpenOrientation(!isLocked);
        }

        @Override
        public void onAlarmAlert() {
            if (mVideoPlayer.isPlaying()) {
                mVideoPlayer.pause();
            }
        }

        @Override
        public void checkoutClarity(VideoClarity clarity) {

        }

        @Override
        public void onSwitchFull() {
            // Full-screen toggling is handed to the host; with no listener set, the button does
            // nothing.
            if (onPipPlayBackViewListener != null) {
                onPipPlayBackViewListener.onToggleScreenType();
            }
        }

        @Override
        public void onNetworkCutting() {

        }

        @Override
        public void onShare() {

        }
    }

    /**
     * 视频播放信息监听
     */
    private PipVideoPlayer.OnVideoPlayerListener onVideoPlayerListener = new PipVideoPlayer.OnVideoPlayerListener() {
        @Override
        public void onSeekComplete() {
        }

        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            // After the last segment, the completed state is pushed to the controller, and
            // screen-on and background activity are cleared; the same steps run when no later
            // playable segment exists.
            if (mVideoIndex == videoBeans.size() - 1) {
                controller.onPlayStateChanged(7);
                VideoLogUtil.d("onCompletion ——> STATE_COMPLETED");
                controller.setKeepScreenOn(false);
                if (backgroundMonitor != null) {
                    backgroundMonitor.setActivity(false);
                }
            } else {//如果没有播放完，自动播下一个
                // The result is compared with the current index; only a larger index counts as a
                // next segment, and any other value ends playback.
                int notSkipPosition = VideoPlayerUtils.getNotSkipPosition(videoBeans, mVideoIndex);
                // Moves to the next playable segment when one exists after the current index.
                // Otherwise playback is reported complete.
                if (notSkipPosition > mVideoIndex) {
                    mVideoIndex = notSkipPosition;
                    mVideoPlayer.switchSource(videoBeans.get(mVideoIndex).getUrl());
                } else {
                    controller.onPlayStateChanged(7);
                    VideoLogUtil.d("onCompletion ——> STATE_COMPLETED");
                    controller.setKeepScreenOn(false);
                    if (backgroundMonitor != null) {
                        backgroundMonitor.setActivity(false);
                    }
                }

            }
        }

        @Override
        public void onMediaInfo(IMediaPlayer iMediaPlayer, int i, int i1) {

        }

        @Override
        public void onError(int i, int i1) {

        }
    };


    /********************************************************************************/
    private class QxcOnMediaPlayerListener implements OnMediaPlayerListener {
        @Override
        public long getDurationSum() {
            return mDurationSum;
        }

        @Override
        public long getCurrentPositionOfAll() {
            // Adds earlier segment durations to the position inside the current one: index 2 with
            // durations 60000 and 90000 before it and 5000 played gives 155000.
            if (mVideoIndex == -1) {
                return Constant.NO_READY;
            }
            long positionSum = 0;
            if (videoBeans != null && videoBeans.size() > 0) {
                //已经播放的+当前播放的
                positionSum = positionSum + mVideoPlayer.getCurrentPosition();
                for (int i = 0; i < videoBeans.size(); i++) {
                    if (i < mVideoIndex) {
                        positionSum += videoBeans.get(i).getDuration();
                    }
                }
            }
            if (positionSum == 0) {
                KLog.d("position " + positionSum);
            }
            return positionSum;
        }

        @Override
        public int getBufferPercentage() {

            return mVideoPlayer.getBufferPercentage();
        }

        @Override
        public int getBufferPercentageOfAll() {
            //缓冲进度ms = 当前播放视频的s长(getDurationOfAll() * 百分比)+上一个视频长度+看完的上一个视频长度....
            //返回的是缓冲的ms
            long percentageMS = 0;
            if (videoBeans != null && videoBeans.size() > 0) {

                int percentage = mVideoPlayer.getBufferPercentage();
                //如果缓冲进度>=94，就默认是100
                if (percentage >= 94) {
                    percentage = 100;
                }
                // The buffered share of the current segment plus earlier segments: 50 percent of
                // 60000 gives 30000, and 95 percent counts as the whole 60000.
                double ratio = (double) percentage / 100.0;
                double durationOfAll = (double) mVideoPlayer.getDuration();
                percentageMS = (int) (ratio * durationOfAll);
                for (int i = 0; i < videoBeans.size(); i++) {
                    if (i < mVideoIndex) {
                        percentageMS += videoBeans.get(i).getDuration();
                    }
                }
            }
            return (int) percentageMS;
        }

        @Override
        public int getPlayStatus() {

            return mVideoPlayer.getPlayStatus();
        }

        @Override
        public boolean isCanTouch() {

            return mVideoPlayer.isIdle()
                    || mVideoPlayer.isError()
                    || mVideoPlayer.isPrepared()
                    || mVideoPlayer.isPreparing();
        }

        @Override
        public boolean isPlaying() {

            // Paused and buffering states count as playing here, so the controller treats any
            // started session as active.
            return mVideoPlayer.isPlaying()
                    || mVideoPlayer.isPaused()
                    || mVideoPlayer.isBufferingPlaying()
                    || mVideoPlayer.isBufferingPaused();
        }

        @Override
        public int getVolume() {
            return mVideoPlayer.getVolume();
        }

        @Override
        public int getMaxVolume() {
            return mVideoPlayer.getMaxVolume();
        }
    }


    private void initVideoBean() {
        // Reset first so repeated calls do not add up; getSeekBarBean runs after the loop because
        // its ranges divide by the final total.
        mDurationSum = 0;
        if (videoBeans != null) {
            for (int i = 0; i < videoBeans.size(); i++) {
                mDurationSum += videoBeans.get(i).getDuration();
                VideoBean videoBean = videoBeans.get(i);

                if (playType == PLAY_TYPE_LOCAL) {
                    // Cache sessions resolve each URL through the media maps; online sessions may
                    // swap it for a local HTTP address in getDownPlayPath.
                    videoBean.setUrl(getPathFromMediaMap(videoBean.getUrl()));
                } else {
                    videoBean.setUrl(getDownPlayPath(videoBean.getUrl()));
                }

            }
            getSeekBarBean();
        }
    }

    private String getDownPlayPath(String url) {
        // Only m3u8 URLs are rewritten, and only when download play is on and CacheManager reports
        // a cache. The new address is the helper URL plus a key derived from the URL, a slash and
        // the file name, and the original URL is saved under that key.
        if (isSupportDownPlay && cacheManager != null
                && cacheManager.isCache()
                && url.endsWith(".m3u8")) {
            String fileName = FileUtils.getFileName(url);
            String key = ToolUtils.getSortKeyByUrl(url);
            String httpUrl = httpServerHepler.getHttpUrl() + key + "/" + fileName;
            QXCCacheUtils.saveUrlBase64(key, url);
            return httpUrl;
        } else {
            return url;
        }
    }

    private boolean isCachePlay() {
        return playType == PLAY_TYPE_LOCAL;
    }

    private void initMediaMap() {
        // Parses the JSON stored for classId into both maps; online sessions leave the maps
        // untouched.
        if (isCachePlay()) {
            mediaUrlMap = (Map<String, String>) JSON.parse(QXCCacheUtils.getMediamap(classId));
            playDataMediaUrlMap = (Map<String, String>) JSON.parse(QXCCacheUtils.getPlayDataMediaNames(classId));
        }
    }

    private String getPathFromMediaMap(String url) {
        // The second map is checked only when the first gives an empty name. m3u8 entries become a
        // helper URL of name, slash, name; other files resolve under getFilePath().
        String fileName = getFileNameFromMediaMap(mediaUrlMap, url);
        if (StringUtils.isEmpty(fileName)) {
            fileName = getFileNameFromMediaMap(playDataMediaUrlMap, url);
        }
        String path;
        if (ToolUtils.isM3u8(url)) {
            path = httpServerHepler.getHttpUrl() + fileName + "/" + fileName;
        } else {
            path = getFilePath() + "/" + fileName;
        }
        return path;
    }

    private String getFileNameFromMediaMap(Map<String, String> mediaUrlMap, String url) {
        // Null means there is no mapping, either because the map is absent or because it lacks the
        // URL.
        if (mediaUrlMap == null) {
            return null;
        }
        if (!mediaUrlMap.containsKey(url)) {
            return null;
        }
        return mediaUrlMap.get(url);
    }


    /**
     * 获取每个需要标记点的视频的起止长度
     */
    public void getSeekBarBean() {
        // Marks are per-mille of the total: durations 100000, 200000 (marked) and 100000 give a
        // total of 400000, and the marked one spans 250 to 750.
        seekBarBeans = new ArrayList<SeekBarBean>();
        long m = 0;//计算长度
        int start;
        int end;
        long length;
        for (int i = 0; i < videoBeans.size(); i++) {
            VideoBean videoBean = videoBeans.get(i);
            length = videoBean.getDuration();
            if (videoBean.isMark()) {
                start = (int) (m * 1000 / mDurationSum);
                end = (int) (start + length * 1000 / mDurationSum);
                SeekBarBean seekBarBean = new SeekBarBean(getResources().getColor(R.color.red1), start, end);
                seekBarBeans.add(seekBarBean);
            }
            m += length;
        }
        if (controller != null) {
            controller.setSeekBarBeans(seekBarBeans);
        }

    }

    public void startPlay(boolean isSwitchLine) {
        if (isSwitchLine) {
            // A line switch clears controller data first and skips onCenterStart, since the player
            // is already set up; the start seek then follows after 1 ms instead of 100 ms.
            controller.cleanData();
        }
        controller.setLength(mDurationSum);
        controller.setMax(mDurationSum);
        mVideoPlayer.setController(controller);
        mVideoPlayer.setOnVideoPlayerListener(onVideoPlayerListener);
        if (!isSwitchLine) {
            onVideoPlayerControllerListener.onCenterStart();
        }
        int delayTime;
        if (isSwitchLine) {
            delayTime = 1;
        } else {
            if (playType == PLAY_TYPE_LOCAL) {
                delayTime = 100;
            } else {
                delayTime = 100;
            }
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Falls back to the stored progress for this classId when no resume point has
                // arrived; an empty preference leaves lastStartTs unchanged.
                if (lastStartTs <= 0) {
                    String ppro = XYPreference.getCustomAppProfile(classId + KEY_PLAY_PRO);
                    if (!TextUtils.isEmpty(ppro)) {
                        lastStartTs = Long.parseLong(ppro);
                    }
                }
                // startSeek also writes this position back to preferences, and the flag lets the
                // next onPlaying callback register the network listener.
                startSeek(lastStartTs);
                //读取开放首次播放
                isReadFirstPlay = true;
            }
        }, delayTime);
    }

    /**
     * 获取倍速列表
     *
     * @return
     */
    public List<Float> getSpeedList() {
        // Index 1 holds 1.0f, which initPlayer passes as the starting index to setSpeedes.
        List<Float> speedList = new ArrayList<Float>();
        speedList.add(0.8f);
        speedList.add(1.0f);
        speedList.add(1.25f);
        speedList.add(1.5f);
        speedList.add(1.8f);
        speedList.add(2.0f);
        return speedList;
    }


    /**
     * Checks run in order: online with no connection and not playing shows only a toast; playing
     * or buffering pauses; paused, buffering-paused, complete or error calls reStart; other states
     * do nothing.
     */
    private void startOrPause() {
        //在线播放或者本地播放
        if ((!VideoPlayerUtils.isConnected(getContext())) && playType != PLAY_TYPE_LOCAL && !mVideoPlayer.isPlaying()) {
            Toast.makeText(getContext(), "请检测是否有网络", Toast.LENGTH_SHORT).show();
        } else if (mVideoPlayer.isPlaying() || mVideoPlayer.isBufferingPlaying()) {
            mVideoPlayer.pause();
        } else if (mVideoPlayer.isPaused() || mVideoPlayer.isBufferingPaused() || mVideoPlayer.isComplete() || mVideoPlayer.isError()) {
            reStart();
        }
    }

    /**
     * 重新播放
     */
    private void reStart() {
        //播放完毕需要从第一个开始播放
        if (controller.getCurProgress() >= controller.getTotalProgress() - 1000) {//如果已经播放完毕，从片头开始播放
            // Reached when progress is within 1000 of the total, so total 600000 and progress
            // 599500 start again from the first segment instead of resuming.
            mVideoIndex = 0;
            mVideoPlayer.setUp(videoBeans.get(mVideoIndex).getUrl(), null);
            mVideoPlayer.restart();
        } else {
            mVideoPlayer.restart();
        }
    }


    /**
     * @param position 相对整个长度的位置
     */
    private void startSeek(long position) {

        if (position < 0 || position > mDurationSum) {
            VideoLogUtil.d("设置开始跳转播放位置不能小于0");
        }
        // Stored under classId plus KEY_PLAY_PRO before seeking, so every seek, the start seek
        // included, updates the resume position.
        XYPreference.addCustomAppProfile(classId + KEY_PLAY_PRO, "" + position);
        int seekIndex = VideoPlayerUtils.getSeekedVideoIndex(videoBeans, position);
        VideoBean seekVideoBean = videoBeans.get(seekIndex);//需要开始播放的VideoBean
       /*先判断是不是要开始播放的是跳过不播的*/
        if (videoBeans.get(seekIndex).isSkip()) {//如果要开始播放的section是需要被跳过播放的
            // A skipped target moves to the next playable segment from its start; with none after
            // it, playback is reported complete.
            int skipEndIndex = VideoPlayerUtils.getNotSkipPosition(videoBeans, seekIndex);
            //跟正在播放的index不是同一个的时候，才进行操作
            if (skipEndIndex > seekIndex) {//如果有跳过不播的目的地
                mVideoIndex = skipEndIndex;
                mVideoPlayer.switchSource(videoBeans.get(mVideoIndex).getUrl());
            } else {//如果已经跳到了最后，将观看进度设置为100%
                controller.onPlayStateChanged(7);
                VideoLogUtil.d("onCompletion ——> STATE_COMPLETED");
                controller.setKeepScreenOn(false);
            }
        } else {//如果是正常的
              /*再判断索引，index相等则直接移动进度，不相等则切换视频*/
            if (seekIndex == mVideoIndex) { //刚好是要开始播放的这个video
                // Offset inside the current segment: with a first segment of 60000, position
                // 100000 in segment 1 seeks to 40000.
                long offset = position;
                for (int i = 0; i < mVideoIndex; i++) {//make sure the startPosition
                    offset -= videoBeans.get(i).getDuration();
                }
                mVideoPlayer.seekTo(offset);
            } else {
                //需要切换到另外一个video，其实应该检测一下seek的index 是不是 currIndex+1
                mVideoIndex = seekIndex;
                // For a different segment the same subtraction gives the start offset, and
                // switchPlaySource loads that segment at that offset.
                long startPosition = position;
                for (int i = 0; i < mVideoIndex; i++) {//make sure the startPosition
                    startPosition -= videoBeans.get(i).getDuration();
                }
                mVideoPlayer.switchPlaySource(seekVideoBean.getUrl(), startPosition);
            }
            //触发打点事件
            VodEventData vodEventData = this.vodEventData;
            if (vodEventData != null) {
                // Only non-skipped seeks pass the jump to the event data, with false to mark it as
                // a seek.
                vodEventData.runTime(position, false);
            }
        }
    }

    /**
     * 释放控制器资源
     */
    public void onDestroy() {
        // Progress is read before release(), because release() destroys the controller.
        XYPreference.addCustomAppProfile(classId + KEY_PLAY_PRO, "" + controller.getCurProgress());
        release();
        if (backgroundMonitor != null) {
            backgroundMonitor.destory();
        }
        if (netWorkUtils != null) {
            netWorkUtils.unregisterReceiver();
        }
    }


    /**
     * 进入后台
     */
    public void onPause() {
        if (backgroundMonitor != null && mVideoPlayer != null) {
            // Tells the monitor the view went to the background and whether it was playing;
            // without background play a playing video is paused and marked for resume.
            backgroundMonitor.setBackAndActivity(true, mVideoPlayer.isPlaying());
        }
        if (!isBackgrounPlay) {
            if (mVideoPlayer.isPlaying()) {
                mVideoPlayer.pause();
                isResumePlay = true;
            }
        }
    }

    public void onResume() {
        if (backgroundMonitor != null && mVideoPlayer != null) {
            backgroundMonitor.setBackAndActivity(false, true);
        }
        // Only playback paused by onPause is restarted, and the flag is always cleared.
        if (isResumePlay) {
            mVideoPlayer.start();
        }
        isResumePlay = false;
    }

    public void release() {
        // Resetting the index and resume point makes the next session resume from stored progress;
        // the connection, reporter, player and controller are each closed when present.
        lastStartTs = -1;
        mVideoIndex = -1;
        if (connection != null) {
            connection.close();
        }
        if (userVodReport != null) {
            userVodReport.stop();
        }
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
        }
        if (controller != null) {
            controller.destroy();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void exitConfirm() {

        // The right button confirms leaving through exit(); the left only dismisses the dialog.
        ConfirmBuilder builder = new ConfirmBuilder()
                .setConfirmTitle("是否退出回放")
                .setLeftViewText("取消")
                .setRightViewText("确定");
        final ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), builder);
        confirmDialog.setOnConfirmSelectListener(new ConfirmDialog.OnConfirmSelectListener() {
            @Override
            public void onLeftClick() {
                confirmDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                exit();
            }
        });
        confirmDialog.show();
    }

    /**
     * 初始化悬浮控件
     */
    private void initFloatWidget() {
        // The widget is created once, bound to the controller, and only if the first session asked
        // for a watermark.
        if (isShowWaterFloat && floatingWidget == null) {
            floatingWidget = new FloatingWidget(getContext(), controller, "", "", waterMarkColor);
        }
    }

    private void initNetWork() {
        // The guard makes registration one-time; cache sessions ignore every network change.
        if (netWorkUtils != null) {
            return;
        }
        netWorkUtils = new NetWorkUtils2(getContext());
        netWorkUtils.setOnNetWorkUtilsListener(new NetWorkUtils2.OnNetWorkUtilsListener() {
            @Override
            public void onNetChange(int type) {
                if (playType == PLAY_TYPE_LOCAL) {
                    return;
                }
                netChangeEvent(type);

            }
        });
    }

    /**
     * 监听网络状态
     *
     * @param type 0 移动网络, 1 WiFi, -1 无网络
     */
    private void netChangeEvent(int type) {

        // ConnectivityManager types are compared directly (0 mobile, 1 WiFi) along with -1 for no
        // network. On WiFi, a showing mobile-network prompt is dismissed and playback restarts.
        if (type == ConnectivityManager.TYPE_MOBILE) {
            if (isToastNetStatusInfo) {
                if (!isFirstRecNet) {
                    Toast.makeText(getContext(), "当前是移动网络", Toast.LENGTH_SHORT).show();
                }
            }
            netToMobile();
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            if (isToastNetStatusInfo) {
                if (!isFirstRecNet) {
                    Toast.makeText(getContext(), "当前是WiFi网络", Toast.LENGTH_SHORT).show();
                }
            }
            if (confirmNetPlayDialog != null && confirmNetPlayDialog.isShowing()) {
                confirmNetPlayDialog.dismiss();
                reStart();
            }
        } else if (type == -1) {
            if (isToastNetStatusInfo) {
                if (!isFirstRecNet) {
                    Toast.makeText(getContext(), "当前无网络", Toast.LENGTH_SHORT).show();
                }
            }
        }
        isFirstRecNet = false;
    }

    private void netToMobile() {
        // Acts only when mobile play is not allowed: a preparing, playing or buffering video is
        // paused and a single reused prompt is shown, whose left button restarts and right button
        // exits.
        if (!isAllowMobileNetPlay) {
            //移动网络播放
            if (mVideoPlayer.isPreparing() || mVideoPlayer.isPlaying() || mVideoPlayer.isBufferingPlaying()) {
                mVideoPlayer.pause();
            }
            if (confirmNetPlayDialog == null) {
                ConfirmBuilder builder = new ConfirmBuilder()
                        .setConfirmTitle("是否允许移动网络播放")
                        .setLeftViewText("允许")
                        .setRightViewText("退出");
                confirmNetPlayDialog = new ConfirmDialog(getContext(), builder);
                confirmNetPlayDialog.setOnConfirmSelectListener(new ConfirmDialog.OnConfirmSelectListener() {
                    @Override
                    public void onLeftClick() {
                        reStart();
                    }

                    @Override
                    public void onRightClick() {
                        exit();
                    }
                });
            }
            confirmNetPlayDialog.show();
        }
    }

    private ConfirmDialog confirmNetPlayDialog;


    private void initEncryKey(String path) {

        // Reads a serialized map from path, classId, separator and ".qxcconfig", for example
        // "/data/c1/.qxcconfig"; a missing file returns early and parse failures are ignored.
        Object object = FileUtil.readObjectFromFile(path + classId + File.separator + ".qxcconfig");
        if (object == null) {
            return;
        }
        try {
            Map<String, String> map = (Map<String, String>) object;
            if (map.containsKey(encryMapKey)) {
                encryKey = Integer.parseInt(map.get(encryMapKey));
            }
        } catch (Exception e) {
        }
    }

    public void finish() {
        // Equal to onDestroy: saves progress and releases the session, background monitor and
        // network receiver.
        onDestroy();
    }

    public void setFullScreen(boolean fullScreen) {
        if (controller != null) {
            controller.onPlayModeChanged(!fullScreen ? 1001 : 1002);
        }
    }

    /**
     * 获取文件路径
     *
     * @return
     */
    private String getFilePath() {
        //拼接视频路径
        return path + classId;
    }


    /**
     * 提交打点事件
     *
     * @param eventId
     * @param eventType
     */
    public void submitPlaybackEvent(final String eventId, final String eventType) {
        // Empty id or type is rejected with a toast before any request. The time is in whole
        // seconds, so progress 125900 gives 125, and on success the event is also added to
        // vodEventData.
        if (StringUtils.isEmpty(eventId)
                || StringUtils.isEmpty(eventType)) {
            showToast("提交数据无效");
            return;
        }
        final int time = (int) (controller.getCurProgress() / 1000);
        ApiUtils.postVodDot(token, time, eventId, eventType, new ApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object date) {
                showToast("提交打点成功");
                vodEventData.addVodEvent(new QXCPlaybackEventParams(time, eventId, eventType));
            }

            @Override
            public void onError(int type, String msg) {
                showToast("提交打点失败 " + msg);
            }
        });

    }

    private void showToast(String msg) {
        ToastUtils.showCenter(getContext(), msg);
    }


    public interface OnPipPlayBackViewListener {
        void onToggleScreenType();
    }


    public static final String TAG = "qxc-log PlayBack";
}
