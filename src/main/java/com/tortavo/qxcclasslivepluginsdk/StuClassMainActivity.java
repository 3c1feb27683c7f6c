/*
 * Runs a student's live classroom screen. It reads a token-bearing parameter object from the
 * intent, asks for camera, microphone and storage permissions, fetches a room server list and
 * opens a room protocol connection whose callbacks drive almost everything else. Those callbacks
 * are handed to the main thread, where they update a user registry (UserManager), the video tiles
 * held as the children of mainRootView, the whiteboard, the chat button and the quiz, tip,
 * lottery, product and countdown widgets. Media starts only after the connect result: the video
 * engine is rebuilt, the local tile is set up, a media channel is joined, and remote streams are
 * subscribed from needMediaList in updateUserMedia. Tiles sit either in a centred top row or at
 * positions scaled into the whiteboard rectangle wbSize.
 */
package com.tortavo.qxcclasslivepluginsdk;

import android.Manifest;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.fastjson.JSONObject;
import com.tortavo.classboardsdk.QXCClassBoardParams;
import com.tortavo.classboardsdk.bean.WBSize;
import com.tortavo.classchatsdk.OnTransMessageListener;
import com.tortavo.classcommonlib.api.Api;
import com.tortavo.classcommonlib.api.CommonApiUtils;
import com.tortavo.classcommonlib.barragemodule.Constant;
import com.tortavo.classcommonlib.barragemodule.module.ChatMessageModle;
import com.tortavo.classcommonlib.barragemodule.view.BarrageView;
import com.tortavo.classcommonlib.chatmodule.InputEditDialog;
import com.tortavo.classcommonlib.chatmodule.chatshow.ChatShowBean;
import com.tortavo.classcommonlib.chooseoption.QuestionView;
import com.tortavo.classcommonlib.chooseoption.ResultItemBean;
import com.tortavo.classcommonlib.lines.Line;
import com.tortavo.classcommonlib.lines.LinesManager;
import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.classcommonlib.mic.HeadSetListener;
import com.tortavo.classcommonlib.net.UploadUtils;
import com.tortavo.classcommonlib.report.ReportData;
import com.tortavo.classcommonlib.toptip.TopTipView;
import com.tortavo.classcommonlib.ui.Floating.FloatingWidget;
import com.tortavo.classcommonlib.ui.ToastUtils;
import com.tortavo.classcommonlib.ui.anim.BangBangTangAnim;
import com.tortavo.classcommonlib.ui.confirmdialogview.ConfirmBuilder;
import com.tortavo.classcommonlib.ui.confirmdialogview.ConfirmDialog;
import com.tortavo.classcommonlib.ui.countdown.TimeCountView;
import com.tortavo.classcommonlib.ui.product.ProductBean;
import com.tortavo.classcommonlib.ui.product.ProductCard;
import com.tortavo.classcommonlib.ui.redbad.RedBadView;
import com.tortavo.classcommonlib.utils.EquipmentUtil;
import com.tortavo.classcommonlib.utils.TokenParse;
import com.tortavo.classcommonlib.utils.ToolUtils;
import com.tortavo.classcommonlib.utils.VersionUtils;
import com.tortavo.classcommonlib.utils.file.FileUtil;
import com.tortavo.classcommonlib.utils.speed.NedBadEvent;
import com.tortavo.classcommonlib.utils.speed.OnDelayLinstener;
import com.tortavo.classcommonlib.utils.speed.SpeedManager;
import com.tortavo.classcommonlib.utils.storage.XYPreference;
import com.tortavo.classcommonlib.web.QXYWebView;
import com.tortavo.classmedialib.RtcVideoPlayer;
import com.tortavo.classmedialib.VideoEngineFactory;
import com.tortavo.classmedialib.event.SaveCameraEvent;
import com.tortavo.classmedialib.inter.VideoEngine;
import com.tortavo.classmedialib.inter.VideoHandler;
import com.tortavo.classmedialib.jrtc.JWebRtcClient;
import com.tortavo.classmedialib.utils.dimen.DimenUtil;
import com.tortavo.classnetlib.proto.IPPort;
import com.tortavo.classroomproto.ClassProtoConnect;
import com.tortavo.classroomproto.ClassProtoConnectBuilder;
import com.tortavo.classroomproto.bean.TopUserVideoIndex;
import com.tortavo.classroomproto.bean.WbUserVideoPos;
import com.tortavo.classroomproto.inter.OnClassProtoMsgListener;
import com.tortavo.classroomproto.inter.OnCountDownListener;
import com.tortavo.classroomproto.inter.OnLotteryListener;
import com.tortavo.classroomproto.inter.OnProductListener;
import com.tortavo.classroomproto.inter.OnQuestionListener;
import com.tortavo.classroomproto.inter.OnTopTipMsgListener;
import com.tortavo.classroomproto.inter.OnUserUpMediaListener;
import com.tortavo.qxcclasslivepluginsdk.controller.ChatController;
import com.tortavo.qxcclasslivepluginsdk.user.UserBean;
import com.tortavo.qxcclasslivepluginsdk.user.UserManager;
import com.tortavo.qxcclasslivepluginsdk.utils.ChatJson;
import com.tortavo.qxcclasslivepluginsdk.view.HandleUpView;
import com.tortavo.qxcclasslivepluginsdk.view.MiniQXCWhiteBoardView;
import com.tortavo.qxcclasslivepluginsdk.view.TopBarView;
import com.tortavo.xyandroidplayskd.view.playmedia.PlayMediaView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

import roomusermsg.Roomusermsg;

/**
 * Implements the EasyPermissions callbacks so that the result of the permission request made in
 * initData comes back here. Both the granted path and the denied path end in connectRoom, so the
 * room is joined either way. Camera and microphone simply stay unusable when they were refused.
 */
public class StuClassMainActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    private static final String LOG_TAG = StuClassMainActivity.class.getSimpleName();
    /**
     * Built in initRoom only after the room server list has loaded, so it is null before that.
     * Both releaseRoom and onDestroy null-check it before calling release.
     */
    public ClassProtoConnect classProtoConnect;
    /**
     * Picks the engine kind passed to VideoEngineFactory, how channelId is derived and, in
     * updateUserMedia, whether remote tiles are created. It starts at 0 and is set again in
     * connectResult: 3 when the result is 666, otherwise 0.
     */
    private int mediaType = 0;
    /**
     * Holds the room data server lines filled in connectRoom. getSerLine supplies the first
     * address in initRoom. getNextLine supplies each further address when the connection asks
     * through onGetNewAddress.
     */
    private LinesManager linesManager;
    /**
     * Holds the media server lines fetched in joinMediaChannel. Only the first line (getSerLine)
     * is used to join the channel.
     */
    private LinesManager mgLinesManager;
    /**
     * Every child of this layout is cast to RtcVideoPlayer throughout the class, so only video
     * tiles may be added to it. checkUserExistVideo keeps it at one tile per uid.
     */
    private RelativeLayout mainRootView;
    /**
     * Receives the video engine's callbacks once initMedia passes it to videoEngine.create. The
     * calls it handles below refresh the room server and the tiles as streams connect.
     */
    private final VideoHandler videoHandler = new VideoHandler() {

        @Override
        public void onConnectError(int err, String desc) {
        }

        @Override
        public void onMediaSuccess(final String uid) {
            // Only the student's own stream is reported to the room server. That way the server
            // learns the camera and microphone flags held in the registry once the own media is
            // actually flowing.
            if (uid.equals(userProxyId)) {
                UserBean userBean = userManager.getUserBean(uid);
                if (userBean != null) {
                    Log.d(JWebRtcClient.class.getCanonicalName(), "onIceConnectionChange: userMediaStatusSet " + uid);
                    classProtoConnect.userMediaStatusSet(uid, userBean.getVideo(), userBean.getAudio());
                }
            }
            // Posted with runOnUiThread because the tile views may only be changed on the UI
            // thread. If the callback already runs there, the runnable executes at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Finds the tile whose uid matches the stream. It redraws that tile's camera
                    // and microphone indicators from the registry, then stops at the first match.
                    int childCount = mainRootView.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        RtcVideoPlayer rtcVideoPlayer = (RtcVideoPlayer) mainRootView.getChildAt(i);
                        if (rtcVideoPlayer.getUid().equals(uid)) {
                            UserBean userBean = userManager.getUserBean(uid);
                            if (userBean != null) {
                                rtcVideoPlayer.updateMediaStatus(userBean.getVideo(), userBean.getAudio());
                            }

                            break;
                        }
                    }
                }
            });
        }


        @Override
        public void onMediaFailure(String uid) {
            if (uid.equals(userProxyId)) {
                UserBean userBean = userManager.getUserBean(uid);
            }
        }

        @Override
        public void onUserOnLine(final String uid) {

        }

        @Override
        public void onUserOffline(final String uid, int reason) {

        }

        @Override
        public void onConnectSuccess() {
            // Posted to the main looper so the engine is driven from the UI thread. Nothing
            // happens until userAudioVideoNotify has put the student's own entry into the
            // registry. The own camera and microphone are then opened from the stored flags (1
            // means on). Last, updateUserMedia subscribes any remote users that arrived in
            // needMediaList before the engine connected.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    UserBean userBean = userManager.getUserBean(userProxyId);
                    if (userBean == null) {
                        return;
                    }
                    videoEngine.openLocalMedia(userBean.getVideo() == 1, userBean.getAudio() == 1);

                    updateUserMedia();
                }
            });
        }

    };
    /**
     * The latest list from mediaSubUserNotify, replaced wholesale on each notice and never merged.
     * updateUserMedia reads it after each notice, after the engine connects and after
     * openLocalMedia.
     */
    private List<Roomusermsg.RoomMediaSubUserNotify.UserMediaInfo> needMediaList;
    private RtcVideoPlayer localRtcVideoPlayer;
    /**
     * Handler on the main looper. Unlike runOnUiThread, post always queues the runnable even when
     * the caller is already on the UI thread, so posted work runs after the current message
     * finishes.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private BarrageView barrageView;
    /**
     * Toggled from the top bar. Incoming chat messages are shown as barrage items only while this
     * is true and the barrage view is visible.
     */
    private boolean isOpenDanMu = true;
    private TopBarView topBarView;
    private MiniQXCWhiteBoardView whiteBoardView;
    private AppCompatButton chatBtn;
    private HandleUpView handlerUp;
    private VideoEngine videoEngine;
    /**
     * Empty until connectResult stores the proxy id assigned by the room server. This id, not
     * userId, names the student's own tile, registry entry and media commands, so comparisons
     * against it fail until the connection has answered.
     */
    private String userProxyId = "";

    private TopTipView topTipView;
    private RedBadView redBadView;
    private String mediaAddress;
    private AudioManager audioManager = null;

    private int localCamera = 1;
    public int localMic = 1;

    private PlayMediaView playMediaView;
    private int wbH = 900;
    private int wbW = 1600;
    /**
     * The whiteboard rectangle in pixels as x, y, width and height. The initial values are
     * replaced in onCreate. Whiteboard tile positions arrive as fractions and are scaled by this
     * rectangle, so it must be set before those positions are applied.
     */
    private WBSize wbSize = new WBSize(0, 0, 1200, 812);
    /**
     * Top-row order from the server, sorted ascending by index in topUserVideosIndex. While null,
     * updateVideoViewTop places the top tiles in child order instead.
     */
    private List<TopUserVideoIndex> topUserVideoIndexList = null;
    /**
     * Cached whiteboard tile positions: replaced by wbUserVideoPosAll and patched entry by entry
     * by wbUserVideoPosBC.
     */
    private List<WbUserVideoPos> wbUserVideoPosIndexList = null;
    /**
     * Per-student chat permission from userChatMgr. The chat button is unselected, meaning input
     * is allowed, only while both this and isOpenAllChat are true.
     */
    private boolean isOpenChat = false;
    /**
     * Room-wide chat switch from chatMgr. It is combined with isOpenChat to decide whether chatBtn
     * is selected.
     */
    private boolean isOpenAllChat = true;
    private boolean cameraPerims = false;
    private boolean micPerims = false;
    /**
     * Whether the teacher currently allows hand raising. openLocalMedia shows the hand-up button
     * again after media closes only when this is true.
     */
    private boolean isOpenHandleUp = false;
    private AppCompatImageView courseIV;
    private ProductCard productCard;
    private TimeCountView timeCountView;
    private ChatController chatController;
    private InputEditDialog inputEditDialog;
    private HeadSetListener headSetListener;
    /**
     * Read from the display metrics in initView. The top video row is centred on screenWidth.
     */
    private int screenWidth, screenHeight;
    private BangBangTangAnim bangBangTangAnim;
    private QuestionView questionView;
    private LinearLayout videoListLayout;
    private String params;
    private FloatingWidget floatingWidget;
    private String channelId;
    private String roomId;//房间ID
    private String userId;//用户iD
    private String userName;

    /**
     * Set before the asynchronous server-list request in connectRoom. That makes connectRoom run
     * once, although initData and both permission callbacks can call it.
     */
    private boolean isInitRoom = false;
    /**
     * Live type parsed from the token. isInteractionRoom maps it to a yes or no answer that
     * changes how local and remote tiles are created.
     */
    private int livetype = 0;
    /**
     * Request code handed to EasyPermissions. onPermissionsGranted acts only when it sees this
     * code.
     */
    private static final int PERMISSION_REQ_ID = 22;
    private static final String[] REQUESTED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Created on first use in showUrkDialog and reused for every later URL.
     */
    private QXYWebView qxyWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires requestWindowFeature before any content is set, so it comes before
        // setContentView. The full-screen and keep-screen-on flags are set before the layout
        // exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 设置一直亮屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_kooclassmain);
        // Posting defers setup until onCreate has returned and the content view is in place.
        // initView must come first: initEvent attaches listeners to the views it finds, and
        // initData starts the whiteboard and chat on them.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initView();
                initEvent();
                initData();
                initAudioManager();
                int screenWidth = DimenUtil.getScreenWidth(StuClassMainActivity.this);
                int screenHeight = DimenUtil.getScreenHeight(StuClassMainActivity.this);
                // The whiteboard fills the screen below a 76dp top band at a 16:9 ratio, centred
                // horizontally. For example, on a 2400x1080 screen where 76dp is 209px: h = 1080 -
                // 209 = 871, w = (int)(871 * 16 / 9.0) = 1548, x = (2400 - 1548) / 2 = 426 and y =
                // 209.
                int h = screenHeight - DimenUtil.dip2px(StuClassMainActivity.this, 76);
                // 16:9 whiteboard area below the top bar, centered horizontally
                int w = (int) (h * (16 / 9.0));
                int x = (screenWidth - w) / 2;
                int y = DimenUtil.dip2px(StuClassMainActivity.this, 76);
                wbSize.setX(x);
                wbSize.setY(y);
                wbSize.setH(h);
                wbSize.setW(w);
                initFloatWidget();
                // initReportData parses this.params, which initData sets, so it must come after
                // initData. reportInOut(1) records entering the room and pairs with reportInOut(0)
                // in onDestroy.
                initReportData();
                ReportData.getInstance().reportInOut(1);
            }
        });
    }

    private void initFloatWidget() {
        View floatingDestView = findViewById(R.id.live_root_view);
        String userName = this.userName;
        String userId = this.userId;
    }


    /**
     * Switches the audio route to communication mode with the speaker on, as needed for two-way
     * classroom audio. Builds before HONEYCOMB lack MODE_IN_COMMUNICATION and fall back to
     * MODE_IN_CALL. onDestroy turns the speaker off and restores MODE_NORMAL.
     */
    private void initAudioManager() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
        audioManager.setSpeakerphoneOn(true);
    }

    /**
     * Creates the student's own tile once. If a tile with userProxyId already exists,
     * checkUserExistVideo only refreshes its name and indicators, and this returns. Needs
     * videoEngine to exist, since the renderer view and local surface come from it.
     */
    private void setupLocalVideo() {
        if (checkUserExistVideo(userProxyId)) {
            return;
        }
        localRtcVideoPlayer = new RtcVideoPlayer(getBaseContext());
        localRtcVideoPlayer.setEnableDrag(false);
        // The tile joins mainRootView before its surface and uid are set. Layout passes that run
        // in between find a tile whose uid is not yet assigned.
        mainRootView.addView(localRtcVideoPlayer);
        SurfaceView surfaceView = videoEngine.createRendererView(getBaseContext());
        // setZOrderMediaOverlay places this surface above other SurfaceViews in the window, so the
        // local preview is not hidden behind remote video surfaces.
        surfaceView.setZOrderMediaOverlay(true);
        localRtcVideoPlayer.addSurfaceView(surfaceView);
        localRtcVideoPlayer.setName(userName);
        localRtcVideoPlayer.setUid(userProxyId);
        // Binds the renderer to the local stream under the student's proxy id. updateVideoView
        // then places the new tile in the top row or on the whiteboard.
        videoEngine.setLocalSurface(surfaceView, userProxyId, true);
        updateVideoView();
    }

    /**
     * Removes only the student's own tile and relays out. Closing the camera and microphone is
     * done separately through openLocalMedia.
     */
    private void deleLocalVideo() {
        delRemoteVideo(userProxyId);
    }


    /**
     * Looks up every widget from the layout and builds the chat input dialog. Must run before
     * initEvent and initData, which use these fields.
     */
    private void initView() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        whiteBoardView = findViewById(R.id.qxclassBoardSDKView);
        videoListLayout = findViewById(R.id.video_list_layout);
        mainRootView = findViewById(R.id.main_root_view);
        topBarView = findViewById(R.id.topbarView);
        chatBtn = findViewById(R.id.chat_btn);
        // An unselected chat button means chat input is allowed; the click handler in initEvent
        // ignores taps while it is selected.
        chatBtn.setSelected(false);
        barrageView = findViewById(R.id.barrageView);
        playMediaView = findViewById(R.id.main_play_media);
        playMediaView.setShowView(false);
        bangBangTangAnim = findViewById(R.id.bangbangtang_anim);
        handlerUp = findViewById(R.id.handleUp);
        questionView = findViewById(R.id.selectchoose_view);
        topTipView = findViewById(R.id.topTipView);
        redBadView = findViewById(R.id.redbad_view);
        productCard = findViewById(R.id.product_card);
        courseIV = findViewById(R.id.course_iv);
        timeCountView = findViewById(R.id.time_count_view);
        // The dialog's send callback uses chatController, which initChat creates later in
        // initData.
        inputEditDialog = new InputEditDialog(getContext());
        inputEditDialog.setOnInputEditDialogListener(new InputEditDialog.OnInputEditDialogListener() {
            @Override
            public void inited() {

            }

            @Override
            public void onSendMessage(int type, String message) {
                // The dialog is dismissed first, then the text and its type go to the chat
                // controller for sending.
                inputEditDialog.dismiss();
                chatController.sendMsg(type, message);
            }

        });
    }

    private void initEvent() {
        EventBus.getDefault().register(this);

        // The course icon and the product card take turns. Tapping the icon opens the card and
        // hides the icon, and closing the card brings the icon back.
        courseIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productCard.show();
                courseIV.setVisibility(View.GONE);
            }
        });


        productCard.setOnProductCardListener(new ProductCard.OnProductCardListener() {
            @Override
            public void detailClick(ProductBean productBean) {
                showUrkDialog(productBean.getProductDetailUrl());
            }

            @Override
            public void closeClick() {
                courseIV.setVisibility(View.VISIBLE);
            }
        });

        redBadView.setOnRedBadViewListener(new RedBadView.OnRedBadViewListener() {
            @Override
            public void onRedBadOpenClick(long lotteryId) {
                // Opening a red packet asks the room server for the lottery result of that id. The
                // answer arrives later in lotteryResultRs, which passes the code to the view.
                classProtoConnect.lotteryResultRq(lotteryId, 0);
            }
        });

        topTipView.setOnTopTipViewListener(new TopTipView.OnTopTipViewListener() {

            @Override
            public void onUrlClick(String url) {
                showUrkDialog(url);
            }

            @Override
            public void closeClick() {

            }
        });
        questionView.setOnQuestionViewListener(new QuestionView.OnQuestionViewListener() {
            @Override
            public void onSubmit(long id, int asType, List<Long> chooseResultList) {
                // Sends the answer to the room, then stores a persistent flag under "q_id" plus
                // the question id. The flag stops questionNotify from offering the choices again
                // and lets questionResultSync show results. The answer is also reported over HTTP
                // with choices joined by commas, for example [1, 3] becomes "1,3".
                classProtoConnect.questionResult(id, asType, chooseResultList);

                XYPreference.setAppFlag("q_id" + id, true);

                String answer = ToolUtils.array2String(chooseResultList, ",");
                CommonApiUtils.resportQuestion(params, id + "", answer, asType + "");
            }
        });
        handlerUp.setOnHandleUpViewListener(new HandleUpView.OnHandleUpViewListener() {
            @Override
            public void onHandleUp() {
                // 1 raises the hand and 0 lowers it. The server's reaction comes back through the
                // up-media listener set in initRoom.
                classProtoConnect.userHandUpRq(1);
            }

            @Override
            public void onHandleDown() {
                classProtoConnect.userHandUpRq(0);
            }
        });

        playMediaView.setOnPlayMediaViewListener(new PlayMediaView.OnPlayMediaViewListener() {
            @Override
            public void onStart(String url, String type, long position, long duration, String name, String videoId) {

            }

            @Override
            public void onPause(String url, String type, long position, long duration, String name) {

            }

            @Override
            public void onStop(String url, long position) {

            }

            @Override
            public void onClick() {
                // Tapping the video area toggles the top bar, the same as tapping the whiteboard.
                showAndHidenTool();
            }

            @Override
            public void onVisibilityChange(int visible) {

            }

            @Override
            public long delayTime() {
                return 1;
            }
        });
        // A plain tap on the whiteboard toggles the top bar. Drawing hides it at once through
        // directHiden, so the bar does not cover the strokes.
        whiteBoardView.setOnQXCWhiteBoardViewListener(new MiniQXCWhiteBoardView.OnQXCWhiteBoardViewListener() {
            @Override
            public void onClick() {
                showAndHidenTool();
            }

            @Override
            public void onDrawing() {
                topBarView.directHiden();
            }
        });
        topBarView.setOnTopBarListener(new TopBarView.OnTopBarListener() {
            @Override
            public void onDanmuClick(boolean isOpen) {
                // The barrage is cleared on every toggle, whether it is switching on or off. The
                // new state then gates later chat messages in initChat.
                barrageView.clearBarrage();
                isOpenDanMu = isOpen;
            }


            @Override
            public void onBackClick() {
                // Leaving releases the room connection before finishing the activity; onDestroy
                // then tears down the remaining subsystems.
                exit();
            }

            @Override
            public void topTipClick() {
                topTipView.setVisibility(View.VISIBLE);
            }

            @Override
            public void lineSwitchClick() {

            }

            @Override
            public void onManagerClick() {

            }
        });
        chatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selected button means chat has been closed by the teacher or for the room, so
                // the tap is ignored.
                if (chatBtn.isSelected()) {
                    return;
                }
                inputEditDialog.show();
            }
        });
    }

    /**
     * Registry of room users keyed by their id as a string. Created in initData and emptied by
     * reSetData on each connect result.
     */
    private UserManager userManager;

    /**
     * Expects a serializable QXCClassParams under the extra key "qxcclass". Its token supplies the
     * room id, user id, live type and channel, and its name becomes the display name. The token is
     * also kept in this.params for later requests and reports.
     */
    private void initData() {
        KLog.d("testenterclass.... initData start");
        userManager = new UserManager();
        Bundle bundle = getIntent().getExtras();
        QXCClassParams classParams = null;
        if (bundle != null) {
            classParams = (QXCClassParams) bundle.getSerializable("qxcclass");
        }
        this.roomId = TokenParse.getLiveId(classParams.getToken());
        this.userId = TokenParse.getUserId(classParams.getToken());
        this.userName = classParams.getName();
        this.livetype = TokenParse.getLiveType(classParams.getToken());
        QXCClassBoardParams params = new QXCClassBoardParams();
        params.params = classParams.getToken();
        params.name = classParams.getName();
        params.proxy = Api.TEA_WB_SER_LIST_URL;
        this.params = classParams.getToken();

        // mediaType is still 0 at this point, so the channel comes from the token. connectResult
        // recomputes channelId once the real media type is known.
        if (mediaType == 0) {
            channelId = TokenParse.getChannel(classParams.getToken());

        } else {
            channelId = classParams.getToken();
        }
        // With all three permissions held, the room connects at once. Otherwise the system request
        // goes out and connectRoom runs from whichever permission callback fires.
        if (EasyPermissions.hasPermissions(this, REQUESTED_PERMISSIONS)) {
            connectRoom();
        } else {
            EasyPermissions.requestPermissions(this, "点击确定申请摄像头和麦克风权限", PERMISSION_REQ_ID, REQUESTED_PERMISSIONS);
        }
        // The whiteboard and chat start straight away, independent of the permission result and of
        // the room connection.
        initWB();
        initChat();
        KLog.d("testenterclass.... initData end");
        // The headset plug receiver is registered with this activity and unregistered in
        // onDestroy.
        headSetListener = new HeadSetListener();
        headSetListener.registerHeadsetPlugReceiver(this, null);
        // The latency measurements this starts feed getUserDevInfo and the speed report.
        startSpeedTest();
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == PERMISSION_REQ_ID) {
            connectRoom();
        }
    }

    /**
     * After showing the notice, the room is still joined. A student who refused permissions can
     * attend without camera or microphone.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        new AlertDialog.Builder(StuClassMainActivity.this)
                .setTitle("权限提示")
                .setMessage("权限已被拒绝,可能无法开启您的摄像头或麦克风，请重新进入点击允许或则前往权限设置打开")
                .setPositiveButton("我知道了", null)
                .show();
        connectRoom();
    }

    /**
     * The flag is set before the asynchronous request. Calls made while the request is pending, or
     * after it fails, return immediately, so a failed request is not repeated through this method.
     */
    private void connectRoom() {
        if (isInitRoom) {
            return;
        }
        this.isInitRoom = true;
        CommonApiUtils.reqRoomServerList(Api.STU_ROOM_SER_LIST_URL, new CommonApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object result) {
                linesManager = new LinesManager();
                // The result is taken as the list of room server lines. initRoom then connects to
                // the first of them.
                linesManager.setLineList((List<Line>) result);
                initRoom();
            }

            @Override
            public void onError(int errNo, String err) {
                showToast("获取房间地址失败 #" + errNo);
            }
        });
    }

    private void initWB() {
        whiteBoardView.init(this.params, this.userName, false);
    }

    /**
     * Builds a fresh engine of the current mediaType and hands it videoHandler for callbacks. An
     * exception from create or setMirror is only printed, so videoEngine stays assigned and later
     * calls still reach it. Mirroring is turned off.
     */
    private void initMedia() {
        videoEngine = VideoEngineFactory.createVideoEngin(mediaType);
        try {
            videoEngine.create(this, videoHandler);
            videoEngine.setMirror(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the chat controller and connects it with the token and display name. Incoming
     * messages become barrage items, and device-info requests from other users are answered.
     */
    private void initChat() {
        chatController = new ChatController(getContext());
        chatController.setOnChatControllerListener(new ChatController.OnChatControllerListener() {
            @Override
            public void onError(int errNo, String err) {

            }

            @Override
            public void onHistoryChat(List<ChatShowBean> messageModles) {

            }

            @Override
            public void onChatMsg(ChatShowBean messageModle) {
                // Live chat reaches the barrage only while danmu is switched on and the barrage is
                // visible. The text is taken out of the message's JSON through ChatJson.
                if (isOpenDanMu && barrageView.getVisibility() == View.VISIBLE) {
                    String chatContent = ChatJson.getChatContent(messageModle.getJsonMsg());
                    barrageView.addBarrage(new ChatMessageModle(messageModle.getName(), chatContent), Constant.NORMAL_SHOW);
                }
            }

            @Override
            public void onDelChat(String chatId) {

            }
        });
        chatController.getChatClient().setOnTransMessageListener(new OnTransMessageListener() {
            @Override
            public void onTransMessageRq(String srcUserId, String dstUserId, int dotype, String bcontent) {
                // A transfer request of type 1000 is answered with the device-info JSON. Source
                // and destination are swapped so the reply goes back to the asker, and other types
                // are ignored.
                if (dotype == 1000) {
                    String sendInfo = getUserDevInfo();
                    chatController.getChatClient().sendTransMessageRs(dstUserId, srcUserId, 1000, sendInfo);
                }
            }

            @Override
            public void onTransMessageRs(String s, String s1, int i, String s2) {

            }
        });

        chatController.connect(this.params, userName, false);
    }

    /**
     * Connects to the first room server line and registers every protocol listener before calling
     * connect() at the end. A callback fired right after connecting therefore always finds its
     * listener set. Each UI-facing handler hands its work to the main thread.
     */
    private void initRoom() {
        Line dataServerIpPort = linesManager.getSerLine();
        classProtoConnect = ClassProtoConnectBuilder.newBuilder()
                .ip(dataServerIpPort.getIp())
                .port(dataServerIpPort.getPort())
                .devType("android|" + VersionUtils.getPackageName(this))
                .name(userName)
                .params(params)
                .slave(true)
                .srcType(0)
                .type(0)
                .userId(0)
                .build();
        classProtoConnect.setOnClassProtoMsgListener(new OnClassProtoMsgListener() {
            @Override
            public void connectResult(long result, long proxyId, String describe) {
                KLog.d("protoconnect->room connectResult= " + result + " proxyId=" + proxyId + " describe=" + describe);
                // Stored on the callback thread before the UI post, so callbacks that follow can
                // already compare user ids against the student's proxy id.
                userProxyId = String.valueOf(proxyId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Results 701, 900 and 403 each show their own string resource and leave
                        // the room. No state is reset for them; any other result continues.
                        if (result == 701) {
                            showToast(getString(R.string.login_limit));
                            exit();
                            return;
                        }else if(result == 900){
                            showToast(getString(R.string.more_than_people));
                            exit();
                            return;
                        }else if(result == 403){
                            showToast(getString(R.string.no_power_enter));
                            exit();
                            return;
                        }
                        // reSetData destroys the previous engine and empties both the tiles and
                        // the registry, so a repeated connect result starts from a clean state.
                        reSetData();
                        // Result 666 chooses media type 3, any other result type 0. The channel is
                        // the raw token for type 3 and the token's channel field for type 0.
                        // initMedia then builds the engine, and joining the channel waits for
                        // userAudioVideoNotify.
                        if (result == 666) {
                            mediaType = 3;

                        } else {
                            mediaType = 0;
                        }
                        channelId = (mediaType == 0) ? TokenParse.getChannel(params) : params;
                        initMedia();
                    }
                });
            }

            @Override
            public void soureOpRs(long result) {
                KLog.d("classProtoConnect soureOpRs");
            }

            @Override
            public void userInNotify(final long userId, final int userType, final String username) {
                KLog.d("classProtoConnect " + userId + " " + username);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A joining user is entered in the registry with device "android" and gets
                        // a tile at once.
                        userManager.addUser(String.valueOf(userId), userType, username, "android");

                        addRemoteVideo(String.valueOf(userId), username);

                    }
                });
                // Runs on the callback thread right away. It asks for the new user's like count,
                // and the answer is shown as a toast in getUserLikeInfoRq.
                classProtoConnect.userLikeInfoRq(String.valueOf(userId));
            }

            @Override
            public void userOutNotify(final long userId) {
                KLog.d("classProtoConnect userOutNotify " + userId);
                // The registry entry is removed on the callback thread. The engine renderer, the
                // tile and the camera subscription are then removed on the UI thread.
                userManager.delUser(String.valueOf(userId));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videoEngine.delRemoteVideo(String.valueOf(userId));
                        delRemoteVideo(String.valueOf(userId));
                        videoEngine.unWatchUserCamera("" + userId);
                    }
                });
            }

            @Override
            public void userLogOut(final int type, final long userId) {
                KLog.d("classProtoConnect userLogOut " + userId);
                // A logged-out user is removed from the registry, and their engine renderer and
                // tile are removed on the UI thread.
                userManager.delUser(String.valueOf(userId));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videoEngine.delRemoteVideo(String.valueOf(userId));
                        delRemoteVideo(String.valueOf(userId));
                    }
                });

            }

            @Override
            public void slaveCountRs(long count) {
                KLog.d("classProtoConnect slaveCountRs");
            }


            @Override
            public void roomInfo(String title, String startTime, String endTime) {
                StuClassMainActivity.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        topBarView.setTitle(title);
                    }
                });

            }

            @Override
            public void userAudioVideoNotify(int audio, int video) {
                KLog.d("classProtoConnect userAudioVideoNotify video=" + video + " audio= " + audio);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The student's own entry is (re)added with user type 0 and the new flags.
                        // In an interaction room the own tile appears only when audio or video is
                        // on; in other rooms it always appears. Each notice ends with
                        // joinMediaChannel.
                        userManager.addUser(userProxyId, 0, userName, "android");
                        userManager.updateMediaStatus(userProxyId, video, audio);
                        if (isInteractionRoom()) {
                            if (audio == 1 || video == 1) {
                                setupLocalVideo();

                            }
                        } else {
                            setupLocalVideo();
                        }

                        joinMediaChannel();
                    }
                });
            }

            @Override
            public void userListNotify(final List<Roomusermsg.RoomUserListNotify.UserDetailInfo> userlist) {
                KLog.d("classProtoConnect userListNotify " + userlist.size());
                StuClassMainActivity.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Each listed user is added to or refreshed in the registry, and an
                        // existing tile gets the current name. No tile is created here; tiles come
                        // from userInNotify and updateUserMedia.
                        for (Roomusermsg.RoomUserListNotify.UserDetailInfo userItemInfo : userlist) {
                            String userId = String.valueOf(userItemInfo.getUserid());
                            userManager.addUser(userId, userItemInfo.getUsertype(), userItemInfo.getUsername(), userItemInfo.getDev());
                            updateRtcVideoView(userId);
                        }
                    }
                });

            }

            @Override
            public void userListRs(long ts, List<Roomusermsg.UserListRs.UserItemInfo> list) {
            }

            @Override
            public void wbUserVideoPosAll(List<WbUserVideoPos> vlist) {
                // The whole list is cached before any view work. Each matching tile becomes a
                // whiteboard tile and its fractional position is scaled into wbSize. For example,
                // with wbSize 426, 209, 1548, 871 and an entry 0.5, 0.25, 0.2, 0.2: x = 426 + 774
                // = 1200, y = 209 + (int)217.75 = 426, w = (int)309.6 = 309 and h = (int)174.2 =
                // 174.
                wbUserVideoPosIndexList = vlist;
                if (wbSize == null) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        for (WbUserVideoPos userVideoIndex : vlist) {

                            RtcVideoPlayer rtcVideoPlayer = getRtcVideoPlayer(userVideoIndex.getUserId());
                            if (rtcVideoPlayer == null) {
                                // Positions for users without a tile are skipped but stay in the
                                // cached list.
                                continue;
                            }
                            rtcVideoPlayer.setIsTop(false);

                            int x = wbSize.getX() + (int) (userVideoIndex.getX() * wbSize.getW());
                            int y = wbSize.getY() + (int) (userVideoIndex.getY() * wbSize.getH());
                            int w = (int) (userVideoIndex.getW() * wbSize.getW());
                            int h = (int) (userVideoIndex.getH() * wbSize.getH());
                            rtcVideoPlayer.setPos(x, y, w, h);
                        }
                        updateVideoView();
                    }
                });

            }

            @Override
            public void wbUserVideoPosBC(final WbUserVideoPos userVideoIndex) {
                // A known user's cached entry gets only the new x and y; its cached width and
                // height are kept. An unknown user's entry is appended. The tile itself is then
                // placed from the broadcast's own four values, scaled as in wbUserVideoPosAll.
                if (wbUserVideoPosIndexList != null) {
                    boolean isexsit = false;
                    for (WbUserVideoPos wbUserVideoPos : wbUserVideoPosIndexList) {
                        if (wbUserVideoPos.getUserId().equals(userVideoIndex.getUserId())) {
                            wbUserVideoPos.setX(userVideoIndex.getX());
                            wbUserVideoPos.setY(userVideoIndex.getY());
                            isexsit = true;
                            break;
                        }
                    }
                    if (!isexsit) {
                        wbUserVideoPosIndexList.add(userVideoIndex);
                    }
                }

                if (wbSize == null) {
                    return;
                }
                StuClassMainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RtcVideoPlayer rtcVideoPlayer = getRtcVideoPlayer(userVideoIndex.getUserId());
                        if (rtcVideoPlayer == null) {
                            return;
                        }
                        rtcVideoPlayer.setIsTop(false);

                        int x = wbSize.getX() + (int) (userVideoIndex.getX() * wbSize.getW());
                        int y = wbSize.getY() + (int) (userVideoIndex.getY() * wbSize.getH());
                        int w = (int) (userVideoIndex.getW() * wbSize.getW());
                        int h = (int) (userVideoIndex.getH() * wbSize.getH());
                        rtcVideoPlayer.setPos(x, y, w, h);
                        updateVideoView();
                    }
                });
            }

            @Override
            public void topUserVideosIndex(List<TopUserVideoIndex> vlist) {
                // Sorts the received list in place, ascending by index: indices 3, 1, 2 become 1,
                // 2, 3. updateVideoViewTop then walks the tiles in that order. Subtracting indices
                // is a valid comparison for small int values.
                Collections.sort(vlist, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {

                        return ((TopUserVideoIndex) o1).getIndex() - ((TopUserVideoIndex) o2).getIndex();
                    }
                });
                topUserVideoIndexList = vlist;
                if (wbSize == null) {
                    return;
                }
                StuClassMainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (TopUserVideoIndex userVideoIndex : vlist) {

                            RtcVideoPlayer rtcVideoPlayer = getRtcVideoPlayer(userVideoIndex.getUserId());
                            if (rtcVideoPlayer == null) {
                                continue;
                            }
                            // Matching tiles become top-row tiles and take their index as their
                            // layer. updateVideoView then repositions both groups.
                            rtcVideoPlayer.setIsTop(true);
                            rtcVideoPlayer.setLayer(userVideoIndex.getIndex());
                        }
                        updateVideoView();
                    }
                });

            }

            @Override
            public void mgrTopPosMediaUserIndexRs(long code) {
            }

            @Override
            public void userAuthorizeRs(long userId, int result) {
            }

            @Override
            public void userNumberBC(long totalNum, long stuNum) {
            }

            @Override
            public void mediaSubUserNotify(final List<Roomusermsg.RoomMediaSubUserNotify.UserMediaInfo> userMediaInfoList) {
                KLog.d("classProtoConnect mediaSubUserNotify " + userMediaInfoList.size());
                // Stored on the callback thread, then applied on the main thread. updateUserMedia
                // also reads it again later, after the engine connects and after openLocalMedia.
                needMediaList = userMediaInfoList;
                StuClassMainActivity.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateUserMedia();
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                KLog.d("classProtoConnect onError");
            }

            @Override
            public IPPort onGetNewAddress() {
                // Each reconnect attempt moves to the next room server line from linesManager.
                Line dataServerIpPort = linesManager.getNextLine();
                return new IPPort(dataServerIpPort.getIp(), dataServerIpPort.getPort());
            }

            @Override
            public void userMediaOpBC(final long userId, final int audio, final int video) {
                KLog.d("classProtoConnect userMediaOpBC userId" + userId + " audio=" + audio + " video=" + video);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Updates the registry and that user's tile indicators; a user not in the
                        // registry is left alone.
                        updateUserBeanStatus("" + userId, audio, video);
                    }
                });
            }

            @Override
            public void userMediaOpRq(long opUserId, long userId, final int audio, final int video) {
                KLog.d("classProtoConnect userMediaOpRq ");
                if (userProxyId.equals(userId + "")) {
                    // Stored before the engine call: a stream that first carries media here is
                    // reported with them.
                    userManager.updateMediaStatus(userProxyId, video, audio);
                    videoEngine.openLocalMedia(video == 1, audio == 1);
                    classProtoConnect.roomUserMediaMgrRs(userId + "", video, audio);
                }
            }

            @Override
            public void roomUserMediaMgrRs(long l, long l1, long l2) {

            }

            @Override
            public void WbNotifyUserClickRq(long teacherUserId, long userId, final int enable) {
                StuClassMainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (enable == 1) {
                            showToast(getString(R.string.openWBClickPPT));
                        }
                        whiteBoardView.setEnableClick(enable == 1);
                    }
                });
            }

            @Override
            public void wbNotifyUserClickRs(long l, long l1, long l2) {

            }

            @Override
            public void WbNotifyUserInteractiveRq(long teacherUserId, long userId, final int enable) {
                StuClassMainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (enable == 1) {
                            showToast(getString(R.string.openWBInteraction));
                        }
                        whiteBoardView.setWbEnable(enable == 1);
                    }
                });
            }

            @Override
            public void wbNotifyUserInteractiveRs(long l, long l1, long l2) {

            }

            @Override
            public void userChatMgr(long teacherUserId, long userId, final long chat) {
                StuClassMainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Per-student chat switch. Enabling unselects the button only if the
                        // room-wide switch is also on. Disabling selects it and closes any open
                        // input dialog.
                        if (chat == 1) {//启用
                            isOpenChat = true;
                            if (isOpenChat && isOpenAllChat) {
                                chatBtn.setSelected(false);
                            }
                        } else {
                            isOpenChat = false;
                            chatBtn.setSelected(true);
                            inputEditDialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void KickoutUserRq(long l, long l1) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast(getString(R.string.kick_limit));
                        exit();
                    }
                });
            }

            @Override
            public void kickoutUserRs(long l, long l1, long l2) {

            }

            @Override
            public void roomTimeOutNotify(String roomType, String desc) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(desc);
                        exit();
                    }
                });
            }


            @Override
            public void chatMgr(boolean status) {
                StuClassMainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Room-wide chat switch. The button stays unselected only while both this
                        // and the per-student switch are on; otherwise it is selected.
                        StuClassMainActivity.this.isOpenAllChat = status;
                        if (isOpenAllChat && isOpenChat) {
                            chatBtn.setSelected(false);
                        } else {
                            chatBtn.setSelected(true);
                        }
                    }
                });
            }

            @Override
            public void sendLikesBC(long userId) {
                // Likes sent to other users are ignored; only likes for the student's own proxy id
                // start the animation.
                if (!(String.valueOf(userId)).equals(userProxyId)) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        bangBangTangAnim.startAnim();
                    }
                });
            }

            @Override
            public void getUserLikeInfoRq(long userId, long likes) {

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast("当前棒棒糖个数!" + likes);
                    }
                });
            }

            @Override
            public void masterTokenRs(int result, String roomId, String masterChairToken) {

            }

            @Override
            public void masterTeacherInOut(int i, String s, long l) {

            }

            @Override
            public void masterTeacherEnterSyncRq(String s) {

            }

            @Override
            public void masterTeacherEnterSyncRs(int i) {

            }

            @Override
            public void masterTeacherLeaveSyncRq(String s) {

            }

            @Override
            public void masterTeacherLeaveSyncRs(int i) {

            }

            @Override
            public void userStatusList(List<Roomusermsg.UserStatusNotify.UserStatus> list) {

            }

            @Override
            public void disableChatUserList(List<Long> list) {

            }

            @Override
            public void liveClassUserInNotify(long l, String s, int i, int i1) {

            }

            @Override
            public void liveClassUserOutNotify(long l) {

            }

            @Override
            public void roomTransMessageRq(long srcUserId, long dstUserId, int type, String data) {
                // Every room transfer request gets the device-info JSON back as type 1000,
                // whatever type it carried. Source and destination are swapped so the reply
                // reaches the requester.
                String sendInfo = getUserDevInfo();
                classProtoConnect.roomTransMessageRs(dstUserId, srcUserId, 1000, sendInfo);
            }

            @Override
            public void classTypeAndUpMediaNotify(int i, int i1) {

            }

            @Override
            public void mediaPlayStart(String type, String url, long playTs, long totalTs, String name, final String videoid) {
                StuClassMainActivity.this.mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Start passes the video id with the URL, then seeks to the room's play
                        // position. Pause uses the overload without a video id before pausing at
                        // its position.
                        playMediaView.setPlayUrl(url, type, totalTs, videoid);
                        playMediaView.start(playTs);
                    }
                });
            }

            @Override
            public void mediaPlayPause(String type, String url, long playTs, long totalTs, final String name) {
                StuClassMainActivity.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        playMediaView.setPlayUrl(url, type, totalTs);
                        playMediaView.pause(playTs);
                    }
                });
            }

            @Override
            public void mediaPlayStop(String url, long playTs) {
                StuClassMainActivity.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        playMediaView.stop(playTs);
                    }
                });
            }

            @Override
            public void duplicateLoginKickout() {
                StuClassMainActivity.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast(getString(R.string.duplicate_login_kickout));
                        exit();
                    }
                });
            }

            @Override
            public void stopAuthorize(long l) {

            }

            @Override
            public void teacherUpMediaBC(long l, String s, int i, int i1, String s1) {

            }

            @Override
            public void teacherDownMediaBC(String s) {

            }
        });
        // Handles the teacher's invitations to go on camera, the open and stop orders for media,
        // and hand-raise switching. Each handler applies its change on the main thread.
        classProtoConnect.setOnUserUpMediaListener(new OnUserUpMediaListener() {
            @Override
            public void userInviteLimitNotify(int limitNum) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请求互动失败，已达到最大人数" + limitNum + "限制");

                    }
                });

            }

            @Override
            public void teacherInviteUserRq(final long teacheId, final long userId, final int dotype) {
                KLog.d("setOnUserUpMediaListener: teacherInviteUserRq " + dotype);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Invitation type 1 asks the student with a dialog. The left button
                        // declines with 0 and the right accepts with 1, and both dismiss the
                        // dialog first. Any other type takes the student off camera: media is
                        // closed, then the own tile is removed and the layout is redone.
                        if (dotype == 1) {
                            ConfirmBuilder builder = new ConfirmBuilder()
                                    .setConfirmTitle(getString(R.string.open_handup))
                                    .setLeftViewText("拒绝").setRightViewText("同意");
                            ConfirmDialog confirmDialog = new ConfirmDialog(StuClassMainActivity.this, builder);
                            confirmDialog.setOnConfirmSelectListener(new ConfirmDialog.OnConfirmSelectListener() {
                                @Override
                                public void onLeftClick() {
                                    confirmDialog.dismiss();
                                    classProtoConnect.teacherInviteUserRs(userId, teacheId, 0);
                                }

                                @Override
                                public void onRightClick() {
                                    confirmDialog.dismiss();
                                    classProtoConnect.teacherInviteUserRs(userId, teacheId, 1);
                                }
                            });
                            confirmDialog.show();
                        } else {
                            openLocalMedia(0, 0);
                            deleLocalVideo();
                            updateVideoView();
                        }
                    }
                });
            }

            @Override
            public void teacherInviteUserRs(long l, long l1, int i) {
                KLog.d("setOnUserUpMediaListener: teacherInviteUserRs " + i);

            }

            @Override
            public void notifyUserOpenMedia(final int open) {
                KLog.d("setOnUserUpMediaListener: notifyUserOpenMedia " + open);
                StuClassMainActivity.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Open 1 creates the own tile, turns camera and microphone on and relays
                        // out. Any other value only shows the failure message.
                        if (open == 1) {
                            setupLocalVideo();
                            openLocalMedia(1, 1);
                            updateVideoView();
                        } else {
                            showToast(getString(R.string.shangtai_error));
                        }
                    }
                });
            }

            @Override
            public void userHandUpRq(int i) {
                KLog.d("setOnUserUpMediaListener: userHandUpRq " + i);
            }

            @Override
            public void userHandUpBC(long l, int i) {
            }

            @Override
            public void userStopMediaBC(final long userId) {
                KLog.d("setOnUserUpMediaListener: userStopMediaBC " + userId);
                StuClassMainActivity.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String userIdStr = userId + "";
                        // For the student, only the own tile is removed; the registry flags and
                        // engine media stay as they are. Another user is dropped from the registry
                        // and unsubscribed, and their renderer and tile are removed.
                        if (userIdStr.equals(userProxyId)) {
                            deleLocalVideo();
                            updateVideoView();
                        } else {
                            userManager.delUser(String.valueOf(userId));
                            videoEngine.unWatchUserCamera("" + userId);
                            videoEngine.delRemoteVideo(String.valueOf(userId));
                            delRemoteVideo(userIdStr);
                        }
                    }
                });
            }

            @Override
            public void teacherHandUpOp(final int i) {
                StuClassMainActivity.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The teacher's switch shows or hides the hand-up button and records the
                        // state that openLocalMedia checks later.
                        handlerUp.setVisibility(i == 1 ? View.VISIBLE : View.GONE);
                        isOpenHandleUp = (i == 1);
                    }
                });
            }
        });
        classProtoConnect.setOnQuestionListener(new OnQuestionListener() {

            @Override
            public void questionNotify(final long id, final int choiceType, final int choiceNum, final int multiple, final int showUserNum) {
                StuClassMainActivity.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view is reset for each new question. The choices appear only if no
                        // answer flag was stored for this id, so a student who already answered
                        // sees just the frame.
                        questionView.reSetData();
                        questionView.questionNotify(id, choiceType, choiceNum, multiple);
                        questionView.setVisibility(View.VISIBLE);
                        if (!XYPreference.getAppFlag("q_id" + id)) {
                            questionView.showChooseView();
                        }
                    }
                });

            }

            @Override
            public void questionResultSync(final long id, final int choiceType, List<Roomusermsg.QuestionResultSync.ResultItem> resultItemList, String rightPercent, int totalResult, int showUserNum) {
                StuClassMainActivity.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Converts each result item for the view. The percent string loses its "%"
                        // and goes through parseFloat, so "25%" becomes "25.0". Text that is not a
                        // number after removing "%" throws NumberFormatException inside the posted
                        // runnable.
                        List<ResultItemBean> resultItemBeanList = new ArrayList<>();
                        for (Roomusermsg.QuestionResultSync.ResultItem resultItem : resultItemList) {
                            ResultItemBean resultItemBean = new ResultItemBean();
                            resultItemBean.setIsResult((int) resultItem.getIsResult());
                            resultItemBean.setQuestionCount((int) resultItem.getQuestionCount());
                            resultItemBean.setQuestionIndex((int) resultItem.getQuestionIndex());
                            resultItemBean.setSelectPercent("" + Float.parseFloat(resultItem.getSelectPercent().replace("%", "")));
                            resultItemBeanList.add(resultItemBean);
                        }
                        questionView.questionResultSync(choiceType, resultItemBeanList, rightPercent, totalResult, showUserNum);
                        questionView.setVisibility(View.VISIBLE);
                        // Results are shown only to a student who answered this question on this
                        // device.
                        if (XYPreference.getAppFlag("q_id" + id)) {
                            questionView.showResultView();
                        }
                    }
                });
            }

            @Override
            public void teacherQuestionStop(int i) {
                StuClassMainActivity.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        questionView.setVisibility(View.GONE);
                    }
                });

            }
        });
        classProtoConnect.setOnTopTipMsgListener(new OnTopTipMsgListener() {
            @Override
            public void TopTipMsgBC(final long id, final String content, final String extra) {
                StuClassMainActivity.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The tip content is loaded and shown, and the top bar marks that a tip
                        // exists. topTipClick reopens it later; TopTipMsgDel hides both.
                        topTipView.setJsonData(id, content);
                        topTipView.setVisibility(View.VISIBLE);
                        topBarView.isShowTopTip(true);
                    }
                });
            }

            @Override
            public void TopTipMsgDel(long id) {
                StuClassMainActivity.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        topTipView.setVisibility(View.GONE);
                        topBarView.isShowTopTip(false);
                    }
                });
            }
        });
        classProtoConnect.setOnLotteryListener(new OnLotteryListener() {
            @Override
            public void lotteryNotifyBC(final long id, final int count) {
                StuClassMainActivity.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A lottery broadcast starts the red-packet view with its id. Opening it
                        // sends lotteryResultRq, and lotteryStop ends the view for that id.
                        redBadView.start(id);
                    }
                });
            }

            @Override
            public void lotteryMessageNotify(long l, int i, List<Roomusermsg.LotteryMessageNotify.LotteryUsers> list) {

            }

            @Override
            public void lotteryResultRs(final int code) {
                StuClassMainActivity.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        redBadView.result(code);
                    }
                });
            }

            @Override
            public void lotteryStop(final long id, int count) {
                StuClassMainActivity.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        redBadView.stop(id);
                    }
                });


            }
        });
        classProtoConnect.setOnProductListener(new OnProductListener() {
            @Override
            public void onProductUpBC(final String id, final String name, final String desc, final String icoUrl, final String price, final String num, final String url) {
                StuClassMainActivity.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A new product fills and opens the card and hides the course icon.
                        ProductBean productBean = new ProductBean(id, name, desc, icoUrl, price, num, url);
                        productCard.setProduct(productBean);
                        productCard.show();
                        courseIV.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onProductDownBC(String id) {
                StuClassMainActivity.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Taking a product down releases the card and also hides the icon, so
                        // neither remains on screen.
                        productCard.release();
                        courseIV.setVisibility(View.GONE);
                    }
                });

            }

            @Override
            public void onUpProductListBC(List<Roomusermsg.UpProductListBC.ProductItem> list) {

            }

            @Override
            public void onProductList(List<Roomusermsg.ProductListRs.ProductItem> list) {

            }
        });
        classProtoConnect.setOnCountDownListener(new OnCountDownListener() {

            @Override
            public void countDown(final long countDownTime, final int status) {
                StuClassMainActivity.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (status == 1) {

                            // Status 1 with a time of 0 is ignored and leaves the current view as
                            // it is. Any status other than 1 hides the timer and reports that it
                            // stopped.
                            if (countDownTime == 0) {
                                return;
                            }
                            // The countdown time is narrowed to int before it is handed to the
                            // view.
                            timeCountView.setCountTime((int) countDownTime);
                            timeCountView.setVisibility(View.VISIBLE);

                        } else {
                            timeCountView.setVisibility(View.GONE);
                            showToast(getString(R.string.timecount_stop));
                        }
                    }
                });

            }
        });
        classProtoConnect.connect();
    }

    /**
     * Subscribes to the users in needMediaList, skipping the student's own id. In an interaction
     * room only users already in the registry are handled. In other rooms unknown users are first
     * added through the three-argument addUser with their video and audio flags. Media type 0
     * creates a tile and subscribes the camera; other types only refresh indicators.
     */
    private void updateUserMedia() {
        if (needMediaList == null) {
            return;
        }
        for (Roomusermsg.RoomMediaSubUserNotify.UserMediaInfo userMediaInfo : needMediaList) {
            String userId = String.valueOf(userMediaInfo.getUserid());
            if (userId.equals(userProxyId)) {
                continue;
            }
            if (userManager.getUserBean(userId) != null || !isInteractionRoom()) {

                if (userManager.getUserBean(userId) == null) {
                    userManager.addUser(String.valueOf(userMediaInfo.getUserid()), (int) userMediaInfo.getVideo(), (int) userMediaInfo.getAudio());
                }
                // updateMediaStatus returns the refreshed entry. The user is in the registry at
                // this point, so the bean is used without a null check.
                UserBean userBean = userManager.updateMediaStatus(String.valueOf(userMediaInfo.getUserid()), (int) userMediaInfo.getVideo(), (int) userMediaInfo.getAudio());
                if (mediaType == 0) {
                    addRemoteVideo(String.valueOf(userMediaInfo.getUserid()), userBean.getUsername());
                    if (userBean.getAudio() == 1 || userBean.getVideo() == 1) {
                        videoEngine.watchUserCamera(userBean.getUserid());
                    } else {
                        videoEngine.watchUserCamera(userBean.getUserid());
                    }

                } else {
                    updateUserBeanStatus(userBean.getUserid(), (int) userBean.getAudio(), (int) userBean.getVideo());
                }
            }
        }
    }

    /**
     * The engine exists only after the first connect result, hence the null check. The same check
     * guards pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        KLog.d("testenterclass onResume");
        if (null != videoEngine) {
            videoEngine.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != videoEngine) {
            videoEngine.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown covers the media engine, whiteboard, chat, room connection, headset receiver,
        // audio mode, EventBus, speed test, and finally the leave report.
        super.onDestroy();
        if (null != videoEngine) {
            videoEngine.destory();
        }
        if (null != whiteBoardView) {
            whiteBoardView.release();
        }
        if (null != chatController) {
            chatController.onDestroy();
        }
        if (classProtoConnect != null) {
            classProtoConnect.release();
        }
        if (headSetListener != null) {
            headSetListener.unRegister(this);
        }
        // Undoes initAudioManager: speaker off and normal audio mode.
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        EventBus.getDefault().unregister(this);
        cleanSpeedTest();
        ReportData.getInstance().reportInOut(0);
    }

    /**
     * Hands the system result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Safe to call from any thread because it posts to the UI thread; showToast below shows
     * directly on the calling thread.
     */
    public final void showLongToast(final String msg) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Creates one top-row tile per uid and registers its renderer with the engine for that uid.
     * The surface is tagged with the uid, and a relayout follows. If a tile already exists,
     * checkUserExistVideo refreshes its name and indicators instead.
     */
    private void addRemoteVideo(String uid, String name) {
        if (checkUserExistVideo(uid)) {
            return;
        }

        RtcVideoPlayer remoteRtcVideo = new RtcVideoPlayer(getBaseContext());
        mainRootView.addView(remoteRtcVideo);
        remoteRtcVideo.setEnableDrag(false);
        remoteRtcVideo.setUid(uid);
        remoteRtcVideo.setIsTop(true);
        SurfaceView surfaceView = videoEngine.createRendererView(getBaseContext());
        remoteRtcVideo.addSurfaceView(surfaceView);
        videoEngine.setRemoteSurface(surfaceView, uid);
        surfaceView.setTag(uid);

        remoteRtcVideo.setName(name);
        updateVideoView();
    }

    /**
     * Removes the first tile with this uid, then relays out even when none matched. The engine's
     * renderer is removed separately by the callers that need it.
     */
    private void delRemoteVideo(String uid) {
        int childCount = mainRootView.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                RtcVideoPlayer rtcVideoPlayer = (RtcVideoPlayer) mainRootView.getChildAt(i);
                if (uid.equals(rtcVideoPlayer.getUid())) {
                    mainRootView.removeView(rtcVideoPlayer);
                    break;
                }
            }
        }

        updateVideoView();
    }

    /**
     * Doubles as a refresh. When a matching tile exists, its name and indicators are updated from
     * the registry (if the user is known) before true is returned.
     */
    private boolean checkUserExistVideo(String uid) {
        int childCount = mainRootView.getChildCount();
        UserBean userBean = userManager.getUserBean(uid);
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                RtcVideoPlayer rtcVideoPlayer = (RtcVideoPlayer) mainRootView.getChildAt(i);
                if (rtcVideoPlayer.getUid().equals(uid)) {
                    if (userBean != null) {
                        rtcVideoPlayer.setName(userBean.getUsername());
                        rtcVideoPlayer.updateMediaStatus(userBean.getVideo(), userBean.getAudio());
                    }
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Only renames an existing tile. Unlike checkUserExistVideo, it leaves the media indicators as
     * they are.
     */
    private void updateRtcVideoView(String uid) {

        int childCount = mainRootView.getChildCount();

        UserBean userBean = userManager.getUserBean(uid);
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                RtcVideoPlayer rtcVideoPlayer = (RtcVideoPlayer) mainRootView.getChildAt(i);
                if (rtcVideoPlayer.getUid().equals(uid)) {
                    if (userBean != null)
                        rtcVideoPlayer.setName(userBean.getUsername());
                    return;
                }
            }
        }
    }

    /**
     * The top row goes first, then the whiteboard tiles. Every tile add, removal or position
     * change ends here.
     */
    private void updateVideoView() {
        updateVideoViewTop();
        updateVideoViewWB();
    }

    /**
     * Places the top tiles side by side, 6dp from the top, centred on the screen by tile width.
     * Each tile's left is width * i + screenWidth / 2 - width * count / 2 + 10 * i, where getWH's
     * x is in dp. With three 160dp tiles at 2x density on a 2400px screen, the lefts are 720, 1050
     * and 1380.
     */
    private void updateVideoViewTop() {


        // With no server order yet, top tiles are placed in their child order within mainRootView.
        if (topUserVideoIndexList == null) {


            int childCount = mainRootView.getChildCount();
            if (childCount > 0) {
                int topVideoSize = getTopVideoSize();
                int itemTop = 6;
                int offsetIndex = 0;
                for (int i = 0; i < childCount; i++) {
                    RtcVideoPlayer rtcVideoPlayer = (RtcVideoPlayer) mainRootView.getChildAt(i);
                    if (rtcVideoPlayer != null && rtcVideoPlayer.isTop()) {
                        Point point = rtcVideoPlayer.getWH();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rtcVideoPlayer.getLayoutParams();
                        layoutParams.topMargin = dp2px(itemTop);

                        layoutParams.leftMargin = dp2px(point.x) * offsetIndex + 0 + screenWidth / 2 - dp2px(point.x) * topVideoSize / 2 + offsetIndex * 10;
                        rtcVideoPlayer.setLayoutParams(layoutParams);
                        rtcVideoPlayer.setViewSizeNormal();
                        offsetIndex++;
                    }
                }
            }
            return;
        }

        int topVideoSize = getTopVideoSize();
        int itemTop = 6;
        int offsetIndex = 0;


        // Tiles named in the server's sorted list go first, in index order. Listed users without a
        // tile, or whose tile is on the whiteboard, are skipped and take no slot.
        for (TopUserVideoIndex userVideoIndex : topUserVideoIndexList) {
            RtcVideoPlayer rtcVideoPlayer = getRtcVideoPlayer(userVideoIndex.getUserId());
            if (rtcVideoPlayer == null || !rtcVideoPlayer.isTop()) {
                continue;
            }
            Point point = rtcVideoPlayer.getWH();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rtcVideoPlayer.getLayoutParams();
            layoutParams.topMargin = dp2px(itemTop);
            layoutParams.leftMargin = dp2px(point.x) * offsetIndex + 0 + screenWidth / 2 - dp2px(point.x) * topVideoSize / 2 + offsetIndex * 10;
            rtcVideoPlayer.setLayoutParams(layoutParams);
            rtcVideoPlayer.setViewSizeNormal();
            offsetIndex++;
        }

        // The remaining top tiles not in the server list follow, continuing the same offsetIndex
        // so they line up after the ordered ones.
        int childCount = mainRootView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RtcVideoPlayer rtcVideoPlayer = (RtcVideoPlayer) mainRootView.getChildAt(i);
            if (rtcVideoPlayer != null && rtcVideoPlayer.isTop() && !isInTopUserList(rtcVideoPlayer.getUid())) {
                Point point = rtcVideoPlayer.getWH();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rtcVideoPlayer.getLayoutParams();
                layoutParams.topMargin = dp2px(itemTop);

                layoutParams.leftMargin = dp2px(point.x) * offsetIndex + 0 + screenWidth / 2 - dp2px(point.x) * topVideoSize / 2 + offsetIndex * 10;
                rtcVideoPlayer.setLayoutParams(layoutParams);
                rtcVideoPlayer.setViewSizeNormal();
                offsetIndex++;
            }
        }


    }

    /**
     * Linear search over the server order; an empty or null list means no user is in it.
     */
    private boolean isInTopUserList(String proxyId) {
        if (topUserVideoIndexList != null && topUserVideoIndexList.size() != 0) {
            for (TopUserVideoIndex userVideoIndex : topUserVideoIndexList) {
                if (userVideoIndex.getUserId().equals(proxyId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whiteboard tiles are not placed here. Each one applies the position and size last given to
     * it through setPos.
     */
    private void updateVideoViewWB() {
        int childCount = mainRootView.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                RtcVideoPlayer rtcVideoPlayer = (RtcVideoPlayer) mainRootView.getChildAt(i);
                if (!rtcVideoPlayer.isTop()) {
                    rtcVideoPlayer.updateVideoViewSizeAndPos();
                }
            }
        }

    }

    private int dp2px(int dp) {
        return DimenUtil.dip2px(this, dp);
    }

    /**
     * The number of top-row tiles sets the width the centring formula subtracts.
     */
    private int getTopVideoSize() {

        int childCount = mainRootView.getChildCount();
        int topCount = 0;
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                RtcVideoPlayer rtcVideoPlayer = (RtcVideoPlayer) mainRootView.getChildAt(i);
                if (rtcVideoPlayer.isTop()) {
                    topCount++;
                }
            }
        }
        return topCount;
    }

    private int getWBVideoSize() {
        int childCount = mainRootView.getChildCount();
        int topCount = 0;
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                RtcVideoPlayer rtcVideoPlayer = (RtcVideoPlayer) mainRootView.getChildAt(i);
                if (!rtcVideoPlayer.isTop()) {
                    topCount++;
                }
            }
        }
        return topCount;
    }

    /**
     * Returns the first tile whose uid matches, or null when that user has no tile.
     */
    private RtcVideoPlayer getRtcVideoPlayer(String proxyId) {
        int childCount = mainRootView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RtcVideoPlayer rtcVideoPlayer = (RtcVideoPlayer) mainRootView.getChildAt(i);
            if (rtcVideoPlayer.getUid().equals(proxyId)) {
                return rtcVideoPlayer;
            }
        }
        return null;
    }

    /**
     * Shows or hides the top bar depending on whether it is currently visible.
     */
    private void showAndHidenTool() {
        if (topBarView.getVisibility() == View.VISIBLE) {
            topBarView.hiden();
        } else {
            topBarView.show();
        }
    }

    /**
     * Takes audio before video but passes them to updateMediaStatus in video, audio order. A user
     * not in the registry yields null, and the tiles are left alone.
     */
    private void updateUserBeanStatus(String userId, final int audio, final int video) {
        UserBean userBean = userManager.updateMediaStatus(userId, video, audio);
        if (userBean != null) {
            updateUserViewStatus(userId);
        }
    }

    /**
     * Redraws the indicators on the first tile with this uid, using the registry's current flags.
     */
    private void updateUserViewStatus(String userId) {
        int childCount = mainRootView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RtcVideoPlayer rtcVideoPlayer = (RtcVideoPlayer) mainRootView.getChildAt(i);
            if (rtcVideoPlayer.getUid().equals(userId)) {
                UserBean userBean = userManager.getUserBean(userId);
                if (userBean == null) {
                    return;
                }
                rtcVideoPlayer.updateMediaStatus(userBean.getVideo(), userBean.getAudio());
                break;
            }
        }
    }


    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The engine must be destroyed before initMedia creates a new one. Clearing the tiles and the
     * registry drops users from the previous connection.
     */
    private void reSetData() {
        if (videoEngine != null) {
            videoEngine.destory();
        }
        mainRootView.removeAllViews();
        userManager.clean();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Tells the engine whether to drop its connection when no media is open, which applies in
     * interaction rooms. With mediaAddress set, the join uses userId. Otherwise the media server
     * list is fetched with the token as a query parameter, and the first server is joined under
     * userProxyId; an empty or failed list only shows a toast.
     */
    private void joinMediaChannel() {
        videoEngine.isCloseConnectForNoMedia(isInteractionRoom());
        if (mediaAddress != null) {
            videoEngine.joinChannel(mediaAddress, channelId, userId);
        } else {
            CommonApiUtils.getServerList(Api.MG_TOKEN_URL + "?token=" + params, new CommonApiUtils.ApiUtilsListener() {
                @Override
                public void onSuccess(Object result) {
                    KLog.d("" + result);
                    mgLinesManager = new LinesManager();
                    List<Line> lines = CommonApiUtils.formatMediaServer(result.toString());
                    if (lines == null || lines.size() == 0) {
                        showToast("获取mg列表为空");
                        return;
                    }
                    mgLinesManager.setLineList(lines);
                    videoEngine.joinChannel(mgLinesManager.getSerLine().getIp(), channelId, userProxyId);
                }

                @Override
                public void onError(int code, String msg) {
                    showToast("获取mg列表失败");
                }
            });
        }
    }

    /**
     * Posted by the speed test when latency is too high. Runs on the main thread and shows a
     * warning at the top of the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void NedBadEvent(NedBadEvent event) {
        ToastUtils.showTop(this, "网络延迟过高，可能引起卡顿，请检查网络~");
    }

    private Context getContext() {
        return this;
    }

    /**
     * Releases the room connection first, then finishes the activity.
     */
    private void exit() {
        releaseRoom();
        finish();
    }

    private void releaseRoom() {
        if (classProtoConnect != null) {
            classProtoConnect.release();
        }
    }

    /**
     * Last measured latency, truncated to int. It is reported on every measurement and included as
     * "netspeed" in getUserDevInfo.
     */
    private int delay = 0;

    /**
     * Sets the latency listener and starts measuring; cleanSpeedTest in onDestroy clears it.
     * Levels are only logged, while each delay is stored and reported.
     */
    private void startSpeedTest() {
        SpeedManager.getInstance().setDelayLinstener(new OnDelayLinstener() {
            @Override
            public void onLevel(int level) {
                KLog.d("onLevel:" + level);
            }

            @Override
            public void onDelay(double v) {
                KLog.d("onDelay:" + v);
                delay = (int) v;
                ReportData.getInstance().reportSpeed("" + delay);
            }
        }).start();
    }

    private void cleanSpeedTest() {
        SpeedManager.getInstance().clean();
    }

    /**
     * Uploads a saved camera image with the token as a form field. The file at that path is
     * deleted on success, error and failure alike, so it never outlives the upload attempt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SaveCameraEvent(final SaveCameraEvent event) {
        KLog.d(event.getPath());
        File file = new File(event.getPath());
        Map<String, Object> map = new HashMap<>();
        map.put("token", params);
        UploadUtils.upLoadFile(Api.UPLOAD_CAMERA_IMG, map, file, new UploadUtils.OnUploadUtilsListener() {
            @Override
            public void onResponse(String result) {
                KLog.d(result);
                FileUtil.deleteDir(event.getPath());
            }

            @Override
            public void onError(String e) {
                KLog.e(e);
                FileUtil.deleteDir(event.getPath());
            }

            @Override
            public void onFailure(String msg) {
                KLog.e(msg);
                FileUtil.deleteDir(event.getPath());
            }
        });
    }

    /**
     * Changes the student's own camera and microphone flags in the registry. The student must
     * already be in the registry, since the bean is used without a null check. The engine opens or
     * closes media, then updateUserMedia reruns the remote subscriptions. The hand-up button is
     * hidden while either medium is on and returns when both are off only if hand raising is
     * allowed.
     */
    private void openLocalMedia(int video, int audio) {

        UserBean userBean = userManager.getUserBean(userProxyId);
        userBean.setVideo(video);
        userBean.setAudio(audio);
        videoEngine.openLocalMediaForCloseConnect(video == 1, audio == 1);
        updateUserMedia();
        if (video == 1 || audio == 1) {
            this.handlerUp.setVisibility(View.GONE);

        } else {
            if(isOpenHandleUp)
                this.handlerUp.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Decided by the plugin's own ToolUtils from the live type parsed out of the token.
     */
    public boolean isInteractionRoom() {
        return com.tortavo.qxcclasslivepluginsdk.utils.ToolUtils.isInteractionRoom(this.livetype);
    }

    /**
     * Reuses a single web view for product details and tip links, creating it on first use.
     */
    public void showUrkDialog(String url) {
        if (this.qxyWebView == null) {
            this.qxyWebView = new QXYWebView(this);
        }
        this.qxyWebView.show(url);
    }

    /**
     * Builds the device-info JSON sent back for type 1000 requests. It carries latency, the room,
     * chat and whiteboard server addresses (empty strings when no line exists), the app version
     * code and base device info. "rtmpPlay" is always empty and "ip" always the loopback literal.
     */
    private String getUserDevInfo() {
        JSONObject devInfo = new JSONObject();
        devInfo.put("netspeed", this.delay);
        devInfo.put("mainproxy", this.linesManager == null || this.linesManager.getSerLine() == null ? "" : this.linesManager.getSerLine().getAddress());
        devInfo.put("chatproxy", this.chatController.getLine() == null ? "" : this.chatController.getLine().getAddress());
        devInfo.put("wbproxy", this.whiteBoardView.getAddress());
        devInfo.put("version", VersionUtils.getVersionCode(getContext()));
        devInfo.put("devinfo", EquipmentUtil.getBaseInfo());
        devInfo.put("rtmpPlay", "");
        devInfo.put("ip", "127.0.0.1");
        return devInfo.toJSONString();
    }

    /**
     * Parses the live id, user id and live type from the token again and sets up the reporting
     * singleton. The singleton must be set up before the entry report in onCreate.
     */
    private void initReportData() {
        String liveId = TokenParse.getLiveId(this.params);
        String userId = TokenParse.getUserId(this.params);
        ReportData.getInstance().init(this.params, liveId, userId, this.userName, 0, EquipmentUtil.getBaseInfo(), VersionUtils.getVersionCode(getContext()) + "", TokenParse.getLiveType(this.params));
    }
}
