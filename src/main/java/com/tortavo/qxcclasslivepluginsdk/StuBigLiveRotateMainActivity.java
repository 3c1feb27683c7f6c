/*
 * Runs the student's side of a live class on a screen that can rotate between portrait and
 * landscape. onCreate reads the launch parameters, then posts view setup, listener wiring and the
 * chat, media-line and room connections. Room broadcasts then drive the teacher's pulled stream,
 * the whiteboard, quizzes, products, lotteries, ads, tips and the RTC stage. Three layout modes
 * move the whiteboard and the live player between the top container, a draggable mini window and a
 * full-screen layout, each sized from the screen and an aspect ratio. A 500 ms timer feeds stream
 * timing to the whiteboard and speeds playback up when the delay grows. Going on stage stops the
 * pulled stream and switches audio routing, and leaving the stage restores both.
 */
package com.tortavo.qxcclasslivepluginsdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talrebex.jmedia.laifeng.utils.DateUtils;
import com.tortavo.classboardsdk.api.ApiDataCache;
import com.tortavo.classchatproto.OnChatBrodcastListener;
import com.tortavo.classchatsdk.OnChatGifAnimationListener;
import com.tortavo.classchatsdk.OnTransMessageListener;
import com.tortavo.classcommonlib.GloadData.LiveCallbackData;
import com.tortavo.classcommonlib.GloadData.LiveCallbackGlobal;
import com.tortavo.classcommonlib.GloadData.LiveCallbackType;
import com.tortavo.classcommonlib.api.Api;
import com.tortavo.classcommonlib.api.ApiUtils;
import com.tortavo.classcommonlib.api.CommonApiUtils;
import com.tortavo.classcommonlib.barragemodule.Constant;
import com.tortavo.classcommonlib.barragemodule.module.ChatMessageModle;
import com.tortavo.classcommonlib.barragemodule.utils.UrlLinkUtil;
import com.tortavo.classcommonlib.barragemodule.view.BarrageView;
import com.tortavo.classcommonlib.chatmodule.AtChatShowView;
import com.tortavo.classcommonlib.chatmodule.InputEditDialog;
import com.tortavo.classcommonlib.chatmodule.chatlist.ChatListDialog;
import com.tortavo.classcommonlib.chatmodule.chatlist.ChatListShow;
import com.tortavo.classcommonlib.chatmodule.chatshow.ChatShowBean;
import com.tortavo.classcommonlib.chooseoption.QuestionView;
import com.tortavo.classcommonlib.chooseoption.ResultItemBean;
import com.tortavo.classcommonlib.gifanim.GifAnimMainView;
import com.tortavo.classcommonlib.lines.Line;
import com.tortavo.classcommonlib.lines.LinesManager;
import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.classcommonlib.mic.HeadSetListener;
import com.tortavo.classcommonlib.model.StuGroupConfig;
import com.tortavo.classcommonlib.report.ReportData;
import com.tortavo.classcommonlib.toptip.TopTipView;
import com.tortavo.classcommonlib.ui.Floating.FloatingWidget;
import com.tortavo.classcommonlib.ui.confirmdialogview.ConfirmBuilder;
import com.tortavo.classcommonlib.ui.confirmdialogview.ConfirmDialog;
import com.tortavo.classcommonlib.ui.countdown.TimeCountView;
import com.tortavo.classcommonlib.ui.dots.Dot3DTagView;
import com.tortavo.classcommonlib.ui.dots.DotTagBean;
import com.tortavo.classcommonlib.ui.dots.OnDot3DTagListener;
import com.tortavo.classcommonlib.ui.dots.dotmarkshow.DotMarkShowView;
import com.tortavo.classcommonlib.ui.drag.DragRelativeLayout;
import com.tortavo.classcommonlib.ui.drag.OnDragViewListener;
import com.tortavo.classcommonlib.ui.product.ProductBean;
import com.tortavo.classcommonlib.ui.product.ProductCard;
import com.tortavo.classcommonlib.ui.redbad.RedBadView;
import com.tortavo.classcommonlib.ui.tabview.CommomViewTab;
import com.tortavo.classcommonlib.utils.BackgroundMonitor;
import com.tortavo.classcommonlib.utils.DensityUtil;
import com.tortavo.classcommonlib.utils.EquipmentUtil;
import com.tortavo.classcommonlib.utils.KeyBoardUtils;
import com.tortavo.classcommonlib.utils.PermissionUtil;
import com.tortavo.classcommonlib.utils.SoftHideKeyBoardUtil;
import com.tortavo.classcommonlib.utils.StringUtils;
import com.tortavo.classcommonlib.utils.TokenParse;
import com.tortavo.classcommonlib.utils.ToolUtils;
import com.tortavo.classcommonlib.utils.VersionUtils;
import com.tortavo.classcommonlib.utils.ViewSizeChangeObserver;
import com.tortavo.classcommonlib.utils.dimen.DimenUtil;
import com.tortavo.classcommonlib.utils.net.NetWorkUtils2;
import com.tortavo.classcommonlib.utils.speed.OnDelayLinstener;
import com.tortavo.classcommonlib.utils.speed.SpeedManager;
import com.tortavo.classcommonlib.utils.statusbar.StatusBarUtil;
import com.tortavo.classcommonlib.utils.storage.XYPreference;
import com.tortavo.classcommonlib.utils.timer.BaseTimerTask;
import com.tortavo.classcommonlib.utils.timer.ITimerListener;
import com.tortavo.classcommonlib.web.QXYWebView;
import com.tortavo.classroomproto.inter.OnAdListener;
import com.tortavo.classroomproto.inter.OnBigClassDebugDeviceStopMediaListener;
import com.tortavo.classroomproto.inter.OnBigClassHandUpListener;
import com.tortavo.classroomproto.inter.OnBigClassUpMediaListener;
import com.tortavo.classroomproto.inter.OnCountDownListener;
import com.tortavo.classroomproto.inter.OnGraffitiListener;
import com.tortavo.classroomproto.inter.OnLiveStatusListener;
import com.tortavo.classroomproto.inter.OnLotteryListener;
import com.tortavo.classroomproto.inter.OnProductListener;
import com.tortavo.classroomproto.inter.OnQuestionListener;
import com.tortavo.classroomproto.inter.OnTopTipMsgListener;
import com.tortavo.classroomproto.inter.OnTopTipRemoveListener;
import com.tortavo.classroomproto.inter.OnUserUpMediaListener;
import com.tortavo.classwhiteboardview.event.MyEvent;
import com.tortavo.classwhiteboardview.whiteboard.data.PublicData;
import com.tortavo.qxcclasslivepluginsdk.controller.ChatController;
import com.tortavo.qxcclasslivepluginsdk.controller.ClassRoomController;
import com.tortavo.qxcclasslivepluginsdk.controller.OnClassRoomControllerListener;
import com.tortavo.qxcclasslivepluginsdk.controller.OnClassRoomErrorListener;
import com.tortavo.qxcclasslivepluginsdk.controller.OnRTCMediaControllerListener;
import com.tortavo.qxcclasslivepluginsdk.controller.RTCMediaController;
import com.tortavo.qxcclasslivepluginsdk.fragment.ChatFragmant;
import com.tortavo.qxcclasslivepluginsdk.fragment.ProductsFragment;
import com.tortavo.qxcclasslivepluginsdk.user.UserMedia;
import com.tortavo.qxcclasslivepluginsdk.utils.ChatJson;
import com.tortavo.qxcclasslivepluginsdk.utils.ClassType;
import com.tortavo.qxcclasslivepluginsdk.utils.OrientationUtils;
import com.tortavo.qxcclasslivepluginsdk.utils.StreamUtils;
import com.tortavo.qxcclasslivepluginsdk.view.AdView;
import com.tortavo.qxcclasslivepluginsdk.view.AudioLiveView;
import com.tortavo.qxcclasslivepluginsdk.view.BottomBarView;
import com.tortavo.qxcclasslivepluginsdk.view.HandleUpView;
import com.tortavo.qxcclasslivepluginsdk.view.LiveBottomView;
import com.tortavo.qxcclasslivepluginsdk.view.MicLiveView;
import com.tortavo.qxcclasslivepluginsdk.view.OnlyAudioLiveView;
import com.tortavo.qxcclasslivepluginsdk.view.QXCWhiteBoardView;
import com.tortavo.qxcclasslivepluginsdk.view.ToolsBarView;
import com.tortavo.qxcclasslivepluginsdk.view.TopBarView;
import com.tortavo.qxcclasslivepluginsdk.view.chat.ChatDanMuBtn;
import com.tortavo.qxcclasslivepluginsdk.view.chat.PopChatView;
import com.tortavo.qxcclasslivepluginsdk.view.fudai.FudaiView;
import com.tortavo.qxcclasslivepluginsdk.view.line.SwitchLineView;
import com.tortavo.qxcclasslivepluginsdk.view.liveplayer.LivePlayerView;
import com.tortavo.qxcclasslivepluginsdk.view.liveset.LiveSetDialogHelper;
import com.tortavo.qxcclasslivepluginsdk.view.liveset.OnLivePlayModelSetListener;
import com.tortavo.qxcclasslivepluginsdk.view.liveset.OnSwitchButtonSetListener;
import com.tortavo.qxcclasslivepluginsdk.view.liveset.rightpop.LiveSettingRightPopDialog;
import com.tortavo.qxcclasslivepluginsdk.view.rtc.BigClassRTCVideosView;
import com.tortavo.xyandroidplayskd.view.playmedia.PlayMediaView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

import roomusermsg.Roomusermsg;

/**
 * Implements the chat fragment callbacks (edit, emoji, tip URL, tap) and the EasyPermissions
 * callbacks. The permission callbacks answer a teacher's invitation to interact once the system
 * permission dialog has closed.
 */
public class StuBigLiveRotateMainActivity extends AppCompatActivity implements ChatFragmant.OnChatFragmentListener , EasyPermissions.PermissionCallbacks{
    /**
     * Request code passed to EasyPermissions in mediaInteractRq. onPermissionsGranted checks it
     * before it opens the consent dialog.
     */
    private static final int PERMISSION_REQ_ID = 22;

    // Ask for Android device permissions at runtime.
    private static final String[] REQUESTED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    };

    private final String TAG = "StuBigLiveRotateMainActivity";
    private ViewGroup mainRootLayout;
    private SoftHideKeyBoardUtil softHideKeyBoardUtil;
    private OrientationUtils orientationUtils;
    private ViewGroup topViewGroup;
    private ViewGroup bottomGroup;
    private DragRelativeLayout dragGroup;
    private LivePlayerView videoPlayer;
    private QXCWhiteBoardView whiteBoardView;
    private TopBarView topBarView;

    /**
     * updateLayout sets isVertical and showVertical together from the current orientation.
     * isVertical gates barrage, top tip, play-media size and fudai placement. showVertical picks
     * showVerticalLayout or showHorzontialLayout and the drag defaults.
     */
    private boolean isVertical = true;
    private boolean showVertical = true;
    /**
     * A 4:3 fallback ratio, used when the teacher's stream reports a zero width or height and
     * again after the teacher leaves. It also fixes the play-media height in portrait: a 1080 px
     * width gives 810 px.
     */
    public final float VIDEO_SCALE_DEFAULT = 4.0f / 3.0f;
    private float videoScale = VIDEO_SCALE_DEFAULT;  //视频的宽/高
    /**
     * With the whiteboard on top in portrait, the top container height is width / wbScale. For
     * example, 1080 / 1.777 gives 607 px.
     */
    private float wbScale = 16.0f / 9.0f;  //白板的宽/高
    private String token;
    private String name;
    private QXYWebView qxyWebView;
    /**
     * startFrameTime creates this timer and cleanFrameTime cancels it. startFrameTime cancels the
     * old timer first, so only one frame timer runs at a time.
     */
    private Timer timer;
    private ClassRoomController classRoomController;
    /**
     * initEvent assigns this listener and enterRoom passes it to connect. initEvent runs before
     * initData in the posted runnable, so the listener is set before the line list arrives and the
     * room is entered.
     */
    private OnClassRoomControllerListener onClassRoomControllerListener;
    /**
     * teacherUpMediaBC sets this, and updateMedia clears it when mediaType becomes NONE. A null or
     * empty value is how the play-mode switch and dot marking tell that the teacher has no stream.
     */
    private String streamName;
    /**
     * updateMedia builds this pull address through mediaLinesManager. It is reported in
     * getUserDevInfo and used to build the URLs for the line-switch report.
     */
    private String rtmptAddr;
    private RelativeLayout componentLayout;
    private ProductCard productCard;
    private RedBadView redBadView;
    private RTCMediaController rtcMediaController;
    /**
     * Zero means no teacher is known. userInNotify type 1 sets it, and localDownMedia restarts the
     * pulled stream only when it is non-zero.
     */
    private long teacherId = 0;
    /**
     * Read from the "screentype" extra and defaults to 2. With 0, initOrientation forces landscape
     * but keeps the orientation listener. With 3, landscape is locked, the listener is released
     * and the switch-screen button is never shown. Other values leave the orientation to the
     * sensor.
     */
    private int screenType = 0;


    private CommomViewTab xyViewTab;
    private ChatFragmant chatFragmant;


    private ChatController chatController;
    private String userInName = null;
    private LinesManager mediaLinesManager;
    private PlayMediaView playMediaView;
    private String userMediaName = null;
    /**
     * The room-assigned proxy id as a string, stored by connectResult. onMediaSuccess compares
     * against it, and it names the local RTC video tile.
     */
    private String userProxyId;
    private TopTipView topTipView;
    /**
     * The teacher's stream type, taken from teacherUpMediaBC as one of the MEDIA_TYPE_* values.
     * updateLayoutByVideoMode compares its argument with this field, so callers change the layout
     * first and assign the field afterwards.
     */
    private int mediaType = MEDIA_TYPE_NONE;
    private HeadSetListener headSetListener;
    private BigClassRTCVideosView bigClassRTCVideosView;
    private BarrageView barrageView;
    private ChatDanMuBtn chatDanMuBtn;
    /**
     * The user's own danmu switch. updateBarrageView still hides the barrage in portrait whatever
     * this holds.
     */
    private boolean isOpenDanMu = true;
    private QXCClassParams qxcClassParams;
    /**
     * SDK callbacks post their view work through this handler on the main looper. Delayed posts
     * here also hold quizzes and countdowns back by the whiteboard delay.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * isOpenChat is the per-user chat permission from userChatMgr. isOpenAllChat is the room-wide
     * switch from chatMgr, and either one being false closes the input dialog.
     */
    private boolean isOpenChat = true;
    private boolean isOpenAllChat = true;
    /**
     * The mini window's width is 30% of the screen width in portrait, or of the screen height in
     * landscape. For example, 1080 px gives 324 px.
     */
    private float dragScale = 0.3f;
    /**
     * While this is true, back in landscape opens the exit confirmation. When false, back rotates
     * the screen to portrait instead.
     */
    private boolean isExitWhenHor = true;
    private PopChatView popChatView;
    private SwitchLineView switchLineView;
    private RelativeLayout fullScreenLayout;
    /**
     * Starts at -1 so the updateWBAndVideo(0) call in initView is not skipped by its same-mode
     * check.
     */
    private int layoutMode = -1;
    public static final int LAYOUT_MODE_TOP_WB = 0;
    public static final int LAYOUT_MODE_TOP_VIDEO = 1;
    public static final int LAYOUT_MODE_FULLSCREEN = 2;
    private ViewGroup bottomBarContainerView;
    private BottomBarView bottomBarView;
    private Dot3DTagView dot3DTagView;
    private NetWorkUtils2 netWorkUtils;
    /**
     * Stream types carried by the teacher's up-media broadcast. Any value without a constant here
     * falls through to the whiteboard-on-top layout in updateLayoutByVideoMode.
     */
    public static int MEDIA_TYPE_NONE = -1;
    public static int MEDIA_TYPE_AUDIO = 1;
    public static int MEDIA_TYPE_VIDEO = 2;
    public static int MEDIA_TYPE_SHAREDESK = 3;
    public static int MEDIA_TYPE_BIGCAMERA=4;
    public static int MEDIA_TYPE_VERSCREENLIVE = 6;

    /**
     * Overwritten by classTypeAndUpMediaNotify. It decides whether the whiteboard shows the master
     * or the slave view.
     */
    private int classType = 2;
    /**
     * mediaInteractRq saves these three before posting its runnable. The permission callbacks can
     * then answer the same invitation after the system dialog. A _mediaType of 2 means video,
     * which getVideoStatus reports as 1.
     */
    private long _dstUserId;
    private long _srcUserId;
    private long _mediaType;
    private GifAnimMainView gifAnimMainView;
    /**
     * Milliseconds, filled from the stream name only when isFangZhen is true. MyTimer subtracts it
     * from the player's frame timestamp.
     */
    private long streamTime = 0;
    private boolean isShowWaterText = false;
    private boolean isPass = false;
    private OnlyAudioLiveView onlyAudioLiveView;
    private MicLiveView micLiveView;
    private AudioLiveView audioLiveView;
    private DotMarkShowView dotMarkShowView;
    /**
     * True between localUpMedia and localDownMedia. While it is set, updateMedia does not start
     * the pulled stream and the play-mode switch is refused.
     */
    private boolean isOpenRtc = false;
    private ConfirmBuilder openMicConfirmBuilder;
    private ConfirmDialog confirmMicDialog;
    private ConfirmDialog confirmNetPlayDialog;
    private BackgroundMonitor backgroundMonitor;
    private String watermarkValue = null;
    private String masterToken;
    /**
     * Suppresses the network-type toast for the first callback only. On that first callback the
     * mobile-network dialog can still appear.
     */
    private boolean isFirstRecNet = true;
    private QuestionView questionView;
    private TimeCountView timeCountView;
    private FloatingWidget floatingWidget;
    private ChatListDialog chatListDialog;
    private View showChatListBtn;
    private View showVerChatListBtn;
    private FudaiView fudaiView;
    private ToolsBarView toolsBarView;
    private ProductsFragment productsFragment;
    /**
     * The last teacher stream type. teacherUpMediaBC resets the top bar's only-audio mode when the
     * type changes.
     */
    private int oldMediaType = MEDIA_TYPE_NONE;
    /**
     * Mirrors the room's hand-up switch. localUpMedia and localDownMedia hide and restore the
     * hand-up button only while this is true.
     */
    private boolean allowHandUp = false;
    private boolean isShowChatGifAnim = true;
    private InputEditDialog inputEditDialog;
    private int liveType;
    private AtChatShowView atChatShowView;
    private LiveBottomView liveBottomView;
    private LiveSetDialogHelper liveSetDialogHelper;
    /**
     * Set when the teacher opens the student's pen. The settings pen switch changes the
     * whiteboard's enabled state only while this is true.
     */
    private boolean isTeaOpenStuPen = false;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the screen on for the whole class. It is set on the window before super.onCreate.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_big_live_rotate_main);
        // The soft-keyboard helper is attached but disabled at once, so it does not resize the
        // layout when the keyboard shows.
        softHideKeyBoardUtil = SoftHideKeyBoardUtil.assistActivity(this);
        softHideKeyBoardUtil.setEnable(false);
        // Must run before the posted setup: initView reads screenType, and the other steps read
        // token, name and qxcClassParams.
        parseParams();
        // Setup is posted so it runs after onCreate returns. The order matters: initView creates
        // the views, initEvent wires them and builds the room listener, and initData opens
        // connections that use both. initOrientation may then force landscape.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initView();
                initEvent();
                initData();
                initOrientation();
                initReportData();
                ReportData.getInstance().reportInOut(1);
            }
        });
        // Created synchronously, before the posted initEvent sets its exit callback and before
        // onResume and onPause call into it.
        backgroundMonitor = new BackgroundMonitor(getContext());
    }

    /**
     * Clears the API cache, creates the chat and product fragments (only the chat tab is added),
     * then starts the whiteboard, chat and room connections. It also starts the speed test,
     * fetches the title, live config and group config, and creates the RTC controller, headset
     * listener and network monitor.
     */
    private void initData() {
        ApiDataCache.clean();
        popChatView.init(token,name,false);
        chatFragmant = ChatFragmant.create(name, token, false);
        productsFragment = ProductsFragment.create(token);
        xyViewTab.addView("在线互动",chatFragmant).build();
        initWB();
        initChat();
        initRoom();

        productsFragment.setOnProductsFragmentListener(new ProductsFragment.OnProductsFragmentListener() {
            @Override
            public void onUrlClick(String url) {
                showUrkDialog(url);
            }
        });
        chatFragmant.setOnChatFragmentListener(this);
        startSpeedTest();
        // The response is a JSON string whose data.title becomes the top-bar title. Errors leave
        // the title unchanged.
        ApiUtils.getBigRoomInfo(token, new ApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object data) {
                String json = (String) data;
                JSONObject object = JSON.parseObject(json);
                JSONObject object2 = object.getJSONObject("data");
                String title = object2.getString("title");
                topBarView.setTitle(title);
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
        // The watermark widget is created only when the launch parameters ask for it.
        if (isShowWaterText) {
            initFloatWidget();
        }
        // Sizes every view for the current orientation now that initView has created them.
        // liveSetDialogHelper is set at this point, so updateLayout no longer returns early.
        updateLayout();
        updateFudaiView();

        rtcMediaController = new RTCMediaController();
        rtcMediaController.setOnRTCMediaControllerListener(new OnRTCMediaControllerListener() {

            // Reports video on (1) only when the pending invitation's type is 2. Other types
            // report 0.
            @Override
            public int getVideoStatus() {
                return _mediaType == 2 ? 1 : 0;
            }

            @Override
            public void onConnectError(int code, String error) {
                showToast(error);
            }

            // Reacts only to this user's own proxy id. It tells the room the media status (video
            // flag from _mediaType, status 1) and starts watching the teacher's RTC stream.
            @Override
            public void onMediaSuccess(String userProxyId) {
                if (StuBigLiveRotateMainActivity.this.userProxyId.equals(userProxyId)) {
                    classRoomController.getClassProtoConnect().bigClassUserMediaStatusSet(userProxyId, _mediaType == 2 ? 1 : 0, 1);
                    rtcMediaController.watchUser("" + teacherId);
                }
            }

            @Override
            public void onMediaFaiure(String userProxyId) {

            }

            // Audio is always reported as on while interacting.
            @Override
            public int getAudioStatus() {
                return 1;
            }

            @Override
            public void onConnected() {

            }
        });
        // The call made through updateLayout above ran before rtcMediaController was assigned.
        // This call passes the new controller to the RTC view for the current orientation.
        updateRTCMediaView();

        headSetListener = new HeadSetListener();
        //注册监听
        headSetListener.registerHeadsetPlugReceiver(this, null);

        // The branches treat status 0 as mobile data, 1 as WiFi and -1 as no network. The toasts
        // appear only when the parameters enable them, and never on the first callback.
        netWorkUtils = new NetWorkUtils2(this);
        netWorkUtils.setOnNetWorkUtilsListener(new NetWorkUtils2.OnNetWorkUtilsListener() {
            @Override
            public void onNetChange(int netStatus) {
                if (netStatus == 0) {
                    if (qxcClassParams.isToastNetStatusInfo() && !isFirstRecNet) {
                        showToast("当前是移动网络");
                    }
                    // When mobile playback is not allowed, one lazily built dialog is reused for
                    // every switch to mobile data. Its right button exits the class, and its left
                    // button adds no action in this listener.
                    if (!qxcClassParams.isAllowMobileNetPlay()) {
                        if (confirmNetPlayDialog == null) {
                            ConfirmBuilder builder = new ConfirmBuilder().setConfirmTitle("是否允许移动网络播放").setLeftViewText("允许").setRightViewText("退出");
                            confirmNetPlayDialog = new ConfirmDialog(getContext(), builder);
                            confirmNetPlayDialog.setOnConfirmSelectListener(new ConfirmDialog.OnConfirmSelectListener() {
                                @Override
                                public void onLeftClick() {
                                }

                                @Override
                                public void onRightClick() {
                                    exit();
                                }
                            });
                        }
                        confirmNetPlayDialog.show();
                    }
                } else if (netStatus == 1) {
                    if (qxcClassParams.isToastNetStatusInfo() && !isFirstRecNet) {
                        showToast("当前是WiFi网络");
                    }
                    // Back on WiFi, any open mobile-network dialog is closed.
                    if (confirmNetPlayDialog != null) {
                        confirmNetPlayDialog.dismiss();
                    }
                } else if (netStatus == -1) {
                    if (qxcClassParams.isToastNetStatusInfo() && !isFirstRecNet) {
                        showToast("当前无网络");
                    }
                }
                isFirstRecNet = false;
            }
        });

        // The bottom bar needs the token for its own requests, such as the dot marks.
        bottomBarView.setToken(token);

        initLiveConfig();
        // Syncs the settings pen switch with the per-live stored flag read by isLocalPenForbid.
        liveSetDialogHelper.setWebPenForbid(isLocalPenForbid());

        initGroupConfig();
    }

    /**
     * Shows the class user count only when the config has "stuShowNum" equal to "1". A missing key
     * hides it, and an error leaves the top bar unchanged.
     */
    private void initLiveConfig() {
        ApiUtils.getLiveConfig(token, new ApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object data) {
                JSONObject object = (JSONObject) data;
                if(object.containsKey("stuShowNum")){
                    String showNum = object.getString("stuShowNum");
                    topBarView.isShowBisClassUserNum("1".equals(showNum));
                }else{
                    topBarView.isShowBisClassUserNum(false);
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * The watermark text is watermarkValue if the parameters supplied one, otherwise the user id
     * parsed from the token.
     */
    private void initFloatWidget() {
        String watermarkName = watermarkValue;
        if (watermarkName == null) {
            watermarkName = TokenParse.getUserId(token);
        }
        floatingWidget = new FloatingWidget(this, mainRootLayout, "", watermarkName, qxcClassParams.getWaterMarkColor());
    }

    /**
     * Registers an answer of false for "IS_CACHE_PLAYVODE_EVENT". It then starts the whiteboard
     * with the cloud-notes flag from the parameters and keeps its cache local only.
     */
    private void initWB() {
        MyEvent.registEvent("IS_CACHE_PLAYVODE_EVENT", new MyEvent.IMyEvent() {
            @Override
            public Object callback(Object obj) {
                return false;
            }
        });
        whiteBoardView.init(token, name, false, qxcClassParams.isOpenCloudNotes());
        whiteBoardView.setCachOnlyLocal();
    }

    /**
     * Creates the chat controller and installs the message, transfer, gif and broadcast listeners.
     * connect is the last step, so every listener is in place before messages can arrive.
     */
    private void initChat() {
        chatController = new ChatController(getContext());
        chatController.setOnChatControllerListener(new ChatController.OnChatControllerListener() {
            @Override
            public void onError(int code, String error) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast(error);
                    }
                });
            }

            @Override
            public void onHistoryChat(List<ChatShowBean> list) {
                if (chatFragmant != null) {
                    chatFragmant.addHistoryChat(list);
                }
                popChatView.addHistoryChat(list);
            }

            @Override
            public void onChatMsg(final ChatShowBean chatShowBean) {
                if (chatFragmant != null) {
                    chatFragmant.addChat(chatShowBean);
                }
                popChatView.addChat(chatShowBean);
                // A message becomes danmu only when its content type is not 10, danmu is switched
                // on and the barrage is visible, which happens only in landscape. The text is
                // formatted for danmu first.
                if (chatShowBean.getContentType() != 10
                        && isOpenDanMu && barrageView.getVisibility() == View.VISIBLE) {
                    String contentStr = ChatJson.getChatContent(chatShowBean.getJsonMsg());
                    String chatStr = UrlLinkUtil.formatChatForDanmu(contentStr);
                    barrageView.addBarrage(new ChatMessageModle(chatShowBean.getName(), chatStr), Constant.NORMAL_SHOW);
                }
                // A message that mentions this user opens the @ popup after a 2 second delay.
                if (chatShowBean.isAtSelf()) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            atChatShowView.setData(chatShowBean);
                        }
                    }, 2000);
                }

            }

            @Override
            public void onDelChat(String chatId) {
                if (chatFragmant != null) {
                    chatFragmant.delChat(chatId);
                }
                if (popChatView != null) {
                    popChatView.delChat(chatId);
                }
                if (chatListDialog != null) {
                    chatListDialog.delChat(chatId);
                }
            }

        });

        // Transfer requests arriving over the chat channel. They take the same three types as
        // roomTransMessageRq, but replies go back through the chat client.
        chatController.getChatClient().setOnTransMessageListener(new OnTransMessageListener() {
            @Override
            public void onTransMessageRq(String srcuserid, String dstuserid, int transType, String message) {
                // Type 1000 replies with the device info JSON, and 1002 replies with the
                // media-line list. Type 1003 switches to the line named by "lineId" on the main
                // thread and then replies {"code":0,"msg":""}.
                if (transType == 1000) {
                    String devInfo = getUserDevInfo();
                    chatController.getChatClient().sendTransMessageRs(dstuserid, srcuserid, 1000, devInfo);
                } else if (transType == 1002) {
                    String json = mediaLinesManager.getLinesJsonStr(false);
                    chatController.getChatClient().sendTransMessageRs(dstuserid, srcuserid, 1002, json);
                } else if (transType == 1003) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject json = JSON.parseObject(message);
                            String lineId = json.getString("lineId");
                            switchLineView.switchLine(lineId);
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("code", 0);
                            jsonObject.put("msg", "");
                            chatController.getChatClient().sendTransMessageRs(dstuserid, srcuserid, 1003, jsonObject.toJSONString());
                        }
                    });
                }
            }

            @Override
            public void onTransMessageRs(String srcuserid, String dstuserid, int transType, String message) {

            }
        });

        // Gif animations can be turned off in settings. The text loses its square brackets, so
        // "[smile]" loads the animation "smile".
        chatController.setOnChatGifAnimationListener(new OnChatGifAnimationListener() {
            @Override
            public void onChatGifAnim(String text) {
                if (!isShowChatGifAnim) {
                    return;
                }
                String anim = text.replace("[", "").replace("]", "");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        gifAnimMainView.loadAnim(anim);
                    }
                });
            }
        });
        // Broadcast chat lists go into the chat list dialog. The dialog is made visible only if it
        // has not been shown before and the list is not empty.
        chatController.setOnChatBrodcastListener(new OnChatBrodcastListener() {
            @Override
            public void onChatBrodcast(String id, final JSONArray chatJsonArray) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<ChatShowBean> list = new ArrayList<>();
                        for (int i = 0; i < chatJsonArray.size(); i++) {
                            ChatShowBean showBean = new ChatShowBean();
                            showBean.parseJson(chatJsonArray.getJSONObject(i));
                            list.add(showBean);
                        }
                        if (!chatListDialog.isHasShow() && list.size() > 0) {
                            chatListDialog.setVisibility(View.VISIBLE);
                        }
                        chatListDialog.addChatList(list);
                    }
                });
            }

            @Override
            public void onChatStop(final String id) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        chatListDialog.delChat(id);
                    }
                });
            }
        });
        // Connects with the head image URL and VIP type from the launch parameters.
        chatController.connect(token, name, false, qxcClassParams.getHeadUrl(), qxcClassParams.getVipType());
    }

    /**
     * Fetches the media-line list, keeps server order without shuffling and restores the cached
     * selection. It then fills the switch-line view and enters the room. On failure it shows only
     * a toast with the code, and the room is never entered.
     */
    private void initRoom() {
        CommonApiUtils.reqTeaMediaLineServerList(Api.STU_MEDIALINES_CONFIG_URL, new CommonApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object data) {
                mediaLinesManager = new LinesManager();
                mediaLinesManager.setLineListNoShuffle((List<Line>) data);
                mediaLinesManager.setCacheSelected();
                initLineData();
                enterRoom();
            }

            @Override
            public void onError(int code, String msg) {
                showToast("获取媒体地址失败 #" + code);
            }
        });
    }

    /**
     * The null guard keeps enterRoom to a single ClassRoomController, so a repeated line-list
     * success cannot connect twice.
     */
    private void enterRoom() {
        if (classRoomController != null) {
            return;
        }
        classRoomController = new ClassRoomController();
        classRoomController.connect(this, token, name, onClassRoomControllerListener);
    }

    private void initLineData() {
        switchLineView.initData(mediaLinesManager.lineList);
    }

    /**
     * Moves the whiteboard, live player and RTC grid between containers, and does nothing when the
     * mode is unchanged. TOP_VIDEO puts the player and RTC grid on top with the whiteboard as the
     * mini window, and TOP_WB swaps them. Full screen moves only the player into fullScreenLayout.
     */
    private void updateWBAndVideo(int mode) {
        if (layoutMode == mode) {
            return;
        }
        layoutMode = mode;
        if (layoutMode == LAYOUT_MODE_TOP_VIDEO) {
            // A view can have only one parent, so all three containers are emptied before any view
            // is added to its new container.
            topViewGroup.removeAllViews();
            dragGroup.removeAllViews();
            fullScreenLayout.removeAllViews();

            topViewGroup.addView(videoPlayer);
            topViewGroup.addView(bigClassRTCVideosView);
            dragGroup.addView(whiteBoardView);
            whiteBoardView.isMiniWindow(true);
            videoPlayer.setShowInfo(true);
            updateDragGroupStatus();
            fullScreenLayout.setVisibility(View.GONE);
            setCloudToolsVisable(false);
        } else if (layoutMode == LAYOUT_MODE_TOP_WB) {
            topViewGroup.removeAllViews();
            dragGroup.removeAllViews();
            fullScreenLayout.removeAllViews();

            topViewGroup.addView(whiteBoardView);
            dragGroup.addView(videoPlayer);
            dragGroup.addView(bigClassRTCVideosView);
            whiteBoardView.isMiniWindow(false);
            updateDragGroupStatus();
            fullScreenLayout.setVisibility(View.GONE);
            videoPlayer.setShowInfo(true);
            setCloudToolsVisable(true);
        } else {
            // Finds whichever container holds the player and empties that container, which also
            // detaches the RTC grid sharing it. The whiteboard stays where it was.
            View view1 = dragGroup.getChildAt(0);
            View view2 = topViewGroup.getChildAt(0);
            if (view1 instanceof LivePlayerView) {
                videoPlayer = (LivePlayerView) view1;
                dragGroup.removeAllViews();
            } else if (view2 instanceof LivePlayerView) {
                videoPlayer = (LivePlayerView) view2;
                topViewGroup.removeAllViews();
            }

            fullScreenLayout.addView(videoPlayer);
            fullScreenLayout.setVisibility(View.VISIBLE);
            videoPlayer.setShowInfo(false);
            updateDragGroupStatus();
            setCloudToolsVisable(false);
        }
    }

    /**
     * Wires listeners on the views from initView and builds onClassRoomControllerListener. It must
     * run after initView and before initData starts the room connection.
     */
    private void initEvent() {
        chatListDialog.setOnChatShowListener(new ChatListShow.OnChatShowListener() {
            @Override
            public void onUrlClick(String url) {
                showUrkDialog(url);
            }

            @Override
            public void onClick() {

            }
        });
        // When the root size changes, as on rotation, the user-dragged flag is cleared and the
        // drag bounds are updated. reSetDragViewPos then puts the mini window back at its default
        // place.
        ViewSizeChangeObserver.getInstance().listener(mainRootLayout, new ViewSizeChangeObserver.ViewSizeChangeListener() {
            @Override
            public void viewSize(int w, int h) {
                KLog.d("mainRootLayout w=" + w + " h=" + h);
                if (dragGroup != null) {
                    dragGroup.setUserDraded(false);
                    dragGroup.updateCanDranPos(w, h);
                }
                if (audioLiveView != null) {
                    audioLiveView.updateCanDranPos(w, h);
                }
                if (onlyAudioLiveView != null) {
                    onlyAudioLiveView.updateCanDranPos(w, h);
                }
                if (micLiveView != null) {
                    micLiveView.updateCanDranPos(w, h);
                }
            }
        });
        // A true value means the user forbids the pen. The choice is stored per live and the
        // switch updated, but the whiteboard's enabled state changes only while the teacher has
        // the pen open.
        liveSetDialogHelper.setOnWbPenSetListener(new OnSwitchButtonSetListener() {
            @Override
            public void onClick(boolean enable) {
                setLocalPenForbid(enable);
                liveSetDialogHelper.setWebPenForbid(enable);
                if(enable && isTeaOpenStuPen){
                    whiteBoardView.setWbEnable(false);
                }else if(!enable && isTeaOpenStuPen){
                    whiteBoardView.setWbEnable(true);
                }
            }
        });
        // Switching to audio only is refused when the teacher has no stream (the switch is
        // reverted), when the teacher's stream is already audio, or while on stage. Otherwise
        // updateMedia replays with the new format. If video was on top with a video stream, the
        // whiteboard moves to the top.
        liveSetDialogHelper.setOnLivePlayModelSetListener(new OnLivePlayModelSetListener() {
            @Override
            public void onPlayModeClick(boolean playOnlyAudio) {
                if (streamName == null) {
                    showToast("老师还未开始直播~");
                    liveSetDialogHelper.setOnlyAudio(!playOnlyAudio);
                    return;
                }
                if (mediaType == MEDIA_TYPE_AUDIO) {
                    showToast("当前已是音频直播模式~");
                    return;
                }
                if (isOpenRtc) {
                    if (_mediaType == 2) {
                        showToast("当前正在视频互动~");
                    } else {
                        showToast("当前正在语音互动~");
                    }
                    return;
                }
                liveSetDialogHelper.setOnlyAudio(playOnlyAudio);
                topBarView.switchOnlyAudio(playOnlyAudio);
                updateMedia();
                showToast(playOnlyAudio ? "已切换到只听音频模式" : "已切换到音视频模式");
                if (topBarView.isOnlyAudio() && layoutMode == LAYOUT_MODE_TOP_VIDEO && mediaType == MEDIA_TYPE_VIDEO) {
                    layoutModeChange(LAYOUT_MODE_TOP_WB);//只听音频模式
                    updateDragGroupStatus();
                } else {
                    updateDragGroupStatus();
                }
            }
        });
        // A true value from the switch means gif animations are closed.
        liveSetDialogHelper.setOnChatGifAnimSetListener(new OnSwitchButtonSetListener() {
            @Override
            public void onClick(boolean close) {
                isShowChatGifAnim = !close;
                liveSetDialogHelper.setChatGifAnimOpen(close);
            }
        });
        topBarView.setOnOnlyAudioListener(new TopBarView.OnOnlyAudioListener() {
            @Override
            public void onClick(boolean selected) {
            }
        });
        toolsBarView.setOnAdViewListener(new ToolsBarView.OnAdViewListener() {
            @Override
            public void onClick() {
                adView.show();
            }
        });
        adView.setOnAdViewListener(new AdView.OnAdViewListener() {
            @Override
            public void onAdClick(String url) {
                showUrkDialog(url);
            }

            @Override
            public void onCloseClick() {

            }
        });
        liveBottomView.setOnLiveBottomViewListener(new LiveBottomView.OnLiveBottomViewListener() {
            @Override
            public void onChatClick() {
                liveBottomView.setVisibility(View.GONE);
                inputEditDialog.show();
            }
        });
        // Hand-up sends 1 to the room and hand-down sends 0.
        toolsBarView.setOnHandleUpViewListener(new HandleUpView.OnHandleUpViewListener() {
            @Override
            public void onHandleUp() {
                classRoomController.getClassProtoConnect().bigClassUserHandUpRq(1);
            }

            @Override
            public void onHandleDown() {
                classRoomController.getClassProtoConnect().bigClassUserHandUpRq(0);
            }
        });

        // BackgroundMonitor can end the class through the same exit path as the exit dialog.
        backgroundMonitor.setOnBackgroundMonitorCallback(new BackgroundMonitor.OnBackgroundMonitorCallback() {
            @Override
            public void onExit() {
                exit();
            }
        });
        whiteBoardView.setOnQXCWhiteBoardViewListener(new QXCWhiteBoardView.OnQXCWhiteBoardViewListener() {
            @Override
            public void onClick() {
                showAndHidenTool();
                hidenSoftKeyView();
            }

            @Override
            public void onDrawing() {
                topBarView.directHiden();
                hidenSoftKeyView();
                setCloudToolsVisable(false);
            }
        });
        // Only requests the new orientation. The resize happens later, in onConfigurationChanged.
        topBarView.setOnSwitchScreenListener(new TopBarView.OnSwitchScreenListener() {
            @Override
            public void onClick() {
                if (isVertical) {
                    switchToHorionzal();
                } else {
                    switchToVertical();
                }
            }
        });
        // Hiding the top bar also hides the bottom bar, the dot-tag panel and the dot-mark panel.
        // Showing it restores only the bottom bar.
        topBarView.setOnShowAndHidenListener(new TopBarView.OnShowAndHidenListener() {
            @Override
            public void showAndHiden(boolean visible) {
                if (visible) {
                    bottomBarView.show();
                } else {
                    dotMarkShowView.setVisibility(View.INVISIBLE);
                    bottomBarView.hiden();
                    dot3DTagView.hiden();
                }
            }
        });
        topTipView.setOnTopTipViewListener(new TopTipView.OnTopTipViewListener() {
            @Override
            public void onUrlClick(String url) {
                showUrkDialog(url);
            }

            @Override
            public void closeClick() {
                if (chatFragmant != null) {
                    chatFragmant.hidenTipView();
                }
            }
        });
        chatDanMuBtn.setOnChatDanMuBtnListener(new ChatDanMuBtn.OnChatDanMuBtnListener() {
            @Override
            public void onDanmuClick(boolean danmu) {
                isOpenDanMu = danmu;
                updateBarrageView();
            }

            @Override
            public void onChatClick() {
                inputEditDialog.show();
            }
        });

        // updateMedia replays through mediaLinesManager with the line just chosen. The report
        // still sees the old rtmptAddr, because updateMedia sets the new address only after its
        // 100 ms delay.
        switchLineView.setOnSwitchLineViewListener(new SwitchLineView.OnSwitchLineViewListener() {
            @Override
            public void onLineClick(Line oldLine, Line newLine) {
                updateMedia();
                switchLineView.setVisibility(View.GONE);
                String oldLineUrl = mediaLinesManager.getPullStreamBySreamUrl(rtmptAddr, oldLine);
                String newLineUrl = mediaLinesManager.getPullStreamBySreamUrl(rtmptAddr, newLine);
                ReportData.getInstance().reportSwitchStreamLine(oldLineUrl, newLineUrl);
            }
        });
        topViewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAndHidenTool();
                hidenSoftKeyView();
            }
        });
        // In portrait, back always asks to exit. In landscape it also asks to exit while
        // isExitWhenHor is true, and otherwise rotates to portrait.
        topBarView.setOnTopBarListener(new TopBarView.OnTopBarListener() {
            @Override
            public void onManagerClick() {
                liveSetDialogHelper.show();
            }

            @Override
            public void onBackClick() {
                if (isVertical) {
                    exitRoom();
                } else if (isExitWhenHor) {
                    exitRoom();
                } else {
                    switchToVertical();
                }
            }

            @Override
            public void onDanmuClick(boolean danmu) {
            }

            @Override
            public void lineSwitchClick() {
                showAndHidenTool();
                switchLineView.switchShowAndHiden();
            }

            @Override
            public void topTipClick() {
                showAndHidenTool();
                chatFragmant.showTipView();
                updateTopTipView();
            }

        });

        // Sends the answer to the room and stores the "q_id" flag, so a repeat notify for this
        // question is not offered again and the result view is shown. It then reports the answer
        // ids joined by commas, for example [1, 3] becomes "1,3".
        questionView.setOnQuestionViewListener(new QuestionView.OnQuestionViewListener() {
            @Override
            public void onSubmit(long questionId, int type, List<Long> data) {
                classRoomController.getClassProtoConnect().questionResult(questionId, type, data);
                XYPreference.setAppFlag("q_id" + questionId, true);
                String answer = ToolUtils.array2String(data, ",");
                CommonApiUtils.resportQuestion(token, "" + questionId, answer, "" + type);
            }
        });
        toolsBarView.setOnCourseViewListener(new ToolsBarView.OnCourseViewListener() {
            @Override
            public void onClick() {
                productCard.show();
            }
        });
        productCard.setOnProductCardListener(new ProductCard.OnProductCardListener() {
            @Override
            public void detailClick(ProductBean productBean) {
                showUrkDialog(productBean.getProductDetailUrl());
            }

            @Override
            public void closeClick() {

            }
        });
        // Opening the red packet sends lotteryResultRq with the lottery id and 0.
        redBadView.setOnRedBadViewListener(new RedBadView.OnRedBadViewListener() {
            @Override
            public void onRedBadOpenClick(long id) {
                classRoomController.getClassProtoConnect().lotteryResultRq(id, 0);
            }
        });
        playMediaView.setOnPlayMediaViewListener(new PlayMediaView.OnPlayMediaViewListener() {
            @Override
            public void onClick() {
                showAndHidenTool();
            }

            @Override
            public void onStart(String url, String type, long pos, long duration, String name, String videoId) {

            }

            @Override
            public void onPause(String url, String type, long pos, long duration, String name) {

            }

            @Override
            public void onStop(String url, long pos) {

            }

            @Override
            public void onVisibilityChange(int visibility) {

            }

            // The play-media view uses the whiteboard's delay time, so shared media is timed
            // against the same delay.
            @Override
            public long delayTime() {
                return whiteBoardView.getDelayTime();
            }
        });
        videoPlayer.setOnLivePlayerViewListener(new LivePlayerView.OnLivePlayerViewListener() {
            @Override
            public void onClick() {
                showAndHidenTool();
                hidenSoftKeyView();
            }

            // Once the player starts, the audio, mic and mini-window views are refreshed for the
            // current media type.
            @Override
            public void onSuccess() {
                updateDragViewShow();
            }

            @Override
            public void onHasVideo(boolean open) {
            }

            @Override
            public void onError(int code, int subCode) {

            }
        });
        // Tapping the mini window swaps the whiteboard and the video between the top container and
        // the mini window.
        dragGroup.setDragFrameListener(new OnDragViewListener() {
            @Override
            public void onClick() {
                toggleLayoutMode();
                hidenSoftKeyView();
            }

            @Override
            public void dragMoveEnd() {

            }

            @Override
            public void dragMoving() {

            }

            @Override
            public void onDown() {

            }
        });
        onClassRoomControllerListener = new OnClassRoomControllerListener() {
            @Override
            public void connectInited() {
                // listenerRoom needs getClassProtoConnect, so room listeners are installed only
                // once the connection is initialised.
                super.connectInited();
                fudaiView.setClassProtoConnect(classRoomController.getClassProtoConnect());
                listenerRoom();
            }

            @Override
            public void connectResult(long code, long userProxyId, String errorMsg) {
                // The proxy id is stored and handed to chat before the result code is checked, so
                // chat has it even when a code then exits the class.
                StuBigLiveRotateMainActivity.this.userProxyId = userProxyId + "";
                if (chatController != null) {
                    chatController.setRoomUserId(StuBigLiveRotateMainActivity.this.userProxyId);
                }
                // Codes 701 and 403 show their message and exit, and 500 closes the room
                // controller. Any other code proceeds with the master-token request, slave view
                // and RTC setup.
                if (code == 701) {
                    showToast(getString(R.string.login_limit));
                    exit();
                } else if (code == 500) {
                    classRoomController.close();
                } else if (code == 403) {
                    showToast(getString(R.string.no_power_enter));
                    exit();
                } else {
                    // Only token live type 5 requests a master token, over a room connection that
                    // exists (none with result -1: no server list or no usable line).
                    if (TokenParse.getLiveType(token) == 5 && classRoomController.getClassProtoConnect() != null) {
                        classRoomController.getClassProtoConnect().masterTokenRq(userProxyId);
                    }

                    // The whiteboard starts on the slave view, and RTC gets this user's proxy id
                    // as its identity.
                    whiteBoardView.showSlaveView();
                    rtcMediaController.initMedia(getContext(), token, StuBigLiveRotateMainActivity.this.userProxyId);
                }
            }

            @Override
            public void onError(Exception ex) {
                videoPlayer.stop();
                cleanFrameTime();
            }

            @Override
            public void userInNotify(long userId, int type, String userName) {
                // Only type 1 is treated as the teacher. Its id and name feed teacherId and the
                // player's name label.
                if (type == 1) {
                    teacherId = userId;
                    userInName = userName;
                    updateUseName();
                }
            }

            // When the teacher leaves, this user leaves the stage and only-audio mode is reset.
            // The layout is updated before mediaType becomes NONE, because updateLayoutByVideoMode
            // skips a mode equal to mediaType. When another user leaves, only their RTC tile is
            // removed.
            @Override
            public void userOutNotify(long userId) {
                KLog.d("" + userId);
                if (teacherId == userId) {
                    teacherId = 0;
                    userInName = null;
                    if (whiteBoardView != null) {
                        whiteBoardView.cleanLasePen();
                    }
                    localDownMedia();
                    topBarView.closeOnlyAudio();
                    videoScale = VIDEO_SCALE_DEFAULT;
                    updateLayoutByVideoMode(MEDIA_TYPE_NONE);
                    mediaType = MEDIA_TYPE_NONE;
                    userMediaName = null;
                    updateUseName();
                    updateMedia();
                } else {
                    delRemoteRTCById("" + userId);
                }
            }

            @Override
            public void userChatMgr(long operateUserId, long userId, long enableChat) {
                // Per-user chat permission, where enableChat 0 disables chat and closes the input
                // dialog. The flag is passed on to the danmu button, the chat fragment and the
                // bottom bar.
                if (enableChat == 0) {
                    isOpenChat = false;
                    inputEditDialog.dismiss();
                } else {
                    isOpenChat = true;
                }
                chatDanMuBtn.updateEnableChat(isOpenChat);
                if (enableChat == 0) {
                    chatFragmant.setChatEnable(false);
                } else {
                    chatFragmant.setChatEnable(true);
                }
                liveBottomView.setChatEnable(enableChat == 0? false:true);
            }

            @Override
            public void chatMgr(boolean openClose) {
                // Room-wide chat switch. The input dialog closes when either this or the per-user
                // flag is off.
                isOpenAllChat = openClose;
                if(!isOpenAllChat || !isOpenChat){
                    inputEditDialog.dismiss();
                }
                chatDanMuBtn.updateOpenChat(isOpenAllChat);
                chatFragmant.setChatOpen(openClose);
                liveBottomView.setChatEnable(openClose);
            }

            @Override
            public void KickoutUserRq(long mgrUserId, long userId) {
                showToast(getString(R.string.kick_limit));
                exit();
            }

            // The ratio comes from the stream size, for example 1280x720 gives 1.777. A zero side
            // falls back to 4:3. The layout is changed before mediaType is assigned, then the
            // stream is played and the orientation rule is reapplied.
            @Override
            public void teacherUpMediaBC(long mediaType, String streamId, int videoWidth, int videoHight, String userName) {
                if (videoHight == 0 || videoWidth == 0) {
                    videoScale = VIDEO_SCALE_DEFAULT;
                } else {
                    videoScale = videoWidth * 1.0f / videoHight;
                }
                updateLayoutByVideoMode((int) mediaType);
                StuBigLiveRotateMainActivity.this.mediaType = (int) mediaType;
                streamName = streamId;
                userMediaName = userName;
                updateUseName();
                updateMedia();
                // Tells the background monitor the teacher is streaming. teacherDownMediaBC clears
                // it again.
                backgroundMonitor.setActivity(true);
                updateScreenHVMode();
                // A different stream type resets only-audio mode, since the new stream starts with
                // both audio and video.
                if (StuBigLiveRotateMainActivity.this.mediaType != oldMediaType) {
                    topBarView.closeOnlyAudio();
                }
                oldMediaType = StuBigLiveRotateMainActivity.this.mediaType;
            }

            // Same reset as when the teacher leaves, minus the stage handling. It also marks the
            // monitor inactive and reapplies the orientation rule.
            @Override
            public void teacherDownMediaBC(String streamId) {
                videoScale = VIDEO_SCALE_DEFAULT;
                updateLayoutByVideoMode(MEDIA_TYPE_NONE);
                mediaType = MEDIA_TYPE_NONE;
                userMediaName = null;
                updateUseName();
                updateMedia();
                backgroundMonitor.setActivity(false);
                updateScreenHVMode();
            }

            @Override
            public void masterTeacherInOut(int status, String masterTeacherName, long masterTeacherUid) {
                // Status 0 means the master teacher left: if the master view was showing, the
                // teacher's stream is stopped as if it went down, then the slave view is shown.
                // Status 1 shows the master view and connects master chat once a master token is
                // known.
                if (status == 0) {
                    if (isMasterIn()) {
                        teacherDownMediaBC(null);
                    }
                    showSlaveView();
                } else if (status == 1) {
                    showMasterView();
                    if (masterToken != null) {
                        chatController.connectMasterChat(TokenParse.getUserId(masterToken), name, masterToken,
                                false);
                    }
                }
            }

            @Override
            public void classTypeAndUpMediaNotify(int classType, int upMediaType) {
                StuBigLiveRotateMainActivity.this.classType = classType;
                if (ClassType.isMaster(StuBigLiveRotateMainActivity.this.classType)) {
                    showSlaveView();
                } else if (ClassType.isSlave(StuBigLiveRotateMainActivity.this.classType)) {
                    if (upMediaType == 0) {
                        showMasterView();
                    } else {
                        showSlaveView();
                    }
                } else {
                    showSlaveView();
                }
            }

            @Override
            public void masterTokenRs(int code, String roomId, String token) {
                // roomId is the master room id (MasterTokenRs.roomId): empty when the room has no master.
                if (roomId == null || roomId.equals("")) {
                    return;
                }
                // Keeps the master token and hands it to the whiteboard. Master chat connects now
                // only if the master view is already showing; otherwise masterTeacherInOut
                // connects it later.
                masterToken = token;
                whiteBoardView.initMaster(masterToken);
                if (isMasterIn()) {
                    chatController.connectMasterChat(TokenParse.getUserId(masterToken), name, masterToken, false);
                }
            }

            // Same three transfer types as the chat-channel handler, but replies go over the room
            // connection and the reply runs on the calling thread.
            @Override
            public void roomTransMessageRq(long srcuserId, long dstuserId, int transType, String data) {
                if (transType == 1000) {
                    String devInfo = getUserDevInfo();
                    classRoomController.getClassProtoConnect().roomTransMessageRs(dstuserId, srcuserId, 1000, devInfo);
                } else if (transType == 1002) {
                    String json = mediaLinesManager.getLinesJsonStr(false);
                    classRoomController.getClassProtoConnect().roomTransMessageRs(dstuserId, srcuserId, 1002, json);
                } else if (transType == 1003) {
                    JSONObject json = JSON.parseObject(data);
                    String lineId = json.getString("lineId");
                    switchLineView.switchLine(lineId);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", 0);
                    jsonObject.put("msg", "");
                    classRoomController.getClassProtoConnect().roomTransMessageRs(dstuserId, srcuserId, 1003, jsonObject.toJSONString());
                }
            }

            @Override
            public void mediaPlayStart(String type, String playUrl, long pos, long duration, String title) {
                // The play-media view gets the URL, type and duration before it starts or pauses
                // at the given position.
                playMediaView.setPlayUrl(playUrl, type, duration);
                playMediaView.start(pos);
            }

            @Override
            public void mediaPlayPause(String type, String playUrl, long pos, long duration, String title) {
                playMediaView.setPlayUrl(playUrl, type, duration);
                playMediaView.pause(pos);

            }

            @Override
            public void mediaPlayStop(String url, long pos) {
                playMediaView.stop(pos);
            }

            @Override
            public void duplicateLoginKickout() {
                showToast(getString(R.string.duplicate_login_kickout));
                exit();
            }

            // Adds an RTC tile and starts watching each listed user. The teacher's tile is marked
            // by comparing its id with teacherId as strings.
            @Override
            public void mediaSubUserNotify(List<UserMedia> userMediaList) {
                if (userMediaList == null) {
                    return;
                }
                for (int i = 0; i < userMediaList.size(); i++) {
                    UserMedia userMedia = userMediaList.get(i);
                    boolean isTeacher = (teacherId + "").equals(userMedia.getUserId());
                    bigClassRTCVideosView.addRemoteVideo(rtcMediaController.getVideoEngine(), userMedia.getUserId(), "",
                            userMedia.getVideo() == 1, userMedia.getAudio() == 1, isTeacher);
                    rtcMediaController.watchUser(userMedia.getUserId());
                }
                updateDragViewShow();
            }

            @Override
            public void userNumberBC(long totalNum, long stuNum) {
                // Shows the total user count, narrowed to int.
                int userNum = (int) totalNum;
                topBarView.setBigClassUserNum(userNum);
            }
        };
    }

    /**
     * Installs feature listeners on the room protocol connection. It is called from connectInited,
     * once that connection exists.
     */
    private void listenerRoom() {
        classRoomController.getClassProtoConnect().setOnBigClassHandUpListener(new OnBigClassHandUpListener() {
            @Override
            public void handUpOp(int open) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Hand-up is enabled when open is 1. Disabling it also closes any pending
                        // consent dialog and drops its builder.
                        if (open == 1) {
                            allowHandUp = true;
                            toolsBarView.addHandUpBtn();
                        } else {
                            allowHandUp = false;
                            toolsBarView.removeHandleUpBtn();
                            if (confirmMicDialog != null) {
                                confirmMicDialog.dismiss();
                                openMicConfirmBuilder = null;
                            }
                        }
                    }
                });
            }
        });
        classRoomController.getClassProtoConnect().setOnBigClassUpMediaListener(new OnBigClassUpMediaListener() {
            @Override
            public void mediaInteractRq(long srcuserid, long dstuserid, int op, int type) {
                KLog.d("setOnUserUpMediaListener: teacherInviteUserRq " + op);
                // The ids and type are stored before posting, so permission callbacks can answer
                // the request later. Op 1 is an invitation; any other op cancels it and this user
                // leaves the stage.
                _srcUserId = srcuserid;
                _dstUserId = dstuserid;
                _mediaType = type;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (op == 1) {
                            // Both microphone and camera are required, even for an audio
                            // invitation. When either is missing, the system request runs and
                            // onPermissionsGranted opens the consent dialog afterwards.
                            if (!EasyPermissions.hasPermissions(StuBigLiveRotateMainActivity.this,REQUESTED_PERMISSIONS)){
                                String mediaName = type == 2 ? "视频" : "音频";
                                EasyPermissions.requestPermissions(StuBigLiveRotateMainActivity.this, "老师已邀请您"+mediaName+"互动，" +
                                        "请点击确定允许麦克风权限才能和老师互动哦", PERMISSION_REQ_ID, REQUESTED_PERMISSIONS);
                            }else{
                                openMicAllowDialog(dstuserid, srcuserid, type);
                            }
                        } else {
                            showToast("老师已取消和您互动！");
                            localDownMedia();
                        }
                    }
                });
            }

            @Override
            public void notifyUserOpenMedia(int status, int type) {
                KLog.d("setOnUserUpMediaListener: notifyUserOpenMedia " + status);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The room confirms with status 1 before this user goes on stage. Any
                        // other status only shows an error toast.
                        if (status == 1) {
                            localUpMedia(type);
                        } else {
                            showToast(getString(R.string.shangtai_error));
                        }
                    }
                });
            }
        });
        classRoomController.getClassProtoConnect().setOnQuestionListener(new OnQuestionListener() {
            @Override
            public void questionNotify(long questionid, int questionType, int itemCount, int multiple, int showUserNum) {
                // Delayed by the whiteboard delay so the question appears in step with the delayed
                // stream. It is offered only if this user has not already answered the question.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        questionView.reSetData();
                        questionView.questionNotify(questionid, questionType, itemCount, multiple);
                        if (!XYPreference.getAppFlag("q_id" + questionid)) { //是否参与过
                            questionView.setVisibility(View.VISIBLE);
                            questionView.showChooseView();
                        }
                    }
                }, whiteBoardView.getDelayTime());
            }

            @Override
            public void questionResultSync(long questionId, int questionType, List<Roomusermsg.QuestionResultSync.ResultItem> dataList, String rightPercent, int totalResult, int showUserNum) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<ResultItemBean> list = new ArrayList<>();
                        // Percent strings become floats, for example "35%" becomes "35.0". The
                        // list is then sorted by ResultItemBean's ordering.
                        for (Roomusermsg.QuestionResultSync.ResultItem item : dataList) {
                            ResultItemBean bean = new ResultItemBean();
                            bean.setIsResult((int) item.getIsResult());
                            bean.setQuestionCount((int) item.getQuestionCount());
                            bean.setQuestionIndex((int) item.getQuestionIndex());
                            float persent = Float.parseFloat(item.getSelectPercent().replace("%", ""));
                            bean.setSelectPercent(persent + "");
                            list.add(bean);
                        }
                        Collections.sort(list);
                        questionView.questionResultSync(questionType, list, rightPercent, totalResult, showUserNum);
                        // The result view is shown only to users who answered the question.
                        if (XYPreference.getAppFlag("q_id" + questionId)) { //是否参与过
                            questionView.setVisibility(View.VISIBLE);
                            questionView.showResultView();
                        }
                    }
                });
            }

            @Override
            public void teacherQuestionStop(int status) {
                // The question view is released and hidden after the same whiteboard delay used
                // when it appeared.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        questionView.release();
                        questionView.setVisibility(View.GONE);
                    }
                }, whiteBoardView.getDelayTime());
            }
        });
        classRoomController.getClassProtoConnect().setOnProductListener(new OnProductListener() {

            @Override
            public void onProductList(List<Roomusermsg.ProductListRs.ProductItem> dataList) {

            }

            @Override
            public void onProductUpBC(String id, String productName, String descContent, String picUrl, String price,
                                      String count, String detailUrl) {
                // A new product fills and opens the card and adds the course button to the
                // toolbar. Taking the product down releases the card and removes the button.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ProductBean productBean = new ProductBean(id, productName, descContent, picUrl, price, count, detailUrl);
                        productCard.setProduct(productBean);
                        productCard.show();
                        toolsBarView.addCourseBtn();
                    }
                });
            }

            @Override
            public void onProductDownBC(String productId) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        productCard.release();
                        toolsBarView.removeCourseBtn();
                    }
                });
            }

            @Override
            public void onUpProductListBC(List<Roomusermsg.UpProductListBC.ProductItem> dataList) {

            }
        });
        classRoomController.getClassProtoConnect().setOnLotteryListener(new OnLotteryListener() {
            @Override
            public void lotteryNotifyBC(long lotteryid, int lotteryType) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        redBadView.start(lotteryid);
                    }
                });
            }

            @Override
            public void lotteryResultRs(int result) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        redBadView.result(result);
                    }
                });
            }

            @Override
            public void lotteryMessageNotify(long lotteryId, int userCount, List<Roomusermsg.LotteryMessageNotify.LotteryUsers> dataList) {
            }

            @Override
            public void lotteryStop(long lotteryid, int count) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        redBadView.stop(lotteryid);
                    }
                });
            }
        });
        classRoomController.getClassProtoConnect().setOnCountDownListener(new OnCountDownListener() {
            @Override
            public void countDown(final long downTime, final int status) {
                // Delayed by the whiteboard delay. Status 1 with a non-zero time shows the
                // countdown, status 1 with zero is ignored, and any other status hides it and
                // shows a toast.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (status == 1) {
                            if (downTime == 0) {
                                return;
                            }
                            timeCountView.setCountTime((int) downTime);
                            timeCountView.setVisibility(View.VISIBLE);
                        } else {
                            timeCountView.setVisibility(View.GONE);
                            showToast(getString(R.string.timecount_stop));
                        }
                    }
                }, whiteBoardView.getDelayTime());
            }
        });
        classRoomController.getClassProtoConnect().setOnTopTipMsgListener(new OnTopTipMsgListener() {
            @Override
            public void TopTipMsgBC(final long id, final String data, String msgTime) {
                // A new tip goes to the chat fragment and the top tip view. Its visibility then
                // follows the orientation rule in updateTopTipView.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        chatFragmant.showTipMsg(id, data);
                        topTipView.setJsonData(id, data);
                        updateTopTipView();
                        topBarView.isShowTopTip(true);
                    }
                });
            }

            @Override
            public void TopTipMsgDel(long id) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        chatFragmant.hidenTipView();
                        updateTopTipView();
                        topBarView.isShowTopTip(false);
                    }
                });
            }
        });
        classRoomController.getClassProtoConnect().setOnGraffitiListener(new OnGraffitiListener() {
            @Override
            public void graffitiBC(long exVal) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The teacher opening the pen turns on graffiti mode. The whiteboard is
                        // enabled only if the user has not forbidden the pen locally.
                        isTeaOpenStuPen = true;
                        showToast("老师开启了您的画笔功能");
                        whiteBoardView.openShapeTypeGraffiti();
                        if(!isLocalPenForbid()){
                            whiteBoardView.setWbEnable(true);
                        }
                    }
                });
            }

            @Override
            public void graffitiStop(long exVal) {
                // Cleared right away, not inside the posted runnable, so the settings switch stops
                // changing the whiteboard at once.
                isTeaOpenStuPen=false;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast("老师关闭了您的画笔功能");
                        whiteBoardView.closeShapeTypeGraffiti();
                    }
                });
            }
        });
        classRoomController.getClassProtoConnect().setOnAdListener(new OnAdListener() {
            @Override
            public void onAdUpBC(String id, String title, String content, String imgUrl, String extra1, String extra2, String detailUrl) {
                // Showing an ad adds the toolbar's ad button. Deleting an ad removes it.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adView.showAd(title, imgUrl, detailUrl, id);
                        toolsBarView.addAdBtn();
                    }
                });
            }

            @Override
            public void onAdDownBC(String id) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adView.delAd(id);
                        toolsBarView.removeAdBtn();
                    }
                });
            }
        });

        classRoomController.getClassProtoConnect().setOnBigClassDebugDeviceStopMediaListener(new OnBigClassDebugDeviceStopMediaListener() {
            @Override
            public void onStopMedia(final long userId) {
                // Stops watching the user's RTC stream. If that user is the teacher, this device
                // also leaves the stage (on the main thread: it changes views).
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(rtcMediaController!=null) {
                            rtcMediaController.unWatchUser(""+userId);
                        }
                        if(("" + userId).equals("" + teacherId)) {
                            localDownMedia();
                        }
                    }
                });
            }
        });
        // Only userStopMediaBC is handled here. A stop for the teacher takes this user off stage,
        // and a stop for anyone else removes their RTC tile.
        classRoomController.getClassProtoConnect().setOnTopTipRemoveListener(new OnTopTipRemoveListener() {
            @Override
            public void onTopTipRemove(long l) {

            }
        });
        classRoomController.getClassProtoConnect().setOnUserUpMediaListener(new OnUserUpMediaListener() {
            @Override
            public void teacherInviteUserRq(long userId1, long userId2, int op) {

            }

            @Override
            public void teacherInviteUserRs(long userId1, long userId2, int op) {

            }

            @Override
            public void userInviteLimitNotify(int limitNum) {

            }

            @Override
            public void notifyUserOpenMedia(int status) {

            }

            @Override
            public void userStopMediaBC(long userproxyId) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String userId = ""+userproxyId;
                        if(userId.equals("" + teacherId)) {
                            localDownMedia();
                        }else {
                            delRemoteRTCById(userId);
                        }
                    }
                });
            }

            @Override
            public void teacherHandUpOp(int operation) {

            }

            @Override
            public void userHandUpRq(int operation) {

            }

            @Override
            public void userHandUpBC(long userProxyId, int operation) {

            }
        });
        // Any room controller error takes this user off stage.
        classRoomController.setOnClassRoomErrorListener(new OnClassRoomErrorListener() {
            @Override
            public void onError() {
                localDownMedia();
            }
        });

        classRoomController.getClassProtoConnect().setOnLiveStatusListener(new OnLiveStatusListener() {
            @Override
            public void onLiveStatus(int status) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Status 1 marks the live as ended in the player and sends TYPE_LIVE_END
                        // with the extra parameters to the host app's global callback.
                        if(status==1){
                            videoPlayer.setLiveStatus(1);
                            notifyLiveEnd();
                        }
                    }
                });
            }
        });
    }

    /**
     * Refreshes the audio badge, the RTC/mic views and then the mini window, which also updates
     * the only-audio badge.
     */
    private void updateDragViewShow() {
        updateAudioViewStatus();
        updateMicViewStatus();
        updateDragGroupStatus();
    }

    /**
     * The "qxcclass" extra must be present; token, name, watermark and live type all come from it.
     * Without "screentype", the screen type defaults to 2.
     */
    private void parseParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            qxcClassParams = (QXCClassParams) bundle.getSerializable("qxcclass");
        }
        token = qxcClassParams.getToken();
        name = qxcClassParams.getName();
        isPass = qxcClassParams.isPaas;
        isShowWaterText = qxcClassParams.isShowWaterMark();
        watermarkValue = qxcClassParams.getWatermarkValue();
        liveType = TokenParse.getLiveType(token);
        if (bundle.containsKey("screentype")) {
            screenType = bundle.getInt("screentype");
        } else {
            screenType = 2;
        }
    }

    /**
     * Maps a stream type to a layout: audio, video and unknown types put the whiteboard on top.
     * Share-desk and big-camera put video on top, and vertical-screen live goes full screen with
     * fit-screen on. It does nothing when videoMode equals the current mediaType.
     */
    private void updateLayoutByVideoMode(int videoMode) {
        if (mediaType == videoMode) {
            return;
        }
        videoPlayer.setFitScreen(false);
        int mode;
        if (videoMode == MEDIA_TYPE_AUDIO) {
            mode = LAYOUT_MODE_TOP_WB;
        } else if (videoMode == MEDIA_TYPE_VIDEO) {
            mode = LAYOUT_MODE_TOP_WB;
        } else if (videoMode == MEDIA_TYPE_SHAREDESK) {
            mode = LAYOUT_MODE_TOP_VIDEO;
        } else if (videoMode == MEDIA_TYPE_BIGCAMERA) {
            mode = LAYOUT_MODE_TOP_VIDEO;
        } else if(videoMode == MEDIA_TYPE_VERSCREENLIVE){
            mode = LAYOUT_MODE_FULLSCREEN;
            videoPlayer.setFitScreen(true);
        }else{
            mode = LAYOUT_MODE_TOP_WB;
        }
        layoutModeChange(mode);
    }

    private void updateScreenHVMode(){
        // Full screen locks portrait. Otherwise screen type 3 locks landscape and every other type
        // follows the sensor.
        if(layoutMode==LAYOUT_MODE_FULLSCREEN){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            if (screenType == 3) {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    /**
     * The views are moved first, because the sizes set next depend on the new layoutMode. After
     * that come the orientation layout, play-media size and default drag positions.
     */
    private void layoutModeChange(int mode) {
        updateWBAndVideo(mode);
        if (showVertical) {
            showVerticalLayout();
        } else {
            showHorzontialLayout();
        }
        updatePlayMediaSize();
        reSetDragViewPos();
    }

    /**
     * Passes the type to the player and refreshes the floating views. When the teacher is
     * streaming and this user is not on stage, playback starts after 100 ms. With no stream, it
     * stops playback and the timer and clears the stream fields and delay.
     */
    private void updateMedia() {
        videoPlayer.setMediaType(mediaType);
        updateDragViewShow();
        if (mediaType != MEDIA_TYPE_NONE) {
            if(isOpenRtc){
                return;
            }
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rtmptAddr = mediaLinesManager.getPullStreamBySreamName(streamName);
                    // Audio-only formatting is asked for only when the top bar is in only-audio
                    // mode and the stream is not audio already.
                    rtmptAddr = StreamUtils.formater(rtmptAddr, topBarView.isOnlyAudio() && mediaType != MEDIA_TYPE_AUDIO);
                    KLog.d("pullLiveStream " + rtmptAddr);
                    videoPlayer.play(rtmptAddr, mediaType != MEDIA_TYPE_AUDIO);
                    startFrameTime();
                }
            }, 100);
        } else {
            videoPlayer.stop();
            cleanFrameTime();
            setDelayTime(0);
            streamName = null;
            rtmptAddr = null;
            streamTime = 0;
        }
    }

    public void setDelayTime(int delayTime) {
        if (whiteBoardView != null) {
            whiteBoardView.setDelayTime(delayTime);
        }
    }

    /**
     * In the isFangZhen case, the time taken from the stream name is scaled by 1000. Any old timer
     * is cancelled, the single MyTimer is reused, and it runs every 500 ms after a first 500 ms
     * wait.
     */
    private void startFrameTime() {
        if (isFangZhen()) {
            streamTime = com.tortavo.qxcclasslivepluginsdk.utils.ToolUtils.getTimeFromStreamName(streamName) * 1000L;
        }
        cleanFrameTime();
        timer = new Timer();
        if (myTimer == null) {
            myTimer = new MyTimer();
        }
        BaseTimerTask baseTimerTask = new BaseTimerTask(myTimer);
        timer.schedule(baseTimerTask, 500, 500);
    }

    private void cleanFrameTime() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * The player label prefers the stream's user name, then the teacher's name, then none.
     */
    private void updateUseName() {
        if (userMediaName != null) {
            videoPlayer.setName(userMediaName);
        } else if (userInName != null) {
            videoPlayer.setName(userInName);
        } else {
            videoPlayer.setName(null);
        }
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Swaps between TOP_VIDEO and TOP_WB. From full screen, or any mode other than TOP_VIDEO, it
     * goes to TOP_VIDEO.
     */
    private void toggleLayoutMode() {
        layoutModeChange(layoutMode == LAYOUT_MODE_TOP_VIDEO ? LAYOUT_MODE_TOP_WB : LAYOUT_MODE_TOP_VIDEO);
    }

    /**
     * On a configuration change such as rotation, any open whiteboard edit dialog is cancelled and
     * the keyboard is hidden. The layout, @ popup and fudai position are then recomputed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (PublicData.editDialog != null) {
            PublicData.editDialog.cancel();
        }
        hidenSoftKeyView();
        updateLayout();
        if(atChatShowView!=null){
            atChatShowView.updateView();
        }
        updateFudaiView();
    }

    /**
     * In portrait, the fudai view starts below the top container's height. In landscape it starts
     * at the top.
     */
    private void updateFudaiView() {
        if(fudaiView!=null){
            if(isVertical){
                ViewGroup.LayoutParams layoutParams = topViewGroup.getLayoutParams();
                fudaiView.updateTop(layoutParams.height);
            }else{
                fudaiView.updateTop(0);
            }
        }
    }

    private void hidenSoftKeyView() {
        KeyBoardUtils.hideKeyboard(this);
        if (inputEditDialog != null) {
            inputEditDialog.dismiss();
        }
        if (chatFragmant != null) {
            chatFragmant.regainView();
        }
    }

    /**
     * The orientation flags are set before the null check. The check returns early if a
     * configuration change arrives before the posted initView has created the views.
     */
    private void updateLayout() {
        int screenWidth = getScreenWidth();
        int screenHeight = getScreenHeight();

        if (!OrientationUtils.isVerScreen(this)) {
            isVertical = false;
            showVertical = false;
        } else {
            isVertical = true;
            showVertical = true;
        }
        if (liveSetDialogHelper == null) {
            return;
        }
        liveSetDialogHelper.setVerScreen(isVertical);
        bottomBarView.setVerScreen(isVertical);
        if (gifAnimMainView != null) {
            gifAnimMainView.setShowBgWhite(isVertical);
        }
        if (showVertical) {
            showVerticalLayout();
        } else {
            showHorzontialLayout();
        }
        StatusBarUtil.setFullScreen(getContext(), !isVertical);
        reSetDragViewPos();
        updatePlayMediaSize();
        if (questionView != null) {
            questionView.setVertical(showVertical);
        }
        updateBarrageView();
        updateTopTipView();
        topBarView.updateSwitchScreen(showVertical);


        // The component layer is as wide as the screen. It is full height in portrait and exactly
        // the screen height in landscape.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) componentLayout.getLayoutParams();
        params.width = screenWidth;
        if (isVertical) {
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        } else {
            params.height = screenHeight;
        }
        componentLayout.setLayoutParams(params);

        updateRTCMediaView();
    }

    /**
     * The RTC grid is laid out for portrait or landscape and given the RTC controller.
     */
    private void updateRTCMediaView() {
        if (showVertical) {
            bigClassRTCVideosView.setVerticalScreen(rtcMediaController);
        } else {
            bigClassRTCVideosView.setHorticalScreen(rtcMediaController);
        }
    }

    /*
    设置问题框底部的Margin
     */
    private void setQuestionMarginBottom(int marginBottom) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) questionView.getLayoutParams();
        params.bottomMargin = DimenUtil.dip2px(this, marginBottom);
        questionView.setLayoutParams(params);
    }

    /**
     * The top container height is width / ratio: 1080 px gives 607 with the whiteboard on top, or
     * 810 with 4:3 video on top. The mini window is 30% wide and uses the other ratio, so 324 px
     * wide by 243 for 4:3 video.
     */
    private void showVerticalLayout() {
        int w = getScreenWidth();
        int h = getScreenHeight();
        ViewGroup.LayoutParams videoParams = topViewGroup.getLayoutParams();
        float scale = layoutMode == LAYOUT_MODE_TOP_WB ? wbScale : videoScale;
        videoParams.height = (int) (w / scale);
        videoParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        topViewGroup.setLayoutParams(videoParams);
        bottomGroup.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams dragViewParams = dragGroup.getLayoutParams();
        dragViewParams.width = (int) (w * dragScale);
        float scale2 = layoutMode == LAYOUT_MODE_TOP_WB ? videoScale : wbScale;
        dragViewParams.height = (int) (dragViewParams.width / scale2);
        dragGroup.setLayoutParams(dragViewParams);
        ViewGroup.LayoutParams questionParams = questionView.getLayoutParams();
        questionParams.height = h;
        questionParams.width = w;
        questionView.setLayoutParams(questionParams);
        chatDanMuBtn.setVisibility(View.GONE);

        updateSwitchLine();
        // In portrait, the bottom chat bar and pop chat show only in full-screen mode.
        liveBottomView.setVisibility(layoutMode==LAYOUT_MODE_FULLSCREEN ? View.VISIBLE:View.GONE);
        popChatView.setVisibility(layoutMode==LAYOUT_MODE_FULLSCREEN ? View.VISIBLE:View.GONE);
        setQuestionMarginBottom(52);
        updateTopGroupView();
        // The chat list fills the space below the top container minus 40 dp. For example, 2340 -
        // 607 - 120 gives 1613 px at 3x density.
        int chatHeight = h - videoParams.height-DensityUtil.dp2px(getContext(),40);
        if (chatListDialog != null) {
            chatListDialog.updateWH(RelativeLayout.LayoutParams.MATCH_PARENT, chatHeight,true);
            chatListDialog.setBottomPop();
        }

    }

    /**
     * In landscape, the top container fills the screen height and the bottom area is hidden. The
     * mini window is 30% of the height, for example 324 px at 1080. The chat list pops from the
     * left, half the width and full height.
     */
    private void showHorzontialLayout() {
        int h = getScreenHeight();
        int w = getScreenWidth();
        ViewGroup.LayoutParams videoParams = topViewGroup.getLayoutParams();
        videoParams.height = h;
        videoParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        topViewGroup.setLayoutParams(videoParams);
        bottomGroup.setVisibility(View.GONE);
        ViewGroup.LayoutParams dragViewParams = dragGroup.getLayoutParams();
        dragViewParams.width = (int) (h * dragScale);
        dragViewParams.height = (int) (dragViewParams.width / (layoutMode == LAYOUT_MODE_TOP_WB ? videoScale : wbScale));
        dragGroup.setLayoutParams(dragViewParams);
        ViewGroup.LayoutParams questionParams = questionView.getLayoutParams();
        questionParams.height = h;
        questionParams.width = w;
        questionView.setLayoutParams(questionParams);
        chatDanMuBtn.setVisibility(View.VISIBLE);
        updateSwitchLine();
        liveBottomView.setVisibility(View.GONE);
        popChatView.setVisibility(layoutMode==LAYOUT_MODE_FULLSCREEN ? View.VISIBLE:View.GONE);
        setQuestionMarginBottom(0);
        updateTopGroupView();
        if (chatListDialog != null) {
            chatListDialog.updateWH(w/2,h,false);
            chatListDialog.setLeftPop();
        }
    }

    /**
     * Default positions for the floating views. The dot-mark panel is half of the top container
     * height minus 50 dp, and it ends 50 dp above the container's bottom. For example, 607 px with
     * 150 px gives a height of 228 and a top margin of 229.
     */
    private void reSetDragViewPos() {
        int w = getScreenWidth();
        int h = getScreenHeight();

        RelativeLayout.LayoutParams dragParams = (RelativeLayout.LayoutParams) dragGroup.getLayoutParams();
        ViewGroup.LayoutParams videoParams = topViewGroup.getLayoutParams();

        RelativeLayout.LayoutParams audioParams = (RelativeLayout.LayoutParams) audioLiveView.getLayoutParams();


        RelativeLayout.LayoutParams dot3DTagViewParmar = (RelativeLayout.LayoutParams) dot3DTagView.getLayoutParams();
        RelativeLayout.LayoutParams dotMarkShowViewParmar = (RelativeLayout.LayoutParams) dotMarkShowView.getLayoutParams();
        dotMarkShowViewParmar.height = (videoParams.height-DensityUtil.dp2px(getContext(),50))/2;
        dotMarkShowViewParmar.topMargin = videoParams.height-dotMarkShowViewParmar.height-DensityUtil.dp2px(getContext(),50);
        dotMarkShowView.setLayoutParams(dotMarkShowViewParmar);

        if (showVertical) {
            // Positions the user has dragged are kept. Otherwise in portrait the mini window and
            // audio view sit at the right edge just below the top container.
            if (!dragGroup.isUserDraded()) {
                dragParams.topMargin = videoParams.height;
                dragParams.leftMargin = w - dragParams.width;
                audioParams.leftMargin = w - DimenUtil.dip2px(this, 120);
                audioParams.topMargin = videoParams.height;
            }
            dot3DTagViewParmar.topMargin = videoParams.height+DensityUtil.dp2px(getContext(),39);
        } else {
            // Landscape defaults sit 80 dp in from the top and right edges. The audio view sits
            // 185 dp above the bottom.
            if (!dragGroup.isUserDraded()) {
                dragParams.topMargin = DimenUtil.dip2px(this, 80);
                dragParams.leftMargin = w - dragParams.width - DimenUtil.dip2px(this, 80);
                audioParams.leftMargin = w-DensityUtil.dp2px(getContext(), 110) - DimenUtil.dip2px(this, 80);
                audioParams.topMargin = h - audioLiveView.getHeight() - DimenUtil.dip2px(this, 185);
            }
            dot3DTagViewParmar.topMargin = 0;
        }
        dragGroup.setLayoutParams(dragParams);
        audioLiveView.setLayoutParams(audioParams);

        // The only-audio and mic views are placed on every call, even after the user has dragged
        // them.
        RelativeLayout.LayoutParams onlyAudioParams = (RelativeLayout.LayoutParams) onlyAudioLiveView.getLayoutParams();
        if (showVertical) {
            onlyAudioParams.leftMargin = w - DimenUtil.dip2px(this, 120);
            onlyAudioParams.topMargin = videoParams.height;
        } else {
            onlyAudioParams.leftMargin = w - onlyAudioLiveView.getWidth() - DimenUtil.dip2px(this, 80);
            onlyAudioParams.topMargin = h - onlyAudioLiveView.getHeight() - DimenUtil.dip2px(this, 185);
        }
        onlyAudioLiveView.setLayoutParams(onlyAudioParams);

        RelativeLayout.LayoutParams micParams = (RelativeLayout.LayoutParams) micLiveView.getLayoutParams();
        // The mic view's right offset assumes a width of 140 dp, plus 10 px in portrait or 80 dp
        // in landscape.
        int rW = DimenUtil.dip2px(this, 140);
        if (showVertical) {
            micParams.leftMargin = w - rW - 10;
            micParams.topMargin = videoParams.height;
        } else {
            micParams.leftMargin = w - rW - DimenUtil.dip2px(this, 80);
            micParams.topMargin = h - micLiveView.getHeight() - DimenUtil.dip2px(this, 185);
        }
        micLiveView.setLayoutParams(micParams);

        RelativeLayout.LayoutParams gifAnimParams = (RelativeLayout.LayoutParams) gifAnimMainView.getLayoutParams();
        if(showVertical){
            gifAnimParams.topMargin = videoParams.height+DensityUtil.dp2px(getContext(),39);
        }else{
            gifAnimParams.topMargin = 0;
        }
        gifAnimMainView.setLayoutParams(gifAnimParams);

        updateTopGroupView();

    }

    /**
     * In portrait, play media is as wide as the screen at 4:3. In landscape it fills the whole
     * screen.
     */
    private void updatePlayMediaSize() {
        ViewGroup.LayoutParams params = playMediaView.getLayoutParams();
        int w = getScreenWidth();
        int h = getScreenHeight();
        if (isVertical) {
            params.width = w;
            params.height = (int) (w / VIDEO_SCALE_DEFAULT);
        } else {
            params.width = w;
            params.height = h;
        }

        playMediaView.setLayoutParams(params);
    }

    /**
     * The top tip overlay shows only in landscape, and only while the chat fragment has a tip. In
     * portrait the tip is shown inside the chat fragment instead.
     */
    private void updateTopTipView() {
        if (chatFragmant == null) {
            return;
        }
        if (isVertical) {
            topTipView.setVisibility(View.INVISIBLE);
        } else {
            if (chatFragmant.isTopTipShow()) {
                topTipView.setVisibility(View.VISIBLE);
            } else {
                topTipView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Danmu is visible only in landscape with the danmu switch on.
     */
    private void updateBarrageView() {
        if (isVertical) {
            barrageView.setVisibility(View.INVISIBLE);
        } else {
            if (isOpenDanMu) {
                barrageView.setVisibility(View.VISIBLE);
            } else {
                barrageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void updateSwitchLine() {
        if(switchLineView==null){
            return;
        }
        // In portrait the line list is limited to the top container's height. In landscape -1 is
        // passed.
        if (isVertical) {
            ViewGroup.LayoutParams videoParams = topViewGroup.getLayoutParams();
            switchLineView.setContentHeight(videoParams.height);
        } else {
            switchLineView.setContentHeight(-1);
        }

    }


    /**
     * The confirmation's right button exits. The left button only closes the dialog.
     */
    private void exitRoom() {
        ConfirmBuilder builder = new ConfirmBuilder().setConfirmTitle(getString(R.string.exitroom_tip)).setLeftViewText("取消").setRightViewText("确定");
        final ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),builder);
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
     * Releases the room, stops the player and finishes. onDestroy then releases everything else.
     */
    private void exit() {
        releaseRoom();
        if (videoPlayer != null) {
            videoPlayer.stop();
        }
        finish();
    }


    private void releaseRoom() {
        if (classRoomController != null) {
            classRoomController.release();
        }
    }

    /**
     * The latest speed-test delay, truncated to int. It is reported on each update and sent as
     * "netspeed" in the device info.
     */
    private int delay;

    private void startSpeedTest() {
        SpeedManager.getInstance().setDelayLinstener(new OnDelayLinstener() {
            @Override
            public void onDelay(double delayTime) {
                KLog.d("onDelay:" + delayTime);
                delay = (int) delayTime;
                ReportData.getInstance().reportSpeed(delay + "");
            }

            @Override
            public void onLevel(int level) {
                KLog.d("onLevel:" + level);
            }
        }).start();
    }

    private void cleanSpeedTest() {
        SpeedManager.getInstance().clean();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bottomBarView != null) {
            bottomBarView.release();
        }
        if (orientationUtils != null) {
            orientationUtils.release();
        }
        if (whiteBoardView != null) {
            whiteBoardView.release();
        }
        if (classRoomController != null) {
            classRoomController.release();
        }
        if (chatFragmant != null) {
            chatFragmant.destory();
        }
        if (chatController != null) {
            chatController.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        if (videoPlayer != null) {
            videoPlayer.stop();
        }
        if (playMediaView != null) {
            playMediaView.stop(0);
        }
        cleanFrameTime();

        cleanSpeedTest();
        if (backgroundMonitor != null) {
            backgroundMonitor.destory();
        }
        // teacherId is reset before localDownMedia, so leaving the stage during teardown does not
        // restart the pulled stream.
        teacherId = 0;
        localDownMedia();
        stopLiveMedia();
        if(headSetListener!=null) {
            headSetListener.unRegister(this);
        }
        if(netWorkUtils!=null){
            netWorkUtils.unregisterReceiver();
        }
        ReportData.getInstance().reportInOut(0);
        Api.release();
    }

    /**
     * An empty URL only shows a toast. The web view is created once and reused, and closing it
     * reapplies the non-full-screen orientation rule.
     */
    public void showUrkDialog(String url) {
        if (StringUtils.isEmpty(url)) {
            showToast(getString(R.string.urlempty));
            return;
        }
        if (qxyWebView == null) {
            qxyWebView = new QXYWebView(getContext());
            qxyWebView.setOnQXYWebViewListener(new QXYWebView.OnQXYWebViewListener() {
                @Override
                public void onBack() {
                    if (screenType == 3) {
                        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }
            });
        }
        qxyWebView.show(url);
    }

    /**
     * Toggles the top bar. The cloud-note tools follow it, but only while the whiteboard is on
     * top.
     */
    private void showAndHidenTool() {
        dotMarkShowView.setVisibility(View.GONE);
        if (topBarView.getVisibility() == View.VISIBLE) {
            topBarView.hiden();
            setCloudToolsVisable(false);
        } else {
            topBarView.show();
            setCloudToolsVisable(true);
        }
    }

    @Override
    public void onEditClick() {
        inputEditDialog.show();
    }

    @Override
    public void onEmojClick() {
        inputEditDialog.showEmojView();
    }

    @Override
    public void tipUrlClick(String url) {
        showUrkDialog(url);
    }

    @Override
    public void topViewClose() {
        updateTopTipView();
    }

    @Override
    public void onChatFragmentClick() {
        showAndHidenTool();
        hidenSoftKeyView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (backgroundMonitor != null) {
            backgroundMonitor.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (backgroundMonitor != null) {
            backgroundMonitor.resum();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Requests a user-rotatable portrait or landscape orientation and records it with the
     * orientation helper.
     */
    private void switchToVertical() {
        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        orientationUtils.recordCurOriention();
    }

    private void switchToHorionzal() {
        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        orientationUtils.recordCurOriention();
    }

    private String getUserDevInfo() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("netspeed", delay);
        jsonObject.put("mainproxy", classRoomController.getLinesManager().getSerLine() == null ? ""
                : classRoomController.getLinesManager().getSerLine().getAddress());
        jsonObject.put("chatproxy",
                chatController.getLine() == null ? "" : chatController.getLine().getAddress());
        jsonObject.put("wbproxy", whiteBoardView.getAddress());
        jsonObject.put("version", 213);
        jsonObject.put("devinfo", EquipmentUtil.getBaseInfo());
        jsonObject.put("rtmpPlay", rtmptAddr);
        jsonObject.put("ip", "127.0.0.1");
        return jsonObject.toJSONString();
    }

    /**
     * Back opens the exit confirmation instead of finishing at once. Every key returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitRoom();
        }
        return false;
    }

    /**
     * Created once by startFrameTime and reused by each new timer task.
     */
    private MyTimer myTimer;

    @Override
    public void onChatInited() {

    }

    /**
     * Runs on each 500 ms tick. Audio and share-desk streams pass only the audio buffer and a
     * frame time of 0 to the whiteboard. Other streams pass the frame offset, and playback speeds
     * up when the whiteboard delay grows.
     */
    public class MyTimer implements ITimerListener {

        @Override
        public void onTimer() {
            if (mediaType == MEDIA_TYPE_AUDIO || mediaType == MEDIA_TYPE_SHAREDESK) {
                whiteBoardView.setBufferTime(videoPlayer.getAudioBufferDuration());
                whiteBoardView.setFrameTime(0);
                return;
            }
            float speed = 1.0f;
            long frameTs = videoPlayer.getFrameTs();
            long diffTime = 0;
            // For isFangZhen, the offset is the frame timestamp minus streamTime, and negative
            // values become 0. With a zero offset, speed returns to 1.0 and the tick ends.
            // Otherwise the raw frame timestamp is used as the offset.
            if (isFangZhen()) {
                long timeInStream = streamTime;
                long realTime = frameTs;
                diffTime = realTime - timeInStream;
                if (diffTime < 0) {
                    diffTime = 0;
                }
                if (diffTime == 0) {
                    videoPlayer.setSpeed(speed);
                    return;
                }
            } else {
                diffTime = frameTs;
            }
            KLog.d("fangzhen streamTime = " + streamTime + " liveTime=" + frameTs + " diffTime = " + diffTime);

            // The wall-clock frame time is used only for formatting and logging here.
            long frameTime = System.currentTimeMillis() - diffTime;
            KLog.d("test video ts getFrame ts =" + frameTime);

            DateUtils.formDate(frameTime);
            whiteBoardView.setBufferTime(videoPlayer.getAudioBufferDuration());
            whiteBoardView.setFrameTime(diffTime);
            if (videoPlayer != null && whiteBoardView != null) {
                KLog.d("test video ts diffTs1 diffTs:" + diffTime + " delayTime:" + whiteBoardView.getDelayTime() + " videopacket: = " + videoPlayer.getVideoCachedPackets()
                        + " audiopack:" + videoPlayer.getAudioCachedPackets() + " videoTs:"+videoPlayer.getVideoBufferDuration() + " audioTs:"+videoPlayer.getAudioBufferDuration());
            }
            //延迟超过5秒且缓冲充足时加速追帧，否则恢复正常速度
            if (whiteBoardView.getDelayTime() > 5000 && (videoPlayer.getAudioBufferDuration() > 3000)) {
                speed = 1.2f;
                videoPlayer.setSpeed(speed);
            } else if (whiteBoardView.getDelayTime() < 5000 || (videoPlayer.getAudioBufferDuration() < 2000)) {
                videoPlayer.setSpeed(speed);
            }
            KLog.d("test video ts diffTs =" + whiteBoardView.getDelayTime() + " speed=" + speed + " cache packet=" + videoPlayer.getVideoCachedPackets());

        }
    }

    /**
     * In only-audio mode the mini window hides for video, audio and no stream. Otherwise it shows
     * for video and no stream and hides for other types. Full screen always hides it, then the
     * only-audio badge is refreshed.
     */
    private void updateDragGroupStatus() {
        if (topBarView == null || dragGroup == null) {
            return;
        }
        if (topBarView.isOnlyAudio()) {
            if (mediaType == MEDIA_TYPE_VIDEO || mediaType == MEDIA_TYPE_AUDIO || mediaType == MEDIA_TYPE_NONE) {
                dragGroup.setVisibility(View.INVISIBLE);
            }
        } else {
            if (mediaType == MEDIA_TYPE_VIDEO || mediaType == MEDIA_TYPE_NONE) {
                if (!isOpenRtc) {
                    dragGroup.setVisibility(View.VISIBLE);
                }else {
                    if(_mediaType == 1 && bigClassRTCVideosView.getCount()<=2) {
                        dragGroup.setVisibility(View.VISIBLE);
                    }else {
                        dragGroup.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                dragGroup.setVisibility(View.INVISIBLE);
            }
        }
        if (layoutMode == LAYOUT_MODE_FULLSCREEN) {
            dragGroup.setVisibility(View.GONE);
        }
        updateOnlyAudioViewStatus();
    }

    /**
     * The only-audio badge shows while only-audio mode is on and this user is not on stage.
     */
    private void updateOnlyAudioViewStatus() {
        if (topBarView.isOnlyAudio() && !isOpenRtc) {
            onlyAudioLiveView.setVisibility(View.VISIBLE);
        } else {
            onlyAudioLiveView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * On stage, the RTC grid shows unless the teacher's stream is audio, in which case the mic
     * view shows instead. Off stage both are hidden, and exceptions are printed.
     */
    private void updateMicViewStatus() {
        try{
            bigClassRTCVideosView.getCount();
            if (micLiveView == null) {
                return;
            }
            if (bigClassRTCVideosView == null) {
                return;
            }
            if (isOpenRtc) {
                if (mediaType != MEDIA_TYPE_AUDIO) {
                    bigClassRTCVideosView.setVisibility(View.VISIBLE);
                    micLiveView.setVisibility(View.INVISIBLE);
                } else {
                    bigClassRTCVideosView.setVisibility(View.INVISIBLE);
                    micLiveView.setVisibility(View.VISIBLE);
                }

            } else {
                micLiveView.setVisibility(View.INVISIBLE);
                bigClassRTCVideosView.setVisibility(View.INVISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The audio badge shows only for an audio stream while not on stage.
     */
    private void updateAudioViewStatus() {
        if(audioLiveView==null){
            return;
        }
        if (mediaType == MEDIA_TYPE_AUDIO&& !isOpenRtc) {
            audioLiveView.setVisibility(View.VISIBLE);
        } else {
            audioLiveView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only users that already have a tile are removed, and the floating views are then refreshed.
     */
    private void delRemoteRTCById(String userId) {
        if (bigClassRTCVideosView.isExist(userId)) {
            bigClassRTCVideosView.delRemoteVideo(rtcMediaController.getVideoEngine(), userId);
            updateDragViewShow();
        }
    }

    private void notifyLiveEnd() {
        LiveCallbackData callbackData = new LiveCallbackData();
        callbackData.setContext(getContext());
        callbackData.setExParams(qxcClassParams.getExParam());
        LiveCallbackGlobal.getInstance().call(LiveCallbackType.TYPE_LIVE_END, callbackData);
    }

    private void showEvaluation() {
        LiveCallbackData callbackData = new LiveCallbackData();
        callbackData.setContext(getContext());
        callbackData.setExParams(qxcClassParams.getExParam());
        LiveCallbackGlobal.getInstance().call(LiveCallbackType.TYPE_LIVE_END, callbackData);
    }

    /**
     * The whiteboard's current view decides whether the master is treated as present.
     */
    private boolean isMasterIn() {
        return whiteBoardView.isMasterShow();
    }

    private void showMasterView() {
        whiteBoardView.showMasterView();
    }

    private void showSlaveView() {
        whiteBoardView.showSlaveView();
    }

    /**
     * True only for live type 101 from the token. It selects the stream-name timing path in
     * startFrameTime and MyTimer.
     */
    private boolean isFangZhen() {
        return liveType == 101 ? true : false;
    }

    /**
     * The bottom-bar container is kept the same size as the top container.
     */
    private void updateTopGroupView() {
        ViewGroup.LayoutParams params = topViewGroup.getLayoutParams();
        RelativeLayout.LayoutParams childParams = (RelativeLayout.LayoutParams) bottomBarContainerView.getLayoutParams();
        childParams.width = params.width;
        childParams.height = params.height;
        bottomBarContainerView.setLayoutParams(childParams);
    }

    /**
     * Switches audio to call mode and marks this user on stage, which stops updateMedia from
     * replaying. It then resets RTC, joins the channel and stops the pulled stream. An audio
     * interaction with video on top moves the whiteboard up, and local and teacher tiles are
     * added.
     */
    private void localUpMedia(int type) {
        audioToCall();
        isOpenRtc = true;
        rtcMediaController.release();
        rtcMediaController.joinMediaChannel(true);
        stopLiveMedia();
        if ((layoutMode == LAYOUT_MODE_TOP_VIDEO) && type == 1) {
            layoutModeChange(LAYOUT_MODE_TOP_WB);
        }
        bigClassRTCVideosView.setupLocalVideo(rtcMediaController.getVideoEngine(), userProxyId, name, type == 2, true);
        bigClassRTCVideosView.addRemoteVideo(rtcMediaController.getVideoEngine(), teacherId + "", "", true, true, true);
        if (allowHandUp) {
            toolsBarView.removeHandleUpBtn();
        }
        updateDragViewShow();
    }

    /**
     * The flag is cleared first so reStartLiveMedia can reach playback in updateMedia. The pulled
     * stream restarts only when a teacher is known, then audio returns to normal, the RTC grid is
     * released and hand-up is restored.
     */
    private void localDownMedia() {
        isOpenRtc = false;
        if (rtcMediaController != null) {
            rtcMediaController.release();
        }
        if (teacherId != 0) {
            reStartLiveMedia();
        }
        audioToNormal();
        if (bigClassRTCVideosView != null) {
            bigClassRTCVideosView.release();
        }
        if (allowHandUp) {
            toolsBarView.addHandUpBtn();
        }
        updateDragViewShow();
    }

    /**
     * Uses communication mode on API 11 and later, otherwise in-call mode. Sound goes to the
     * speaker unless a wired headset is plugged in.
     */
    private void audioToCall() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
        if (headSetListener.isWiredHeadsetOn()) {
            audioManager.setSpeakerphoneOn(false);
        } else {
            audioManager.setSpeakerphoneOn(true);
        }
    }

    private void audioToNormal() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(false);
    }

    /**
     * Stops playback and timing but keeps streamName, so reStartLiveMedia can replay the same
     * stream.
     */
    private void stopLiveMedia() {
        if (videoPlayer != null) {
            videoPlayer.stop();
        }
        cleanFrameTime();
        setDelayTime(0);
        streamTime = 0;
    }

    private void reStartLiveMedia() {
        updateMedia();
    }

    /**
     * Replaces any open consent dialog, with a video title when type is 2. Reject sends 0 and
     * accept sends 1. Going on stage waits for the room's notifyUserOpenMedia status 1.
     */
    private void openMicAllowDialog(long dstuserid, long srcuserid, long type) {
        if (confirmMicDialog != null) {
            confirmMicDialog.dismiss();
        }
        openMicConfirmBuilder = new ConfirmBuilder().setConfirmTitle(
                getString(type == 2 ? R.string.open_handupforvideo1 : R.string.open_handupformic1)
        ).setLeftViewText("拒绝").setRightViewText("同意");
        confirmMicDialog = new ConfirmDialog(getContext(), openMicConfirmBuilder);
        confirmMicDialog.setOnConfirmSelectListener(new ConfirmDialog.OnConfirmSelectListener() {
            @Override
            public void onLeftClick() {
                confirmMicDialog.dismiss();
                classRoomController.getClassProtoConnect().bigClassMediaInteractUserRs(dstuserid, srcuserid, 0, type);
                openMicConfirmBuilder = null;
            }

            @Override
            public void onRightClick() {
                classRoomController.getClassProtoConnect().bigClassMediaInteractUserRs(dstuserid, srcuserid, 1, type);
                openMicConfirmBuilder = null;
            }
        });
        confirmMicDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The consent dialog opens only when every requested permission is held, since this
        // callback also fires for a partial grant.
        if(requestCode == PERMISSION_REQ_ID && EasyPermissions.hasPermissions(this, REQUESTED_PERMISSIONS)) {
            openMicAllowDialog(_dstUserId, _srcUserId, _mediaType);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Offers a shortcut to the permission settings and declines the saved invitation through
        // the room.
        new AlertDialog.Builder(this)
                .setTitle("权限提示")
                .setMessage("麦克风权限已被拒绝,无法和老师语音互动哦，请重新进入点击允许或则前往权限设置打开")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtil.gotoPermission(getContext());
                    }
                })
                .show();
        classRoomController.getClassProtoConnect().bigClassMediaInteractUserRs(_dstUserId, _srcUserId, 0);
    }

    /**
     * Sets up reporting with the live id, user id, name, device info, app version code and live
     * type.
     */
    private void initReportData() {
        String liveId = TokenParse.getLiveId(token);
        String userId = TokenParse.getUserId(token);
        ReportData.getInstance().init(token, liveId, userId,name, 0, EquipmentUtil.getBaseInfo()
                , VersionUtils.getVersionCode(getContext())+"", TokenParse.getLiveType(token));
    }

    /**
     * Screen type 0 starts in landscape but keeps listening for rotation. Type 3 stops the
     * listener and stays in landscape.
     */
    private void initOrientation() {
        orientationUtils = new OrientationUtils();
        orientationUtils.startListener(getContext());
        if (screenType == 0) {
            switchToHorionzal();
        } else if (screenType == 3) {
            orientationUtils.release();
            switchToHorionzal();
        }
    }

    /**
     * The player, whiteboard and RTC grid are created in code; the other views come from the
     * layout. updateWBAndVideo(0) then puts the whiteboard on top, and the chat input dialog sends
     * through chatController.
     */
    private void initView() {
        mainRootLayout = findViewById(R.id.main_root_layout);
        bigClassRTCVideosView = new BigClassRTCVideosView(getContext());
        bigClassRTCVideosView.setVisibility(View.GONE);
        topViewGroup = findViewById(R.id.top_container);
        bottomGroup = findViewById(R.id.bottom_container);
        xyViewTab = findViewById(R.id.xyviewTab);
        whiteBoardView = new QXCWhiteBoardView(this);
        whiteBoardView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dragGroup = findViewById(R.id.drag_layout);
        videoPlayer = new LivePlayerView(this);
        videoPlayer.setEnableDrag(false);
        videoPlayer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        audioLiveView = findViewById(R.id.audiolive_view);
        onlyAudioLiveView = findViewById(R.id.onlyaudiolive_view);
        micLiveView = findViewById(R.id.miclive_view);
        playMediaView = findViewById(R.id.playe_media_view);
        playMediaView.setShowView(false);
        playMediaView.setMarginTop(0);
        timeCountView = findViewById(R.id.time_count_view);
        redBadView = findViewById(R.id.redbad_view);
        productCard = findViewById(R.id.product_card);
        questionView = findViewById(R.id.selectchoose_view);

        topBarView = findViewById(R.id.topbarView);
        topBarView.showLineSwitch();
        topBarView.hidenOnlyAudio();
        dot3DTagView = findViewById(R.id.dot3DTagView);

        if (screenType != 3) {
            topBarView.showSwitchScreen();
        }
        switchLineView = findViewById(R.id.switchline_view);
        chatDanMuBtn = findViewById(R.id.chatdanmu_btn);
        barrageView = findViewById(R.id.barrageView);
        topTipView = findViewById(R.id.topTipView);
        componentLayout = findViewById(R.id.compontent_rl);
        popChatView = findViewById(R.id.popChatView);
        fullScreenLayout = findViewById(R.id.fullScreenLayout);
        updateWBAndVideo(0);
        liveBottomView = findViewById(R.id.livebottomview);
        adView = findViewById(R.id.ad_view);
        toolsBarView = findViewById(R.id.toolbar_view);
        inputEditDialog = new InputEditDialog(getContext());
        inputEditDialog.setOnInputEditDialogListener(new InputEditDialog.OnInputEditDialogListener() {
            @Override
            public void inited() {

            }

            @Override
            public void onSendMessage(int type, String content) {
                inputEditDialog.dismiss();
                chatController.sendMsg(type, content);
            }
        });
        atChatShowView = findViewById(R.id.atchatshow_view);
        int w = getScreenWidth();
        int h = getScreenHeight();
        // The @ popup is 80% of the shorter screen side, for example 864 px at 1080.
        int screenW = w>h?h:w;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) atChatShowView.getLayoutParams();
        params.width = (int) (screenW*0.8f);
        atChatShowView.setLayoutParams(params);
        atChatShowView.setOnAtChatShowViewListener(new AtChatShowView.OnAtChatShowViewListener() {
            @Override
            public void onClick() {
                if (isVertical) {
                    atChatShowView.close();
                }
                chatFragmant.scrollToChatById(atChatShowView.getChatShowBean().getId());
            }
        });
        liveSetDialogHelper = new LiveSetDialogHelper(this);
        liveSetDialogHelper.setLiveSettingRightPopDialog((LiveSettingRightPopDialog) findViewById(R.id.livesetting_rightpopdialog));
        liveSetDialogHelper.setChatGifAnimOpen(!isShowChatGifAnim);
        liveSetDialogHelper.updateTeaUpMedia(true);
        gifAnimMainView = findViewById(R.id.gifanim_mainview);
        bottomBarView = findViewById(R.id.bottomBarView);
        bottomBarContainerView = findViewById(R.id.bottomBarViewContainer);

        bottomBarView.setOnBottomBarListener(new BottomBarView.OnBottomBarListener() {
            @Override
            public void onAddMarkClick() {
                // Dot marking needs a teacher stream. It opens the tag panel and shows the top bar
                // without its hide delay.
                if (StringUtils.isEmpty(streamName)) {
                    showToast("当前老师不在教室");
                    return;
                }
                dot3DTagView.show(isVertical);
                dotMarkShowView.setVisibility(View.INVISIBLE);
                topBarView.setNeedDelayTime(false);
                topBarView.show();
            }

            @Override
            public void onDotMarkClick(List<DotTagBean> presetTags) {
                dotMarkShowView.setData(presetTags);
                dotMarkShowView.setVisibility(View.VISIBLE);
            }

        });

        dot3DTagView.setOnDot3DTagListener(new OnDot3DTagListener() {
            @Override
            public void onTagClick(String markId, String color, String tagName) {
                dot3DTagView.hiden();
                if (StringUtils.isEmpty(streamName)) {
                    showToast("当前老师不在教室");
                    return;
                }
                // The double-tap hint is shown only the first time, tracked by a stored flag.
                if(!XYPreference.getAppFlag("isShowDotTip")){
                    showToast("双击打点区域切换打点数据");
                    XYPreference.setAppFlag("isShowDotTip",true);
                }
                bottomBarView.addLocalMark(markId);
                topBarView.setNeedDelayTime(true);
                topBarView.show();
                // The local mark is added at once and its animation starts after 1 s. The mark
                // request's result is ignored.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomBarView.startDotTagAnim(color, tagName);
                    }
                }, 1000);

                ApiUtils.dotmarkrq(token, markId, new ApiUtils.ApiUtilsListener() {
                    @Override
                    public void onSuccess(Object data) {
                    }

                    @Override
                    public void onError(int code, String error) {

                    }
                });
            }

            @Override
            public void bgClick() {
                dot3DTagView.hiden();
                topBarView.setNeedDelayTime(true);
                topBarView.show();
            }
        });

        dotMarkShowView = findViewById(R.id.dotMarkShowView);

        chatListDialog = findViewById(R.id.chatlist_view);
        showChatListBtn = findViewById(R.id.show_chatlist_btn);
        showVerChatListBtn = findViewById(R.id.show_ver_chatlist_btn);
        chatListDialog.setShowChatListBtn(showChatListBtn,showVerChatListBtn);
        fudaiView = findViewById(R.id.fudaiView);
        fudaiView.setOnFudaiView(new FudaiView.OnFudaiView() {
            @Override
            public void onSendChat(String text) {
                if(chatController!=null) {
                    chatController.sendMsg(text);
                }
            }
        });
        fudaiView.setSelfUserId(TokenParse.getUserId(token));
    }

    /**
     * The pen-forbid flag is stored per live, keyed by "wbpen_forbid_" plus the live id from the
     * token.
     */
    private boolean isLocalPenForbid(){
        return XYPreference.getAppFlag("wbpen_forbid_"+TokenParse.getLiveId(token));
    }

    private void setLocalPenForbid(boolean forbid){
        XYPreference.setAppFlag("wbpen_forbid_"+TokenParse.getLiveId(token),forbid);
    }

    /**
     * Orders the reported size by orientation: portrait returns the shorter side and landscape the
     * longer. For example, a size of 2340x1080 gives 1080 in portrait and 2340 in landscape;
     * getScreenHeight returns the other side.
     */
    private int getScreenWidth() {
        int w = DimenUtil.getScreenWidth();
        int h = DimenUtil.getScreenHeight();
        int val = w;
        if (OrientationUtils.isVerScreen(this)) {
            if (w > h) {
                val = h;
            }
        } else {
            if (w < h) {
                val = h;
            }
        }
        return val;
    }

    private int getScreenHeight() {
        int w = DimenUtil.getScreenWidth();
        int h = DimenUtil.getScreenHeight();
        int val = h;
        if (OrientationUtils.isVerScreen(this)) {
            if (w > h) {
                val = w;
            }
        } else {
            if (w < h) {
                val = w;
            }
        }
        return val;
    }


    /**
     * Cloud-note tools can show only while the whiteboard is in the top container.
     */
    private void setCloudToolsVisable(boolean visable){
        if(whiteBoardView==null){
            return;
        }
        whiteBoardView.setShowCloudNoteTools(visable&&layoutMode==LAYOUT_MODE_TOP_WB);
    }

    private StuGroupConfig stuGroupConfig;

    /**
     * 获取组配置
     */
    private void initGroupConfig(){
        // A failed request stores a default config and turns cloud notes off. Success turns them
        // on or off from the group config.
        ApiUtils.reqStuGroupConfig(TokenParse.getGroupId(token), new ApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object data) {
                stuGroupConfig = (StuGroupConfig) data;
                whiteBoardView.setSupportCloudNote(stuGroupConfig.isOpenNode());
            }

            @Override
            public void onError(int code, String error) {
                stuGroupConfig = new StuGroupConfig();
                whiteBoardView.setSupportCloudNote(false);
            }
        });
    }

    private Context getContext(){
        return this;
    }
}
