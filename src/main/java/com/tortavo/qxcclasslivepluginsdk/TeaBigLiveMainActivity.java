/*
 * Runs the teacher's side of a large live class. It reads session parameters from the launching
 * intent and fetches media and room server lines over HTTP. It then opens a room protocol
 * connection whose callbacks drive the whiteboard, chat, user list, shared media playback and the
 * teacher's own RTMP camera push. Setup is deferred to a main-thread post in onCreate, which runs
 * initView, initData, initEvent and initCameraHelpe in that order, because each later step
 * dereferences objects the earlier ones assign. Push state is shared through isOpenMic,
 * isOpenCamera, mediaType and camareStreamName, and most republishing goes through
 * updateMediaPushStream. Network callbacks mostly hop to mainHandler before touching views.
 */
package com.tortavo.qxcclasslivepluginsdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talrebex.jmedia.laifeng.CameraLivingHelper;
import com.talrebex.jmedia.laifeng.configuration.CameraConfiguration;
import com.talrebex.jmedia.laifeng.stream.sender.rtmp.RtmpSender;
import com.talrebex.jmedia.laifeng.ui.CameraLivingView;
import com.tortavo.classboardsdk.QXCClassBoardParams;
import com.tortavo.classboardsdk.bean.WBSize;
import com.tortavo.classchatsdk.RecordChatClient;
import com.tortavo.classchatsdk.view.BigChatView;
import com.tortavo.classcommonlib.api.Api;
import com.tortavo.classcommonlib.api.ApiUtils;
import com.tortavo.classcommonlib.api.CommonApiUtils;
import com.tortavo.classcommonlib.barragemodule.Constant;
import com.tortavo.classcommonlib.barragemodule.module.ChatMessageModle;
import com.tortavo.classcommonlib.barragemodule.view.BarrageView;
import com.tortavo.classcommonlib.chatmodule.InputEditDialog;
import com.tortavo.classcommonlib.chatmodule.chatshow.ChatShowBean;
import com.tortavo.classcommonlib.lines.Line;
import com.tortavo.classcommonlib.lines.LinesManager;
import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.classcommonlib.net.UploadUtils;
import com.tortavo.classcommonlib.toptip.TopTipView;
import com.tortavo.classcommonlib.ui.ToastUtils;
import com.tortavo.classcommonlib.ui.confirmdialogview.ConfirmBuilder;
import com.tortavo.classcommonlib.ui.confirmdialogview.ConfirmDialog;
import com.tortavo.classcommonlib.ui.docmanager.DocManagerView;
import com.tortavo.classcommonlib.ui.redbad.LotteryUserBean;
import com.tortavo.classcommonlib.ui.redbad.RedBadResult;
import com.tortavo.classcommonlib.utils.DragUtils;
import com.tortavo.classcommonlib.utils.EquipmentUtil;
import com.tortavo.classcommonlib.utils.OSUtils;
import com.tortavo.classcommonlib.utils.StringUtils;
import com.tortavo.classcommonlib.utils.TokenParse;
import com.tortavo.classcommonlib.utils.VersionUtils;
import com.tortavo.classcommonlib.utils.file.FileUtil;
import com.tortavo.classcommonlib.utils.speed.NedBadEvent;
import com.tortavo.classcommonlib.utils.speed.OnDelayLinstener;
import com.tortavo.classcommonlib.utils.speed.SpeedManager;
import com.tortavo.classcommonlib.utils.statusbar.StatusBarUtil;
import com.tortavo.classcommonlib.web.QXYWebView;
import com.tortavo.classmedialib.event.SaveCameraEvent;
import com.tortavo.classmedialib.utils.dimen.DimenUtil;
import com.tortavo.classnetlib.proto.IPPort;
import com.tortavo.classroomproto.ClassProtoConnect;
import com.tortavo.classroomproto.ClassProtoConnectBuilder;
import com.tortavo.classroomproto.bean.TopUserVideoIndex;
import com.tortavo.classroomproto.bean.WbUserVideoPos;
import com.tortavo.classroomproto.inter.OnClassProtoMsgListener;
import com.tortavo.classroomproto.inter.OnGraffitiListener;
import com.tortavo.classroomproto.inter.OnLotteryListener;
import com.tortavo.classroomproto.inter.OnSystemMsgNotifyListener;
import com.tortavo.classroomproto.inter.OnTopTipMsgListener;
import com.tortavo.classwhiteboardview.whiteboard.data.PublicData;
import com.tortavo.qxcclasslivepluginsdk.inter.OnCallback;
import com.tortavo.qxcclasslivepluginsdk.utils.ChatJson;
import com.tortavo.qxcclasslivepluginsdk.utils.ClassType;
import com.tortavo.qxcclasslivepluginsdk.utils.RecordMoniter;
import com.tortavo.qxcclasslivepluginsdk.utils.ToolUtils;
import com.tortavo.qxcclasslivepluginsdk.view.AudioLiveView;
import com.tortavo.qxcclasslivepluginsdk.view.LiveBottomView;
import com.tortavo.qxcclasslivepluginsdk.view.ManagerView;
import com.tortavo.qxcclasslivepluginsdk.view.QXCWhiteBoardView;
import com.tortavo.qxcclasslivepluginsdk.view.RecordButton;
import com.tortavo.qxcclasslivepluginsdk.view.TopBarView;
import com.tortavo.qxcclasslivepluginsdk.view.TopTipMediaView;
import com.tortavo.qxcclasslivepluginsdk.view.chat.PopChatView;
import com.tortavo.qxcclasslivepluginsdk.view.line.SwitchLineView;
import com.tortavo.qxcclasslivepluginsdk.view.liveplayer.LivePlayerView;
import com.tortavo.qxcclasslivepluginsdk.view.shuangshi.ClassControlToolView;
import com.tortavo.qxcclasslivepluginsdk.view.userlist.BigUserListView;
import com.tortavo.qxcclasslivepluginsdk.view.userlist.UserData;
import com.tortavo.xyandroidplayskd.view.playmedia.PlayMediaView;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.brivora.screenrecorder.recorder.RecorderManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

import roomusermsg.Roomusermsg;

public class TeaBigLiveMainActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks  {
    /**
     * Request code handed to EasyPermissions when asking for REQUESTED_PERMISSIONS; the granted
     * and denied callbacks both ignore it and go on to initRoom.
     */
    private static final int PERMISSION_REQ_ID = 24;

    /**
     * Media type codes held in mediaType and sent in teacherUpMediaBC. They are public static and
     * not final, so code outside this class can reassign them. Incoming teacherUpMediaBC
     * broadcasts overwrite mediaType with whatever kind the room reports.
     */
    public static int MEDIA_TYPE_NONE = -1;
    public static int MEDIA_TYPE_AUDIO = 1;
    public static int MEDIA_TYPE_VIDEO = 2;
    public static int MEDIA_TYPE_SHAREDESK = 3;
    public static int MEDIA_TYPE_BIGCAMERA = 4;
    public static int MEDIA_TYPE_ONLYVIDEO = 5; //只有视频
    public static int MEDIA_TYPE_VERSCREENLIVE = 6; //竖屏直播

    public final static int LIVEMODE_TYPE_NORMAL = 0;
    public final static int LIVEMODE_TYPE_VERSCREEN_LIVE = 1;


    //var
    private String roomId;
    private String userId;
    private String userName;
    /**
     * Starts empty and is filled from proxyId in connectResult. It is the operator id in kick and
     * chat-permission requests and part of the generated push stream name, so those values use the
     * empty string if built before the first connect result.
     */
    private String userProxyId = "";
    private String groupId;
    private String params;
    private String masterToken;
    /**
     * Placeholder board rectangle; all four values are replaced in onCreate's deferred setup once
     * the screen size is known.
     */
    private WBSize wbSize = new WBSize(0,0,1200,812);
    /**
     * Non-null while this class considers a camera push started. closeCameraLiveStream returns
     * early when it is null and resets it to null after tearing a push down.
     */
    private String camareStreamName = null;
    private boolean isOpenDanMu = true;
    private boolean isRecording = false;
    /**
     * Starts as MEDIA_TYPE_VIDEO. It is recomputed from the camera and mic toggles in the manager
     * callbacks and when the master teacher leaves, and it is overwritten by remote up and down
     * media broadcasts.
     */
    private int mediaType = MEDIA_TYPE_VIDEO; //默认视频
    private String deskStreamName;
    public boolean isOpenMic = true; //默认音频打开
    public boolean isOpenCamera = true;//默认摄像头打开
    /**
     * Bound to the main looper; protocol, HTTP and chat callbacks post through it before touching
     * views, and it also times the delayed push start, play start and recorder restart.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()); //main handler
    /**
     * Non-empty while a remote teacher stream should be pulled; updatePlayMedia plays it when set
     * and stops the player when empty.
     */
    private String playStreamName = null;
    /**
     * Room class kind. It defaults to 2 until classTypeAndUpMediaNotify stores the room's value,
     * and ClassType.isMaster and isSlave interpret it.
     */
    private int classType = 2;
    private boolean isMasterIn = false; //是否有主教室进入
    /**
     * Set on the first initRoom call so a second permission callback or other repeat call cannot
     * build a second connection.
     */
    private boolean isInitRoom = false;
    /**
     * Live type parsed from the token; connectResult asks for a master token only when it equals
     * 5.
     */
    private int livetype = 0;
    private boolean isPaas = true;
    /**
     * Set when the RTMP sender reports a disconnect while the app is in the background.
     */
    private boolean isNeedRePublish = false; //是否需要重推流
    /**
     * Latest speed-test delay truncated to int; reported as netspeed in the diagnostics reply of
     * roomTransMessageRq.
     */
    private int delay = 0;//延迟时间
    /**
     * False until connectResult succeeds, and cleared for the length of a start or stop record
     * cycle so a second click is ignored until that cycle's callback runs.
     */
    private boolean isRecordBtnEnable = false;
    /**
     * Marks that the record prompt has appeared; unforced calls to showOpenRecordDialog show it at
     * most once.
     */
    private boolean isShowRecord = false;
    /**
     * The delayed runnable that will start the next push, and the callback to run just before it.
     * Both are null when no push start is waiting, and they are set and cleared together in
     * updateMediaPushStream.
     */
    private Runnable pendingPushStart;
    private OnCallback pendingPushCallback;
    //data
    public ClassProtoConnect classProtoConnect;

    //view
    private BigChatView bigChatView;
    private BarrageView barrageView;
    private BigUserListView bigUserListView;
    private RecordButton recordBtn;
    private RelativeLayout cameraContainer; //摄像头显示窗口
    private DragUtils cameraDragUtils; //拖动控件工具
    private ClassControlToolView classControlToolView; //双师控制工具栏
    private PopChatView popChatView;
    private LiveBottomView liveBottomView;
    private InputEditDialog inputEditDialog;
    private QXYWebView qxyWebView; //显示网页
    private CameraLivingView cameraLivingView; //摄像头播放器
    private AudioLiveView audioLiveView; //音频playview
    private LinesManager mediaLinesManager;//流地址
    private AppCompatImageView chatBtn; //聊天
    private TopBarView topBarView; //顶部工具栏
    private RedBadResult redBadResult;
    private TopTipView topTipView;
    private LivePlayerView videoPlayer; //视频播放器
    private ConfirmDialog confirmDialog;
    private TopTipMediaView topTipMediaView;
    //live content
    private CameraLivingHelper liveHelper;

    //QXCWhiteBoardView
    private QXCWhiteBoardView classBoardSDKView;
    private DocManagerView docListSelectorView; //选择云盘
    private ManagerView managerView;
    private PlayMediaView playMediaView;
    private String rtmptAddress; //旁路直播地址
    private SwitchLineView switchLineView;
    private RecorderManager recorderManager;

    private LinesManager linesManager;
    private RecordChatClient recordChatClient;

    private RecordMoniter recordMoniter;

    /**
     * activity create
     */
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so these flags come first;
        // KEEP_SCREEN_ON stops the display sleeping during a live class.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tea_big_live_main);

        // The posted block runs after onCreate returns. onResume can therefore run before
        // managerView exists, which resumeMediaStream checks for.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initView();
                int screenWidth = DimenUtil.getScreenWidth(TeaBigLiveMainActivity.this);
                // The board height is the screen height minus 40 dp, the width is 16:9 of that
                // height, and x centers it horizontally. Example: a 2340 by 1080 px screen at
                // density 2.75 gives 40 dp = 110 px, wbH = 970, wbW = 1724, x = (2340 - 1724) / 2
                // = 308 and y = 0. A screen narrower than wbW makes x negative.
                int wbH = DimenUtil.getScreenHeight(TeaBigLiveMainActivity.this)-DimenUtil.dip2px(TeaBigLiveMainActivity.this,40);
                int wbW= (int) (wbH*1.7777777777777777);
                int x=(screenWidth-wbW)/2;
                int y= DimenUtil.dip2px(TeaBigLiveMainActivity.this,0);
                wbSize.setX(x);
                wbSize.setY(y);
                wbSize.setH(wbH);
                wbSize.setW(wbW);
                initData();
                initEvent();
                initCameraHelpe();
                // The media player takes the same width and height as the board so shared video
                // covers the board area.
                playMediaView.setWH(wbW,wbH);
            }
        });
    }

    /**
     * init view
     */
    private void initView() {
        // The remote-teacher player and the local camera view both start hidden; updateMediaView
        // and the up and down media callbacks decide later which one shows.
        videoPlayer = (LivePlayerView) findViewById(R.id.liveplayerView);
        videoPlayer.setVisibility(View.GONE);
        topTipMediaView = (TopTipMediaView) findViewById(R.id.toptipmedia_view);
        cameraLivingView = (CameraLivingView) findViewById(R.id.cameraliveing_view);
        cameraLivingView.setVisibility(View.GONE); //默认隐藏摄像头
        cameraLivingView.setShowName(false); //隐藏名字
        audioLiveView = (AudioLiveView) findViewById(R.id.audiolive_view);
        topBarView = (TopBarView) findViewById(R.id.topbarView);
        topBarView.isShowManagerBtn();
        topBarView.showUserNum();
        chatBtn = (AppCompatImageView) findViewById(R.id.chat_btn);
        chatBtn.setSelected(false); //默认关闭
        chatBtn.setVisibility(View.VISIBLE); //默认显示
        bigChatView = (BigChatView) findViewById(R.id.bigchatView);
        bigChatView.setVisibility(View.GONE);
        barrageView = (BarrageView) findViewById(R.id.barrageView);
        docListSelectorView = (DocManagerView) findViewById(R.id.doclistselector_view);
        managerView = (ManagerView) findViewById(R.id.manager_view);
        managerView.setVisibility(View.GONE);
        managerView.setBigLive();
        managerView.isShowVerScreenLiveshu(false);
        recordBtn = (RecordButton) findViewById(R.id.record_btn);
        recordBtn.setSelected(false);

        // Tapping the draggable camera preview toggles the top bar; scaling is turned off so the
        // preview can only be moved.
        cameraDragUtils = new DragUtils(cameraLivingView);
        cameraDragUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAndHidenTool();
            }
        });
        cameraDragUtils.setScaleEnable(false);

        DragUtils audioDragUtils = new DragUtils(audioLiveView);
        audioDragUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        bigUserListView = (BigUserListView)findViewById(R.id.biguserlist_view);
        classBoardSDKView = (QXCWhiteBoardView)findViewById(R.id.biglive_classBoardSDKView);
        //设置默认动态pos
        classBoardSDKView.setPenboxPos(1);
        ///显示清除
        classBoardSDKView.showClearBtn(true);
        classControlToolView = (ClassControlToolView) findViewById(R.id.class_controltool_view);
        classControlToolView.setVisibility(View.GONE);
        playMediaView = (PlayMediaView) findViewById(R.id.main_play_media);
        switchLineView = (SwitchLineView) findViewById(R.id.switchline_view);
        playMediaView.setMarginTop(0);
        playMediaView.setShowView(true);
        topTipView = (TopTipView) findViewById(R.id.topTipView);
        redBadResult = (RedBadResult) findViewById(R.id.redbad_result_view);
        cameraContainer = (RelativeLayout) findViewById(R.id.camera_container);
        popChatView = (PopChatView) findViewById(R.id.popChatView);
        liveBottomView = (LiveBottomView) findViewById(R.id.livebottomview);
        inputEditDialog = new InputEditDialog(getContext());
        // Sending from the input dialog closes it first and then hands the text and its type to
        // bigChatView, which performs the actual chat send.
        inputEditDialog.setOnInputEditDialogListener(new InputEditDialog.OnInputEditDialogListener() {
            @Override
            public void inited() {

            }

            @Override
            public void onSendMessage(int type,String chatMsg){
                inputEditDialog.dismiss();
                bigChatView.sendMsg(type,chatMsg);
            }
        });
    }

    /**
     * FORCE_DRAW_TYPE is a static on PublicData, so this setting applies to any whiteboard code
     * that reads it: 2 is set with the master view and 1 with the slave view.
     */
    private void showMasterView(){
        classBoardSDKView.showMasterView();
        PublicData.FORCE_DRAW_TYPE = 2;
    }

    private  void showSlaveView(){
        classBoardSDKView.showSlaveView();
        PublicData.FORCE_DRAW_TYPE = 1;
    }
    //////////////业务/////////////////////////
    private void initData() {
        // The launching intent must carry a QXCClassParams under the key qxcclass; qxcClassParams
        // is dereferenced below without a null check. Room, user, group and live type all come
        // from its token.
        Bundle bundle = getIntent().getExtras();
        QXCClassParams qxcClassParams = null;
        if(bundle != null) {
            qxcClassParams = (QXCClassParams) bundle.getSerializable("qxcclass");
        }
        isPaas = qxcClassParams.isPaas;
        docListSelectorView.isPaas = isPaas;
        roomId = TokenParse.getLiveId(qxcClassParams.getToken());
        userId = TokenParse.getUserId(qxcClassParams.getToken());
        userName = qxcClassParams.getName();
        groupId = TokenParse.getGroupId(qxcClassParams.getToken());
        livetype = TokenParse.getLiveType(qxcClassParams.getToken());
        QXCClassBoardParams qxcClassBoardParams = new QXCClassBoardParams();
        qxcClassBoardParams.params = qxcClassParams.getToken();
        qxcClassBoardParams.name = qxcClassParams.getName();
        qxcClassBoardParams.proxy = Api.TEA_WB_SER_LIST_URL;
        params = qxcClassParams.getToken();
        // The recorder is created here because initEvent registers its listener next, so initData
        // has to run before initEvent.
        recorderManager =  new RecorderManager.RecordRtmpBuilder().with(this).build();
        docListSelectorView.setGroupId(groupId);
        docListSelectorView.setToken(params);
        docListSelectorView.setTeacherId(userId);
        docListSelectorView.setVisibility(View.GONE);
        popChatView.init(qxcClassParams.getToken(),userName,true);
        // The room title is read from data.title in the JSON reply and shown in the top bar; an
        // error leaves the title unchanged.
        ApiUtils.getBigRoomInfo(params, new ApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object str) {
                JSONObject result = JSON.parseObject((String) str);
                String title = result.getJSONObject("data").getString("title");
                //直播间名称
                topBarView.setTitle(title);
            }

            @Override
            public void onError(int code, final String msg) {
            }
        });
        // Server discovery is chained. Media lines come first, kept in order with the cached
        // selection restored, and they also fill the line switcher. Only after that does the room
        // server list load, and connectRoom runs only when that succeeds too. A failure at either
        // step shows a toast with the code and the room never connects.
        CommonApiUtils.reqTeaMediaLineServerList(Api.TEA_MEDIALINES_CONFIG_URL, new CommonApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object list) {
                mediaLinesManager = new LinesManager();
                mediaLinesManager.setLineListNoShuffle((List<Line>)list);
                mediaLinesManager.setCacheSelected();
                initLineData();
                CommonApiUtils.reqRoomServerList(Api.TEA_ROOM_SER_LIST_URL, new CommonApiUtils.ApiUtilsListener() {
                    @Override
                    public void onSuccess(Object list) {
                        linesManager = new LinesManager();
                        linesManager.setLineList((List<Line>)list);
                        connectRoom();
                    }

                    @Override
                    public void onError(int code, final String msg) {
                        showToast("获取房间地址失败 #"+code);
                    }
                });
            }

            @Override
            public void onError(int code, final String msg) {
                showToast("获取媒体地址失败 #"+code);

            }
        });

        // The whiteboard, chat, speed test and record monitor start right away and do not wait for
        // the server lists above.
        initWB();
        bigChatView.initChat(userId, userName, params,true);
        startSpeedTest();
        initRecordMoniter();
    }


    private  void connectRoom(){
        // Both outcomes end in initRoom: it runs directly when the permissions are already held,
        // or from the EasyPermissions callbacks after the request.
        if (EasyPermissions.hasPermissions(this, REQUESTED_PERMISSIONS)) {
            initRoom();
        } else {
            EasyPermissions.requestPermissions(this, "点击确定申请摄像头和麦克风权限", PERMISSION_REQ_ID, REQUESTED_PERMISSIONS);
        }
    }

    private  void initWB(){
        classBoardSDKView.init(params,userName,true);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        initRoom();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Denial does not stop entry; the dialog is informational and the room is still joined,
        // with camera or microphone possibly unavailable.
        new AlertDialog.Builder(this)
                .setTitle("权限提示")
                .setMessage("权限已被拒绝,可能无法开启您的摄像头或麦克风，请重新进入点击允许或则前往权限设置打开")
                .setPositiveButton("我知道了",null)
                .show();
        initRoom();
    }

    private void connectMasterWB(final String params) {
        // Opens the whiteboard's master-room connection with the token from masterTokenRs.
        classBoardSDKView.initMaster(params);
    }

    private void connectMasterChat() {
        // Uses the stored masterToken, so it must run only after masterTokenRs has set it; both
        // call sites check for that first.
        bigChatView.connectMasterChat(userId, userName, masterToken,true);

    }

    private void showAndHidenTool() {
        // Toggles the top bar from its current visibility; tapping the camera preview, the board,
        // the media view or the remote player all go through here.
        if (topBarView.getVisibility() == View.VISIBLE) {
            topBarView.hiden();
        } else {
            topBarView.show();
        }
    }

    private void initEvent() {
        // Registers the NedBadEvent and SaveCameraEvent subscribers; onDestroy unregisters them.
        EventBus.getDefault().register(this);
        liveBottomView.setOnLiveBottomViewListener(new LiveBottomView.OnLiveBottomViewListener() {
            @Override
            public void onChatClick() {
                inputEditDialog.show();
            }
        });
        redBadResult.setOnRedBadResultListener(new RedBadResult.OnRedBadResultListener() {
            @Override
            public void stopClick(long lotteryId) {
                // Stopping a lottery from the result view is sent with a count of 0, and only once
                // the room connection exists.
                if(classProtoConnect!=null) {
                    classProtoConnect.lotteryStop(lotteryId,0);
                }
            }
        });
        topTipView.setOnTopTipViewListener(new TopTipView.OnTopTipViewListener() {
            @Override
            public void closeClick() {

            }

            @Override
            public void onUrlClick(String url) {
                showUrkDialog(url);
            }
        });
        switchLineView.setOnSwitchLineViewListener(new SwitchLineView.OnSwitchLineViewListener() {
            @Override
            public void onLineClick(Line oldLine,Line newLine) {
                // The new line is not passed on here. A running push is republished, or failing
                // that a pulled stream is replayed, and both rebuild their URLs from
                // mediaLinesManager.
                switchLineView.setVisibility(View.GONE);
                if(!StringUtils.isEmpty(camareStreamName)){
                    updateMediaPushStream();
                }else if(!StringUtils.isEmpty(playStreamName)){
                    updatePlayMedia();
                }
            }
        });
        // Local media controls are mirrored to the room so other clients follow start, pause and
        // stop. delayTime reports 0, so no delay adjustment is asked for.
        playMediaView.setOnPlayMediaViewListener(new PlayMediaView.OnPlayMediaViewListener() {
            @Override
            public void onStart(String url,String type,long playTimestamp,long timeLength,String mediaTitle,String id) {
                classProtoConnect.mediaPlayStart(url,type,playTimestamp,timeLength,mediaTitle,id);
            }

            @Override
            public long delayTime() {
                return 0;
            }

            @Override
            public void onVisibilityChange(int visibility) {

            }

            @Override
            public void onPause(String url,String type,long playTimestamp,long timeLength,String mediaTitle) {
                classProtoConnect.mediaPlayPause(url,playTimestamp,type,timeLength,mediaTitle);
            }
            @Override
            public void onStop(String url,long playTimestamp) {
                classProtoConnect.mediaPlayStop(url,playTimestamp);
                // The stop is broadcast first, then the view is hidden and stopped at its current
                // position on the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        playMediaView.setVisibility(View.GONE);
                        playMediaView.stop(playMediaView.getCurPostion());
                    }
                });
            }


            @Override
            public void onClick() {
                showAndHidenTool();
            }
        });

        classControlToolView.setOnClassControlToolListener(new ClassControlToolView.OnClassControlToolListener() {
            @Override
            public void onButtonClick() {
             // The same button sends an enter sync for a master classroom and a leave sync
             // otherwise, both with code 1.
             if(ClassType.isMaster(classType)){
                 //我是主教室進入
                 classProtoConnect.masterTeacherEnterSyncRs(1);
             }else{
                 //我是從教室退出
                 classProtoConnect.masterTeacherLeaveSyncRs(1);
             }
            }
        });

        //視頻直播
        videoPlayer.setOnLivePlayerViewListener(new LivePlayerView.OnLivePlayerViewListener() {
            @Override
            public void onClick() {
                showAndHidenTool();
                inputEditDialog.dismiss();
            }

            @Override
            public void onSuccess(){
                // The remote player is shown only once playback reports success.
                isShowVideoPlayer(true);
            }

            @Override
            public void onError(int what, int extra) {
            }

            @Override
            public void onHasVideo(boolean hasVideo) {

            }
        });

        //提示打开麦克风
        topTipMediaView.setOnTopTipMediaViewListener(new TopTipMediaView.OnTopTipMediaViewListener() {
            @Override
            public void onOpenMic() {
                // Accepting the mic prompt turns the mic on and republishes so the new push
                // carries audio.
                isOpenMic = true;
                updateMediaPushStream();
                showToast("麦克风已打开");
            }
        });


        bigUserListView.setOnBigUserListViewListener(new BigUserListView.OnBigUserListViewListener() {
            @Override
            public void onKickOutClick(String userId) {
                // Both actions send userProxyId as the operator and the selected user's id as the
                // target.
                classProtoConnect.kickoutUserRq(userProxyId,userId);
            }

            @Override
            public void onChatClick(String userId,boolean enable) {
                classProtoConnect.userChatMgr(userProxyId,userId,enable);
            }
        });

        recorderManager.setOnRecorderManagerListener(new RecorderManager.OnRecorderManagerListener() {
            @Override
            public void onRecordStart() {
                // When capture starts, the record button is marked selected and the room is told
                // with deskStreamName.
                isRecording = true;
                recordBtn.setSelected(isRecording);
                if (isRecording) {
                    showToast("已开始录制屏幕");
                }
                classProtoConnect.startRecord(deskStreamName);
            }
            @Override
            public void onRecordStop() {

            }
            @Override
            public void onStreamError() {
                // On a stream error the capture is stopped and recreated 100 ms later on the main
                // thread.
                recorderManager.stopScreenRecord();
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recorderManager.createScreenCapture();
                    }
                },100);
            }
        });

        recordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selected button means recording is on, so a click stops it; otherwise the
                // record prompt is forced open even if it was shown before.
                if (recordBtn.isSelected()) {
                    stopRecordClick();
                } else {
                    showOpenRecordDialog(true);
                }
            }
        });
        ///
        bigChatView.setOnHistoryMsgListener(new BigChatView.OnHistoryMsgListener() {
            @Override
            public void onHistoryMsg(final List<ChatShowBean> list) {
                // History can arrive off the main thread, so it is posted before it reaches the
                // pop-up chat list.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        popChatView.addHistoryChat(list);
                    }
                });
            }
        });
        bigChatView.setOnBigChatViewListener(new BigChatView.OnBigChatViewListener() {
            @Override
            public void onSendChatClick() {
                    inputEditDialog.show();
            }

            @Override
            public void onEmojClick() {
                inputEditDialog.showEmojView();
            }

            @Override
            public void onChatMsg(final ChatShowBean chatShowBean) {

                // Each chat message goes to the pop-up list. It also goes to the barrage, but only
                // when danmaku is on and the barrage view is visible, which switchToVerScreenLive
                // turns off.
                final ChatMessageModle messageModle = new ChatMessageModle();
                messageModle.setMsgStr(ChatJson.getChatContent(chatShowBean.getJsonMsg()));
                messageModle.setName(chatShowBean.getName());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isOpenDanMu && barrageView.getVisibility()==View.VISIBLE) {
                            barrageView.addBarrage(messageModle, Constant.NORMAL_SHOW);
                        }
                        popChatView.addChat(chatShowBean);
                    }
                });
            }
        });
        ////管理员管理控制
        managerView.setOnVerScreenLiveListener(new ManagerView.OnVerScreenLiveListener() {
            @Override
            public void onOpen(boolean isOpen) {
                managerView.setVisibility(View.GONE);
                // The manager panel closes first; true switches to portrait live and false back to
                // landscape.
                if(isOpen){
                    switchToVerScreenLive();
                }else{
                    switchToHorScreenLive();
                }
            }
        });
        ////美颜按钮
        managerView.setOnBeautyListener(new ManagerView.OnBeautyListener() {
            @Override
            public void onOpen(boolean isOpen) {
                liveHelper.setBeautyState(isOpen);
            }
        });
        ///用户管理按钮
        managerView.setOnUserManageViewListener(new ManagerView.OnUserManageViewListener() {
            @Override
            public void onUserManagerButtonClick() {
                managerView.setVisibility(View.GONE);
                bigUserListView.resumeData();
                bigUserListView.setVisibility(View.VISIBLE);
            }
        });
        //管理按钮
        managerView.setOnManagerViewListener(new ManagerView.OnManagerViewListener() {
            @Override
            public void onLineSwitchClick() {
                managerView.setVisibility(View.GONE);
                switchLineView.switchShowAndHiden();
            }

            @Override
            public void onSwitchToWbButtonClick() {
                managerView.setVisibility(View.GONE);
                classBoardSDKView.switchToWB();
            }
            @Override
            public void onSwitchChatClick(boolean isChat) {
                classProtoConnect.chatAllMgr(isChat);
            }
            @Override
            public void onSwitchCameraButtonClick(boolean isOpen) {
                // Maps the two toggles to mediaType, reading the other toggle's state from
                // managerView: camera and mic on give VIDEO (2), camera only ONLYVIDEO (5), mic
                // only AUDIO (1), and neither NONE (-1). Example: turning the camera off while the
                // mic is on sets AUDIO, clears isOpenCamera and republishes.
                if(!isOpen){
                    if(managerView.isOpenMic()){
                        mediaType = MEDIA_TYPE_AUDIO;
                    }else{
                        mediaType = MEDIA_TYPE_NONE;
                    }
                }else{
                    if(managerView.isOpenMic()){
                        mediaType = MEDIA_TYPE_VIDEO;
                    }else{
                        mediaType = MEDIA_TYPE_ONLYVIDEO;
                    }
                }
                isOpenCamera = isOpen;
                updateMediaPushStream();
            }
            @Override
            public void onSwitchMicButtonClick(boolean isOpen) {
                // Mirror of the camera case from the mic side. Example: turning the mic off while
                // the camera is on sets ONLYVIDEO (5), and updateMediaView then shows the mic
                // reminder.
                if(!isOpen){
                    if(managerView.isOpenCamera()){
                        mediaType = MEDIA_TYPE_ONLYVIDEO;
                    }else{
                        mediaType = MEDIA_TYPE_NONE;
                    }
                }else{
                    if(managerView.isOpenCamera()){
                        mediaType = MEDIA_TYPE_VIDEO;
                    }else{
                        mediaType = MEDIA_TYPE_AUDIO;
                    }
                }
                isOpenMic = isOpen;
                updateMediaPushStream();
            }
            //学生涂鸦板开关
            @Override
            public void onGraffitti(boolean isOpen) {
                // Student graffiti is opened or stopped through the room, and the local toast does
                // not wait for a reply; the toggle's state is updated by graffitiBC and
                // graffitiStop.
                if(isOpen){
                    classProtoConnect.graffitiRq();
                }else{
                    classProtoConnect.graffitiStop();
                }
                showToast(isOpen?"您打开了学生的涂鸦板":"您关闭了学生的涂鸦板");
            }

            @Override
            public void onDocManagerButtonClick() {
                managerView.setVisibility(View.GONE);
                docListSelectorView.setVisibility(View.VISIBLE);
                docListSelectorView.loadData();
            }

            @Override
            public void onSwitchDanmuClick(boolean isOpen) {
                // Existing barrage items are cleared whichever way the switch goes, then the flag
                // gates new ones in onChatMsg.
                barrageView.clearBarrage();
                isOpenDanMu = isOpen;
            }

            @Override
            public void onHandUpBtnClick(boolean isOn) {

            }

            @Override
            public void onSwitchAllMicClick(boolean isOn) {

            }

            @Override
            public void onResetVideoButtonClick() {

            }
        });
        chatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bigChatView.setVisibility(View.VISIBLE);
            }
        });
        topBarView.setOnTopBarListener(new TopBarView.OnTopBarListener() {
            @Override
            public void onBackClick() {
                exitRoom();
            }

            @Override
            public void onManagerClick() {
                managerView.setVisibility(View.VISIBLE);
            }
            @Override
            public void lineSwitchClick() {
            }

            @Override
            public void onDanmuClick(boolean isOpen) {

            }

            @Override
            public void topTipClick() {
                topTipView.setVisibility(View.VISIBLE);
            }

        });

        classBoardSDKView.setOnQXCWhiteBoardViewListener(new QXCWhiteBoardView.OnQXCWhiteBoardViewListener() {
            @Override
            public void onClick() {
                showAndHidenTool();
                inputEditDialog.dismiss();
            }

            @Override
            public void onDrawing() {
                topBarView.directHiden();
            }
        });

        docListSelectorView.setOnDocManagerViewListener(new DocManagerView.OnDocManagerViewListener() {
            @Override
            public void onOkBtnClick(String docId, String fileId, String cloudType) {
                // A null docId means nothing was picked, so the selection is ignored.
                if(docId == null){
                    return;
                }
                selectYunPanFile(docId,fileId,cloudType);
            }

            @Override
            public void onMediaSelect(final String fileName, final String fileId, int duration,boolean isVideo) {
                // The media URL is fetched by file id; slave classrooms get a toast instead of
                // playback, and the duration in seconds is passed on to startPlayMedia.
                ApiUtils.reqMediaUrl(fileId, new ApiUtils.ApiUtilsListener() {
                    @Override
                    public void onSuccess(Object url) {
                        if(ClassType.isSlave(classType)){
                            showToast(getString(R.string.cannotplaymedia));
                        }else{
                            String url1 = (String) url;
                            startPlayMedia(fileName,url1, isVideo?"video":"audio",duration,fileId);
                        }
                    }

                    @Override
                    public void onError(int code, final String msg) {

                    }
                });
            }

            @Override
            public void onImageSelect(final String fileName, final String filePath, final String fileId) {
                // Every occurrence of the literal xxxx in the path is replaced with 0001 before
                // loading. The decoded bitmap's pixel width and height size the image shape placed
                // on the board.
                final String url = filePath.replace("xxxx","0001");
                Glide.with(TeaBigLiveMainActivity.this).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        int width = resource.getWidth();
                        int height = resource.getHeight();
                        KLog.d("width:"+width +" "+"height:"+height);
                        classBoardSDKView.addImageShape(url,width,height);
                    }
                });
            }
        });
    }

    //开始录屏
    private void showRecorDialog() {
        // Once confirmDialog has been assigned, later calls return at once, since the field is not
        // cleared here. Confirming starts screen capture, and its result arrives through
        // onActivityResult.
        if(confirmDialog!=null){
            return;
        }
        ConfirmBuilder confirmBuilder = new ConfirmBuilder().setConfirmTitle(getString(R.string.confirm_record_content))
                .setLeftViewText(getString(R.string.no_record)).setRightViewText(getString(R.string.record));
        final ConfirmDialog confirmDialog = new ConfirmDialog(this, confirmBuilder);
        this.confirmDialog = confirmDialog;
        confirmDialog.setOnConfirmSelectListener(new ConfirmDialog.OnConfirmSelectListener() {
            @Override
            public void onLeftClick() {
                confirmDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                recorderManager.createScreenCapture();
            }
        });
        confirmDialog.show();
    }


    private void selectYunPanFile(String docId, String fileId, String cloudType) {
        // An already-selected document is just shown again; otherwise a server request selects it,
        // and only on success is the board marked as having a selected document.
        if(classBoardSDKView.isHasSelectDoc(docId)){
            classBoardSDKView.showDocView(docId,true);
        }else{
            ApiUtils.selectYunPanFile(docId,params,groupId,cloudType,isPaas, new ApiUtils.ApiUtilsListener() {
                @Override
                public void onSuccess(Object data) {
                    classBoardSDKView.setIsSelectDoc(true);
                }

                @Override
                public void onError(int code, String msg) {
                    showToast(msg+" "+code);
                }
            });
        }
    }

    private void showToast(String msg) {
        Toast.makeText(TeaBigLiveMainActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwards activity results to the recorder, which uses them for the screen-capture flow
        // started by createScreenCapture.
        recorderManager.onActivityResult(requestCode,resultCode,intent);
    }

    private void initCameraHelpe(){
        // The helper renders into cameraLivingView and pushes over RTMP. Beauty follows the
        // manager toggle, and the sender callbacks mostly log, except that a disconnect while the
        // app is backgrounded sets isNeedRePublish.
        liveHelper = new CameraLivingHelper.Builder().with(this)
                .livingView(cameraLivingView)
                .build();
        liveHelper.switchCamera(true);
        liveHelper.setBeautyState(managerView.isOpenBeauty());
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
                //断开连接，重推流
                if(OSUtils.isAppInBackground(TeaBigLiveMainActivity.this)){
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
     * 竖屏直播
     */
    private void initCameraForVer(){
        // Reconfigures the existing helper for portrait at 960 by 540 capture and video size.
        // Camera choice and beauty state are applied again after the update.
        CameraLivingHelper.Builder builder = new CameraLivingHelper.Builder();
        builder.with(this).livingView(cameraLivingView)
                .cameraSize(960,540)
                .videoSize(960,540);
        liveHelper.updateBuilder(builder,512,1024, CameraConfiguration.Orientation.PORTRAIT);
        liveHelper.switchCamera(true);
        liveHelper.setBeautyState(managerView.isOpenBeauty());
    }

    /**
     * 横屏直播
     */
    private void initCameraForHor(){
        // Landscape counterpart of initCameraForVer that keeps the builder's default sizes; camera
        // choice and beauty state are applied again after the update.
        CameraLivingHelper.Builder builder = new CameraLivingHelper.Builder();
        builder.with(this).livingView(cameraLivingView);
        liveHelper.updateBuilder(builder,128,256, CameraConfiguration.Orientation.LANDSCAPE);
        liveHelper.switchCamera(true);
        liveHelper.setBeautyState(managerView.isOpenBeauty());
    }
    /**
     * 关闭摄像头
     */
    private void closeCameraLiveStream() {
        // With no stream name there is nothing to close, so the views are left as they are.
        // Otherwise the views are hidden, the helper is stopped and a down broadcast is sent only
        // if audio or video was actually being pushed. Both names are cleared in every case that
        // gets past the check.
        if (camareStreamName == null) {
            return;
        }
        audioLiveView.setVisibility(View.GONE);
        cameraLivingView.setVisibility(View.GONE);
        if (liveHelper.isPushAudio() || liveHelper.isPushVideo()) {
            liveHelper.setAudioState(false);
            liveHelper.setVideoState(false);
            liveHelper.stop();
            if(!StringUtils.isEmpty(camareStreamName)){
                classProtoConnect.teacherDownMediaBC(camareStreamName);
            }
        }
        camareStreamName = null;
        rtmptAddress = null;
    }

    /**
     * 开启摄像头
     */
    private void startCameraLiveStream() {
        // The mic and camera flags go to the helper before the URL is set and the push starts. The
        // stream name is built from group, room and proxy id, and rtmptAddress keeps the push URL
        // for the diagnostics reply. The room is then told of the stream with the current
        // mediaType.
        liveHelper.setVideoState(isOpenCamera);
        liveHelper.setAudioState(isOpenMic);
        camareStreamName = ToolUtils.generateTeaStreamName(groupId, roomId,userProxyId);
        mediaLinesManager.getPushStream(camareStreamName);
        //获取旁路直播地址
        rtmptAddress = mediaLinesManager.getPushStream(camareStreamName);
        liveHelper.setLivingUrl(rtmptAddress);
        liveHelper.start();
        KLog.d("startCameraLiveStream "+rtmptAddress);
        classProtoConnect.teacherUpMediaBC(mediaType,camareStreamName,userName);
    }

    public void updateMediaView() {
        // Priority is camera, then audio: camera on shows the camera preview, camera off with mic
        // on shows the audio view, and both off shows neither. The remote player is hidden
        // whenever the teacher's own media is on. The mic reminder appears only for camera on with
        // mic off.
        managerView.isOpenCamera(isOpenCamera);
        managerView.isOpenAudio(isOpenMic);
        if (isOpenCamera) {
            audioLiveView.setVisibility(View.GONE);
            cameraLivingView.setVisibility(View.VISIBLE);
            isShowVideoPlayer(false);
        } else {
            if (isOpenMic) {
                cameraLivingView.setVisibility(View.GONE);
                audioLiveView.setVisibility(View.VISIBLE);
                isShowVideoPlayer(false);
            } else {
                cameraLivingView.setVisibility(View.GONE);
                audioLiveView.setVisibility(View.GONE);
            }
        }
        if (isOpenCamera && !isOpenMic) {
            topTipMediaView.isShowMicTipView(true);
        } else {
            topTipMediaView.isShowMicTipView(false);
        }
    }

    /**
     * 重新推流
     */
    public void updateMediaPushStream() {
        // Republishes with no completion callback; a callback already waiting on a pending start
        // carries over.
        updateMediaPushStream(null);
    }
    //更新推流
    public void updateMediaPushStream(final OnCallback onCallback){
        // Order matters here. The current push is torn down and the views updated first, and a
        // push still waiting to start is cancelled, its callback carried over. A new push starts
        // only 500 ms later, and only if the mic or the camera is on. With both off no stream is
        // started and onCallback runs at once.
        closeCameraLiveStream();
        updateMediaView();
        if(pendingPushStart!=null){
            mainHandler.removeCallbacks(pendingPushStart);
            pendingPushStart = null;
        }
        // A new non-null callback replaces one still waiting on a cancelled start, and the
        // replaced one never runs. A null argument keeps the waiting one.
        final OnCallback callback = onCallback!=null?onCallback:pendingPushCallback;
        pendingPushCallback = null;
        if (isOpenMic || isOpenCamera) {
            pendingPushCallback = callback;
            pendingPushStart = new Runnable() {
                @Override
                public void run() {
                    // The fields are cleared before the callback runs, so a republish called from
                    // inside the callback sees nothing pending. The callback runs before the push
                    // starts, so a record begin or end reaches the room ahead of the new
                    // teacherUpMediaBC.
                    pendingPushStart = null;
                    pendingPushCallback = null;
                    if(callback!=null){
                        callback.callback();
                    }
                    startCameraLiveStream();
                }
            };
            mainHandler.postDelayed(pendingPushStart, 500);
        }else if(callback!=null){
            callback.callback();
        }
    }

    private void updatePlayMedia() {
        if(!StringUtils.isEmpty(playStreamName)){
            // Playback starts 100 ms later with a pull URL from mediaLinesManager, and video is on
            // for any mediaType but AUDIO. Example: mediaType 5 plays with video, mediaType 1
            // plays audio only. With no stream name the player stops at once.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String url = mediaLinesManager.getPullStreamBySreamName(playStreamName);
                    isShowVideoPlayer(true);
                    videoPlayer.play(url,mediaType!=MEDIA_TYPE_AUDIO?true:false);
                }
            }, 100);
        }else{
            videoPlayer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops screen capture, then releases the board, room connection, record chat, camera
        // helper, chat view and camera view, stops media at 0 and the record monitor, unregisters
        // from EventBus and clears the speed test. Each release is guarded for the case where
        // deferred setup never assigned it.
        super.onDestroy();
        if(recorderManager!=null){
            recorderManager.stopScreenRecord();
        }
        if(classBoardSDKView!=null){
            classBoardSDKView.release();
        }
        if(classProtoConnect!=null){
            classProtoConnect.release();
        }
        if(recordChatClient!=null){
            recordChatClient.destory();
        }
        if(liveHelper!=null){
            liveHelper.release();
        }

        if(bigChatView!=null){
            bigChatView.release();
        }
        if(cameraLivingView!=null){
            cameraLivingView.stop();
            cameraLivingView.release();
        }
        if(playMediaView!=null){
            playMediaView.stop(0);
        }
        if(recordMoniter!=null){
            recordMoniter.stop();
        }
        EventBus.getDefault().unregister(this);
        cleanSpeedTest();


    }


    /////////////////////////房间/////////////////////////////////////////////////
    private void initRoom(){
        // Runs once per activity. The first room line is used for the connection, and every
        // listener is attached before connect is called at the end, so no early message finds a
        // listener missing.
        if(isInitRoom){
            return;
        }

        isInitRoom = true;
        Line line = linesManager.getSerLine();
        classProtoConnect = ClassProtoConnectBuilder.newBuilder().ip(line.getIp()).port(line.getPort()).devType("android|" + VersionUtils.getPackageName(this))
                .name(userName).params(params).slave(true).srcType(1)
                .type(1).userId(0).build();
        classProtoConnect.setOnClassProtoMsgListener(new OnClassProtoMsgListener() {
            @Override
            public void connectResult(final long result,final long proxyId,final String describe) {
                KLog.d("protoconnect->room connectResult= "+result+" proxyId="+proxyId+" describe="+describe);
                //classmemberid
                userProxyId = String.valueOf(proxyId);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any running playback and push are torn down before the result is acted
                        // on, which also applies after a reconnect.
                        reSetData();
                        // 701 shows the login_limit text and finishes, and 403 shows
                        // no_power_enter and exits after releasing the connection. 0 asks for the
                        // user list, asks for a master token when livetype is 5, enables
                        // recording, shows the slave board, resumes recording if the record button
                        // is selected, connects record chat once and shows the one-time record
                        // prompt. Any other code shows describe and finishes.
                        if(result==701){
                            showToast(getString(R.string.login_limit));
                            finish();
                        }else if(result==403){
                            showToast(getString(R.string.no_power_enter));
                            exit();
                        }else if(result==0){
                            KLog.d("fortest connectResult: ");
                            classProtoConnect.userListRq(0);
                            if(livetype == 5){
                                classProtoConnect.masterTokenRq(proxyId);
                            }
                            isRecordBtnEnable = true;
                            showSlaveView();
                            isNeedRecord();
                            startConnectRecordChat();
                            showOpenRecordDialog(false);
                        }else{
                            showToast("进入教室失败:"+describe);
                            finish();
                        }
                    }
                });
            }

            @Override
            public void topUserVideosIndex(List<TopUserVideoIndex> list) {

            }

            @Override
            public void userAudioVideoNotify(int audio, int video) {
                KLog.d("fortest roomUserMediaMgrRs "+audio +" "+video);
                // video 1 turns both camera and mic on, and any other value turns both off;
                // audio is only logged. Nothing is republished here, so the flags apply on the
                // next updateMediaPushStream.
                isOpenCamera = video==1;
                isOpenMic = video==1;
            }

            @Override
            public void roomInfo(String title, String beginTime, String endTime) {

            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void mgrTopPosMediaUserIndexRs(long code) {

            }
            @Override
            public void roomUserMediaMgrRs(long userId, long audio, long video) {

            }
            @Override
            public void userInNotify(final long id,final int type,final String name) {
            }

            /**
             * 获取线路
             * @return
             */
            @Override
            public IPPort onGetNewAddress() {
                // The connection asks for a new address on reconnect, and each call advances to
                // the next room line.
                Line line = linesManager.getNextLine();
                return new IPPort(line.getIp(),line.getPort());
            }

            /**
             * 禁言用户列表
             * @param mutelist
             */
            @Override
            public void disableChatUserList(List<Long> mutelist) {
                // Logs the muted-user count and nothing more.
                KLog.d("fortest disableChatUserList:"+mutelist.size());
            }
            @Override
            public void userStatusList(final List<Roomusermsg.UserStatusNotify.UserStatus> userStatusList) {
                KLog.d("fortest userStatusList:"+userStatusList.size());
            }

            /**
             * 全员禁言
             * @param enableChat
             */
            @Override
            public void chatMgr(final boolean enableChat) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reflects the room-wide chat switch in the manager panel.
                        managerView.setChatEnable(enableChat);
                    }
                });
            }
            /**
             * 房间用户列表
             * @param requestId
             * @param list
             */
            @Override
            public void userListRs(long ts, final List<Roomusermsg.UserListRs.UserItemInfo> list) {
                KLog.d("fortest userListRs:"+"userProxyId="+userProxyId);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The list is rebuilt from scratch on each response. The teacher's own
                        // entry, matched by proxy id, is skipped, and enableChat equal to 1 marks
                        // chat as allowed.
                        bigUserListView.cleanUser();
                        for(Roomusermsg.UserListRs.UserItemInfo item:list){
                            KLog.d("fortest userListRs:"+item.getUserId()+" "+item.getUserName()+" chat="+item.getEnableChat());
                            boolean isSelf = false;
                            if(userProxyId.equals(""+item.getUserId())){
                                isSelf = true;
                            }
                            boolean enable = false;
                            if(item.getEnableChat()==1){
                                enable = true;
                            }
                            if(!isSelf)
                            bigUserListView.addUser(new UserData(""+item.getUserId(),item.getUserName(),isSelf,enable,(int)item.getUserType()));
                        }
                    }
                });
            }
            /**
             * 用户登录用户总数
             * @param totalNum
             * @param stuNum
             */
            @Override
            public void userNumberBC(final long totalNum,final long stuNum) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The top bar shows the total user count and the user list the student
                        // count. Both longs are narrowed to int.
                        topBarView.setUserNum((int) totalNum);
                        bigUserListView.setUserNum((int)stuNum);
                    }
                });
            }
            @Override
            public void teacherUpMediaBC(long mediaKind,String streamName,
                                         int width, int height,final String userName) {
                // mediaType and playStreamName change on the callback thread. The main-thread part
                // stops the teacher's own push, passes the remote name, kind and size to the
                // player, and starts pulling.
                mediaType = (int)mediaKind;
                playStreamName = streamName;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        closeCameraLiveStream();
                        videoPlayer.setName(userName);
                        videoPlayer.setLivePlayerInfo(mediaType,width, height);
                        updatePlayMedia();
                    }
                });

            }
            @Override
            public void teacherDownMediaBC(String streamName) {
                // A remote down broadcast clears the pulled stream, hides the player, brings back
                // the camera view and lets updatePlayMedia stop playback.
                mediaType = MEDIA_TYPE_NONE;
                playStreamName = null;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isShowVideoPlayer(false);
                        cameraLivingView.setVisibility(View.VISIBLE);
                        updatePlayMedia();
                    }
                });
            }
            @Override
            public void liveClassUserOutNotify(final long id) {//班级用户退出
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Removes the departed class user from the list by id.
                        bigUserListView.delUser(""+id);
                    }
                });
            }
            @Override
            public void liveClassUserInNotify(final long id, final String name, final int enableChat, final int userType) {//班级用户进入
                KLog.d("fortest liveClassUserInNotify:"+id+" "+name+" enable "+enableChat);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // enableChat 1 fills the same flag as in userListRs.
                        bigUserListView.addUser(new UserData(""+id,name,false,enableChat==1?true:false,userType));
                    }
                });
            }
            @Override
            public void masterTokenRs(int code, final String roomid, final String mastertoken) {//接收主教室token
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Acts only on a non-empty room id. The token is stored, the master
                        // whiteboard connects, and master chat connects only if the master view is
                        // already showing.
                        if(roomid!=null&&!roomid.equals("")){
                            //连接主教室
                            masterToken =  mastertoken;
                            connectMasterWB(mastertoken);
                            if(classBoardSDKView.isMasterShow()){
                                connectMasterChat();
                            }
                        }
                    }
                });
            }
            /**
             * 获取主教室用户进入
             * @param type
             * @param name
             * @param id
             */
            @Override
            public void masterTeacherInOut(final int type,final String name,final long id) { //主教室用户进入 0 离开 1 进入
                // Type 1 is treated as a join and 0 as a leave; any other type changes nothing.
                if(type==1){
                    isMasterIn = true;
                }else if(type == 0){
                    isMasterIn = false;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On a leave, mediaType is rebuilt from the flags, the remote stream is
                        // dropped and the push restarted, and the board returns to the slave view.
                        // Example: camera on and mic off give ONLYVIDEO (5). On a join, master
                        // chat connects only if a token is stored, and the master view is shown.
                        if(type == 0){
                            isMasterIn = false;
                            showToast("主教室老师"+name+"退出教室");
                            //断开操作
                            mediaType = isOpenCamera ? (isOpenMic ? MEDIA_TYPE_VIDEO : MEDIA_TYPE_ONLYVIDEO) : (isOpenMic ? MEDIA_TYPE_AUDIO : MEDIA_TYPE_NONE);
                            playStreamName = null;
                            updatePlayMedia();
                            updateMediaPushStream();
                            showSlaveView();
                            disConnectMasterChat();
                        }else if(type==1){
                            isMasterIn = false;
                            showToast("主教室老师"+name+"进入教室");
                            if(masterToken!=null) {
                                connectMasterChat();
                            }
                            showMasterView();
                        }
                    }
                });
            }
            @Override
            public void classTypeAndUpMediaNotify(final int type,final int mediaStatus) { //课堂类型  老师一推流 成员推流
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A master classroom always republishes. A slave classroom hides the
                        // shared media view and republishes only when mediaStatus is non-zero. Any
                        // other class type republishes.
                        classType = type;
                        if(ClassType.isMaster(classType)){
                            classControlToolView.setIsMaster(true);
                            updateMediaPushStream();
                        }else if(ClassType.isSlave(classType)){
                            playMediaView.setShowView(false);
                            classControlToolView.setIsMaster(false);
                            if(mediaStatus!=0){
                                updateMediaPushStream();
                            }
                        }else{
                            updateMediaPushStream();
                        }
                    }
                });
            }
            @Override
            public void masterTeacherEnterSyncRq(String name) {
                KLog.d("name:"+name);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An enter or a leave sync request both open the control tool's dialog;
                        // its button then sends the matching reply.
                        classControlToolView.showDialog();
                    }
                });
            }
            @Override
            public void masterTeacherLeaveSyncRq(String name) {
                KLog.d("name:"+name);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        classControlToolView.showDialog();
                    }
                });
            }
            @Override
            public void roomTransMessageRq(long id, long targetId, int type, String msg) {
                // Replies with a diagnostics JSON of speed delay, room, chat and board line
                // addresses, app version, RTMP push URL, device info and a fixed loopback ip. The
                // reply uses type 1000 with the two ids swapped. It runs on the callback thread
                // and reads the fields without posting.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("netspeed",delay);
                jsonObject.put("mainproxy",linesManager.getSerLine().getAddress());
                jsonObject.put("chatproxy",bigChatView.getMasterLine().getAddress());
                jsonObject.put("wbproxy",classBoardSDKView.getAddress());
                jsonObject.put("version", VersionUtils.getVersionCode(TeaBigLiveMainActivity.this));
                jsonObject.put("rtmpPush",rtmptAddress);
                jsonObject.put("devinfo",EquipmentUtil.getBaseInfo());
                jsonObject.put("ip", "127.0.0.1");
                classProtoConnect.roomTransMessageRs(targetId,id,1000,jsonObject.toJSONString());
            }

            @Override
            public void userLogOut(int type, long userId) {
            }

            @Override
            public void userOutNotify(final long id) { //所有人退出 只有老师有
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        bigUserListView.delUser(""+id);
                    }
                });
            }

            @Override
            public void userListNotify(List<Roomusermsg.RoomUserListNotify.UserDetailInfo> userDetailInfoList) {

            }

            @Override
            public void roomTimeOutNotify(String roomType, String msg) {
            }

            @Override
            public void duplicateLoginKickout() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A duplicate login ends this session with a toast and finish, without
                        // calling releaseRoom; onDestroy releases the connection.
                        showToast(getString(R.string.duplicate_login_kickout));
                        finish();
                    }
                });
            }

            @Override
            public void mediaPlayStart(final String type, final String url, final long seconds, final long totalTimeLength, final String mediaName,final String videoId) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Remote start: title and URL are set and playback begins at the given
                        // offset.
                        playMediaView.setTitle(mediaName);
                        playMediaView.setPlayUrl(url,type,totalTimeLength,videoId);
                        playMediaView.start(seconds);
                    }
                });
            }

            @Override
            public void mediaPlayPause(final String type, final String url, final long seconds, final long totalTimeLength, final String mediaName) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Remote pause: the view is loaded the same way and paused at the given
                        // offset.
                        playMediaView.setTitle(mediaName);
                        playMediaView.setPlayUrl(url,type,totalTimeLength);
                        playMediaView.pauseDelayInvoke(seconds);
                    }
                });
            }

            @Override
            public void mediaPlayStop(final String url,final long seconds) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Remote stop: the media view stops at the given position.
                        playMediaView.stop(seconds);
                    }
                });
            }

            @Override
            public void wbUserVideoPosBC(WbUserVideoPos wbUserVideoPos) {

            }

            @Override
            public void wbUserVideoPosAll(List<WbUserVideoPos> wbUserVideoPos) {

            }

            @Override
            public void userMediaOpBC(long userId, int audio, int video) {

            }

            @Override
            public void slaveCountRs(long slaveCount) {

            }

            @Override
            public void sendLikesBC(long id) {

            }

            @Override
            public void KickoutUserRq(long id, long targetId) {

            }

            @Override
            public void kickoutUserRs(long id, long targetId, long code) {

            }

            @Override
            public void soureOpRs(long result) {

            }

            @Override
            public void
            masterTeacherLeaveSyncRs(int code) {

            }

            @Override
            public void masterTeacherEnterSyncRs(int code) {

            }

            @Override
            public void userAuthorizeRs(long userId, int result) {

            }

            @Override
            public void stopAuthorize(long id) {

            }

            @Override
            public void userMediaOpRq(long id, long targetId, int audio, int video) {

            }

            @Override
            public void mediaSubUserNotify(List<Roomusermsg.RoomMediaSubUserNotify.UserMediaInfo> userMediaInfoList) {

            }
            @Override
            public void userChatMgr(long id, long targetId, long chatStatus) {

            }

            @Override
            public void WbNotifyUserClickRq(long id, long targetId, int enable) {

            }

            @Override
            public void wbNotifyUserClickRs(long id, long targetId, long code) {

            }

            @Override
            public void WbNotifyUserInteractiveRq(long id, long targetId, int status) {

            }

            @Override
            public void wbNotifyUserInteractiveRs(long id, long targetId, long code) {

            }

            @Override
            public void getUserLikeInfoRq(long id, long likes) {

            }
        });

        classProtoConnect.setOnGraffitiListener(new OnGraffitiListener() {
            @Override
            public void graffitiBC(long id) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The manager's graffiti toggle follows the room, both after the teacher's
                        // own request and after a stop.
                        managerView.isOpenGraffitti(true);
                    }
                });
            }

            @Override
            public void graffitiStop(long id) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        managerView.isOpenGraffitti(false);
                    }
                });
            }
        });

        classProtoConnect.setOnTopTipMsgListener(new OnTopTipMsgListener() {

            @Override
            public void TopTipMsgBC(final long id,final String content,final String msgTime) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A new tip is loaded and shown, and the top bar marks it; deletion hides
                        // both.
                        topTipView.setJsonData(id, content);
                        topTipView.setVisibility(View.VISIBLE);
                        topBarView.isShowTopTip(true); //顶部bar弹出小点点
                    }
                });
            }

            @Override
            public void TopTipMsgDel(long id) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        topTipView.setVisibility(View.GONE);
                        topBarView.isShowTopTip(false); //顶部bar隐藏小点点
                    }
                });
            }
        });

        classProtoConnect.setOnLotteryListener(new OnLotteryListener() {
            /**
             * 开始红包.
             * @param lotteryId  红包id
             * @param userCount 红包总数
             * @param lotteryUsers 获取红包用户列表.
             */
            @Override
            public void lotteryMessageNotify(final long lotteryId,final int userCount,List<Roomusermsg.LotteryMessageNotify.LotteryUsers> lotteryUsers) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Lottery winners are copied into view beans. The result view gets the
                        // announced count and the number of winners actually received, which can
                        // differ.
                        List<LotteryUserBean> redbaduserList = new ArrayList<LotteryUserBean>();
                        for (Roomusermsg.LotteryMessageNotify.LotteryUsers item : lotteryUsers) {
                          redbaduserList.add(new LotteryUserBean(item.getUserId(),item.getUserName()));
                        }
                        redBadResult.setData(lotteryId,userCount,redbaduserList.size(),redbaduserList);
                        redBadResult.setVisibility(View.VISIBLE);
                    }
                });
            }
            @Override
            public void lotteryStop(long lotteryId, int lotteryCount) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        redBadResult.stop();
                    }
                });
            }
            @Override
            public void lotteryNotifyBC(long lotteryId, int lotteryCount) {

            }

            @Override
            public void lotteryResultRs(int errCode) {

            }
        });

        classProtoConnect.setOnSystemMsgNotifyListener(new OnSystemMsgNotifyListener() {
            @Override
            public void onSystenMsg(final int msgType, final String msg) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // System messages go into the chat view on the main thread.
                        bigChatView.addSysMsg(msgType,msg);
                    }
                });
            }
        });
        classProtoConnect.connect();
    }

    private void isShowVideoPlayer(boolean b) {
        // Tolerates a null player, since it can be called before initView assigns one.
        if(videoPlayer!=null){
            videoPlayer.setVisibility(b?View.VISIBLE:View.GONE);
        }
    }


    /**
     * 开始播放多媒体
     *
     * @param url
     * @param type
     */
    private void startPlayMedia(String name, String url, String type,long time,String videoId) {
        playMediaView.setVisibility(View.VISIBLE);
        try {
            // The URL is percent-decoded as UTF-8, and the length in seconds is scaled to
            // milliseconds: a duration of 90 becomes 90000. Both branches pause at 0, so the media
            // loads paused until started from the view, whose onStart then broadcasts it. A
            // decoding or playback exception shows a toast with its message.
            String urlutf =  URLDecoder.decode(url, "UTF-8");
            playMediaView.setPlayUrl(urlutf, type, time * 1000,videoId);
            if (type.equals("video")) {
                playMediaView.setTitle(name);
                playMediaView.pause(0);
            } else {

                playMediaView.setTitle(name);
                playMediaView.pause(0);
            }
        } catch (Exception e) {
            showToast("播放失败:"+e.getMessage());
        }
    }

    public void reSetData() {
        // Stops any pulled playback and then the teacher's own push; connectResult calls it before
        // handling every result.
        if(videoPlayer!=null){
            videoPlayer.stop();
        }
        closeCameraLiveStream();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void NedBadEvent(NedBadEvent nedBadEvent){
        // Delivered on the main thread by EventBus when the speed module posts a high-delay event,
        // and shown as a toast at the top of the screen.
        ToastUtils.showTop(this,"网络延迟过高，可能引起卡顿，请检查网络~");
    }

    private void exit() {
        // The room connection is released before finishing; onDestroy releases it again behind its
        // null check.
        releaseRoom();
        finish();
    }

    private void exitRoom() {
        // Leaving always asks for confirmation; only the right button exits, and the left one just
        // closes the dialog.
        ConfirmBuilder confirmBuilder = new ConfirmBuilder().setConfirmTitle(getString(R.string.exitroom_tip)).setLeftViewText("取消").setRightViewText("确定");
        final ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), confirmBuilder);
        confirmDialog.setOnConfirmSelectListener(new ConfirmDialog.OnConfirmSelectListener() {
            @Override
            public void onLeftClick() {
                confirmDialog.dismiss();
            }
            @Override
            public void onRightClick() {
                TeaBigLiveMainActivity.this.exit();
            }
        });
        confirmDialog.show();
    }

    private void releaseRoom() {
        if(classProtoConnect!=null){
            classProtoConnect.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeMediaStream();
    }

    private void resumeMediaStream() {
        // managerView stays null until the deferred setup in onCreate has run; in that case
        // nothing is republished.
        if(managerView==null){
            return;
        }
        updateMediaPushStream();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The push stops whenever the activity pauses, and onResume starts a new one through
        // updateMediaPushStream.
        interruptMediaStream();
    }

    private void interruptMediaStream() {
        closeCameraLiveStream();
    }

    private void startSpeedTest() {
        // The measured delay is truncated to int and stored for the diagnostics reply. Example:
        // 85.9 becomes 85. The level is only logged.
        SpeedManager.getInstance().setDelayLinstener(new OnDelayLinstener() {
            @Override
            public void onDelay(double time) {
                KLog.d("onDelay:"+time);
                delay = (int) time;
            }
            @Override
            public void onLevel(int level) {
                KLog.d("onLevel:"+level);
            }
        }).start();
    }
    private void cleanSpeedTest() {
        SpeedManager.getInstance().clean();
    }

    /**
     * Microphone, camera and external storage are asked for together, and hasPermissions requires
     * all three before initRoom runs directly.
     */
    private static final String [] REQUESTED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions turns the raw result into onPermissionsGranted or onPermissionsDenied on
        // this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void initLineData() {
        // Needs mediaLinesManager, so it is called only from the media-lines success callback.
        switchLineView.initData(mediaLinesManager.lineList);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SaveCameraEvent(final SaveCameraEvent saveCameraEvent){
        KLog.d(saveCameraEvent.getPath());
        // The saved photo is uploaded with the session token, and the path is deleted whether the
        // upload succeeds, errors or fails.
        final File file = new File(saveCameraEvent.getPath()); //拍照文件
        Map<String,Object> map = new HashMap<>();
        map.put("token",params);
        UploadUtils.upLoadFile(Api.UPLOAD_CAMERA_IMG,map ,file, new UploadUtils.OnUploadUtilsListener() {
            @Override
            public void onResponse(String response) {
                KLog.d(response);
                FileUtil.deleteDir(saveCameraEvent.getPath());
            }
            @Override
            public void onError(String error) {
                KLog.e(error);
                FileUtil.deleteDir(saveCameraEvent.getPath());
            }
            @Override
            public void onFailure(String s) {
                KLog.e(s);
                FileUtil.deleteDir(saveCameraEvent.getPath());
            }
        });
    }

    public void showUrkDialog(String url) {
        // One web view is created on first use and reused for later URLs.
        if (qxyWebView==null){
            qxyWebView = new QXYWebView(this);
        }
        qxyWebView.show(url);
    }

    /**
     * getContext returns this activity. Portrait also turns full screen off, and switchToHorionzal
     * turns it back on for landscape.
     */
    private void switchToVertical() {
        ((Activity)getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        StatusBarUtil.setFullScreen(getContext(),false);
    }

    private void switchToHorionzal() {
        ((Activity)getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        StatusBarUtil.setFullScreen(getContext(),true);
    }

    /**
     * 切换到竖屏直播
     */
     public void switchToVerScreenLive() {
        // The push is closed and the camera view detached right away. After 200 ms the view is
        // reattached full size, mic and camera are forced on, the camera is set to portrait and a
        // push starts. A second up broadcast then carries MEDIA_TYPE_VERSCREENLIVE and 540 by 960.
        // The barrage is hidden and the pop-up chat and bottom bar are shown.
        inputEditDialog.dismiss();
        barrageView.setVisibility(View.GONE);
        switchToVertical();
        //关闭流
        closeCameraLiveStream();
        cameraDragUtils.setEnable(false);
        cameraContainer.removeAllViews();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cameraContainer.addView(cameraLivingView);
                cameraContainer.setClickable(false);
                updateCameraView(true);
                isOpenMic = true;
                isOpenCamera = true;
                initCameraForVer();
                startCameraLiveStream();
                updateMediaView();
                classProtoConnect.teacherUpMediaBC(MEDIA_TYPE_VERSCREENLIVE,camareStreamName,userName,540,960);
            }
        },200);
        popChatView.setVisibility(View.VISIBLE);
         liveBottomView.setVisibility(View.VISIBLE);
    }

    /**
     * 切换到横屏直播
     */
     public void switchToHorScreenLive() {
         // Sends a down broadcast for the current stream before closing it, and re-enables
         // dragging. After 200 ms the small camera view is reattached and the push restarts with
         // the existing mic and camera flags. The barrage comes back and the pop-up chat and
         // bottom bar are hidden.
         inputEditDialog.dismiss();
        barrageView.setVisibility(View.VISIBLE);
        switchToHorionzal();
        cameraDragUtils.setEnable(true);
        classProtoConnect.teacherDownMediaBC(camareStreamName);
        closeCameraLiveStream();
        cameraContainer.removeAllViews();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cameraContainer.addView(cameraLivingView);
                cameraContainer.setClickable(false);
                updateCameraView(false);
                initCameraForHor();
                startCameraLiveStream();
                updateMediaView();
            }
        },200);
         popChatView.setVisibility(View.GONE);
         liveBottomView.setVisibility(View.GONE);
    }

    public void updateCameraView(boolean isFull) {
        // Full mode fills the parent with no margins. Otherwise the view is 120 by 90 dp, aligned
        // right, 60 dp from the top and 80 dp from the right edge.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)cameraLivingView.getLayoutParams();
        if(isFull){
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.topMargin = 0;
            params.rightMargin = 0;
        }else{
            params.width = DimenUtil.dip2px(getContext(),120);
            params.height = DimenUtil.dip2px(getContext(),90);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.topMargin = DimenUtil.dip2px(getContext(),60);
            params.rightMargin = DimenUtil.dip2px(getContext(),80);
        }
        cameraLivingView.setLayoutParams(params);
    }

    /**
     * Clicks are ignored until the previous cycle finishes. Recording begins inside the republish
     * callback, before the new push starts; with mic and camera both off the callback runs at
     * once.
     */
    private void startRecordClick() {
        if(!isRecordBtnEnable){
            return;
        }
        isRecordBtnEnable = false;
        updateMediaPushStream(new OnCallback() {
            @Override
            public void callback() {
                startRecord();
                if(recordChatClient!=null){
                    recordChatClient.startRecord();
                }
                recordBtn.setSelected(true);
                showToast("已开始录制");
                isRecordBtnEnable = true;
            }
        });
    }

    private void startRecord() {
        KLog.d("testrecord room start");
        // Recording begins with an empty argument, and the record monitor is paused while
        // recording runs.
        classProtoConnect.RoomRecordBegin("");
        if(recordMoniter!=null){
            recordMoniter.stop();
        }
    }

    private void stopRecordClick() {
        // Same guard and republish pattern as startRecordClick, ending recording instead.
        if(!isRecordBtnEnable){
            return;
        }
        isRecordBtnEnable = false;
        updateMediaPushStream(new OnCallback() {
            @Override
            public void callback() {
                stopRecord();
                if(recordChatClient!=null){
                    recordChatClient.stopRecord();
                }
                recordBtn.setSelected(false);
                showToast("已停止录制");
                isRecordBtnEnable = true;
            }
        });
    }

    private void stopRecord() {
        KLog.d("testrecord room stop");
        // Ending recording restarts the record monitor, which runs whenever recording is off.
        classProtoConnect.RoomRecordEnd("");
        if(recordMoniter!=null){
            recordMoniter.start();
        }
    }

    private void isNeedRecord() {
        // After each successful connect, recording resumes if the button still shows it as on.
        if(isRoomRecord()){
            startRecord();
        }
    }

    private void startConnectRecordChat() {
        //创建录制聊天

        if(recordChatClient==null){
            // The record chat client is created and connected once; later connects reuse it.
            recordChatClient = new RecordChatClient();
            recordChatClient.connect(userName,params, Api.recortChatUrl);
        }
    }

    private boolean isRoomRecord() {
        // The record button's selected state is the only record-state flag this class reads.
        return recordBtn.isSelected();
    }

    private void disConnectMasterChat() {
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the exit confirmation. The method returns false for every key and never calls
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitRoom();
        }
        return false;
    }

    private void initRecordMoniter() {
        // The monitor posts through mainHandler and its messages become toasts; it starts right
        // away, since recording is off at launch.
        recordMoniter = new RecordMoniter(mainHandler);
        recordMoniter.setOnRecordMoniter(new RecordMoniter.OnRecordMoniter() {
            @Override
            public void onCallback(String msg) {
                showToast(msg);
            }
        });
        recordMoniter.start();
    }

    private void showOpenRecordDialog(boolean force) {
        // Forced calls from the record button always show the prompt; the unforced call after
        // connecting shows it only the first time. Confirming runs startRecordClick.
        if(!force&&isShowRecord){
            return;
        }
        isShowRecord = true;
        ConfirmBuilder confirmBuilder = new ConfirmBuilder().setConfirmTitle(getString(R.string.recrod_tip)).
                setLeftViewText(getString(R.string.recrod_cancel)).
                setRightViewText(getString(R.string.recrod_ok));
        final ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), confirmBuilder);
        confirmDialog.setOnConfirmSelectListener(new ConfirmDialog.OnConfirmSelectListener() {
            @Override
            public void onLeftClick() {
            }
            @Override
            public void onRightClick() {
                startRecordClick();
            }
        });
        confirmDialog.show();
    }

    private Context getContext(){
        // Returns this activity, so the Activity casts in the orientation helpers hold.
        return TeaBigLiveMainActivity.this;
    }

    private void initCameraLive() {

    }
}
