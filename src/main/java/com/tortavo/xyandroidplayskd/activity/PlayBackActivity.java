/*
 * Plays back a recorded class session, either online or from a downloaded folder (local play), by
 * keeping a video player, a whiteboard replay, room events, questions, exams and chat on one
 * shared timeline. The static launchers put extras into an Intent, and onCreate then runs
 * initPlayer, initView and initDate in that order, because each step uses objects built by the one
 * before. initDate creates the Connection and a local HTTP helper, and the connection only
 * connects once that helper reports back. After login, the playback mode is queried, line and room
 * data are loaded, and dataInited picks the video list and calls startPlay. From then on,
 * controller time updates and seeks turn the player position into an absolute timestamp
 * (getAllBeginTs) and push it to every data model.
 */
package com.tortavo.xyandroidplayskd.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.tortavo.cache.CacheManager;
import com.tortavo.classboardsdk.api.ApiDataCache;
import com.tortavo.classcommonlib.GloadData.LiveCallbackData;
import com.tortavo.classcommonlib.GloadData.LiveCallbackGlobal;
import com.tortavo.classcommonlib.GloadData.LiveCallbackType;
import com.tortavo.classcommonlib.GloadData.PlayItem;
import com.tortavo.classcommonlib.GloadData.PlayItemListData;
import com.tortavo.classcommonlib.api.Api;
import com.tortavo.classcommonlib.cache.QXCCacheUtils;
import com.tortavo.classcommonlib.chatmodule.chatlist.ChatListDialog;
import com.tortavo.classcommonlib.chatmodule.chatlist.ChatListShow;
import com.tortavo.classcommonlib.chatmodule.chatshow.ChatShowBean;
import com.tortavo.classcommonlib.chooseoption.QuestionPlayDataView;
import com.tortavo.classcommonlib.frament.ChatPlayBackFragmant;
import com.tortavo.classcommonlib.frament.PlayListFragment;
import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.classcommonlib.model.StuGroupConfig;
import com.tortavo.classcommonlib.ui.Floating.FloatingWidget;
import com.tortavo.classcommonlib.ui.ToastUtils;
import com.tortavo.classcommonlib.ui.cloudnote.CloutNoteToolsView;
import com.tortavo.classcommonlib.ui.confirmdialogview.ConfirmBuilder;
import com.tortavo.classcommonlib.ui.confirmdialogview.ConfirmDialog;
import com.tortavo.classcommonlib.ui.dots.dotmarkshow.DotMarkShowView;
import com.tortavo.classcommonlib.ui.drag.DragRelativeLayout;
import com.tortavo.classcommonlib.ui.drag.OnDragViewListener;
import com.tortavo.classcommonlib.ui.exam.ExamView;
import com.tortavo.classcommonlib.ui.tabview.CommomViewTab;
import com.tortavo.classcommonlib.utils.BackgroundMonitor;
import com.tortavo.classcommonlib.utils.DensityUtil;
import com.tortavo.classcommonlib.utils.EncryptUtils;
import com.tortavo.classcommonlib.utils.StringUtils;
import com.tortavo.classcommonlib.utils.TokenParse;
import com.tortavo.classcommonlib.utils.ToolUtils;
import com.tortavo.classcommonlib.utils.dimen.DimenUtil;
import com.tortavo.classcommonlib.utils.file.FileUtil;
import com.tortavo.classcommonlib.utils.net.NetWorkUtils2;
import com.tortavo.classcommonlib.utils.playmode.OnPlayModeListener;
import com.tortavo.classcommonlib.utils.playmode.PlayModeUtils;
import com.tortavo.classcommonlib.utils.statusbar.StatusBarUtil;
import com.tortavo.classcommonlib.utils.storage.XYPreference;
import com.tortavo.classcommonlib.web.QXYWebView;
import com.tortavo.classroomproto.inter.OnDataPlayListener;
import com.tortavo.classwhiteboardview.event.MyEvent;
import com.tortavo.classwhiteboardview.whiteboard.data.PublicData;
import com.tortavo.server.utils.FileUtils;
import com.tortavo.xyandroidplayskd.QXCPlayParams;
import com.tortavo.xyandroidplayskd.R;
import com.tortavo.xyandroidplayskd.api.ApiUtils;
import com.tortavo.xyandroidplayskd.bean.PlayBackLineBean;
import com.tortavo.xyandroidplayskd.bean.PlayBackLineManager;
import com.tortavo.xyandroidplayskd.bean.SourceBean;
import com.tortavo.xyandroidplayskd.bean.VideoBean;
import com.tortavo.xyandroidplayskd.constant.Constant;
import com.tortavo.xyandroidplayskd.controller.PlayBackController;
import com.tortavo.xyandroidplayskd.controller.listener.OnControllerVisableListener;
import com.tortavo.xyandroidplayskd.controller.listener.OnMediaPlayerListener;
import com.tortavo.xyandroidplayskd.controller.listener.OnPlayStatusListener;
import com.tortavo.xyandroidplayskd.controller.listener.OnPlayTimeListener;
import com.tortavo.xyandroidplayskd.controller.listener.OnPlayTypeSwitchListener;
import com.tortavo.xyandroidplayskd.controller.listener.OnSwitchLineListener;
import com.tortavo.xyandroidplayskd.controller.listener.OnVideoPlayerControllerListener;
import com.tortavo.xyandroidplayskd.data.ChatBroadMsg;
import com.tortavo.xyandroidplayskd.data.ChatData;
import com.tortavo.xyandroidplayskd.data.ExamData;
import com.tortavo.xyandroidplayskd.data.MediaPlayManager;
import com.tortavo.xyandroidplayskd.data.RoomData;
import com.tortavo.xyandroidplayskd.data.RoomQuestionData;
import com.tortavo.xyandroidplayskd.data.WbData;
import com.tortavo.xyandroidplayskd.data.bean.MediaBean;
import com.tortavo.xyandroidplayskd.data.bean.PageBean;
import com.tortavo.xyandroidplayskd.data.bean.RoomBean;
import com.tortavo.xyandroidplayskd.data.bean.WbInvokeBean;
import com.tortavo.xyandroidplayskd.dialog.VideoClarity;
import com.tortavo.xyandroidplayskd.listener.CommonCallBack;
import com.tortavo.xyandroidplayskd.manager.VideoPlayerManager;
import com.tortavo.xyandroidplayskd.player.VideoPlayer;
import com.tortavo.xyandroidplayskd.report.UserVodReport;
import com.tortavo.xyandroidplayskd.thumbnail.ThumbNailItem;
import com.tortavo.xyandroidplayskd.thumbnail.ThumbNailView;
import com.tortavo.xyandroidplayskd.utils.Connection;
import com.tortavo.xyandroidplayskd.utils.HttpServerHepler;
import com.tortavo.xyandroidplayskd.utils.PlayProgressCacheUtils;
import com.tortavo.xyandroidplayskd.utils.UrlUtils;
import com.tortavo.xyandroidplayskd.utils.VideoBeanUtils;
import com.tortavo.xyandroidplayskd.utils.VideoLogUtil;
import com.tortavo.xyandroidplayskd.utils.VideoPlayerUtils;
import com.tortavo.xyandroidplayskd.view.AudioLiveView;
import com.tortavo.xyandroidplayskd.view.playmedia.PlayMediaForVodView;
import com.tortavo.xyandroidplayskd.view.subsectionbar.SeekBarBean;
import com.tortavo.xyandroidplayskd.view.wb.QXCWhiteboardView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.ralleren.ijk.media.player.IMediaPlayer;

/**
 *  回放页面
 */
public class PlayBackActivity extends AppCompatActivity {
    public static final String TAG = "qxc-log PlayBack";

    private Context mContext;
    private VideoPlayer mVideoPlayer;
    /**
     * Length of the whole playlist, the sum of every VideoBean duration in videoBeans. Per-mille
     * seek bar values and the global position are computed against it.
     */
    private long mDurationSum = 0;
    /**
     * Index of the VideoBean the player is on, or -1 when nothing is chosen yet. onCenterStart
     * treats -1 as "start from the beginning", and getCurrentPositionOfAll reports
     * Constant.NO_READY in that state.
     */
    private int mVideoIndex = -1;
    private  RoomData roomData;
    private WbData wbData;
    /**
     * Points to either the data-playback or the video-playback line manager, reassigned in
     * dataInited from playMode. Line switching and play errors work through whichever one is
     * active.
     */
    private PlayBackLineManager playBackLineManager;
    private PlayBackLineManager playDataPlayBackLineManager;
    private PlayBackLineManager playVideoPlayBackLineManager;
    private  PlayBackController controller;
    private  MediaPlayManager mediaPlayManager;
    private  ChatData chatData;
    private  RoomQuestionData roomQuestionData;
    private  QuestionPlayDataView questionView;
    private  ExamData examData;

    /*常量*/
    public static final int PLAY_TYPE_LOCAL = 0;
    public static final int PLAY_TYPE_ONLINE = 1;
    private static final String PLAY_TYPE = "playtype";//播放类型
    private static final String CLASSID = "classid";
    private static final String TOKEN = "token";
    private static final String TITLE = "title";
    private static final String NAME = "name";//用户姓名
    private static final String PATH = "path";
    private static final String VIDEOBEANS = "videobeans";
    private static final String SOURCEBEANS = "sourceBeans";
    private static final String QXCPARAMS = "QXCPARAMS";
    private static final String WATERMARKVAL = "watermarkval";//水印内容

    /*参数*/
    private String title = null;
    private String token    = null;
    private String classId  = null;
    private String path     = null;
    private String name     = null;
    private String waterMarkValue  = null;  //水印
    /**
     * Defaults to online play and is overwritten in initDate from the PLAY_TYPE extra. Every
     * local/online branch after that reads this value.
     */
    private int playType    = PLAY_TYPE_ONLINE;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Position to resume from, or -1 when unknown. It is filled by the status query, by line
     * switches and by every time update. startPlay falls back to the cached progress when it is -1
     * or 0.
     */
    private long lastStartTs = -1;
    private boolean isForceHor = false; //是否强制横屏
    private boolean isToastNetStatusInfo = false; //是否提示网络状态信息
    private boolean isAllowMobileNetPlay = true; //是否允许移动网络播放
    private String waterMarkColor = "#40000000"; //水印颜色
    /**
     * The first network callback only reports the initial state, so the network toasts are
     * suppressed until this flag has been cleared once.
     */
    private boolean isFirstRecNet = true; // 是否第一次接收到网络信号
    /**
     * Set by startPlay and consumed by the first onPlaying callback, so the network monitor is
     * created only after real playback begins.
     */
    private boolean isReadFirstPlay = false;
    private QXCWhiteboardView qxcWhiteboardView;
    private boolean isBackgrounPlay = true; //是否允许后台播放
    private boolean isResumePlay = false; //当前界面重新获取
    /**
     * Holds 1 for data playback and 0 for video playback. switchPlayType flips it, and the
     * server-provided mode from queryPlayBackMode overwrites it.
     */
    private int playMode = 1; // 默认播放模式 1表示数据回放，0表示视频回放
    private int layouType = 1;
    /**
     * Decides which view fills topContent and which sits in the draggable window: 0 puts the
     * whiteboard on top with video in the window, and 1 does the reverse.
     */
    private int layoutSwitchTopType = 0; //0表示白板在上，1表示视频在上
    /**
     * Width-to-height ratios used to size the top area as screenWidth divided by the ratio.
     * topVideoScale is replaced with the media's own width/height in updateMediaTypeView.
     */
    private float topWbScale = 1.7777778f; //白板比例
    private float topVideoScale = 1.7777778f; //视频比例
    /**
     * Fraction of the screen width (portrait) or screen height (full screen) that the draggable
     * window takes as its width.
     */
    private float dragScale = 0.3f; //拖拽区域比例
    /* view */
    private ViewGroup topLayout; // 最上层的view
    private ViewGroup topContent; //视频区域
    private ViewGroup topToolView; //视频工具条
    private ViewGroup topMediaPlay;
    private PlayMediaForVodView playMediaView; //媒体展示
    private DragRelativeLayout dragViewGroup; // 拖拽区域
    /**
     * Last media type applied to the layout. updateMediaTypeView returns early when asked for the
     * same type again, so layout work only happens on a change.
     */
    private int mediaType = Constant.MEDIA_TYPE_NONE;
    private boolean isSupportPlayData = false; //是否支持播放数据
    private boolean isSupportPlayVideo = false;
    private RoomBean curQuestion;

    private BackgroundMonitor backgroundMonitor; //后台播放管理器

    /**
     * Decryption key handed to the player, the media view and the HTTP helper. It keeps this
     * initial value when a local config file has no usable key.
     */
    private int encryKey = -99999; //解密密钥
    private PlayListFragment playListFragment;
    private  ChatPlayBackFragmant chatFragment;
    private AudioLiveView audioLiveView;
    private CommomViewTab xyViewTab;
    private View showChatListBtn; //显示聊天列表的按钮
    private ChatListDialog chatListDialog;
    private View showVerChatListBtn;

    private Connection connection;
    private ChatBroadMsg chatBroadMsg;
    private QXCPlayParams qxcPlayParams; //参数封装对象
    /**
     * Map key read from the serialized .qxcconfig object in the local class folder to find the
     * decryption key.
     */
    private String encryMapKey = "encrykey";
    private StuGroupConfig stuGroupConfig = new StuGroupConfig();
    private FloatingWidget floatingWidget;
    private boolean isShowWaterFloat = true; //是否显示水印浮动记录
    private NetWorkUtils2 netWorkUtils; //网路管理器
    private boolean isSetSupportCloudNote = true;
    //视频列表
    private List<VideoBean> videoBeans;
    private ExamView examView;
    private AppCompatImageView examBtn; //考试btn
    private CloutNoteToolsView cloutNoteToolsView;
    private HttpServerHepler httpServerHepler;
    private ConfirmDialog confirmNetPlayDialog; //网络播放提示
    private ThumbNailView thumbNailView;
    private UserVodReport userVodReport; //回放上报
    private boolean isSupportDownPlay = false;  //是否支持被端回看模式
    private CacheManager cacheManager;
    /**
     * Local-play lookup tables from an original media URL to a downloaded file name. They are
     * loaded by initMediaMap, which runs only for local play, and are otherwise null.
     */
    private Map<String,String> mediaUrlMap;
    private Map<String,String> playDataMediaUrlMap;
    /**
     * Copied into isSupportDownPlay once the CacheManager reports ready. It is the switch that
     * lets online URLs be redirected to the local HTTP server.
     */
    private boolean isOpenDownplay = true;
    /*通过播放模式获取是否为回放类型*/
    private boolean isPlayDataType(){
        return playMode == 1;
    }
    private boolean isPlayVideoType(){
        return playMode == 0;
    }

    /*在线播放*/
    public static void playOnLine(Context context, String token,String name){
        // Online launch with a raw token and user name. initDate reads TOKEN and NAME only when no
        // QXCPARAMS extra is present.
        Log.d(TAG, "playOnLine");
        Intent intent = new Intent(context, PlayBackActivity.class);
        intent.putExtra(TOKEN, token);
        intent.putExtra(NAME, name);
        intent.putExtra(PLAY_TYPE, PLAY_TYPE_ONLINE);
        context.startActivity(intent);
    }

    public static void playOnLine(Context context, QXCPlayParams qxcPlayParams) {
        // The params object travels as a Serializable extra, and initParams reads every setting
        // back out of it.
        Log.d(TAG, "playOnLine");
        Intent intent = new Intent(context, PlayBackActivity.class);
        intent.putExtra(QXCPARAMS, qxcPlayParams);
        intent.putExtra(PLAY_TYPE, PLAY_TYPE_ONLINE);
        context.startActivity(intent);
    }

    /*离线播放*/
    public static void playLocalById(Context context,
                               String classId,
                               String path,
                               String waterMarkValue){
        // Local launch with the class id given directly. initDate appends the trailing separator
        // to the path before use.
        Log.d(TAG, "playLocal classId = " + classId + " path=" + path);
        Intent intent = new Intent(context, PlayBackActivity.class);
        intent.putExtra(CLASSID,  classId);
        intent.putExtra(PATH,  path);
        intent.putExtra(WATERMARKVAL,  waterMarkValue);
        intent.putExtra(PLAY_TYPE, PLAY_TYPE_LOCAL);
        context.startActivity(intent);
    }

    /*离线播放*/
    public static void playLocal(Context context,
                               String token,
                               String path,
                               String waterMarkValue){
        // The class id is derived from the token, but the token itself is not put in the Intent.
        // Later calls to getRealToken therefore read the token from the local files by class id.
        String classId = TokenParse.getLiveId(token);
        Log.d(TAG, "playLocal classId = " + classId + " path=" + path);
        Intent intent = new Intent(context, PlayBackActivity.class);
        intent.putExtra(CLASSID,  classId);
        intent.putExtra(PATH,  path);
        intent.putExtra(WATERMARKVAL,  waterMarkValue);
        intent.putExtra(PLAY_TYPE, PLAY_TYPE_LOCAL);
        context.startActivity(intent);
    }

    /*离线播放*/
    public static void playLocal(Context context, QXCPlayParams qxcPlayParams) {
        Log.d(TAG, "playLocal");
        Intent intent = new Intent(context, PlayBackActivity.class);
        intent.putExtra(QXCPARAMS, qxcPlayParams);
        intent.putExtra(PLAY_TYPE, PLAY_TYPE_LOCAL);
        context.startActivity(intent);
    }

    /*接入方参数解析*/
    private void initParams() {
        // Called only from initDate when the QXCPARAMS extra exists, so the cast result is
        // expected to be non-null. When no path is given, the download directory is used. In local
        // play, initDate may still replace the class id with one parsed from the token.
        qxcPlayParams =  (QXCPlayParams)getIntent().getSerializableExtra(QXCPARAMS);
        token =  qxcPlayParams.getToken();
        this.title = qxcPlayParams.getTitle();
        this.name = qxcPlayParams.getName();
        isShowWaterFloat = qxcPlayParams.isShowWaterMark();
        waterMarkValue = qxcPlayParams.getWaterMarkValue();
        path = qxcPlayParams.getPath();
        path = FileUtil.addLastSeparator(path); //增添最后/
        Log.d("QXCStuLive", " version=3.0.3" + " path = " + path);
        if (path == null) {
            path = ToolUtils.getDownPlayPath(PlayBackActivity.this); //下载目录
        }
        classId =  qxcPlayParams.getPlayId(); //获取房间号
        this.waterMarkColor = qxcPlayParams.getWaterMarkColor();
        this.isToastNetStatusInfo = qxcPlayParams.isToastNetStatusInfo();
        isAllowMobileNetPlay = qxcPlayParams.isAllowMobileNetPlay();
        isBackgrounPlay = qxcPlayParams.isBackgrounPlay();
        isSetSupportCloudNote = qxcPlayParams.isOpenCloudNotes();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The setup order matters: initPlayer creates the controller and player that initView adds
        // to layouts, initView creates the views whose listeners initDate wires, and initDate sets
        // playType, classId and token. userVodReport, the floating widget and the local/online
        // branch below all depend on those values.
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_play_back);
        if(isForceHor){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        //后台播放逻辑
        backgroundMonitor = new BackgroundMonitor(this);
        //播放器初始化
        initPlayer();
        //初始化view
        initView();
        //初始化data
        initDate();

        // Created after initDate because getRealToken depends on the playType, classId and token
        // resolved there.
        userVodReport = new UserVodReport(this, getRealToken()); //用户回放上报
        //后台退出回调
        backgroundMonitor.setOnBackgroundMonitorCallback(new BackgroundMonitor.OnBackgroundMonitorCallback() {
            @Override
            public void onExit() {
                exit();
            }
        });

        userVodReport.setOnUserVodReportListener(new UserVodReport.OnUserVodReportListener() {
            // Reports progress as a fraction, for example 30000 of 120000 gives 0.25. It returns
            // -1 when the controller is missing or the total is still 0, which avoids dividing by
            // zero.
            @Override
            public float getVodPro() {
                if(controller == null) return -1;
                //播放进度的百分比
                long total =  controller.getTotalProgress();
                long pro =  controller.getCurProgress();
                if(total == 0) return -1;
                return pro * 1.0f / total * 1.0f;
            }

            @Override
            public long getTs() {
                return controller.getCurProgress();
            }
        });

        userVodReport.start();

        //初始化悬浮框状态
        initFloatWidget();
        // 初始化事件
        initEvent();
        //更新view尺寸
        updateLayoutSize();
        updateLayoutPos();
        questionView.setVertical(!mVideoPlayer.isFullScreen());
        // Local play points the whiteboard at path+classId so it can load resources from disk. The
        // controller gets the class id as its token there, and the online token otherwise.
        if(playType == PLAY_TYPE_LOCAL){
            qxcWhiteboardView.setFilePath(getFilePath());
            controller.setToken(classId); //设置token 供上传播放日志所需要
        }else{
            controller.setToken(getRealToken()); //设置token 供上传播放日志所需要
        }

        //请求标题
        reqRoomTitle();
        //获取房间配置信息
        initGroupConfig();
    }

    /*初始化view*/
    private void initView() {
        //白板
        qxcWhiteboardView = new QXCWhiteboardView(this);
        qxcWhiteboardView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        //相对布局
        topLayout = (ViewGroup) findViewById(R.id.top_layout);
        topContent = (ViewGroup) findViewById(R.id.top_content);
        topToolView  = (ViewGroup)findViewById(R.id.top_tool_view);
        playMediaView  = (PlayMediaForVodView)findViewById(R.id.playMediaView);
        topMediaPlay  = (ViewGroup)findViewById(R.id.top_media_play);
        //拖拽布局
        dragViewGroup = (DragRelativeLayout)findViewById(R.id.drag_layout);

        // Needs the controller from initPlayer, which is why onCreate calls initPlayer first.
        topToolView.addView(controller); //添加控制器
        questionView = (QuestionPlayDataView)findViewById(R.id.selectchoose_view);
        audioLiveView = (AudioLiveView) findViewById(R.id.audio_liveview);
        // Places the whiteboard and the player for the initial top type 0. cloutNoteToolsView is
        // still null here, so the cloud-note check in that branch is skipped on this first call.
        updateLayoutSwitchTopView();//切换时候更新层级数
        mediaPlayManager = new MediaPlayManager(this,playMediaView);
        xyViewTab = (CommomViewTab) findViewById(R.id.xyviewTab);
        chatFragment = ChatPlayBackFragmant.create();
        playListFragment = PlayListFragment.create();
        // Tab order is fixed: the play list comes first, then the online interaction chat.
        xyViewTab.addView("播放",playListFragment).addView("在线互动",chatFragment).build();
//聊天列表
        thumbNailView = controller.getThumbNailView();
        cloutNoteToolsView = controller.getCloutNoteToolsView();
        chatListDialog  = (ChatListDialog )findViewById(R.id.chatlist_view);
        showChatListBtn =  findViewById(R.id.show_chatlist_btn);
        showVerChatListBtn =  findViewById(R.id.show_ver_chatlist_btn);
        chatListDialog.setShowChatListBtn(showChatListBtn, showVerChatListBtn);
        //考试
        examView = (ExamView) findViewById(R.id.exam_view);
        examBtn = (AppCompatImageView) findViewById(R.id.exam_btn);
    }


    /*初始化事件*/
    private void initEvent() {
        playListFragment.setOnPlayListListener(new PlayListFragment.OnPlayListListener() {
            // Choosing another item finishes this activity and closes the connection first. The
            // host callback (TYPE_PLAY_CLICK) is posted 100 ms later on the main handler, after
            // finish() and close() have already been requested.
            @Override
            public void onItemClick(final PlayItem item) {
                exit();
                if(connection!= null){
                    connection.close();
                }

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //通知外部处理播放列表
                        LiveCallbackData data = new LiveCallbackData();
                        data.setPlayItem(item);
                        LiveCallbackGlobal.getInstance().call(LiveCallbackType.TYPE_PLAY_CLICK,data);
                    }
                },100);
            }
        });

        chatListDialog.setOnChatShowListener(new ChatListShow.OnChatShowListener() {
            @Override
            public void onClick() {

            }

            @Override
            public void onUrlClick(String url) {
                showUrkDialog(url);
            }
        });

        chatFragment.setOnChatFragmentListener(new ChatPlayBackFragmant.OnChatFragmentListener() {
            @Override
            public void onUrlClick(String url) {
                showUrkDialog(url);
            }

            @Override
            public void onEmojClick() {

            }

            @Override
            public void onEditClick() {

            }

            @Override
            public void onChatFragmentClick() {

            }

            @Override
            public void onChatInited() {

            }
        });

        cloutNoteToolsView.setOnCloutNoteToolsListener(new CloutNoteToolsView.OnCloutNoteToolsListener() {
            // openEnable(true) hides the controller and its top and bottom bars and enables
            // drawing on the whiteboard. Passing false re-enables the controller and disables
            // drawing.
            @Override
            public void openShow(boolean visable) {
                qxcWhiteboardView.showCloudNote(visable);//展示或隐藏云笔记
            }

            @Override
            public void openEnable(boolean visable) {
                controller.setShow(!visable);//隐藏头
                qxcWhiteboardView.setWbEnable(visable);
                if(visable){
                    controller.setTopBottomVisible(false);
                }
            }

            @Override
            public void openThumbNail(boolean open) {
                if(!thumbNailView.hasThumbNail()){ //不包含缩略图
                    ToastUtils.showCenter(getContext(),"还未记笔记，无缩略图");
                    cloutNoteToolsView.setOpenCloudNoteThumbNail(false);
                    return;
                }
                if(!XYPreference.getAppFlag("cloudnote_openthumbnail")){ //提示一次
                    ToastUtils.showCenter(getContext(),"已打开云笔记缩略图");
                }
                XYPreference.setAppFlag("cloudnote_openthumbnail",true);
                thumbNailView.setShow(open);
            }
        });

        questionView.setOnQuestionViewListener(new QuestionPlayDataView.OnQuestionViewListener() {
            // Only acts while a question is active. The result view is built from curQuestion's
            // stored result combined with the user's selection.
            @Override
            public void onSubmit(long questionId, int class_value, List<Long> userSelectValue) {
                if(curQuestion != null){
                    questionView.questionResultSync(class_value,
                            curQuestion.getQuestionResult().createResultItemList(userSelectValue),
                            curQuestion.getQuestionResult().getRightPercent(),
                            curQuestion.getQuestionResult().getTotalResult(),
                            curQuestion.getQuestionResult().getShowUserNum());
                }
            }
        });

        dragViewGroup.setDragFrameListener(new OnDragViewListener() {
            @Override
            public void onDown() {
            }

            @Override
            public void dragMoving() {

            }

            @Override
            public void dragMoveEnd() {

            }
            @Override
            public void onClick() {
                toggleLayoutSwitchTopType();
            }
        });
    }

    /*初始化数据*/
    private void initDate() {
        //清除缓存数据
        ApiDataCache.clean();
        mContext = getApplicationContext();
        Intent intent = getIntent();
        playType = intent.getIntExtra(PLAY_TYPE, PLAY_TYPE_ONLINE);

        // Local play without QXCPARAMS takes classId, path and watermark straight from the extras.
        // With params, initParams runs and the class id is then re-derived from the token when one
        // is present. Online play always derives classId from the token.
        if (playType == PLAY_TYPE_LOCAL) {
            controller.setLocalPlay(true);
            if(!getIntent().hasExtra(QXCPARAMS)){
                classId = getIntent().getStringExtra(CLASSID);
                path = getIntent().getStringExtra(PATH);
                path = FileUtil.addLastSeparator(path); //增添最后/
                waterMarkValue = getIntent().getStringExtra(WATERMARKVAL);
            }else{
                initParams();
                if(token != null){
                    classId = TokenParse.getLiveId(token);
                }
            }
            controller.setTitle(this.title);
        } else {
            controller.setLocalPlay(false);
            if(!getIntent().hasExtra(QXCPARAMS)){
                token = getIntent().getStringExtra(TOKEN);
                name = getIntent().getStringExtra(NAME);
                classId = TokenParse.getLiveId(token);
            }else{
                initParams();
                classId = TokenParse.getLiveId(token);
            }
        }

     //初始化数据
           roomData = new RoomData();
           // Room events are replayed from here. Media seek results are applied on the main
           // thread, and URL requests go through the connection only when it exists.
           roomData.setOnRoomDataListener(new RoomData.OnRoomDataListener() {
               @Override
               public void onRunSeekResult(final List<RoomBean> roomDataList,final boolean isCleanShape) {

               }

               @Override
               public void onQuestionSeekRequestion(RoomBean roomBean) {
                   invokeQuestion(roomBean);
               }

               @Override
               public void onMediaUrlRq(String videoId) {
                       if (connection != null) {
                           connection.mediaUrlRq(videoId);
                       }
               }

               @Override
               public void onMediaSeekResult(final MediaBean mediaBean) {
                   if(mediaPlayManager != null){
                       handler.post(new Runnable() {
                           @Override
                           public void run() {
                               // In local play an http media URL is mapped to a downloaded file or
                               // to a URL from the local HTTP server. For example, a URL whose
                               // name part is "v.mp4" with no map entry becomes
                               // getFilePath()+"/v.mp4".
                               if(playType == PLAY_TYPE_LOCAL){ //本地播放时 路径特殊处理
                                   if(mediaBean != null && mediaBean.getUrl() != null
                                           && mediaBean.getUrl().startsWith("http") ){ //可能是自己播放的http url
                                       String urlPath = getPathFromMediaMap(mediaBean.getUrl());
                                       if(StringUtils.isEmpty(urlPath)) urlPath = getFilePath() + "/" + UrlUtils.getNameByUrl(mediaBean.getUrl());
                                       mediaBean.setUrl(urlPath);
                                   }
                               }
                               mediaPlayManager.invokeMediaPlay(mediaBean);
                           }
                       });
                   }
               }
           });
            wbData = new WbData();
           // Whiteboard commands from a seek run on the main thread. A non-incremental seek clears
           // all shapes before running, and an incremental one only flushes pending shapes.
           wbData.setOnWbDataListener(new WbData.OnWbDataListener() {
               @Override
               public void onRunSeekResult(final List<WbInvokeBean> wbInvokeBeanList,final boolean isCleanShape) {
                   handler.post(new Runnable() {
                       @Override
                       public void run() {
                           if (isCleanShape) {
                               qxcWhiteboardView.cleanAllShape();
                           }else{
                               qxcWhiteboardView.flushShape();
                           }
                           qxcWhiteboardView.runWbData(wbInvokeBeanList);
                       }
                   });
               }

               @Override
               public void onRequestShapeResult(final String docId, final String pageId, final List<WbInvokeBean> shapeBeanList) {
                   handler.post(new Runnable() {
                       @Override
                       public void run() {
                           qxcWhiteboardView.renderShapeList(docId, pageId, shapeBeanList);
                       }
                   });
               }

               @Override
               public double getSpeed() {
                   return controller.getSpeedVal();
               }
           });

        // Question replay used in video mode. dataInited enables this model only when playMode is
        // video, and it enables roomData only in data mode.
        roomQuestionData = new RoomQuestionData();
        roomQuestionData.setOnRoomDataListener(new RoomQuestionData.OnRoomDataListener() {
            @Override
            public void onQuestionSeekRequestion(RoomBean roomBean) {
                invokeQuestion(roomBean);
            }
        });

        chatData = new ChatData();
        // Local play passes a null token to the broadcast-message source, while online play passes
        // the session token.
        chatBroadMsg = new ChatBroadMsg(isCachePlay()?null:token);
        chatData.setChatBroadMsg(chatBroadMsg);

        // Local chat is read from the class folder, the same path getFilePath returns, and online
        // chat uses the token.
        if(playType == PLAY_TYPE_LOCAL)
        chatData.setPath(path+classId);
        else
            chatData.setToken(token);
        chatData.setOnChatDataListener(new ChatData.OnChatDataListener() {
            @Override
            public void onChatResult(final List<ChatShowBean> chatBeanList) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for(ChatShowBean chatShowBean :chatBeanList){
                            chatFragment.addChat(chatShowBean);
                        }
                    }
                });
            }
        });

        if(chatBroadMsg!=null){
        chatBroadMsg.setOnChatBroadMsgListener(new ChatBroadMsg.OnChatBroadMsgListener() {
            @Override
            public void onChatList(final List<ChatShowBean> chatShowBeanList,final boolean isClearChatList) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(isClearChatList){ //清除数据
                            if(chatShowBeanList == null || chatShowBeanList.size() == 0){
                                chatListDialog.clearNoAnim();
                            }else{
                                ChatShowBean cur = chatShowBeanList.get(0);
                                if(cur.getUuid() != null && cur.getUuid().equals( chatListDialog.getPreUUID())){
                                    chatListDialog.onlyClearData(); //清除数据
                                }else{
                                    chatListDialog.clearNoAnim();
                                }
                            }
                        }

                        if(chatShowBeanList == null)  return;
                        for (int index = 0; index < chatShowBeanList.size(); index++) {
                            final ChatShowBean chatShowBean = chatShowBeanList.get(index);
                            if (chatShowBean.isDel()) {
                                chatListDialog.delChat(chatShowBean.getId());
                            } else {
                                 chatListDialog.addChat(chatShowBeanList.get(index));
                            }
                            chatListDialog.setPreUUID(chatShowBean.getUuid());
                        }
                        chatListDialog.updateData(!isClearChatList);
                    }
                });
            }
        });
        }

        qxcWhiteboardView.setOnQXCWhiteboardViewListener(new QXCWhiteboardView.OnQXCWhiteboardViewListener() {
            @Override
            public synchronized int getTime() {
                return getAllBeginTs();
            }

            @Override
            public void requestShape(String docId, String pageId) {
                if(connection!= null){
                    KLog.d("requestShapeCall_page_ " + docId + pageId);
                    //一次页面请求
                    if(!wbData.hasLoadShapeByPage(docId,pageId)){
                        KLog.d("requestShapeCall_page " + docId + pageId);
                        wbData.setLoadedShapeByPage(docId,pageId);
                        connection.wbPageDataRq(docId, pageId);
                    }else{
                        int ts = getAllBeginTs();
                        wbData.requestShape(docId, pageId, ts);
                    }
                }
            }

            @Override
            public void onClick() {
                controller.setShow(true);
            }

            });


        if(token != null){
            // On success the server value is multiplied by 1000 (125 becomes 125000), but a cached
            // progress for this class takes priority. On error, only the second progress cache is
            // consulted.
            ApiUtils.statusQuery(token, new ApiUtils.ApiUtilsListener() {
                @Override
                public void onSuccess(Object obj) {
                    lastStartTs = (Long)obj * 1000;
                    String progress =   PlayProgressCacheUtils.getPlayProgress(classId);
                    if(!TextUtils.isEmpty(progress)){
                        lastStartTs = Long.parseLong(progress);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    String progress2  = PlayProgressCacheUtils.getPlayProgress2(classId);
                    if(progress2 != null && !"".equals(progress2) && !TextUtils.isEmpty(progress2)) {
                        lastStartTs = Long.parseLong(progress2);
                    }

                }
            });
        }

        String useToken = getRealToken();

        // Falls back to the name "qxc" when no user name is known. The exam view still receives
        // the raw name, which may be null.
        String connectionName = (StringUtils.isEmpty(name))?"qxc":name;
        examView.setData(useToken,name);

        KLog.d("qxc-log PlayBack" + "connect");
        // The local flag and the class folder let the connection serve data from disk instead of
        // the network.
        connection = new Connection(connectionName, useToken ,playType == PLAY_TYPE_LOCAL, getFilePath()); //链接对象
        connection.setOnConnectionListener(new Connection.OnConnectionListener() {
            @Override
            public void connectResult(final long rs, final long ts, final String re) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(rs == 0){ //成功
                            loginRs();
                        }else{
                            ToastUtils.showCenter(getContext(), re + " #" + rs);
                            exit();
                        }
                    }
                });
            }

            @Override
            public void inited() {
                connectInited();
            }

            @Override
            public void loginRepeat() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PlayBackActivity.this, "您已登录另外一台设备", Toast.LENGTH_SHORT).show();
                        exit();
                    }
                });
            }

            @Override
            public void onMediaUrlRs(String key, String newUrl) {
                roomData.mediaUrlRs(key,newUrl);
            }
        });

       // connection.connect is deferred until the local HTTP server has reported. On success it
       // waits for the CacheManager to be ready and enables down-play from isOpenDownplay. On
       // failure it connects with down-play off.
       httpServerHepler =  HttpServerHepler.create(getFilePath(), new HttpServerHepler.OnHttpServerHeplerListener() {
            @Override
            public void onRunSuccess() {
                cacheManager =  new CacheManager(getContext(), token, new CacheManager.OnCacheManagerCallback() {
                    @Override
                    public void onResult() {
                        isSupportDownPlay = isOpenDownplay;
                        connection.connect();
                    }
                });
            }
            @Override
            public void onRunError() {
                isSupportDownPlay = false;
                connection.connect();
            }
        });

        httpServerHepler.setLocalPlay(isCachePlay());

        // Lets other modules ask through the event bus whether this session is local play.
        MyEvent.registEvent("IS_CACHE_PLAYVODE_EVENT", new MyEvent.IMyEvent() {
            @Override
            public Object callback(Object param) {
                return isCachePlay();
            }
        });

        //读取二级加密 获取加密key
        if (playType == PLAY_TYPE_LOCAL) {
                initEncryKey(path); //默认是离线播放的一级key
        }else{
            encryKey = EncryptUtils.getEncrpyKeyById(classId); //取在线的二级key
        }

        if(mVideoPlayer!= null)  mVideoPlayer.setEncyrKey(encryKey);
        if(playMediaView!= null)  playMediaView.setEncyrKey(encryKey);
        if(httpServerHepler!= null)  httpServerHepler.setEncyrKey(encryKey);

        qxcWhiteboardView.setParams(useToken, name);
        thumbNailView.setToken(useToken);
        thumbNailView.setOnThumbNailViewListener(new ThumbNailView.OnThumbNailViewListener() {
            // Thumbnails get their page time and image from wbData. Clicking one seeks there and
            // closes the thumbnail panel and its toggle.
            @Override
            public PageBean onReqPageTsAndUrl(String docId,String pageId) {
                return wbData.getFirstPageBeanByDocPage(docId,pageId);
            }

            @Override
            public List<ThumbNailItem> formatThumbNailList(List<ThumbNailItem> list) {
                return wbData.formatThumbNailList(list);
            }

            @Override
            public void onSeekClick(long ts) {
                startSeek(ts);
                thumbNailView.setShow(false);
                cloutNoteToolsView.setOpenThumbNail(false);
            }

            @Override
            public ThumbNailItem getThumbNailItem(String uuid, String pageid) {
              return   wbData.getThumbNailInfo(uuid,pageid);
            }
        });
    }

    /*连接成功后更新信息*/
    private void connectInited() {
        // Installs the data handler after the connection is initialised. In video mode room data
        // only feeds questions. In data mode it builds room, exam and line data and then requests
        // the whiteboard init data once; if the whiteboard is already loaded, dataInited is posted
        // directly.
        connection.setOnDataPlayListener(new OnDataPlayListener() {
            @Override
            public void roomInitDataRs(Object data) {
                if(isPlayVideoType()){ //特殊处理
                    roomQuestionData.setData((JSONArray)data);
                }else{
                    try {
                        roomData.setData((JSONArray)data);
                        examData = new ExamData(examView,examBtn,(JSONArray)data);
                        // Rewrites the room's video URLs before they are stored per line, so
                        // playback uses local or cached paths.
                        initDataPlayVideoList(roomData.getVideoBeanList());
                        playDataPlayBackLineManager.addVideoBeanList(roomData.getVideoBeanList(),connection.getLineKey());

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    if(!wbData.isLoaded()){
                        connection.wbInitDataRq("");
                    }else{
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dataInited();
                            }
                        });
                    }
                }
            }

            @Override
            public void wbInitDataRs(Object data) {
                // The total time is the summed duration of the current line's videos, for example
                // 60000+30000 gives 90000. After whiteboard and room data receive it, playback
                // starts on the main thread and thumbnails load.
                try {
                    wbData.setWbData((JSONArray)data); //初始化白板数据
                    //获取当前线路的总时长
                    int totalTime = getPlayTotalTime(playDataPlayBackLineManager.getCurVideBean());
                    wbData.setTotalTime(totalTime);
                    roomData.setTotalTime(totalTime);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dataInited();
                            thumbNailView.loadData();
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void wbPageDataRs(Object data) {
                try {
                    // Page shapes are inserted relative to the current absolute timestamp, so they
                    // match the moment the page was requested.
                    int beginTs =  getAllBeginTs();
                    wbData.addShapes((JSONArray)data,beginTs);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(int errorCode,final String errorMessage) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast("获取或解析回放资源失败，请删除重新下载: " + errorMessage);
                    }
                });

            }
        });
    }


    /*退出*/
    private void exit() {
        finish();
    }

    /*连接player与控制器*/
    private void initPlayer() {
        // The controller is built first, because the VideoPlayer, initView and the listeners below
        // all reference it.
        controller = new PlayBackController(this);
        controller.setBackVisable(View.VISIBLE);
        controller.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        controller.setLoadingType(1);
        if(seekBarBeans != null)
        controller.setSeekBarBeans(seekBarBeans);
        controller.setSpeedes(getSpeedList(), 1);
        controller.setOnVideoPlayerControllerListener(onVideoPlayerControllerListener);
        controller.setOnMediaPlayerListener(onMediaPlayerListener);
        controller.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        mVideoPlayer = new VideoPlayer(this);
        mVideoPlayer.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        mVideoPlayer.setPlayerType(111);
        mVideoPlayer.setController(controller);
        mVideoPlayer.setOnVideoPlayerListener(onVideoPlayerListener);
        // The full-screen switch button is hidden only when landscape is forced, in which case the
        // player starts in full screen with orientation following turned off.
        controller.setShowSwitchFull(!isForceHor);
        if(isForceHor){
           mVideoPlayer.setOpenOrientation(false);
            mVideoPlayer.enterFullScreen();
        }else{
            mVideoPlayer.setOpenOrientation(true);//默认支持横屏
        }
        controller.setOnSwitchLineListener(new OnSwitchLineListener() {
            @Override
            public void lineSelectedClick(PlayBackLineBean obj) {
                if(obj == null) return;
                mVideoIndex = -1;
                lastStartTs =  controller.getCurProgress();
                beginSwitchLine();
            }

            @Override
            public void onPlayErrorToSwitch() { //播放失败切换下一条线路
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(playBackLineManager!= null){
                            PlayBackLineBean obj =  playBackLineManager.switchToNext();
                            if(obj == null) return;
                            mVideoIndex = -1;
                            lastStartTs =  controller.getCurProgress();
                            beginSwitchLine();
                        }
                    }
                }, 1000);

            }
        });

        controller.setOnPlayStatusListener(new OnPlayStatusListener() {
            @Override
            public void onPlaying() {
                if(isReadFirstPlay){
                   initNetWork();
                }
                isReadFirstPlay = false;
            }
        });

        controller.setOnPlayTimeListener(new OnPlayTimeListener() {
            @Override
            public void onTimeUpdate(int ts) {
                final int beginTime =  getAllBeginTs();
                KLog.d("runSeekTime onTimeUpdate: time" + ts + " beginTime=" + beginTime + " diff = " + (beginTime - ts));
                if(wbData != null)
                    wbData.runSeek(beginTime,true);
                if(roomData != null)
                    roomData.runSeek(beginTime,true);
                if(roomQuestionData != null)
                    roomQuestionData.runSeek(beginTime,true);
                if(examData != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            examData.runSeek(beginTime,true);
                        }
                    });
                }

                if(chatData != null){
                    chatData.queryChatList(beginTime,true);
                }

                if(chatBroadMsg!= null){
                    chatBroadMsg.seekTime(ts / 1000);
                }

                lastStartTs = ts; //更新进度条位置
            }
        });

        controller.setOnPlayTypeSwitchListener(new OnPlayTypeSwitchListener() {
            @Override
            public void onPlayTypeClick() {
                switchPlayType();
            }
        });

        controller.setOnDotMarkTsClickListener(new DotMarkShowView.OnDotMarkTsClickListener() {
            // Dot marks report whole units that are multiplied by 1000 before seeking, so 90
            // becomes 90000.
            @Override
            public void onTsClick(int ts) {
                startSeek(ts * 1000);
            }
        });

        controller.setOnControllerVisableListener(new OnControllerVisableListener() {
            @Override
            public boolean isNeedVisable() {
                return layoutSwitchTopType == 1;
            }

            @Override
            public void onVisable(boolean visable) {
                setShowCloudNoteTools(visable);
                if(visable == false){
                    hidenThumbNail();
                }
            }
        });
    }

    /*切换播放模式*/
    private void switchPlayType() {
        // Pauses the player and stops media, flips between video (0) and data (1) mode, updates
        // the button, and reloads through beginStartPlay. That call reuses already-loaded data for
        // the new mode.
        mVideoPlayer.pause();
        mediaPlayManager.stopMedia();
        questionView.setVisibility(View.GONE);
        if(playMode == 0){
            playMode = 1;
        }else{
            playMode = 0;
        }
        showToast(isPlayVideoType()?"已为您切换到影院回放模式":"已为您切换到互动回放模式");
        controller.updatePlayModeBtn(playMode);
        beginStartPlay();
    }


    
    /*获取视频信息List*/
    private void initVideoBean(){
        // Resets and recomputes the playlist length, for example 60000+30000 gives 90000, and
        // rebuilds the seek bar marks. With a null list the controller gets 0 for both length and
        // max.
        mDurationSum = 0;
        if(videoBeans != null){
            for(int index = 0; index < videoBeans.size(); ++index){
                mDurationSum += videoBeans.get(index).getDuration();
            }
           getSeekBarBean();
        }
        controller.setLength(mDurationSum);
        controller.setMax(mDurationSum);
    }

    /**
     * Built by getSeekBarBean. initPlayer applies it only if it already exists.
     */
    private List<SeekBarBean> seekBarBeans;
    /*获取seekbar的跨度区间*/
    public void getSeekBarBean() {
        // Each marked VideoBean becomes a red span in per-mille units. With durations 60000, 30000
        // (marked) and 30000 over a total of 120000, the span runs from 500 to 750. mDurationSum
        // must already be computed and non-zero when any bean is marked.
        long position = 0;
        seekBarBeans = new ArrayList<SeekBarBean>();
        for(int index = 0; index < videoBeans.size(); ++index){
            VideoBean videoBean = videoBeans.get(index);
            long duration = videoBean.getDuration();
            if(videoBean.isMark()){
                long thisPosition = 1000L * position / mDurationSum;
                long updataPosition = thisPosition + 1000L * duration / mDurationSum;
                SeekBarBean seekBarBean = new SeekBarBean(getResources().getColor(R.color.red1), (int)thisPosition, (int)updataPosition);
                seekBarBeans.add(seekBarBean);
            }
            position += duration;
        }

        if(controller != null){
            controller.setSeekBarBeans(seekBarBeans);
        }
    }
    
    /*开始播放*/
    public void startPlay() {
        // When no position is known (-1 or 0), the cached progress for this class is used. The
        // controller's old data is cleared before the seek, and the first-play flag is set.
        if(lastStartTs == -1 || lastStartTs == 0){
            String progress =  PlayProgressCacheUtils.getPlayProgress(classId);
            if(!TextUtils.isEmpty(progress)){
                lastStartTs = Long.parseLong(progress);
            }
        }

        controller.cleanData();
        startSeek(lastStartTs);
        isReadFirstPlay = true;
    }

    // 添加速度列表
    public List<Float> getSpeedList() {
        // Speed choices offered by the controller, from 0.8x to 2.0x.
        List<Float> list = new ArrayList<Float>();
        list.add(0.8f);
        list.add(1.0f);
        list.add(1.25f);
        list.add(1.5f);
        list.add(1.8f);
        list.add(2.0f);
        return list;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击系统返回键，确认是否退出
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitConfirm();
        }
        return false;
    }

    /*播放方法*/
    public VideoPlayer.OnVideoPlayerListener onVideoPlayerListener =  new VideoPlayer.OnVideoPlayerListener() {
        @Override
        public void onCompletion(IMediaPlayer onCompletionPlayer) {
            if (videoBeans == null)
                return;
            if(mVideoIndex == videoBeans.size() - 1){
                controller.onPlayStateChanged(7);
                VideoLogUtil.d("onCompletion ——> STATE_COMPLETED");
                controller.setKeepScreenOn(false);
                if (backgroundMonitor != null) backgroundMonitor.setActivity(false); //关闭activity
                playOver();
            }else{
                    int notSkipPosition = VideoPlayerUtils.getNotSkipPosition(videoBeans,mVideoIndex);
                    if(notSkipPosition > mVideoIndex){
                        mVideoIndex = notSkipPosition;
                        updateVideoMode(videoBeans.get(mVideoIndex).getMediaType());
                        final VideoBean videoBean =  videoBeans.get(mVideoIndex);
                        mVideoPlayer.switchSource(videoBean.getUrl());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                    updateMediaTypeView(videoBean.getMediaType(),videoBean.getWidth(),videoBean.getHeight());
                            }
                        });
                    }else{

                        // No later playable index was found, so playback is reported complete.
                        controller.onPlayStateChanged(7);
                        VideoLogUtil.d("onCompletion ——> STATE_COMPLETED");
                        controller.setKeepScreenOn(false);
                        if (backgroundMonitor != null) backgroundMonitor.setActivity(false); //关闭activity
                        playOver();
                    }
            }
        }
        @Override
        public void onError(int i, int i1) {}
        @Override
        public void onMediaInfo(IMediaPlayer onInfoPlayer, int i, int i1) {}
        @Override
        public void onSeekComplete() {}
    };

    /*控制器方法*/
    public OnVideoPlayerControllerListener onVideoPlayerControllerListener = new OnVideoPlayerControllerListener() {
        @Override
        public void onCenterStart() {
            if(mVideoIndex == -1){
                startPlay();
            }else{
                if(mVideoPlayer.isIdle()){ //回放开始播放
                    mVideoPlayer.start();
                }else{
                    startOrPause();
                }
            }
        }

        @Override
        public void checkoutClarity(VideoClarity clarity) {
        }

        @Override
        public void onBack() {
            if(isForceHor){
                exitConfirm();
            }else{
                if(mVideoPlayer.isFullScreen()){
                    mVideoPlayer.switchPortraintScreen();
                }else{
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
            if(!isPlugged && mVideoPlayer.isPlaying()) {
                mVideoPlayer.pause();
            }else if(isPlugged && mVideoPlayer.isPaused()){
                mVideoPlayer.restart();
            }
        }

        @Override
        public void seekToForAll(int progress) { //进度为千分比
            if(mVideoPlayer.isBufferingPaused() || mVideoPlayer.isPaused()){
                mVideoPlayer.restart();
            }
            long position = mDurationSum * progress / 1000;
            seekToForAll(position);
          }

        @Override
        public void seekToForAll(long  progress) { //动态设置视频进度
            startSeek(progress);
        }

        @Override
        public void setSpeed(float speed) { //设置视频播放速度
            mVideoPlayer.setSpeed(speed);
        }

        @Override
        public void setScouce(SourceBean source, int position) {
            Log.i("main","url:"+source.getLine());
            mVideoPlayer.setSource(source.getLine());
            mVideoPlayer.switchSource();
        }

        @Override
        public void onShare() {

        }

        @Override
        public void onNetworkCutting() {

        }


        @Override
        public void onUpdateNetSpeedProgress() { //更新网络速度
            long speed = mVideoPlayer.getTcpSpeed();
            VideoLogUtil.i("获取网络加载速度++++++++" + speed);
            if(speed > 0){
                int kbSpeed = (int) (speed / 1024);
                controller.updateNetSpeedProgress("网速" + kbSpeed + "kb");
            }
        }

        @Override
        public void setVolume(int progress) { //设置音量
            mVideoPlayer.setVolume(progress);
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
            // Full screen can be entered only from the normal or tiny-window state.
            return mVideoPlayer.isNormal() ||  mVideoPlayer.isTinyWindow() ;
        }

        @Override
        public void onAlarmAlert() {
            if(mVideoPlayer.isPlaying()){
                mVideoPlayer.pause();
            }
        }

        @Override
        public void switchPlaySource(View view, int position) {
            mVideoIndex = position;
            final VideoBean videoBean =  videoBeans.get(position);
            updateVideoMode(videoBean.getMediaType());
            mVideoPlayer.switchPlaySource(videoBean.getUrl());
            controller.setVideosIndex(position);
            updateMediaTypeView(videoBean.getMediaType(),videoBean.getWidth(),videoBean.getHeight());
        }

        @Override
        public void onLocked(boolean islocked) {
            mVideoPlayer.setOpenOrientation(!islocked);
        }

        @Override
        public void onSwitchFull() {
            mVideoPlayer.updateSwichFull();
        }
    };

    /*控制器传过来的播放信息 以所有视频为总长度*/
    OnMediaPlayerListener onMediaPlayerListener = new OnMediaPlayerListener() {
        @Override
        public long getDurationSum() {
            return mDurationSum;
        }

        @Override
        public long getCurrentPositionOfAll() {

            if(mVideoIndex == -1) return Constant.NO_READY;
            long position = 0L;
            if(videoBeans != null && videoBeans.size() >0 ){
                position += mVideoPlayer.getCurrentPosition();
                for(int index = 0; index < videoBeans.size(); ++index){
                    if(index < mVideoIndex){
                        position += videoBeans.get(index).getDuration();
                    }
                }

            }

            if(position == 0) KLog.d("position " + position);
            return position;
        }

        @Override
        public int getBufferPercentage() {
            return mVideoPlayer.getBufferPercentage();
        }

        @Override
        public int getBufferPercentageOfAll() {
            // Buffering at 94% or more counts as full. The buffered part of the current VideoBean
            // is added to the earlier durations: 50% of 30000 after 60000 gives 75000.
            long bufferPercentage = 0;
            if(videoBeans != null && videoBeans.size() >0){
                int currentBeffer = mVideoPlayer.getBufferPercentage();
                if(currentBeffer >=94) currentBeffer = 100;
                bufferPercentage = (int) (currentBeffer / 100.0 * mVideoPlayer.getDuration());
                for(int index = 0; index < videoBeans.size(); ++index){
                    if(index < mVideoIndex){
                        bufferPercentage += videoBeans.get(index).getDuration();
                    }
                }
            }
            return (int) bufferPercentage;
        }

        @Override
        public boolean isCanTouch() {
            // Touch seeking is allowed only while the player is idle, in error, prepared or
            // preparing.
            return mVideoPlayer.isIdle() || mVideoPlayer.isError() || mVideoPlayer.isPrepared() || mVideoPlayer.isPreparing();
        }

        @Override
        public boolean isPlaying() {
            return mVideoPlayer.isPlaying() || mVideoPlayer.isPaused() || mVideoPlayer.isBufferingPlaying() || mVideoPlayer.isBufferingPaused();
        }

        @Override
        public int getPlayStatus() {
            return mVideoPlayer.getPlayStatus();
        }

        @Override
        public int getVolume() {
            return mVideoPlayer.getVolume();
        }

        @Override
        public int getMaxVolume() {
            return mVideoPlayer.getMaxVolume();
        }
    };


    private void startOrPause(){
        
        // Online play with no network and nothing playing only shows a toast. A local or
        // already-playing session continues.
        if (!VideoPlayerUtils.isConnected(mContext) && playType != PLAY_TYPE_LOCAL && ! mVideoPlayer.isPlaying()) {
            Toast.makeText(mContext,"请检测是否有网络",Toast.LENGTH_SHORT).show();
            return;
        }

        // Playing or buffering pauses both the player and the media view. Paused, completed or
        // failed states restart through reStart.
        if(mVideoPlayer.isPlaying() || mVideoPlayer.isBufferingPlaying()) { //正在开始播放
            mVideoPlayer.pause();
            mediaPlayManager.pause();
        }else if(mVideoPlayer.isPaused() || mVideoPlayer.isBufferingPaused()  || mVideoPlayer.isComplete() || mVideoPlayer.isError()){ //再次播放
            reStart();
        }
    }

    private void reStart(){
        // Within the last 1000 of the total, resuming starts over from 0. For example, 119500 of
        // 120000 restarts from the beginning, while other positions resume where they are.
        if(controller.getCurProgress()  >= controller.getTotalProgress() - 1000){ //如果提前当做结束
                mVideoIndex = -1;
                startSeek(0);
        }else{
            mVideoPlayer.restart();
            mediaPlayManager.reSume();
        }
    }

    /*跳到指定时间的位置*/
    public void startSeek(long position) {
        // Does nothing until videoBeans is set. The requested position is cached as progress
        // before any jump. A skipped VideoBean jumps to the start of the next playable one, or
        // marks playback complete if none follows. Any exception is caught and printed.
        if (videoBeans == null)
            return;
        try{
            if(position < 0 || position > mDurationSum){
                VideoLogUtil.d("设置开始跳转播放位置不能小于0");
            }

            PlayProgressCacheUtils.setPlayProgress(classId,position);
            int targetVideoIndex = VideoPlayerUtils.getSeekedVideoIndex(videoBeans, position);
            boolean needSkip = videoBeans.get(targetVideoIndex).isSkip();
            if(needSkip){
                int notSkipPosition =  VideoPlayerUtils.getNotSkipPosition(videoBeans,targetVideoIndex);
                if(notSkipPosition > targetVideoIndex){
                    mVideoIndex = notSkipPosition;
                    updateVideoMode(videoBeans.get(mVideoIndex).getMediaType());
                    String url =  videoBeans.get(mVideoIndex).getUrl();
                    mVideoPlayer.setUp(url,null);
                    mVideoPlayer.switchSource(videoBeans.get(mVideoIndex).getUrl());
                }else{
                    controller.onPlayStateChanged(7);
                    VideoLogUtil.d("onCompletion ——> STATE_COMPLETED");
                    controller.setKeepScreenOn(false);
                }

            }else{
                // Within the same VideoBean the earlier durations are subtracted: with durations
                // 60000 and 30000, position 70000 on index 1 seeks to 10000. A different VideoBean
                // switches source with the same offset.
                if(targetVideoIndex == mVideoIndex){
                    for(int index = 0; index < mVideoIndex; ++index)
                        position -= videoBeans.get(index).getDuration();
                    mVideoPlayer.seekTo(position);
                }else{
                    VideoBean bean = videoBeans.get(targetVideoIndex);
                    mVideoIndex = targetVideoIndex;

                    long seekDuration = position;
                    for(int index = 0; index < mVideoIndex; ++index)
                            seekDuration -= videoBeans.get(index).getDuration();
                    updateVideoMode(bean.getMediaType());
                    mVideoPlayer.switchPlaySource(bean.getUrl(),seekDuration);
                    updateMediaTypeView(bean.getMediaType(),bean.getWidth(),bean.getHeight());
                }
            }

            // Data models are re-seeked even when the video seek is a plain in-file seek.
            wbSeek( (int)position);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*执行白板seek逻辑*/
    private void wbSeek( int ts) {
        // Non-incremental seeks (false) let each model rebuild its state at the target time. The
        // passed ts is only logged, and the models use the absolute timestamp.
        int beginTs =  getAllBeginTs();
        KLog.d("runSeekTime wbSeek: time" + ts + " beginTime=" + beginTs + " diff = " + (beginTs - ts));
        if(wbData != null) wbData.runSeek(beginTs,false);
        if(roomData != null) roomData.runSeek(beginTs,false);
        if(chatData != null) chatData.queryChatList(beginTs,false);
        if(roomQuestionData != null) roomQuestionData.runSeek(beginTs,false);
        if(examData != null) examData.runSeek(beginTs,false);
    }

    private int getAllBeginTs(){
        // Absolute time is the current VideoBean's begin timestamp plus the player position, so a
        // begin of 1000000 at position 5000 gives 1005000. It is 0 when there is no list or the
        // index is out of range, including -1.
        if(videoBeans ==null) return 0;
        int beginTs = 0;
        if(mVideoIndex < videoBeans.size() && mVideoIndex >= 0 ){
            beginTs =  (int) (videoBeans.get(mVideoIndex).getBeginTs() + mVideoPlayer.getCurrentPosition());
        }
        return beginTs;
    }

    @Override
    protected void onDestroy() {
        // The current position is cached first so a later session can resume. After that,
        // connection, monitors, player, media, whiteboard and HTTP server are released.
        super.onDestroy();
        //进度缓存
        PlayProgressCacheUtils.setPlayProgress(classId, controller.getCurProgress());
        VideoPlayerManager.instance().releaseVideoPlayer();


        if(connection != null)
        connection.close();
        if(backgroundMonitor != null)
          backgroundMonitor.destory();
        if(userVodReport != null) userVodReport.stop();
        if(netWorkUtils != null) {
            netWorkUtils.unregisterReceiver();
        }
        if(controller != null) controller.destroy();
        if(mVideoPlayer != null)   mVideoPlayer.release();
        if(mediaPlayManager != null){
            mediaPlayManager.stopMedia();
        }

        if(qxcWhiteboardView!= null){
            qxcWhiteboardView.release();
        }

        if(httpServerHepler != null){
            httpServerHepler.release();
        }
        Api.release();
    }
    @Override
    protected void onPause() {
        super.onPause();

            // The background monitor is told whether playback was running. When background play is
            // disabled, a playing session is paused and flagged so onResume restarts it.
            if(backgroundMonitor != null && mVideoPlayer != null) backgroundMonitor.setBackAndActivity(true,mVideoPlayer.isPlaying()); //后台播放
          if(!isBackgrounPlay && mVideoPlayer.isPlaying()){
              mVideoPlayer.pause();
              isResumePlay = true;
              if(mediaPlayManager != null){
                  mediaPlayManager.pause();
              }
          }


    }
    @Override
    protected void onResume() {
        super.onResume();

        // Only playback paused by onPause is restarted, while the media view is resumed in every
        // case. The flag is then cleared.
        if(backgroundMonitor != null && mVideoPlayer != null) backgroundMonitor.setBackAndActivity(false,true);

        if(isResumePlay) mVideoPlayer.start();
        if(mediaPlayManager != null){
            mediaPlayManager.reSume();
        }
        isResumePlay = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any open whiteboard edit dialog is cancelled. The layout is recomputed from a posted
        // task a millisecond later, then the drag area is reset and views are resized and moved to
        // the new screen size.
        if (PublicData.editDialog!= null) PublicData.editDialog.cancel();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(dragViewGroup == null) return;
                int screenWidth = DensityUtil.getScreenWidth(getContext());
                int screenHeight = DensityUtil.getScreenHeight(getContext());
                dragViewGroup.setUserDraded(false);
                dragViewGroup.updateCanDranPos(screenWidth, screenHeight);
                updateLayoutSize();
                updateLayoutPos();
                if(questionView != null && mVideoPlayer != null)
                    questionView.setVertical(!mVideoPlayer.isFullScreen());

                if(audioLiveView != null) audioLiveView.updateCanDranPos(screenWidth,screenHeight);
                if(thumbNailView != null) thumbNailView.updateW();
                StatusBarUtil.setFullScreen(getContext(),mVideoPlayer.isFullScreen());
            }
        }, 1);
    }

    /**
     * 是否确认退出
     */
    private void exitConfirm() {
        // The left button only closes the dialog, and the right one finishes the activity.
        final ConfirmBuilder builder = new ConfirmBuilder().setConfirmTitle("是否退出回放").setLeftViewText("取消").setRightViewText("确定");
        final ConfirmDialog confirmDialog =new ConfirmDialog(this, builder);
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


    /*悬浮框初始化*/
    private void initFloatWidget() {
        // The watermark text falls back to the user id parsed from the token. When neither is
        // available, no floating widget is created.
        if(!isShowWaterFloat)  return;

        String value = waterMarkValue;
        if(value == null)
            value = TokenParse.getUserId(token);
        if (value == null)
            return;

        floatingWidget = new FloatingWidget(this, controller,"",value,waterMarkColor); //初始化悬浮
    }

    /*网络初始化*/
    private void initNetWork(){
        // Created once. Network changes are ignored in local play.
        if(netWorkUtils != null) return;
        netWorkUtils =  new NetWorkUtils2(this);
        netWorkUtils.setOnNetWorkUtilsListener(new NetWorkUtils2.OnNetWorkUtilsListener() {
            @Override
            public void onNetChange(int type) {
                if(playType == PLAY_TYPE_LOCAL) return;
                netChangeEvent(type);
            }
        });
    }

    /*处理网络发生的变化*/
    private void netChangeEvent(int netWorkState) {

        // The toasts need the option enabled and are skipped on the first report. Switching to
        // Wi-Fi closes a pending mobile-data prompt and resumes playback. A type of -1 means no
        // network.
        if (netWorkState == ConnectivityManager.TYPE_MOBILE) {
            if(isToastNetStatusInfo && !isFirstRecNet) Toast.makeText(mContext,"当前是移动网络",Toast.LENGTH_SHORT).show();
            netToMobile();
        } else if (netWorkState == ConnectivityManager.TYPE_WIFI) {
            if(isToastNetStatusInfo && ! isFirstRecNet) Toast.makeText(mContext,"当前是WiFi网络",Toast.LENGTH_SHORT).show();
            if(confirmNetPlayDialog!= null && confirmNetPlayDialog.isShowing()){
                confirmNetPlayDialog.dismiss();
                reStart();
            }
        }else if (netWorkState == -1) { //无网络
            if(isToastNetStatusInfo && ! isFirstRecNet) Toast.makeText(mContext,"当前无网络",Toast.LENGTH_SHORT).show();
        }
        isFirstRecNet = false;
    }

    /*切换到移动网络*/
    private void netToMobile() {
        // When mobile playback is not allowed, active playback is paused and a prompt is shown.
        // The dialog is built once and reused: "允许" resumes playback and "退出" exits.
        if(!isAllowMobileNetPlay){
            if(mVideoPlayer.isPreparing() || mVideoPlayer.isPlaying() || mVideoPlayer.isBufferingPlaying()){
                mVideoPlayer.pause();
            }

            if(confirmNetPlayDialog == null  ){
                        final ConfirmBuilder builder = new ConfirmBuilder().setConfirmTitle("是否允许移动网络播放").setLeftViewText("允许").setRightViewText("退出");
                        confirmNetPlayDialog =new ConfirmDialog(this,builder);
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

    /*强制布局切换为白板在上*/
    private void toWbTopLayout(){
        // Forces the whiteboard on top and refreshes the view placement, size and position in that
        // order.
        layoutSwitchTopType = 0;
        updateLayoutSwitchTopView();
        updateLayoutSize();
        updateLayoutPos();
    }

    private void toVideoTopLayout(){
        layoutSwitchTopType = 1;
        updateLayoutSwitchTopView();
        updateLayoutSize();
        updateLayoutPos();
    }

    /*更新切换后的切换的数据*/
    private void updateLayoutSwitchTopView(){
        // Both containers are emptied first because a view can have only one parent, and the
        // whiteboard and player move between them.
        topContent.removeAllViews();
        dragViewGroup.removeAllViews();
        if(layoutSwitchTopType  ==  0){ //白板优先
            topContent.addView(qxcWhiteboardView);
            dragViewGroup.addView(mVideoPlayer);
            // With the whiteboard on top, the cloud-note tools follow the controller's visibility,
            // and an enabled note mode keeps the controller hidden.
            setShowCloudNoteTools(controller.isTopBottomShow());
            qxcWhiteboardView.isMiniWindow(false);
            if(cloutNoteToolsView != null && cloutNoteToolsView.isOpenEnable()){
                controller.setShow(false);
            }
        }else{
            topContent.addView(mVideoPlayer);
            dragViewGroup.addView(qxcWhiteboardView);
            setShowCloudNoteTools(false); //取消云笔记
            qxcWhiteboardView.isMiniWindow(true);
            controller.setVisibility(View.VISIBLE);
            hidenThumbNail();
        }
    }


    /*切换顶部布局的显示*/
    private void toggleLayoutSwitchTopType(){
        // Flips between whiteboard-on-top (0) and video-on-top (1), then redoes placement, size
        // and position.
        if(layoutSwitchTopType ==  0){
            layoutSwitchTopType = 1;
        }else{
            layoutSwitchTopType = 0;
        }

        updateLayoutSwitchTopView();
        updateLayoutSize();
        updateLayoutPos();
    }
    
    //更新布局的大小
    private void updateLayoutSize() {
        // Outside full screen the top height is screenWidth divided by the top ratio, so 1080 /
        // 1.7777778 gives 607. The drag window is dragScale of the width (324) with a height from
        // the other ratio (182). In full screen the top fills the screen, and chat and exam take
        // half the width on the left.
        ViewGroup.LayoutParams playLayoutParams = topLayout.getLayoutParams();
        int screenWidth = DensityUtil.getScreenWidth(this);
        int screenHeight = DensityUtil.getScreenHeight(this);
    
        //播放器上部区域比例
        if(mVideoPlayer.isFullScreen()){
            playLayoutParams.height = -1;
        }else{
            int layoutHeight = (int) (screenWidth / ((layoutSwitchTopType ==  0)?topWbScale:topVideoScale));
            playLayoutParams.height = layoutHeight;
        }
        topLayout.setLayoutParams(playLayoutParams);
        //拖动区域更新
        ViewGroup.LayoutParams dragLayoutParam = dragViewGroup.getLayoutParams();
        if(mVideoPlayer.isFullScreen()){
            dragLayoutParam.width = (int)(screenHeight * dragScale);
        }else{
            dragLayoutParam.width = (int)(screenWidth * dragScale);
        }
        dragLayoutParam.height = (int) (dragLayoutParam.width / ((layoutSwitchTopType ==  0)?topVideoScale:topWbScale));
        dragViewGroup.setLayoutParams(dragLayoutParam);

        if(mVideoPlayer.isFullScreen()){
            if(chatListDialog != null) {
                chatListDialog.updateWH(screenWidth / 2, playLayoutParams.height, false);
                chatListDialog.setLeftPop();
            }
            //考试
            if(examView != null){
                ViewGroup.LayoutParams layoutParams = examView.getLayoutParams();
                layoutParams.height = screenHeight;
                layoutParams.width = screenWidth  / 2;
                examView.setLayoutParams(layoutParams);
                examView.setFullScreen(true);
            }
        }else{
            // In portrait, chat and exam get the height left below the top area minus 40dp.
            int maxHeight =  screenHeight - playLayoutParams.height - DensityUtil.dp2px(getContext(),40); //自适应高度
            if(chatListDialog != null) {
                chatListDialog.updateWH(-1, maxHeight, true);
                chatListDialog.setBottomPop();
            }

            if(examView != null){
                ViewGroup.LayoutParams layoutParams = examView.getLayoutParams();
                layoutParams.height = maxHeight;
                examView.setLayoutParams(layoutParams);
                examView.setFullScreen(false);
            }
        }
    }

    private void updateLayoutPos() {
        //更新位置信息
        ViewGroup.LayoutParams playLayoutParams = topLayout.getLayoutParams();
        RelativeLayout.LayoutParams dragLayoutParam = (RelativeLayout.LayoutParams)dragViewGroup.getLayoutParams();
    
        int screenWidth = DensityUtil.getScreenWidth(this);
        int screenHeight = DensityUtil.getScreenHeight(this);
        if(mVideoPlayer.isFullScreen()){ //全屏模式
         dragLayoutParam.topMargin = DimenUtil.dip2px(this, 50);
         dragLayoutParam.leftMargin = screenWidth - dragLayoutParam.width  - DimenUtil.dip2px(this,80);
        }else{
          dragLayoutParam.topMargin = playLayoutParams.height;
          dragLayoutParam.leftMargin = screenWidth - dragLayoutParam.width ;
        }
        dragViewGroup.setLayoutParams(dragLayoutParam);

        RelativeLayout.LayoutParams audioLayoutParams = (RelativeLayout.LayoutParams)audioLiveView.getLayoutParams();
        if(!mVideoPlayer.isFullScreen()){ //非全屏模式
            audioLayoutParams.leftMargin = screenWidth  - DimenUtil.dip2px(this,120);
            audioLayoutParams.topMargin = playLayoutParams.height;
        }else{
            audioLayoutParams.leftMargin = screenWidth  - audioLiveView.getWidth()  - DimenUtil.dip2px(this,80);
            audioLayoutParams.topMargin = screenHeight -  audioLiveView.getHeight()  - DimenUtil.dip2px(this,185);
        }
        audioLiveView.setLayoutParams(audioLayoutParams);
    }

    private void showToast(String value){
        Toast.makeText(this,value,Toast.LENGTH_SHORT).show();
    }

    /*获取token  可能是离线播放的鉴权使用*/
    private String getRealToken() {
        // Local play has no session token, so the token is read from the downloaded files by class
        // id.
        String realToken = token;
        if(playType == PLAY_TYPE_LOCAL)
            realToken = FileUtil.getTokenByClassId(classId);
        return realToken;
    }

    /*获取解密key*/
    private void initEncryKey(String path){
        // Reads a serialized map from the class folder's .qxcconfig. A missing file leaves the key
        // unchanged, and so does a wrong type or a non-numeric value, because the exception is
        // swallowed.
        Object object =  FileUtil.readObjectFromFile(path + classId + File.separator + ".qxcconfig");
        if(object == null) return;
        try {
            Map<String,String> map = (Map<String, String>) object;
            if(map.containsKey(encryMapKey)){
                encryKey = Integer.parseInt(map.get(encryMapKey));
            }
        }catch (Exception e){
        }
    }

    private void updateMediaTypeView(int mediaType,int width,int height){
        // The ratio is the media width over its height, for example 1280x720 gives 1.7777778, and
        // it is updated only when the type changes. Video or no media puts the whiteboard on top
        // with a floating video, audio shows the audio view instead, and camera or shared desktop
        // puts video on top.
        if(this.mediaType == mediaType){  //如果和之前一样 也不做过多处理
           return;
        }
        this.mediaType = mediaType;
        topVideoScale = 1.0f * width  / (height * 1.0f);
        if(this.mediaType  == Constant.MEDIA_TYPE_NONE || this.mediaType  == Constant.MEDIA_TYPE_VIDEO) { //显示白板
            toWbTopLayout();
            dragViewGroup.setVisibility(View.VISIBLE);
            updateLayoutSwitchTopView();
            audioLiveView.setVisibility(View.GONE);
        }else if(this.mediaType == Constant.MEDIA_TYPE_AUDIO){ //显示音频
            dragViewGroup.setVisibility(View.GONE);
            audioLiveView.setVisibility(View.VISIBLE);
            toWbTopLayout();
            updateLayoutSwitchTopView();
        }else if(this.mediaType == Constant.MEDIA_TYPE_BIGCAMERA || this.mediaType  == Constant.MEDIA_TYPE_SHAREDESK) { //显示视频
            toVideoTopLayout();
            dragViewGroup.setVisibility(View.GONE);
            audioLiveView.setVisibility(View.GONE);
        }
        updateLayoutSize();
        updateLayoutPos();
    }

    /*数据初始化完成后开始播放*/
    private void dataInited() {
        // Each model is enabled only for its own mode, and the matching line manager becomes
        // active. A null manager means the line query has not finished, so nothing starts.
        // Otherwise the current line's videos are loaded, the index is reset and playback starts.
        wbData.setEnable(isPlayDataType());
        roomData.setEnable(isPlayDataType());
        roomQuestionData.setEnable(isPlayVideoType());
        if(isPlayDataType()){
            playBackLineManager = playDataPlayBackLineManager;
        }else{
            playBackLineManager = playVideoPlayBackLineManager;
        }

        if(playBackLineManager == null ) return; //数据未初始化
        videoBeans =   playBackLineManager.getCurVideBean();
        controller.initPlayLintListView(playBackLineManager.getLineBeanList());
        initVideoBean();
        mVideoIndex = -1;
        startPlay();
    }

    /*获取视频时长*/
    private int getPlayTotalTime(List<VideoBean> videoBeans){
        // Sums durations in a long and narrows to int. A null list gives 0.
        long totalTime = 0;
        if(videoBeans != null){
            for(int index = 0; index < videoBeans.size(); ++index){
                totalTime += videoBeans.get(index).getDuration();
            }
        }
        return (int) totalTime;
    }

    /*登陆通知*/
    private void loginRs() {
        // The media maps must be loaded before mode and line queries, because the URL rewrites
        // that follow read them.
        initMediaMap();
            queryPlayBackMode(new CommonCallBack() {
                @Override
                public void onCall(Object obj) {
                    beginStartPlay();
                }
            });
    }

    /*开始播放*/
    private void beginStartPlay(){
        // In data mode, already-loaded room data is reused after resetting the whiteboard.
        // Otherwise lines are queried and room data requested, and the chain continues through
        // roomInitDataRs and wbInitDataRs to dataInited. Video mode queries its lines once and
        // reuses them afterwards.
        if(isPlayDataType()){ //数据播放
            if(roomData.isLoaded()){
                wbData.reSetData();
                dataInited();
            }else{
                    queryPlayDataLine(new CommonCallBack() {
                        @Override
                        public void onCall(Object obj) {
                            reqRoomData();
                        }
                    });
            }
        }
        if(isPlayVideoType()){ //视频播放
            if(playVideoPlayBackLineManager == null){
                    queryPlayVideoLine(new CommonCallBack() {
                        @Override
                        public void onCall(Object obj) {
                            dataInited();
                        }
                    });
            }else{
                dataInited();
            }
        }
    }
    /*请求房间数据*/
    private void reqRoomData() {
       // Asks for room data on the data manager's current line. It waits until the line query has
       // created that manager.
       if(playDataPlayBackLineManager == null) return;
        String lineKey = playDataPlayBackLineManager.getPlayBackLineKey();
        if(connection != null) connection.roomInitDataRq(lineKey);
    }

    /*查询数据回放线路*/
    private void queryPlayDataLine(final CommonCallBack callBack) {
        // The callback runs only on a non-null success. A null result or an error shows a toast
        // and stops the chain.
        ApiUtils.queryPlayDataLines(token, isCachePlay(),new ApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object obj) {
                if(obj == null){ showToast("获取播放线路是空"); return;}
                playDataPlayBackLineManager = new PlayBackLineManager();
                playDataPlayBackLineManager.setLineBeanList((List<PlayBackLineBean>)obj);
                controller.setTitle(title);
                if(callBack != null) callBack.onCall(null);
            }

            @Override
            public void onError(int code,String msg) {
                showToast("获取数据回放线路失败,"  + msg);
            }
        });
    }

    /*查询视频播放*/
    private void queryPlayVideoLine(final  CommonCallBack callBack) {
        //回放视频支持房间属性
        if(isSupportPlayData && isSupportPlayVideo){
            connection.roomInitDataRqForPlayVideo("interactive");
        }

        ApiUtils.vodQuery( playType != PLAY_TYPE_LOCAL,token, classId,new ApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object obj) {
                Map<String,Object> objects = (Map<String,Object>)obj;
                List<PlayBackLineBean> playLines =(List<PlayBackLineBean>)objects.get("playLines");
                List<List<VideoBean>> listList = (List<List<VideoBean>>)objects.get("videoBeans");
                for(List<VideoBean> videoBeans: listList){
                    initVideoPlayVideoList(videoBeans);
                }

                if(title == null) title = VideoBeanUtils.title; //标题一直未空
                controller.setTitle(title); //设置标题
                playVideoPlayBackLineManager = new PlayBackLineManager();
                playVideoPlayBackLineManager.setLineBeanList(playLines);
                playVideoPlayBackLineManager.setVideBeanDataList(listList);
                if(callBack != null) callBack.onCall(null);
            }

            @Override
            public void onError(int code,String msg) {
                showToast("播放视频失败," + msg);
            }
        });
    }
    

    /*查询回放模式*/
    private void queryPlayBackMode(final CommonCallBack callBack) {
        // Local play queries by class id. Error code -100 only shows a message and stops. Other
        // errors fall back to video mode and continue. On success the callback runs before the
        // mode button is updated.
        String realToken = isCachePlay()?classId:token;
        ApiUtils.queryPlayBackMode(realToken,isCachePlay(),new ApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object obj) {
                PlayModeUtils.parse((String) obj, new OnPlayModeListener() {
                    @Override
                    public void onResult(int playMode, boolean isSupportPlayVideo, boolean isSupportPlayData) {
                        PlayBackActivity.this.playMode = playMode;
                        PlayBackActivity.this.isSupportPlayData = isSupportPlayData;
                        PlayBackActivity.this.isSupportPlayVideo = isSupportPlayVideo;
                        controller.isShowPlayModeSwitchBtn(PlayBackActivity.this.isSupportPlayData && PlayBackActivity.this.isSupportPlayVideo);
                        if(callBack != null) callBack.onCall(null);
                        controller.updatePlayModeBtn(PlayBackActivity.this.playMode);
                    }
                });
            }

            @Override
            public void onError(int code,String msg) {
                if(code != -100){ //回放不存在
                    setDefaultPlayMode();
                    if(callBack!= null)  callBack.onCall(null);
                }else{
                    showToast(msg);
                }
            }
        });
    }

    /**
     * Fallback mode: video only, with the mode switch data marked unsupported.
     */
    private void setDefaultPlayMode() { //异常处理 默认走视频播放
        isSupportPlayVideo = true;
        isSupportPlayData = false;
        playMode = 0;
        controller.updatePlayModeBtn(playMode);
    }

    /*是否是缓存播放*/
    private boolean isCachePlay() {
        return playType == PLAY_TYPE_LOCAL;
    }

    /*如果是本地播放，则需要获取完整文件*/
    private void initMediaMap() {
        // Only local play has the URL-to-file maps. They are parsed from cached JSON strings.
        if(isCachePlay()){
            mediaUrlMap =  (Map<String, String>)JSON.parse(QXCCacheUtils.getMediamap(classId));
            playDataMediaUrlMap =  (Map<String, String>)JSON.parse(QXCCacheUtils.getPlayDataMediaNames(classId));
        }
      }

    private String getPathFromMediaMap(String url){
        // The main map is tried first, then the data-playback map, and null is returned when
        // neither has the URL. An m3u8 named "abc" is served by the local HTTP server as
        // "abc/abc", and other media resolve to a file in the class folder.
        String fileName = getFileNameFromMediaMap(mediaUrlMap,url);
        if(StringUtils.isEmpty(fileName)) fileName = getFileNameFromMediaMap(playDataMediaUrlMap,url);
        if(StringUtils.isEmpty(fileName)) return null;
        String result;
        if(ToolUtils.isM3u8(url)){ //本地播放时候 特殊处理m3u8的下载地址
            String m3u8Path =  fileName + "/" + fileName;
            result  = httpServerHepler.getHttpUrl() + m3u8Path;
        }else{
            result = getFilePath() + "/" + fileName;
        }
        return result;
    }

    private String getFileNameFromMediaMap(Map<String,String> mediaMap,String url){
        if(mediaMap == null) return null;
        if(!mediaMap.containsKey(url)) return null;
        return mediaMap.get(url);
    }

    /*如果支持下载回放需要替换地址*/
    private String getDownPlayPath(String url){
        // URLs are changed only when down-play is on and the cache is ready, and only for m3u8.
        // For those, the local server path becomes uuid/name, and the original URL is saved under
        // that uuid.
        if(!isSupportDownPlay) return url;
        if(cacheManager == null || !cacheManager.isCache()) return url;
        //如果是m3u8 则必须要修改地址
        if(url.endsWith(".m3u8")){
            String name =  FileUtils.getFileName(url);
            String uuid  =ToolUtils.getSortKeyByUrl(url);
            String path = httpServerHepler.getHttpUrl() + uuid + "/" + name;
            QXCCacheUtils.saveUrlBase64(uuid,url);  //将地址缓存到本地
            return path;
        }
        return url;
    }

    /**
     * Rewrites each VideoBean URL in place. In local play it uses the media maps, with a fallback
     * to the URL's file name in the class folder. Online play goes through getDownPlayPath.
     */
    private void initDataPlayVideoList(List<VideoBean> list) {
        for( int index = 0; index < list.size(); ++index){
            VideoBean videoBean = list.get(index);
            if(playType == PLAY_TYPE_LOCAL){
               String url = getPathFromMediaMap(videoBean.getUrl());
               if(StringUtils.isEmpty(url)){
                   url = getFilePath() + "/" + UrlUtils.getNameByUrl(videoBean.getUrl());
               }
                videoBean.setUrl(url);
            }else{
                videoBean.setUrl(getDownPlayPath(videoBean.getUrl()));
            }
        }
    }
    
    /**
     * Rewrites in place. Local play falls back to a file named after the URL when the maps have no
     * entry, as initDataPlayVideoList does.
     */
    private void initVideoPlayVideoList(List<VideoBean> list) {
        for( int index = 0; index < list.size(); ++index){
            VideoBean videoBean = list.get(index);
            if(playType == PLAY_TYPE_LOCAL){
                String url = getPathFromMediaMap(videoBean.getUrl());
                if(StringUtils.isEmpty(url)) url = getFilePath() + "/" + UrlUtils.getNameByUrl(videoBean.getUrl());
                videoBean.setUrl(url);
            }else{
                // Online URLs change only when the download cache is active.
                videoBean.setUrl(getDownPlayPath(videoBean.getUrl()));
            }
        }
    }


    private String getFilePath(){
        // The path always carries a trailing separator from initDate, so "/sdcard/down/" and "123"
        // give "/sdcard/down/123".
        return  path+classId;
    }

    private void invokeQuestion(final RoomBean roomBean) {
        // Runs on the main thread. A null bean clears the question, and a stop hides it. A notify
        // for the question already shown is ignored, and any other notify resets the view and
        // shows the choices.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(roomBean == null){ //如果为null 则回收
                    curQuestion = null;
                    questionView.release();
                    questionView.setVisibility(View.GONE);
                    return;
                }

                if(roomBean.isQuestionNotify()){
                    if(questionView.getVisibility() == View.VISIBLE && questionView.getQuestionId() != -1
                            && questionView.getQuestionId() == roomBean.getQuestionId()){
                        return;
                    }
                    curQuestion = roomBean;
                    questionView.reSetData();
                    questionView.questionNotify(roomBean.getQuestionId(),roomBean.getMsgType(),roomBean.getItemNum(),roomBean.getMultiple());
                    questionView.setVisibility(View.VISIBLE);
                    questionView.showChooseView();
                }else if(roomBean.isQuestionStop()){
                    questionView.release();
                    questionView.setVisibility(View.GONE);
                    curQuestion = null;
                }
            }
        });
    }


    /*开始切线路*/
    private void beginSwitchLine() {
        // In data mode a new line needs its own room data. In video mode dataInited simply reads
        // the current line's videos.
        if(isPlayDataType()) {
            reqRoomData();
        }else{
            dataInited();
        }
    }

    private void updateVideoMode(int mediaType) {
        int mode = mediaType  == Constant.MEDIA_TYPE_AUDIO?VideoPlayer.MODE_AUDIO:VideoPlayer.MODE_VIDEO; //2为音频模式，1为视频模式
        mVideoPlayer.setMode(mode);
    }


    /*请求房间名字并刷新标题*/
    private void reqRoomTitle() {
        // The title is replaced only by a non-null result. Errors only show a toast.
        ApiUtils.queryRoomTitle(getRealToken(), new ApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object obj) {
                if(obj != null){
                    title =
                            (String) obj;
                    controller.setTitle(title);
                }
            }

            @Override
            public void onError(int code,String msg) {
                showToast(msg);
            }
        });
     }

    public void setShowCloudNoteTools(boolean visable){
        // The tools show only when requested, when the group config enables notes and when the
        // launcher allowed cloud notes.
        if(cloutNoteToolsView != null)
            cloutNoteToolsView.setVisibility(visable && stuGroupConfig.isOpenNode() && isSetSupportCloudNote ? View.VISIBLE : View.GONE);

    }

    private void initGroupConfig() {
        // The group id comes from the real token. On error the defaults are restored and the tools
        // are hidden. On success the whiteboard's cloud note is also linked to the thumbnail view.
        com.tortavo.classcommonlib.api.ApiUtils.reqStuGroupConfig(TokenParse.getGroupId(getRealToken()), new com.tortavo.classcommonlib.api.ApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object obj) {
                stuGroupConfig = (StuGroupConfig)obj;
                setShowCloudNoteTools(stuGroupConfig.isOpenNode() && isSetSupportCloudNote);
                if(qxcWhiteboardView !=null){
                    qxcWhiteboardView.setSupportCloudNote(stuGroupConfig.isOpenNode() && isSetSupportCloudNote);
                    thumbNailView.setCloudNote(qxcWhiteboardView.getCloudNote());
                }
            }

            @Override
            public void onError(int code,String msg) {
                stuGroupConfig = new StuGroupConfig();
                setShowCloudNoteTools(false);
            }
        });
    }


    private void hidenThumbNail(){
        // Closes thumbnails only when the toggle is on, keeping the toggle and the panel in step.
        if(cloutNoteToolsView.isOpenThumbNail()){
            cloutNoteToolsView.setOpenThumbNail(false);
            thumbNailView.setShow(false);
        }
     }



    /**
     * Created on first use and reused for every later link.
     */
    private QXYWebView qxyWebView;
    /*链接*/
    public void showUrkDialog(String url) {
        // Empty links only show a toast.
        if(StringUtils.isEmpty(url)){
            showToast("链接未空，无法显示");
            return;
        }

        if(qxyWebView == null){
            qxyWebView = new QXYWebView(getContext());
            qxyWebView.setOnQXYWebViewListener(new QXYWebView.OnQXYWebViewListener() {
                @Override
                public void onBack() {
                }
            });
        }
        qxyWebView.show(url);
    }



    /*回放结束*/
    private void playOver(){
        // Sends the end event (TYPE_PLAY_ENT) with this activity as context. If several list items
        // are marked playing, the last one found is the one attached.
        LiveCallbackData data = new LiveCallbackData();
        data.setContext(getContext());
        // The item that ended is the playing one of the list; the host reads it from the event.
        if(!PlayItemListData.getInstance().isEmpty()) for(PlayItem item : PlayItemListData.getInstance().getPlayItemDataList()) if(item.isPlaying()) data.setPlayItem(item);
        LiveCallbackGlobal.getInstance().call(LiveCallbackType.TYPE_PLAY_ENT,data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to the exam view, which may have started another activity.
        super.onActivityResult(requestCode, resultCode, data);
        if(examView != null)
            examView.onActivityResult(requestCode,resultCode,data);
    }

    private Context getContext(){
        // Returns the activity itself, unlike mContext, which holds the application context.
        return this;
    }
}
