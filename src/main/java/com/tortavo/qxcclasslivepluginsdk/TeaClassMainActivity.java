/*
 * Runs the managing side of a live class room: it reads class parameters from the launching
 * Intent, starts a whiteboard view and a chat client, and, after a permission check and a
 * server-list request, opens a room protocol connection whose callbacks drive a media engine and a
 * set of RtcVideoPlayer tiles inside mainRootView. Control begins in onCreate, which posts
 * initView, initData and initEvent to the main looper and then sizes the whiteboard area. Room and
 * engine callbacks can arrive off the UI thread, so they re-post view work through runOnUiThread
 * or mainHandler. Each video tile sits either in a centred strip under the top bar or on the
 * whiteboard, where its rectangle is exchanged with the server as fractions of wbSize. onDestroy
 * tears down the engine, board, chat, room connection, headset receiver, player, audio mode,
 * EventBus registration and speed test.
 */
package com.tortavo.qxcclasslivepluginsdk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tortavo.classboardsdk.QXCClassBoardParams;
import com.tortavo.classboardsdk.bean.WBSize;
import com.tortavo.classchatsdk.OnTransMessageListener;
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
import com.tortavo.classcommonlib.mic.HeadSetListener;
import com.tortavo.classcommonlib.net.UploadUtils;
import com.tortavo.classcommonlib.toptip.TopTipView;
import com.tortavo.classcommonlib.ui.ToastUtils;
import com.tortavo.classcommonlib.ui.confirmdialogview.ConfirmBuilder;
import com.tortavo.classcommonlib.ui.confirmdialogview.ConfirmDialog;
import com.tortavo.classcommonlib.ui.docmanager.DocManagerView;
import com.tortavo.classcommonlib.ui.redbad.LotteryUserBean;
import com.tortavo.classcommonlib.ui.redbad.RedBadResult;
import com.tortavo.classcommonlib.utils.EquipmentUtil;
import com.tortavo.classcommonlib.utils.TokenParse;
import com.tortavo.classcommonlib.utils.TranslateAnimationUtil;
import com.tortavo.classcommonlib.utils.VersionUtils;
import com.tortavo.classcommonlib.utils.file.FileUtil;
import com.tortavo.classcommonlib.utils.speed.NedBadEvent;
import com.tortavo.classcommonlib.utils.speed.OnDelayLinstener;
import com.tortavo.classcommonlib.utils.speed.SpeedEvent;
import com.tortavo.classcommonlib.utils.speed.SpeedManager;
import com.tortavo.classcommonlib.web.QXYWebView;
import com.tortavo.classmedialib.RtcVideoPlayer;
import com.tortavo.classmedialib.Utils;
import com.tortavo.classmedialib.VideoEngineFactory;
import com.tortavo.classmedialib.drag.DragFrameListener;
import com.tortavo.classmedialib.event.SaveCameraEvent;
import com.tortavo.classmedialib.inter.VideoEngine;
import com.tortavo.classmedialib.inter.VideoHandler;
import com.tortavo.classmedialib.utils.dimen.DimenUtil;
import com.tortavo.classnetlib.proto.IPPort;
import com.tortavo.classroomproto.ClassProtoConnect;
import com.tortavo.classroomproto.ClassProtoConnectBuilder;
import com.tortavo.classroomproto.bean.TopUserVideoIndex;
import com.tortavo.classroomproto.bean.WbUserVideoPos;
import com.tortavo.classroomproto.inter.OnClassProtoMsgListener;
import com.tortavo.classroomproto.inter.OnLotteryListener;
import com.tortavo.classroomproto.inter.OnTopTipMsgListener;
import com.tortavo.classroomproto.inter.OnUserUpMediaListener;
import com.tortavo.qxcclasslivepluginsdk.constant.MediaConstant;
import com.tortavo.qxcclasslivepluginsdk.controller.ChatController;
import com.tortavo.qxcclasslivepluginsdk.user.UserBean;
import com.tortavo.qxcclasslivepluginsdk.user.UserManager;
import com.tortavo.qxcclasslivepluginsdk.utils.ChatJson;
import com.tortavo.qxcclasslivepluginsdk.utils.ToolUtils;
import com.tortavo.qxcclasslivepluginsdk.utils.sort.VideoPosComparable;
import com.tortavo.qxcclasslivepluginsdk.view.ManagerView;
import com.tortavo.qxcclasslivepluginsdk.view.MiniQXCWhiteBoardView;
import com.tortavo.qxcclasslivepluginsdk.view.RecordButton;
import com.tortavo.qxcclasslivepluginsdk.view.TopBarView;
import com.tortavo.qxcclasslivepluginsdk.view.UserSetView;
import com.tortavo.qxcclasslivepluginsdk.view.userlist.MiniUserListView;
import com.tortavo.qxcclasslivepluginsdk.view.userlist.UserData;
import com.tortavo.xyandroidplayskd.view.playmedia.PlayMediaView;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.brivora.screenrecorder.recorder.RecorderManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

import roomusermsg.Roomusermsg;

/**
 * Hosts the whole room session; it implements EasyPermissions.PermissionCallbacks so that both a
 * grant and a denial of the requested permissions end in connectRoom.
 */
public class TeaClassMainActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    private static final String LOG_TAG = TeaClassMainActivity.class.getSimpleName();
    /**
     * Request code passed to EasyPermissions.requestPermissions; neither permission callback here
     * inspects it.
     */
    private static final int PERMISSION_REQ_ID = 22;
    /**
     * Checked as one set: connectRoom runs straight from initData only when every entry is already
     * held, otherwise from a permission callback once the dialog is answered.
     */
    private static final String[] REQUESTED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Built in onCreate with the initial rtmpPush value; generateStreamName swaps in a new address
     * through setRtmptAddr before each capture it starts.
     */
    private RecorderManager recorderManager;
    private MiniQXCWhiteBoardView classBoardSDKView;
    private RelativeLayout mainRootView;
    private TopBarView topBarView;
    private DocManagerView docListSelectorView;
    private AppCompatImageView chatBtn;
    private ManagerView managerView;
    private UserSetView userSetView;
    private RecordButton recordBtn;
    private PlayMediaView playMediaView;
    private MiniUserListView userListView;
    private RedBadResult redBadResult;
    private BarrageView barrageView;
    private TopTipView topTipView;
    private InputEditDialog inputEditDialog;
    private ChatController chatController;
    /**
     * Room-server lines from connectRoom: getSerLine gives the address initRoom connects to,
     * getNextLine gives a replacement whenever the protocol asks through onGetNewAddress, and
     * getUserDevInfo reports the current one.
     */
    private LinesManager linesManager;
    /**
     * Media-server lines fetched by joinMediaChannel; its first line supplies the host passed to
     * joinChannel.
     */
    private LinesManager mgLinesManager;
    /**
     * Null until the server-list request in connectRoom succeeds and initRoom builds it; most UI
     * listeners call it without a null check, so they expect the room connection to exist by the
     * time the user can tap them.
     */
    public ClassProtoConnect classProtoConnect;
    private UserManager userManager;
    private ConfirmDialog confirmDialog;
    private HeadSetListener headSetListener;
    private QXYWebView qxyWebView;


    /**
     * Id the room server returns in connectResult. It starts as an empty string so equals
     * comparisons never meet null before the connection, and it is the source id of every
     * management request and the uid of the local tile.
     */
    private String userProxyId = "";
    private String userName;
    /**
     * User id parsed from the token; it is passed to joinChannel only on the branch where
     * mediaAddress is set, while the fetched-server branch uses userProxyId.
     */
    private String userId;
    private String groupId;
    private String roomId;
    /**
     * The raw token; it doubles as the chat and whiteboard parameter, the upload and server-list
     * query value, and as channelId when mediaType is not 0.
     */
    private String params;
    private String streamName;
    private String channelId;
    private String mediaAddress;
    /**
     * Live type parsed from the token; isInteractionRoom hands it to ToolUtils to decide whether
     * the user-manager and on-stage controls appear and whether leaving users are removed from the
     * list.
     */
    private int livetype;

    /**
     * Raw display pixels from initView; updateVideoViewTop centres the top strip on screenWidth /
     * 2.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Stays 0 until connectResult, which sets 3 for result 666 and 0 for any other accepted
     * result. It selects the engine in VideoEngineFactory, decides whether channelId is the
     * token's channel or the whole token, and picks the branch in updateUserMedia.
     */
    private int mediaType = 0;
    private VideoEngine videoEngine;

    /**
     * Main-looper handler that moves protocol callbacks and deferred setup onto the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * While false, onChatMsg drops incoming messages instead of adding them to barrageView; the
     * top bar and the manager panel both toggle it and clear what is already on screen.
     */
    private boolean isOpenDanMu = true;

    private AudioManager audioManager = null;

    /**
     * Whiteboard content rectangle in screen pixels; the 1200x812 start values are replaced by the
     * posted setup in onCreate. Board tile positions go to and come from the server as fractions
     * of this rectangle, so every conversion depends on it being set first.
     */
    WBSize wbSize = new WBSize(0, 0, 1200, 812);
    /**
     * Ordered user ids of the top-strip tiles. It is null until the first server index list
     * arrives or sortTopVideoPos rebuilds it, and updateVideoViewTop uses a separate child-order
     * layout while it is null.
     */
    private List<TopUserVideoIndex> topUserVideoIndexList = null;
    private List<WbUserVideoPos> wbUserVideoPosIndexList = null;
    /**
     * Latest subscription list from mediaSubUserNotify; updateUserMedia replays it both when it
     * arrives and after the engine connects, so the list is acted on whichever of the two events
     * comes last.
     */
    private List<Roomusermsg.RoomMediaSubUserNotify.UserMediaInfo> needMediaList;

    private boolean isOpenChat = false;
    private boolean isOpenMedia = true;
    /**
     * Only the first topUserVideosIndex message is applied; later ones return at once and the
     * order is then kept by sortTopVideoPos.
     */
    private boolean isFirstTopIndex = true;
    private boolean isRecording = false;
    /**
     * Initial push address for the recorder builder; generateStreamName overwrites it with a
     * generated stream name.
     */
    private String rtmpPush = "rtmp://live.example/mediaserver/";
    /**
     * Makes connectRoom run its server-list request once, although initData and both permission
     * callbacks can each call it.
     */
    private boolean isInitRoom = false;
    /**
     * Last delay from the speed test, truncated to int, reported as netspeed by getUserDevInfo.
     */
    private int delay = 0;

    /**
     * Kept so userListNotify can reapply per-user status when the status list arrived before the
     * users it describes were added.
     */
    private List<Roomusermsg.UserStatusNotify.UserStatus> curUserStatusList;

    /**
     * Media engine callbacks; work that touches views is posted to the UI thread because the
     * engine may call from another thread.
     */
    private final VideoHandler videoHandler = new VideoHandler() {

        @Override
        public void onUserOffline(String uid, int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }

        @Override
        public void onUserOnLine(String uid) {
        }

        @Override
        public void onConnectSuccess() {
            // After the engine connects, the local user's stored video and audio flags decide
            // which local devices open, then the pending subscriptions in needMediaList are
            // replayed against the connected engine.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    UserBean userBean = userManager.getUserBean(userProxyId);
                    // Nothing opens if the local user has not been added yet; connectResult and
                    // userAudioVideoNotify are what add it.
                    if (userBean == null) {
                        return;
                    }
                    videoEngine.openLocalMedia(userBean.getVideo() == 1, userBean.getAudio() == 1);
                    updateUserMedia();
                }
            });
        }

        @Override
        public void onConnectError(int code, String msg) {

        }

        @Override
        public void onMediaSuccess(final String uid) {
            // For the local user only, the current camera and mic flags are echoed to the room
            // server so the room sees the state of the stream that just started.
            if (uid.equals(userProxyId)) {
                UserBean userBean = userManager.getUserBean(uid);
                if (userBean != null) {
                    classProtoConnect.userMediaStatusSet(uid, userBean.getVideo(), userBean.getAudio());
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Finds the tile for uid, refreshes its camera and mic icons from userManager,
                    // then recomputes the all-mic switch. Every child of mainRootView is cast to
                    // RtcVideoPlayer, so nothing else may be added to that layout.
                    int count = mainRootView.getChildCount();
                    for (int i = 0; i < count; i++) {
                        RtcVideoPlayer rtcVideoPlayer = (RtcVideoPlayer) mainRootView.getChildAt(i);
                        if (!rtcVideoPlayer.getUid().equals(uid)) {
                            continue;
                        }
                        UserBean localUserBean = userManager.getUserBean(uid);
                        if (localUserBean != null) {
                            rtcVideoPlayer.updateMediaStatus(localUserBean.getVideo(), localUserBean.getAudio());
                        }
                        break;
                    }
                    updateAllMicStatus();
                }
            });
        }

        @Override
        public void onMediaFailure(String uid) {
            if (uid.equals(userProxyId)) {
                userManager.getUserBean(uid);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is added, so the no-title and
        // fullscreen flags come before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teaclassmain);
        recorderManager = new RecorderManager.RecordRtmpBuilder()
                .with(this)
                .rtmpAddress(rtmpPush)
                .build();

        // The order inside the post matters: initView finds the views, initData creates
        // userManager and the chat, room and board clients, and initEvent then attaches listeners
        // to those objects; running initEvent first would meet null fields.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initView();

                initData();

                initEvent();
                KLog.d("Version 2.0.0");
                initAudioManager();
                // The board fills the height below a 76dp bar at a 16:9 width, centred
                // horizontally. Example: a 2340x1080 screen at density 3 gives 76dp = 228px,
                // height 1080-228=852, width (int)(852*16/9)=1514, left (2340-1514)/2=413, top
                // 228.
                int contentw = DimenUtil.getScreenWidth(TeaClassMainActivity.this);
                int contentHeight = DimenUtil.getScreenHeight(TeaClassMainActivity.this) - DimenUtil.dip2px(TeaClassMainActivity.this, 76.0F);
                int contentw2 = (int) (contentHeight * (16 / 9.0));
                int contentLeft = (contentw - contentw2) / 2;
                int contentTop = DimenUtil.dip2px(TeaClassMainActivity.this, 76.0F);

                wbSize.setX(contentLeft);
                wbSize.setY(contentTop);
                wbSize.setH(contentHeight);
                wbSize.setW(contentw2);

                // paddingX is static, so every tile, including ones created later, shares the
                // board's left offset.
                RtcVideoPlayer.paddingX = contentLeft;
                playMediaView.setWH(contentw2, contentHeight);
            }
        });
    }

    /**
     * Switches audio to communication mode with the speaker on; MODE_IN_COMMUNICATION exists from
     * Honeycomb, older devices fall back to MODE_IN_CALL. onDestroy restores MODE_NORMAL and turns
     * the speaker off.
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
     * Builds the local tile: it needs videoEngine for the renderer surface, so it can only run
     * after initMedia. The tile's icons start from the manager panel's camera and mic switches,
     * which userAudioVideoNotify has just set.
     */
    private void setupLocalVideo() {
        RtcVideoPlayer rtcVideoPlayer = new RtcVideoPlayer(getBaseContext());
        mainRootView.addView(rtcVideoPlayer);
        SurfaceView surfaceView = videoEngine.createRendererView(getBaseContext());
        // Places this surface above the other video surfaces in the window so the local preview is
        // not covered by remote renderers.
        surfaceView.setZOrderMediaOverlay(true);
        rtcVideoPlayer.addSurfaceView(surfaceView);
        rtcVideoPlayer.setName(userName);
        rtcVideoPlayer.setUid(userProxyId);
        rtcVideoPlayer.updateMediaStatus(managerView.isOpenCamera() ? 1 : 0, managerView.isOpenMic() ? 1 : 0);

        // The local stream is bound to the surface before the layout pass, so the new tile is
        // placed in its strip slot with live video.
        videoEngine.setLocalSurface(surfaceView, userProxyId, true);
        updateVideoView();
        addVideMoveListener(rtcVideoPlayer);
        surfaceView.setVisibility(View.VISIBLE);
    }

    /**
     * Shared by local and remote tiles. A top edge above 76dp, the height reserved for the bar in
     * onCreate, counts as the top strip; anything lower counts as a board tile.
     */
    private void addVideMoveListener(final RtcVideoPlayer rtcVideoPlayer) {
        rtcVideoPlayer.setDragFrameListener(new DragFrameListener() {

            @Override
            public void dragMoving(int y) {
                Log.d(LOG_TAG, "dragMoving top:" + y + "---" + Utils.px2dip(getBaseContext(), y));
                // Example at density 3: y=200px is about 66dp, so the tile shrinks to normal size
                // and joins the strip; y=300px is 100dp, so it grows and becomes a board tile.
                if (Utils.px2dip(getBaseContext(), y) < 76) {
                    rtcVideoPlayer.setViewSizeNormal();
                    rtcVideoPlayer.setIsTop(true);
                } else {
                    rtcVideoPlayer.setViewSizeBig();
                    rtcVideoPlayer.setIsTop(false);
                }

                // On every move event the strip order is rebuilt and sent in full, and a board
                // tile also sends its fractional rectangle, so the room follows the drag live.
                sortTopVideoPos();

                List<String> tops = new ArrayList<>();
                for (TopUserVideoIndex topUserVideoIndex : topUserVideoIndexList) {
                    tops.add(topUserVideoIndex.getUserId());
                }
                classProtoConnect.MgrTopPosMediaUserIndexRq(tops);

                if (!rtcVideoPlayer.isTop()) {
                    updateWBVideoToServer(rtcVideoPlayer);
                }
            }

            @Override
            public void dragMoveEnd(int y) {
                Log.d(LOG_TAG, "dragMoveEnd top:" + y + "---" + Utils.px2dip(getBaseContext(), y));
                if (Utils.px2dip(getBaseContext(), y) < 76) {
                    rtcVideoPlayer.setIsTop(true);
                } else {
                    rtcVideoPlayer.setIsTop(false);
                    updateWBVideoToServer(rtcVideoPlayer);
                }

                sortTopVideoPos();
                updateVideoView();

                List<String> tops = new ArrayList<>();
                for (TopUserVideoIndex topUserVideoIndex : topUserVideoIndexList) {
                    tops.add(topUserVideoIndex.getUserId());
                }
                classProtoConnect.MgrTopPosMediaUserIndexRq(tops);
            }

            @Override
            public void onClick(final String uid) {
                // A tap on the local tile opens the manager panel; a tap on a remote tile toggles
                // the per-user panel, loading that user's state first and showing a toast instead
                // when the user is unknown.
                if (uid.equals(userProxyId)) {
                    managerView.setVisibility(View.VISIBLE);
                } else {
                    if (userSetView.getVisibility() == View.VISIBLE) {
                        userSetView.setVisibility(View.GONE);
                    } else {
                        UserBean localUserBean = userManager.getUserBean(uid);
                        if (localUserBean == null) {
                            showToast("该用户信息不存在");
                            return;
                        }
                        updateUserSetView(uid);
                        userSetView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void dragDown() {

            }
        });
    }

    /**
     * Rebuilds topUserVideoIndexList from the tiles flagged as top, sorted with VideoPosComparable
     * and numbered 0, 1, 2 in that order. The list is replaced even when there are no children,
     * leaving it empty rather than null, which keeps updateVideoViewTop on its ordered path.
     */
    private void sortTopVideoPos() {
        topUserVideoIndexList = new ArrayList<>();
        List<RtcVideoPlayer> tops = new ArrayList<>();
        int count = mainRootView.getChildCount();
        List<TopUserVideoIndex> topUserVideoIndices = new ArrayList<>();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                RtcVideoPlayer rtcVideoPlayer = (RtcVideoPlayer) mainRootView.getChildAt(i);
                if (rtcVideoPlayer != null && rtcVideoPlayer.isTop()) {
                    tops.add(rtcVideoPlayer);
                }
            }

            Collections.sort(tops, new VideoPosComparable());

            int index = 0;
            for (RtcVideoPlayer rtcVideoPlayer : tops) {
                TopUserVideoIndex uvi = new TopUserVideoIndex(rtcVideoPlayer.getUid(), index);
                topUserVideoIndexList.add(uvi);
                index++;
            }
        }
    }

    /**
     * Same rebuild and full-order send as the drag handlers; wbUserVideoPosAll calls it after
     * placing board tiles.
     */
    private void updateTopVideoToServer() {
        sortTopVideoPos();

        List<String> tops = new ArrayList<>();
        for (TopUserVideoIndex topUserVideoIndex : topUserVideoIndexList) {
            tops.add(topUserVideoIndex.getUserId());
        }
        classProtoConnect.MgrTopPosMediaUserIndexRq(tops);
    }

    /**
     * Converts the tile's pixel rectangle into fractions of wbSize measured from its origin.
     * Example with wbSize at 413,228 sized 1514x852: a 300x200 tile at 792,441 gives
     * x=379/1514≈0.25, y=213/852=0.25, w≈0.198, h≈0.235. A zero board width or height yields
     * Infinity or NaN rather than an exception.
     */
    private void updateWBVideoToServer(RtcVideoPlayer rtcVideoPlayer) {
        int posX = rtcVideoPlayer.getPosX();
        int posY = rtcVideoPlayer.getPosY();
        int posW = rtcVideoPlayer.getPosW();
        int posH = rtcVideoPlayer.getPosH();
        double x = (posX - wbSize.getX()) * 1.0 / wbSize.getW();
        double y = (posY - wbSize.getY()) * 1.0 / wbSize.getH();
        double h = posH * 1.0 / wbSize.getH();
        double w = posW * 1.0 / wbSize.getW();


        classProtoConnect.WbPosMediaUserRq(userProxyId, rtcVideoPlayer.getUid(), x, y, w, h);
        KLog.d("updateWBVideoToServer x=" + x + " y=" + y + " w=" + w + " h=" + h);
    }

    /**
     * Caches screen size and looks up every view; the settings and manager panels start hidden and
     * the record and chat buttons start unselected.
     */
    private void initView() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        screenWidth = width;
        screenHeight = height;

        classBoardSDKView = (MiniQXCWhiteBoardView) findViewById(R.id.classBoardSDKView);
        mainRootView = (RelativeLayout) findViewById(R.id.main_root_view);
        topBarView = (TopBarView) findViewById(R.id.topbarView);
        chatBtn = (AppCompatImageView) findViewById(R.id.chat_btn);
        chatBtn.setSelected(false);
        chatBtn.setVisibility(View.VISIBLE);
        barrageView = (BarrageView) findViewById(R.id.barrageView);
        docListSelectorView = (DocManagerView) findViewById(R.id.doclistselector_view);
        userSetView = (UserSetView) findViewById(R.id.userset_view);
        userSetView.setVisibility(View.GONE);
        managerView = (ManagerView) findViewById(R.id.manager_view);
        managerView.setVisibility(View.GONE);
        recordBtn = (RecordButton) findViewById(R.id.record_btn);
        recordBtn.setSelected(false);
        topBarView.isShowManagerBtn();
        playMediaView = (PlayMediaView) findViewById(R.id.main_play_media);

        userListView = (MiniUserListView) findViewById(R.id.userlist_view);
        topTipView = (TopTipView) findViewById(R.id.topTipView);

        redBadResult = (RedBadResult) findViewById(R.id.redbad_result_view);

        inputEditDialog = new InputEditDialog(getContext());
        // chatController is created later in initData, so this listener relies on a message only
        // being sent after setup has finished; the dialog is closed before the send.
        inputEditDialog.setOnInputEditDialogListener(new InputEditDialog.OnInputEditDialogListener() {
            @Override
            public void onSendMessage(int type, String message) {
                inputEditDialog.dismiss();
                chatController.sendMsg(type, message);
            }

            @Override
            public void inited() {

            }
        });
    }

    /**
     * Registers on EventBus for the speed, network and camera events (unregistered in onDestroy)
     * and attaches every view listener. userManager must already exist, which is why initData runs
     * first.
     */
    private void initEvent() {
        EventBus.getDefault().register(this);
        redBadResult.setOnRedBadResultListener(new RedBadResult.OnRedBadResultListener() {
            @Override
            public void stopClick(long rewardId) {
                // Stopping a reward is ignored while the room connection does not exist yet.
                if (classProtoConnect != null) classProtoConnect.lotteryStop(rewardId, 0);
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
        userListView.setOnBigUserListViewListener(new MiniUserListView.OnBigUserListViewListener() {
            @Override
            public void onKickOutClick(String userId) {
                classProtoConnect.kickoutUserRq(userProxyId, userId);
            }

            // Updates the local chat flag, tells the server, hides the list, then toasts using the
            // list row's nickname; with no row the toast is skipped but the change is still sent.
            @Override
            public void onChatClick(String userId, boolean open) {
                userManager.updateChatStatus(userId, open);
                classProtoConnect.userChatMgr(userProxyId, userId, open);
                UserData userBean = userListView.getUser(userId);
                userListView.setVisibility(View.GONE);
                if (userBean == null) {
                    return;
                }
                String message = open ? "您开启了" : "您关闭了";
                message += userBean.getNick() + "的聊天";
                showToast(message);
            }

            @Override
            public void onUserStageClick(String userId, boolean open) {
                classProtoConnect.teacherInviteUserRq(userProxyId, userId, open ? 1 : 0);
                userListView.setVisibility(View.GONE);
            }

            @Override
            public void onUserInteractiveRqClick(UserData userData, boolean isOpen) {
                // Pen and click permissions are kept exclusive: granting pen to a user who holds
                // click first revokes click locally, on the server, in the user panel and in the
                // list, and only then records the pen change.
                if (isOpen && userData.isOpenUserClick()) {
                    userManager.updateUserClickStatus(userData.getId(), false);
                    classProtoConnect.wbNotifyUserClickRq(userProxyId, userData.getId(), false);
                    userSetView.setOpenUserClick(false);
                    userListView.updateUserWbClickView(userData.getId(), false);
                }
                userManager.updateInteractiveStatus(userData.getId(), isOpen);
                userListView.updateUserWbInteractiveView(userData.getId(), isOpen);
                classProtoConnect.wbNotifyUserInteractiveRq(userProxyId, userData.getId(), isOpen);
                userListView.setVisibility(View.GONE);
                String message = isOpen ? "您授权了" : "您取消授权";
                message += userData.getNick() + "的画笔权限";
                showToast(message);

            }

            @Override
            public void onUserClickRqClick(UserData userData, boolean isOpen) {
                // Mirror of the pen handler: granting click to a user who holds pen revokes pen
                // everywhere first.
                if (isOpen && userData.isOpenInteractive()) {
                    userManager.updateInteractiveStatus(userData.getId(), false);
                    classProtoConnect.wbNotifyUserInteractiveRq(userProxyId, userData.getId(), false);
                    userSetView.setOpenInteractive(false);
                    userListView.updateUserWbInteractiveView(userData.getId(), false);
                }
                userManager.updateUserClickStatus(userData.getId(), isOpen);
                userListView.updateUserWbClickView(userData.getId(), isOpen);
                classProtoConnect.wbNotifyUserClickRq(userProxyId, userData.getId(), isOpen);
                userListView.setVisibility(View.GONE);

                String message = isOpen ? "您授权了" : "您取消授权";
                message += userData.getNick() + "的点击权限";
                showToast(message);
            }
        });

        // Local playback actions are broadcast to the room so every participant's player follows
        // the host.
        playMediaView.setOnPlayMediaViewListener(new PlayMediaView.OnPlayMediaViewListener() {
            @Override
            public void onStart(String url, String type, long pos, long duration, String extr, String videoid) {
                classProtoConnect.mediaPlayStart(url, type, pos, duration, extr);
            }

            @Override
            public void onPause(String url, String type, long pos, long duration, String extr) {
                classProtoConnect.mediaPlayPause(url, pos, type, duration, extr);
            }

            @Override
            public void onStop(String url, long pos) {
                classProtoConnect.mediaPlayStop(url, pos);
                // Hiding and stopping are posted to the UI thread; the stop uses the player's
                // current position.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        playMediaView.setVisibility(View.GONE);
                        playMediaView.stop(playMediaView.getCurPostion());
                    }
                });
            }

            @Override
            public void onVisibilityChange(int visibility) {

            }

            @Override
            public void onClick() {
                showAndHidenTool();
            }

            @Override
            public long delayTime() {
                return 0;
            }
        });
        docListSelectorView.setOnDocManagerViewListener(new DocManagerView.OnDocManagerViewListener() {
            @Override
            public void onOkBtnClick(String docId, String fileId, String cloudType) {
                // A confirmation with no document id does nothing.
                if (docId == null) {
                    return;
                }
                selectYunPanFile(docId, fileId, cloudType);
            }

            @Override
            public void onMediaSelect(final String name, String videoid, final int duration, final boolean isVideo) {
                // The selected item's id is first resolved to a playable URL, then playback starts
                // with the video flag turned into the "video" or "audio" type.
                ApiUtils.reqMediaUrl(videoid, new ApiUtils.ApiUtilsListener() {
                    @Override
                    public void onSuccess(Object o) {
                        String url = (String) o;
                        startPlayMedia(name, url, isVideo ? "video" : "audio", duration);
                    }

                    @Override
                    public void onError(int code, String msg) {

                    }
                });
            }

            @Override
            public void onImageSelect(String fileName, final String url, String fileId) {
                final String imageUrl = url.replace("xxxx", "0001");
                // The image is loaded as a bitmap only to learn its pixel size, which
                // addImageShape needs along with the same rewritten URL.
                Glide.with(TeaClassMainActivity.this)
                        .asBitmap()
                        .load(imageUrl)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                int width = resource.getWidth();
                                int height = resource.getHeight();
                                KLog.d("width:" + width + " height:" + height);
                                classBoardSDKView.addImageShape(imageUrl, width, height);
                            }
                        });
            }
        });

        recorderManager.setOnRecorderManagerListener(new RecorderManager.OnRecorderManagerListener() {
            @Override
            public void onRecordStart() {
                // Marks recording, selects the button, and announces the current streamName to the
                // room, so generateStreamName must have run before capture began.
                isRecording = true;
                recordBtn.setSelected(isRecording);
                if (isRecording) {
                    showToast("已开始录制屏幕");
                }
                classProtoConnect.startRecord(streamName);
            }

            @Override
            public void onStreamError() {
                // On a stream error capture stops, then after 100 ms a new stream name is
                // generated and capture is created again.
                recorderManager.stopScreenRecord();
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        generateStreamName();
                        recorderManager.createScreenCapture();
                    }
                }, 100);
            }

            @Override
            public void onRecordStop() {

            }
        });

        // Posts a refresh only while the settings panel has the changed user loaded.
        userManager.setOnUserManagerListener(new UserManager.OnUserManagerListener() {
            @Override
            public void onUserUpdate(final String uid) {
                if (uid != null && uid.equals(userSetView.getUserId())) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateUserSetView(uid);
                        }
                    });
                }
            }
        });

        // Per-user panel actions; each sends a request, hides the panel where shown, and toasts
        // with the user name only when the user is known.
        userSetView.setOnUserSetViewListener(new UserSetView.OnUserSetViewListener() {
            @Override
            public void onSendLikeClick(String userId) {
                classProtoConnect.sendLikeToUserRq(userId);
                userSetView.setVisibility(View.GONE);
            }

            @Override
            public void onSwitchCameraButtonClick(String userId, boolean open) {
                // One request carries both flags, so the panel's current mic state is sent along
                // with the new camera state; the mic handler below does the reverse.
                classProtoConnect.RoomUserMediaMgrRq(userProxyId, userId, userSetView.isOpenMic(), open);
                UserBean userBean = userManager.getUserBean(userId);
                if (userBean == null) {
                    return;
                }
                String message = open ? "您开启了" : "您关闭了";
                message += userBean.getUsername() + "摄像头";
                showToast(message);
                userSetView.setVisibility(View.GONE);
            }

            @Override
            public void onSwitchMicButtonClick(String userId, boolean open) {
                classProtoConnect.RoomUserMediaMgrRq(userProxyId, userId, open, userSetView.isOpenCamera());
                UserBean userBean = userManager.getUserBean(userId);
                if (userBean == null) {
                    return;
                }
                String message = open ? "您开启了" : "您关闭了";
                message += userBean.getUsername() + "麦克风";
                showToast(message);
                userSetView.setVisibility(View.GONE);
            }

            @Override
            public void onUserInteractiveRqClick(String userId, boolean isOpen) {
                // Whenever the panel shows click granted, click is revoked first, whether pen is
                // being granted or removed.
                if (userSetView.isOpenUserClick()) {
                    userManager.updateUserClickStatus(userId, false);
                    classProtoConnect.wbNotifyUserClickRq(userProxyId, userId, false);
                    userSetView.setOpenUserClick(false);
                    userListView.updateUserWbClickView(userId, false);
                }
                userManager.updateInteractiveStatus(userId, isOpen);
                userListView.updateUserWbInteractiveView(userId, isOpen);
                classProtoConnect.wbNotifyUserInteractiveRq(userProxyId, userId, isOpen);
                userSetView.setVisibility(View.GONE);
                UserBean userBean = userManager.getUserBean(userId);
                if (userBean == null) {
                    return;
                }
                String message = isOpen ? "您授权了" : "您取消授权";
                message += userBean.getUsername() + "的画笔权限";
                showToast(message);

            }

            @Override
            public void onUserClickRqClick(String userId, boolean isOpen) {
                // Whenever the panel shows pen granted, pen is revoked first, whether click is
                // being granted or removed.
                if (userSetView.isOpenInteractive()) {
                    userManager.updateInteractiveStatus(userId, false);
                    classProtoConnect.wbNotifyUserInteractiveRq(userProxyId, userId, false);
                    userSetView.setOpenInteractive(false);
                    userListView.updateUserWbInteractiveView(userId, false);
                }
                userManager.updateUserClickStatus(userId, isOpen);
                userListView.updateUserWbClickView(userId, isOpen);
                classProtoConnect.wbNotifyUserClickRq(userProxyId, userId, isOpen);
                userSetView.setVisibility(View.GONE);

                UserBean userBean = userManager.getUserBean(userId);
                if (userBean == null) {
                    return;
                }
                String message = isOpen ? "您授权了" : "您取消授权";
                message += userBean.getUsername() + "的点击权限";
                showToast(message);
            }

            @Override
            public void onUserKick(String userId) {
                classProtoConnect.kickoutUserRq(userProxyId, userId);
                userSetView.setVisibility(View.GONE);
            }

            @Override
            public void onSwitchChat(String userId, boolean open) {
                userManager.updateChatStatus(userId, open);
                classProtoConnect.userChatMgr(userProxyId, userId, open);
                userSetView.setVisibility(View.GONE);
                UserBean userBean = userManager.getUserBean(userId);
                if (userBean == null) {
                    return;
                }
                String message = open ? "您开启了" : "您关闭了";
                message += userBean.getUsername() + "的聊天";
                showToast(message);
            }

            @Override
            public void onStageClick(String userId) {
                // The panel's stage action always sends type 0, unlike the list, which sends 1 or
                // 0 from its toggle.
                classProtoConnect.teacherInviteUserRq(userProxyId, userId, 0);
                userSetView.setVisibility(View.GONE);
            }
        });
        managerView.setOnManagerViewListener(new ManagerView.OnManagerViewListener() {
            @Override
            public void onSwitchChatClick(boolean open) {
                classProtoConnect.chatAllMgr(open);
                managerView.setVisibility(View.GONE);
            }

            @Override
            public void onSwitchDanmuClick(boolean open) {
                barrageView.clearBarrage();
                isOpenDanMu = open;
                managerView.setVisibility(View.GONE);
            }

            @Override
            public void onSwitchAllMicClick(boolean open) {
                // Sends one request per remote tile whose mic differs from the target, keeping
                // that tile's camera state; the local tile is skipped and tiles already in the
                // target state produce no request.
                int count = mainRootView.getChildCount();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        RtcVideoPlayer rtcVideoPlayer = (RtcVideoPlayer) mainRootView.getChildAt(i);
                        if (userProxyId != null && !userProxyId.equals(rtcVideoPlayer.getUid())) {
                            if (open != rtcVideoPlayer.isOpenMic()) {
                                classProtoConnect.RoomUserMediaMgrRq(userProxyId, rtcVideoPlayer.getUid(), open, rtcVideoPlayer.isOpenCamera());
                            }
                        }
                    }
                }
            }

            @Override
            public void onSwitchCameraButtonClick(boolean open) {
                managerView.setVisibility(View.GONE);
                // The local camera change is sent to the room with the local id as both source and
                // target, carrying the current mic state, rather than switching the engine here.
                classProtoConnect.RoomUserMediaMgrRq(userProxyId, userProxyId, managerView.isOpenMic(), open);
            }

            @Override
            public void onSwitchMicButtonClick(boolean open) {
                managerView.setVisibility(View.GONE);
                classProtoConnect.RoomUserMediaMgrRq(userProxyId, userProxyId, open, managerView.isOpenCamera());
            }

            @Override
            public void onSwitchToWbButtonClick() {
                managerView.setVisibility(View.GONE);
                classBoardSDKView.switchToWB();
            }

            @Override
            public void onGraffitti(boolean open) {

            }

            @Override
            public void onResetVideoButtonClick() {
                managerView.setVisibility(View.GONE);
                resetVideoPos();
            }

            @Override
            public void onDocManagerButtonClick() {
                managerView.setVisibility(View.GONE);
                docListSelectorView.setVisibility(View.VISIBLE);
                docListSelectorView.loadData();
            }

            @Override
            public void onHandUpBtnClick(boolean open) {
                // The room call takes a long, so the toggle becomes 1 or 0.
                classProtoConnect.teacherHandUpOp(open ? 1L : 0L);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        managerView.setVisibility(View.GONE);
                    }
                });

            }

            @Override
            public void onLineSwitchClick() {
            }
        });

        managerView.setOnUserManageViewListener(new ManagerView.OnUserManageViewListener() {
            @Override
            public void onUserManagerButtonClick() {
                managerView.setVisibility(View.GONE);
                userListView.resumeData();
                userListView.setVisibility(View.VISIBLE);
            }

        });

        recordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        classBoardSDKView.setOnQXCWhiteBoardViewListener(new MiniQXCWhiteBoardView.OnQXCWhiteBoardViewListener() {
            @Override
            public void onDrawing() {
                // Drawing hides the top bar at once instead of toggling it.
                topBarView.directHiden();
            }

            @Override
            public void onClick() {
                showAndHidenTool();
            }
        });

        topBarView.setOnTopBarListener(new TopBarView.OnTopBarListener() {
            @Override
            public void onDanmuClick(boolean open) {
                barrageView.clearBarrage();
                isOpenDanMu = open;
            }

            @Override
            public void onManagerClick() {
                managerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBackClick() {
                exit();
            }

            @Override
            public void topTipClick() {
                topTipView.setVisibility(View.VISIBLE);
            }

            @Override
            public void lineSwitchClick() {
            }
        });

        chatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selected chat button suppresses the input dialog.
                if (chatBtn.isSelected()) {
                    return;
                }
                inputEditDialog.show();
            }
        });

        classBoardSDKView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the board toggles the bar and closes any open input dialog.
                showAndHidenTool();
                inputEditDialog.dismiss();
            }
        });

    }

    /**
     * Reads QXCClassParams from the "qxcclass" extra, so the launching Intent must carry it, and
     * derives room, user, group and live type from its token. It then configures the document
     * manager, starts or defers the room connection, and starts the whiteboard, chat, headset
     * receiver and speed test.
     */
    private void initData() {
        userManager = new UserManager();

        Bundle bundle = getIntent().getExtras();

        QXCClassParams qxcClassParams = null;
        if (bundle != null) {
            qxcClassParams = (QXCClassParams) bundle.getSerializable("qxcclass");
        }
        docListSelectorView.isPaas = qxcClassParams.isPaas;

        roomId = TokenParse.getLiveId(qxcClassParams.getToken());
        userId = TokenParse.getUserId(qxcClassParams.getToken());
        userName = qxcClassParams.getName();
        groupId = TokenParse.getGroupId(qxcClassParams.getToken());
        livetype = TokenParse.getLiveType(qxcClassParams.getToken());

        QXCClassBoardParams classBoardParams = new QXCClassBoardParams();
        classBoardParams.params = qxcClassParams.getToken();
        classBoardParams.name = qxcClassParams.getName();
        classBoardParams.proxy = Api.TEA_WB_SER_LIST_URL;

        params = qxcClassParams.getToken();
        KLog.d("enter token = " + params);

        docListSelectorView.setGroupId(groupId);
        docListSelectorView.setToken(params);
        docListSelectorView.setTeacherId(userId);
        docListSelectorView.setVisibility(View.GONE);
        // Interaction rooms get the user-manager entry in the manager panel and the on-stage
        // switch in the per-user panel.
        if (isInteractionRoom()) {
            managerView.showUserManagerMini();
            userSetView.isShowOnStage(true);
        }
        // mediaType is still 0 here, so channelId comes from the token; connectResult recomputes
        // it once the server decides the media type.
        if (mediaType == 0) {
            channelId = TokenParse.getChannel(params);
        } else {
            channelId = params;
        }
        // With all permissions already held the room connects now; otherwise connectRoom waits for
        // a permission callback.
        if (EasyPermissions.hasPermissions(this, REQUESTED_PERMISSIONS)) {
            connectRoom();
        } else {
            EasyPermissions.requestPermissions(this, "点击确定申请摄像头和麦克风权限", PERMISSION_REQ_ID, REQUESTED_PERMISSIONS);
        }
        initWB();
        initChat();
        headSetListener = new HeadSetListener();
        // The receiver is unregistered in onDestroy.
        headSetListener.registerHeadsetPlugReceiver(this, null);

        startSpeedTest();
    }

    private void initWB() {
        classBoardSDKView.init(params, userName, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SpeedEvent(SpeedEvent speedEvent) {
        KLog.d("SpeedEvent:" + speedEvent.getDelay());
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        connectRoom();
    }

    /**
     * After a denial an explanation dialog is shown and the room is still joined, so the session
     * proceeds without camera or mic rights.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        new AlertDialog.Builder(this)
                .setTitle("权限提示")
                .setMessage("权限已被拒绝,可能无法开启您的摄像头或麦克风，请重新进入点击允许或则前往权限设置打开")
                .setPositiveButton("我知道了", null)
                .show();
        connectRoom();
    }

    /**
     * Fetches the room-server list once; on success it stores the lines and builds the connection,
     * on failure it toasts the code and leaves.
     */
    private void connectRoom() {
        if (isInitRoom) {
            return;
        }
        isInitRoom = true;
        CommonApiUtils.reqRoomServerList(Api.TEA_ROOM_SER_LIST_URL, new CommonApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object o) {
                // The listener contract delivers a List<Line> here; the cast is unchecked.
                List<Line> lines = (List<Line>) o;

                linesManager = new LinesManager();
                linesManager.setLineList(lines);
                initRoom();
            }

            @Override
            public void onError(int code, String msg) {
                showToast("获取房间地址失败 #" + code);
                exit();
            }
        });
    }

    /**
     * Creates the engine matching the media type connectResult chose; videoHandler receives its
     * events. An exception from create is only printed.
     */
    private void initMedia() {
        videoEngine = VideoEngineFactory.createVideoEngin(mediaType);

        try {
            videoEngine.create(this, videoHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initChat() {
        // Chat messages feed the barrage while it is enabled and visible; the device-info reply
        // uses the chat client's transport.
        chatController = new ChatController(getContext());
        chatController.setOnChatControllerListener(new ChatController.OnChatControllerListener() {
            @Override
            public void onHistoryChat(List<ChatShowBean> chatShowBeanList) {

            }

            @Override
            public void onChatMsg(ChatShowBean chatShowBean) {
                if (isOpenDanMu) {
                    if (barrageView.getVisibility() == View.VISIBLE) {
                        String message = ChatJson.getChatContent(chatShowBean.getJsonMsg());
                        barrageView.addBarrage(new ChatMessageModle(chatShowBean.getName(), message), Constant.NORMAL_SHOW);
                    }
                }
            }

            @Override
            public void onDelChat(String id) {
            }

            @Override
            public void onError(int code, String errMsg) {

            }
        });
        chatController.getChatClient().setOnTransMessageListener(new OnTransMessageListener() {
            @Override
            public void onTransMessageRq(String srcUserId, String dstUserId, int cmd, String body) {

                // Only command 1000 is answered, with the device-info JSON, sent back with source
                // and destination swapped.
                if (cmd == 1000) {
                    String resultstr = getUserDevInfo();
                    chatController.getChatClient().sendTransMessageRs(dstUserId, srcUserId, 1000, resultstr);
                }
            }

            @Override
            public void onTransMessageRs(String srcUserId, String dstUserId, int cmd, String body) {

            }
        });

        chatController.connect(params, userName, true);
    }

    /**
     * Builds the room connection against the first room line, registers four listener groups, and
     * connects only after all of them are in place.
     */
    private void initRoom() {
        Line line = linesManager.getSerLine();

        classProtoConnect = ClassProtoConnectBuilder.newBuilder()
                .ip(line.getIp()).port(line.getPort()).devType("android|" + VersionUtils.getPackageName(this))
                .name(userName).params(params)
                .slave(true).srcType(0).type(1)
                .userId(0L).build();
        classProtoConnect.setOnClassProtoMsgListener(new OnClassProtoMsgListener() {
            @Override
            public void connectResult(final long result, long proxyId, String describe) {
                KLog.d("protoconnect->room connectResult= " + result + " proxyId=" + proxyId + " describe=" + describe);
                userProxyId = proxyId + "";
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == 701) {
                            showToast(getString(R.string.login_limit));
                            exit();
                        } else if (result == 900) {
                            showToast(getString(R.string.more_than_people));
                            exit();
                        } else if (result == 403) {
                            showToast(getString(R.string.no_power_enter));
                            exit();
                        } else {
                            // Clearing the old engine, tiles and users first means a repeated
                            // connectResult does not keep anything from the earlier session.
                            reSetData();
                            mediaType = (result == 666) ? 3 : 0;
                            channelId = (mediaType == 0) ? TokenParse.getChannel(params) : params;
                            initMedia();
                            userManager.addUser(userProxyId, 0, userName, "android");
                        }
                    }
                });
            }

            @Override
            public void soureOpRs(long result) {
                KLog.d("classProtoConnect soureOpRs");
            }

            @Override
            public void userInNotify(final long userId, final int userType, final String userName) {
                KLog.d("classProtoConnect " + userId + " " + userName);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        userManager.addUser("" + userId, userType, userName, "android");
                        addRemoteVideo(userId + "", userName);
                    }
                });
                classProtoConnect.userLikeInfoRq(String.valueOf(userId));
            }

            @Override
            public void userOutNotify(final long userId) {
                KLog.d("classProtoConnect userOutNotify");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        userManager.delUser(String.valueOf(userId));
                        if (videoEngine != null) {
                            videoEngine.delRemoteVideo(String.valueOf(userId));
                            delRemoteVideo(String.valueOf(userId));
                            videoEngine.unWatchUserCamera(userId + "");
                        }
                        if (isInteractionRoom()) {
                            new UserData(userId + "", userName, false, 0);
                            userListView.delUser(userId + "");
                        }
                    }
                });
            }

            @Override
            public void userLogOut(int reason, final long userId) {
                KLog.d("classProtoConnect userOutNotify");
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
            public void slaveCountRs(long total) {
                KLog.d("classProtoConnect slaveCountRs");
            }

            @Override
            public void classTypeAndUpMediaNotify(int classType, int upMedia) {

            }

            // Carries the local user's camera and mic flags: the local user is added again if
            // needed, the flags are stored and mirrored to the manager panel, then the local tile
            // is built and the media channel joined.
            @Override
            public void userAudioVideoNotify(final int audio, final int video) {
                KLog.d("classProtoConnect userAudioVideoNotify");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        userManager.addUser(userProxyId, 0, userName, "android");
                        userManager.updateMediaStatus(userProxyId, video, audio);
                        managerView.setIsOpenCamera(video == 1);
                        managerView.setIsOpenMic(audio == 1);

                        if (isOpenMedia) {
                            userManager.updateMediaStatus(userProxyId, video, audio);
                            setupLocalVideo();
                            joinMediaChannel();
                            return;
                        }
                    }
                });
            }

            @Override
            public void userListNotify(final List<Roomusermsg.RoomUserListNotify.UserDetailInfo> userBeanList) {

                KLog.d("classProtoConnect userListNotify");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (Roomusermsg.RoomUserListNotify.UserDetailInfo userDetailInfo : userBeanList) {

                            userManager.addUser("" + userDetailInfo.getUserid(), userDetailInfo.getUsertype(), userDetailInfo.getUsername(), userDetailInfo.getDev());
                            updateRtcVideoView("" + userDetailInfo.getUserid());

                            classProtoConnect.userLikeInfoRq(String.valueOf(userDetailInfo.getUserid()));
                        }
                        if (curUserStatusList == null) {
                            return;
                        }

                        for (Roomusermsg.UserStatusNotify.UserStatus userStatus : curUserStatusList) {
                            userManager.updateAllStatus("" + userStatus.getUserId(), userStatus.getVideo(), userStatus.getAudio(), userStatus.getChat(), userStatus.getWbclick(), userStatus.getWbinteracitve());
                        }
                    }
                });
            }

            @Override
            public void mediaSubUserNotify(List<Roomusermsg.RoomMediaSubUserNotify.UserMediaInfo> userVideoInfos) {
                KLog.d("classProtoConnect mediaSubUserNotify");
                needMediaList = userVideoInfos;
                mainHandler.post(new Runnable() {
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

            // Each call moves to the next room line, so repeated reconnects walk through the list.
            @Override
            public IPPort onGetNewAddress() {
                Line line = linesManager.getNextLine();
                return new IPPort(line.getIp(), line.getPort());
            }

            // Another participant's media change; only the record and tile are refreshed, on the
            // UI thread.
            @Override
            public void userMediaOpBC(final long userId, final int audio, final int video) {
                KLog.d("userMediaOpBC userId" + userId + " audio=" + audio + " video=" + video);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateUserBeanStatus("" + userId, audio, video);
                    }
                });
            }

            @Override
            public void userMediaOpRq(long opUserId, final long userId, final int audio, final int video) {
                String tmpUserId = "" + userId;
                if (userProxyId.equals(tmpUserId)) {
                    videoEngine.openLocalMedia(video == 1, audio == 1);
                    classProtoConnect.roomUserMediaMgrRs(userId + "", video, audio);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            managerView.setIsOpenCamera(video == 1);
                            managerView.setIsOpenMic(audio == 1);
                        }
                    });

                }
            }

            @Override
            public void roomUserMediaMgrRs(long userId, long audio, long video) {

            }

            @Override
            public void topUserVideosIndex(final List<TopUserVideoIndex> userVideoIndexList) {
                // Only the first index list is applied; later ones are ignored and the strip order
                // is then kept locally by sortTopVideoPos.
                if (!isFirstTopIndex) {
                    return;
                }

                isFirstTopIndex = false;
                // Sorts ascending by index, so indexes 2, 0, 1 arrive as 0, 1, 2 before being
                // stored as the strip order.
                Collections.sort(userVideoIndexList, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        TopUserVideoIndex topUserVideoIndex1 = (TopUserVideoIndex) o1;
                        TopUserVideoIndex topUserVideoIndex2 = (TopUserVideoIndex) o2;
                        return topUserVideoIndex1.getIndex() - topUserVideoIndex2.getIndex();
                    }
                });
                topUserVideoIndexList = userVideoIndexList;

                if (wbSize == null) {
                    return;
                }

                // Each listed user with a tile is flagged top and given its layer; users without a
                // tile are skipped and the strip is then laid out.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (TopUserVideoIndex topUserVideoIndex : userVideoIndexList) {
                            RtcVideoPlayer rtcVideoPlayer = getRtcVideoPlayer(topUserVideoIndex.getUserId());
                            if (rtcVideoPlayer == null) {
                                continue;
                            }
                            rtcVideoPlayer.setIsTop(true);
                            rtcVideoPlayer.setLayer(topUserVideoIndex.getIndex());
                        }
                        updateVideoView();
                    }
                });
            }

            @Override
            public void wbUserVideoPosAll(final List<WbUserVideoPos> wbUserVideoPosList) {
                wbUserVideoPosIndexList = wbUserVideoPosList;
                if (wbSize == null) {
                    return;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (WbUserVideoPos wbUserVideoPos : wbUserVideoPosList) {
                            RtcVideoPlayer rtcVideoPlayer = getRtcVideoPlayer(wbUserVideoPos.getUserId());

                            if (rtcVideoPlayer == null) {
                                continue;
                            }
                            rtcVideoPlayer.setIsTop(false);
                            int x = wbSize.getX() + (int) (wbUserVideoPos.getX() * wbSize.getW());
                            int y = wbSize.getY() + (int) (wbUserVideoPos.getY() * wbSize.getH());
                            int w = (int) (wbUserVideoPos.getW() * wbSize.getW());
                            int h = (int) (wbUserVideoPos.getH() * wbSize.getH());
                            rtcVideoPlayer.setPos(x, y, w, h);

                            updateWBVideoToServer(rtcVideoPlayer);
                        }
                        updateTopVideoToServer();
                        updateVideoView();
                    }
                });
            }

            @Override
            public void wbUserVideoPosBC(WbUserVideoPos wbUserVideoPos) {

            }

            @Override
            public void WbNotifyUserClickRq(long sourceId, final long studentId, final int enable) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        userManager.updateUserClickStatus("" + studentId, enable == 1);
                        classBoardSDKView.setEnableClick(enable == 1);
                    }
                });

            }

            @Override
            public void WbNotifyUserInteractiveRq(long sourceId, final long studentId, final int enable) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        userManager.updateInteractiveStatus("" + studentId, enable == 1);
                        classBoardSDKView.setWbEnable(enable == 1);
                    }
                });

            }

            // Being removed from the room shows a toast and leaves.
            @Override
            public void KickoutUserRq(long sourceId, long targetId) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast("您被请出教室");
                        exit();
                    }
                });


            }

            @Override
            public void kickoutUserRs(long sourceId, long targetId, long result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("踢出用户成功");
                    }
                });
            }

            @Override
            public void wbNotifyUserClickRs(long sourceId, long targetId, long result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void wbNotifyUserInteractiveRs(long sourceId, long targetId, long result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            // A room timeout shows the server's message and leaves.
            @Override
            public void roomTimeOutNotify(final String roomType, final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(msg);
                        exit();
                    }
                });


            }

            @Override
            public void disableChatUserList(List<Long> ulist) {
                KLog.d("disableChatUserList");
            }

            @Override
            public void userStatusList(final List<Roomusermsg.UserStatusNotify.UserStatus> userStatusList) {
                KLog.d("userStatusList");

                curUserStatusList = userStatusList;

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        for (Roomusermsg.UserStatusNotify.UserStatus userStatus : userStatusList) {
                            userManager.updateAllStatus("" + userStatus.getUserId(), userStatus.getVideo(), userStatus.getAudio(), userStatus.getChat(), userStatus.getWbclick(), userStatus.getWbinteracitve());
                            userListView.updateUserWbInteractiveView("" + userStatus.getUserId(), userStatus.getWbinteracitve() == 1);
                            userListView.updateUserWbClickView("" + userStatus.getUserId(), userStatus.getWbclick() == 1);
                        }
                    }
                });
            }

            @Override
            public void roomInfo(final String title, String beginTime, String endTime) {
                KLog.d("roomInfo");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        topBarView.setTitle(title);
                    }
                });

            }

            @Override
            public void chatMgr(final boolean open) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        managerView.setChatEnable(open);
                    }
                });
            }

            @Override
            public void sendLikesBC(final long studentUserId) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int num = userManager.addUserLikeNum(String.valueOf(studentUserId));
                        userSetView.setRewardNum(String.valueOf(studentUserId), num);
                    }
                });
            }

            @Override
            public void getUserLikeInfoRq(final long studentUserId, long likes) {
                // Stores the like count from the callback thread; only userManager is touched, no
                // views.
                userManager.updateUserLikeNum(String.valueOf(studentUserId), likes);
            }

            @Override
            public void userListRs(long l, final List<Roomusermsg.UserListRs.UserItemInfo> userItemInfos) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        userListView.cleanUser();
                        for (Roomusermsg.UserListRs.UserItemInfo userItemInfo : userItemInfos) {
                            KLog.d("fortest userListRs:" + userItemInfo.getUserId() + " " + userItemInfo.getUserName() + " chat=" + userItemInfo.getEnableChat());
                            boolean isSelf = userProxyId.equals("" + userItemInfo.getUserId());
                            boolean enablechat = (userItemInfo.getEnableChat() == 1);
                            if (!userProxyId.equals("" + userItemInfo.getUserId())) {
                                UserData userData = new UserData("" + userItemInfo.getUserId(), userItemInfo.getUserName(), isSelf, enablechat, (int) userItemInfo.getUserType());
                                userListView.addUser(userData);

                                UserBean userBean = userManager.getUserBean("" + userItemInfo.getUserId());
                                if (userBean != null) {
                                    userListView.updateUserWbAllView("" + userItemInfo.getUserId(), userBean.isOpenInteractive(), userBean.isOpenUserClick());
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void userNumberBC(long total, final long usernum) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        userListView.setUserNum((int) usernum);
                    }
                });
            }

            @Override
            public void liveClassUserOutNotify(final long userId) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        userListView.delUser("" + userId);
                    }
                });
            }

            @Override
            public void liveClassUserInNotify(final long userId, final String name, int enableChat, final int userType) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        userListView.addUser(new UserData("" + userId, name, false, userType));
                    }
                });
            }

            @Override
            public void roomTransMessageRq(long srcUserId, long dstUserId, int cmd, String body) {
                String resultstr = getUserDevInfo();
                classProtoConnect.roomTransMessageRs(dstUserId, srcUserId, 1000, resultstr);
            }

            @Override
            public void mediaPlayStart(final String mtype, final String url, final long pos, final long duration, String extr, final String videoid) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        playMediaView.setVisibility(View.VISIBLE);
                        playMediaView.setShowView(true);
                        playMediaView.setPlayUrl(url, mtype, duration, videoid);
                        playMediaView.start(pos);
                    }
                });
            }

            @Override
            public void mediaPlayPause(final String mtype, final String url, final long pos, final long duration, String extr) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        playMediaView.setVisibility(View.VISIBLE);
                        playMediaView.setShowView(true);
                        playMediaView.setPlayUrl(url, mtype, duration);
                        playMediaView.pause(pos);
                    }
                });
            }

            @Override
            public void mediaPlayStop(final String url, final long pos) {

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        playMediaView.setVisibility(View.GONE);
                        playMediaView.setShowView(true);
                        playMediaView.stop(pos);
                    }
                });
            }

            @Override
            public void duplicateLoginKickout() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast(getString(R.string.duplicate_login_kickout));
                        exit();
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
            public void masterTeacherEnterSyncRs(int i) {

            }

            @Override
            public void masterTeacherEnterSyncRq(String s) {

            }

            @Override
            public void masterTeacherLeaveSyncRs(int i) {

            }

            @Override
            public void masterTeacherLeaveSyncRq(String s) {

            }

            @Override
            public void userChatMgr(long sourceId, long targetUserId, long op) {

            }

            @Override
            public void stopAuthorize(long proxyUserId) {

            }

            @Override
            public void userAuthorizeRs(long proxyUserId, int result) {

            }

            @Override
            public void teacherUpMediaBC(long mediaType, String teacherStreamName, int viewWidth, int viewHeight, String teacherName) {

            }

            @Override
            public void teacherDownMediaBC(String teacherStreamName) {

            }

            @Override
            public void mgrTopPosMediaUserIndexRs(long ret) {

            }
        });

        classProtoConnect.setOnUserUpMediaListener(new OnUserUpMediaListener() {
            @Override
            public void teacherInviteUserRq(long srcUserId, long userId, int type) {

            }

            @Override
            public void teacherInviteUserRs(final long proxySourceId, final long proxyUserId, final int result) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        UserData userData = userListView.getUser("" + proxySourceId);
                        if (userData == null) {
                            return;
                        }
                        String str = (result == 1) ? "同意" : "拒绝";
                        showToast(userData.getNick() + str + "了您的互动邀请");
                    }
                });
            }

            @Override
            public void userStopMediaBC(final long userId) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        videoEngine.unWatchUserCamera(userId + "");
                        delRemoteVideo(userId + "");
                        videoEngine.delRemoteVideo(userId + "");
                        userListView.updateUserHandUp("" + userId, false);
                        userListView.updateUserOnStage("" + userId, false);
                    }
                });

            }

            @Override
            public void userHandUpBC(final long userId, final int handup) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        userListView.updateUserHandUp("" + userId, handup == 1);
                    }
                });

            }

            @Override
            public void userHandUpRq(int i) {

            }

            // Posted to the UI thread, like the other view updates in this class.
            @Override
            public void teacherHandUpOp(final int op) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        managerView.setIsHandUp(op == 1);
                    }
                });
            }

            @Override
            public void userInviteLimitNotify(final int max) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请求互动失败，已达到最大人数" + max + "限制");
                    }
                });
            }

            @Override
            public void notifyUserOpenMedia(int open) {

            }
        });

        classProtoConnect.setOnTopTipMsgListener(new OnTopTipMsgListener() {
            // A pinned tip is shown with its id and content, and the top bar shows its tip entry;
            // deletion hides both.
            @Override
            public void TopTipMsgBC(final long topTipId, final String content, String msgTime) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        topTipView.setJsonData(topTipId, content);
                        topTipView.setVisibility(View.VISIBLE);

                        topBarView.isShowTopTip(true);
                    }
                });

            }

            @Override
            public void TopTipMsgDel(final long topTipId) {
                mainHandler.post(new Runnable() {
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
            public void lotteryNotifyBC(final long rewardId, int num) {
            }

            @Override
            public void lotteryResultRs(int result) {

            }

            @Override
            public void lotteryMessageNotify(final long rewardId, final int usernum, final List<Roomusermsg.LotteryMessageNotify.LotteryUsers> userlist) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<LotteryUserBean> list = new ArrayList<>();
                        for (Roomusermsg.LotteryMessageNotify.LotteryUsers lotteryUsers : userlist) {
                            list.add(new LotteryUserBean(lotteryUsers.getUserId(), lotteryUsers.getUserName()));
                        }

                        redBadResult.setData(rewardId, usernum, list.size(), list);
                        redBadResult.setVisibility(View.VISIBLE);
                    }
                });

            }

            @Override
            public void lotteryStop(final long rewardId, int cancels) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        redBadResult.stop();
                    }
                });

            }
        });
        // Opens the connection only after every listener above is attached.
        classProtoConnect.connect();
    }

    /**
     * 处理邀请带上麦用户的上麦信息
     */
    private void updateUserMedia() {
        // Nothing to do until the server has sent a subscription list.
        if (needMediaList == null) {
            return;
        }

        // The local user is skipped; an unknown user is added with the listed flags, then the
        // flags are stored and the updated record is used below.
        for (Roomusermsg.RoomMediaSubUserNotify.UserMediaInfo userMediaInfo : needMediaList) {
            String needUserId = String.valueOf(userMediaInfo.getUserid());
            if (needUserId.equals(userProxyId)) {
                continue;
            }
            UserBean userBean = userManager.getUserBean(needUserId);
            if (userBean == null) {

                userManager.addUser("" + userMediaInfo.getUserid(), (int) userMediaInfo.getVideo(), (int) userMediaInfo.getAudio());
            }
            userBean = userManager.updateMediaStatus("" + userMediaInfo.getUserid(), (int) userMediaInfo.getVideo(), (int) userMediaInfo.getAudio());

            // With media type 0 each listed user gets a tile and a camera subscription, and the
            // list marks them on stage only when audio or video is 1; other media types only
            // refresh the record and tile icons.
            if (mediaType == 0) {
                addRemoteVideo(String.valueOf(userMediaInfo.getUserid()), userBean.getUsername());
                if (userBean.getAudio() == 1 || userBean.getVideo() == 1) {
                    videoEngine.watchUserCamera(userBean.getUserid());
                    userListView.updateUserOnStage(userBean.getUserid(), true);
                    continue;
                }
                videoEngine.watchUserCamera(userBean.getUserid());
                userListView.updateUserOnStage(userBean.getUserid(), false);

            } else {
                updateUserBeanStatus(userBean.getUserid(), userBean.getAudio(), userBean.getVideo());
            }
        }
    }

    /**
     * The engine is paused and resumed with the activity once it exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (videoEngine != null) videoEngine.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoEngine != null) videoEngine.pause();
    }

    /**
     * Releases everything initData and initRoom created; each step checks for null except
     * userManager, which initData always creates.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoEngine != null) videoEngine.destory();
        if (classBoardSDKView != null) classBoardSDKView.release();
        if (chatController != null) chatController.onDestroy();
        if (classProtoConnect != null) classProtoConnect.release();
        userManager.clean();
        if (headSetListener != null) headSetListener.unRegister(this);
        if (playMediaView != null) playMediaView.stop(0);
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        EventBus.getDefault().unregister(this);
        cleanSpeedTest();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding the result lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * An existing tile for the uid is only refreshed. A new tile starts in the top strip with posX
     * 100000, gets an engine renderer bound to the remote stream, the drag listener and the name,
     * and the strip order is then rebuilt and laid out.
     */
    private void addRemoteVideo(String remoteUid, String name) {
        if (checkUserExistVideo(remoteUid)) {
            return;
        }
        final RtcVideoPlayer rtcVideoPlayer = new RtcVideoPlayer(getBaseContext());
        mainRootView.addView(rtcVideoPlayer);
        rtcVideoPlayer.setUid(remoteUid);
        rtcVideoPlayer.setIsTop(true);
        rtcVideoPlayer.setPosX(100000);

        SurfaceView surfaceView = videoEngine.createRendererView(getBaseContext());
        rtcVideoPlayer.addSurfaceView(surfaceView);
        videoEngine.setRemoteSurface(surfaceView, remoteUid);
        surfaceView.setTag(remoteUid);
        addVideMoveListener(rtcVideoPlayer);
        rtcVideoPlayer.setName(name);
        sortTopVideoPos();
        updateVideoView();
    }

    /**
     * Removes the first tile whose uid matches, then relays out; with no match only the relayout
     * happens.
     */
    private void delRemoteVideo(String uid) {
        int count = mainRootView.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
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
     * Returns whether a tile for uid exists, and as a side effect refreshes that tile's name and
     * media icons from userManager when the user is known.
     */
    private boolean checkUserExistVideo(String uid) {
        int count = mainRootView.getChildCount();
        UserBean userBean = userManager.getUserBean(uid);
        if (count > 0) {
            for (int i = 0; i < count; i++) {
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
     * Renames the uid's tile from userManager; a missing tile or user changes nothing.
     */
    private void updateRtcVideoView(String uid) {
        int count = mainRootView.getChildCount();
        UserBean userBean = userManager.getUserBean(uid);
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                RtcVideoPlayer rtcVideoPlayer = (RtcVideoPlayer) mainRootView.getChildAt(i);
                if (rtcVideoPlayer.getUid().equals(uid)) {
                    if (userBean != null) {
                        rtcVideoPlayer.setName(userBean.getUsername());
                    }
                    return;
                }
            }
        }
    }


    /**
     * Strip layout first, then each board tile's own layout.
     */
    final void updateVideoView() {
        updateVideoViewTop();
        updateVideoViewWB();
    }

    /**
     * Slot left margin is screenWidth/2 - tileWidth*size/2 + index*(tileWidth+10), with size
     * counting every top tile. Example: screenWidth 2340, a 120dp tile at density 3 (360px), size
     * 3: margins 630, 1000 and 1370. While the order list is null tiles go in child order;
     * otherwise listed users come first in list order, then any other top tiles in child order.
     */
    private void updateVideoViewTop() {
        int size = getTopVideoSize();
        if (topUserVideoIndexList == null) {
            int count = mainRootView.getChildCount();

            if (count > 0) {
                int index = 0;
                for (int i = 0; i < count; i++) {
                    RtcVideoPlayer rtcVideoPlayer = (RtcVideoPlayer) mainRootView.getChildAt(i);
                    if (rtcVideoPlayer == null || !rtcVideoPlayer.isTop()) {
                        continue;
                    }
                    Point point = rtcVideoPlayer.getWH();
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rtcVideoPlayer.getLayoutParams();

                    int startx = rtcVideoPlayer.getPosX();
                    int starty = rtcVideoPlayer.getPosY();
                    int endx = dp2px(6);
                    int endy = 0 + screenWidth / 2 - dp2px(point.x) * size / 2 + index * dp2px(point.x);
                    endy += index * 10;

                    new TranslateAnimationUtil.AnimationBuilder()
                            .startX(startx)
                            .startY(starty)
                            .endX(endx)
                            .endY(endy)
                            .durationMillis(500)
                            .view(rtcVideoPlayer)
                            .build();
                    lp.topMargin = dp2px(6);
                    lp.leftMargin = 0 + screenWidth / 2 - dp2px(point.x) * size / 2 + index * dp2px(point.x);
                    lp.leftMargin += (index * 10);
                    rtcVideoPlayer.setPosX(lp.leftMargin);
                    rtcVideoPlayer.setLayoutParams(lp);
                    rtcVideoPlayer.setViewSizeNormal();
                    index++;
                }
            }
        } else {
            int index = 0;
            for (TopUserVideoIndex topUserVideoIndex : topUserVideoIndexList) {
                RtcVideoPlayer rtcVideoPlayer = getRtcVideoPlayer(topUserVideoIndex.getUserId());

                if (rtcVideoPlayer == null || !rtcVideoPlayer.isTop()) {
                    continue;
                }

                Point point = rtcVideoPlayer.getWH();
                int startx = rtcVideoPlayer.getPosX();
                int starty = rtcVideoPlayer.getPosY();
                int endx = dp2px(6);
                int endy = 0 + screenWidth / 2 - dp2px(point.x) * size / 2 + index * dp2px(point.x);
                endy += index * 10;
                new TranslateAnimationUtil.AnimationBuilder()
                        .startX(startx)
                        .startY(starty)
                        .endX(endx)
                        .endY(endy)
                        .durationMillis(500)
                        .view(rtcVideoPlayer)
                        .build();

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rtcVideoPlayer.getLayoutParams();
                lp.topMargin = dp2px(6);
                lp.leftMargin = 0 + screenWidth / 2 - dp2px(point.x) * size / 2 + index * dp2px(point.x);
                lp.leftMargin += (index * 10);
                rtcVideoPlayer.setPosX(lp.leftMargin);
                rtcVideoPlayer.setLayoutParams(lp);
                rtcVideoPlayer.setViewSizeNormal();
                index++;
            }

            int count = mainRootView.getChildCount();

            for (int i = 0; i < count; i++) {
                RtcVideoPlayer rtcVideoPlayer = (RtcVideoPlayer) mainRootView.getChildAt(i);
                if (rtcVideoPlayer == null || !rtcVideoPlayer.isTop() || isInTopUserList(rtcVideoPlayer.getUid())) {
                    continue;
                }
                Point point = rtcVideoPlayer.getWH();

                int startx = rtcVideoPlayer.getPosX();
                int starty = rtcVideoPlayer.getPosY();
                int endx = dp2px(6);
                int endy = 0 + screenWidth / 2 - dp2px(point.x) * size / 2 + index * dp2px(point.x);

                endy += index * 10;
                new TranslateAnimationUtil.AnimationBuilder()
                        .startX(startx)
                        .startY(starty)
                        .endX(endx)
                        .endY(endy)
                        .durationMillis(500)
                        .view(rtcVideoPlayer)
                        .build();

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rtcVideoPlayer.getLayoutParams();
                lp.topMargin = dp2px(6);
                lp.leftMargin = 0 + screenWidth / 2 - dp2px(point.x) * size / 2 + index * dp2px(point.x);
                lp.leftMargin += (index * 10);
                rtcVideoPlayer.setPosX(lp.leftMargin);
                rtcVideoPlayer.setLayoutParams(lp);
                rtcVideoPlayer.setViewSizeNormal();
                index++;
            }
        }
    }

    /**
     * False for a null or empty list, otherwise whether any entry has this uid.
     */
    private boolean isInTopUserList(String uid) {
        if (topUserVideoIndexList == null || topUserVideoIndexList.size() == 0) {
            return false;
        }
        for (TopUserVideoIndex topUserVideoIndex : topUserVideoIndexList) {
            if (topUserVideoIndex.getUserId().equals(uid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Board tiles are skipped by the strip pass; each lays itself out through
     * updateVideoViewSizeAndPos.
     */
    private void updateVideoViewWB() {
        int count = mainRootView.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                RtcVideoPlayer rtcVideoPlayer = (RtcVideoPlayer) mainRootView.getChildAt(i);
                if (rtcVideoPlayer.isTop()) {
                    continue;
                }
                rtcVideoPlayer.updateVideoViewSizeAndPos();
            }
        }
    }

    private int dp2px(int dp) {
        return DimenUtil.dip2px(this, dp);
    }

    /**
     * Counts top-strip tiles; updateVideoViewTop uses it to centre the whole strip.
     */
    private int getTopVideoSize() {
        int index = 0;
        int count = mainRootView.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                RtcVideoPlayer rtcVideoPlayer = (RtcVideoPlayer) mainRootView.getChildAt(i);
                if (rtcVideoPlayer.isTop()) {
                    index++;
                }
            }
        }
        return index;
    }

    private int getWBVideoSize() {
        int index = 0;
        int count = mainRootView.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                RtcVideoPlayer rtcVideoPlayer = (RtcVideoPlayer) mainRootView.getChildAt(i);
                if (!rtcVideoPlayer.isTop()) {
                    index++;
                }
            }
        }
        return index;
    }

    /**
     * First tile whose uid matches, or null.
     */
    final RtcVideoPlayer getRtcVideoPlayer(String uid) {
        int count = mainRootView.getChildCount();
        for (int i = 0; i < count; i++) {
            RtcVideoPlayer rtcVideoPlayer = (RtcVideoPlayer) mainRootView.getChildAt(i);
            if (rtcVideoPlayer.getUid().equals(uid)) {
                return rtcVideoPlayer;
            }
        }
        return null;
    }

    private void showAndHidenTool() {
        if (topBarView.getVisibility() == View.VISIBLE) {
            topBarView.hiden();
        } else {
            topBarView.show();
        }
    }

    private void updateUserBeanStatus(final String uid, final int audio, final int video) {
        // updateMediaStatus takes video first, hence the reversed order; the tile is refreshed
        // only when userManager returned a record.
        UserBean userBean = userManager.updateMediaStatus(uid, video, audio);
        if (userBean != null) {
            updateUserViewStatus(uid);
        }
        if (audio != 1 && video != 1) {
            uid.equals(userProxyId);
        }
    }

    /**
     * Refreshes the uid's tile icons then the all-mic switch; if the uid has a tile but no record
     * the method returns before the switch is recomputed.
     */
    private void updateUserViewStatus(String uid) {
        int count = mainRootView.getChildCount();
        for (int i = 0; i < count; i++) {
            RtcVideoPlayer rtcVideoPlayer = (RtcVideoPlayer) mainRootView.getChildAt(i);
            if (!rtcVideoPlayer.getUid().equals(uid)) {
                continue;
            }
            UserBean localUserBean = userManager.getUserBean(uid);
            if (localUserBean == null) {
                return;
            }
            rtcVideoPlayer.updateMediaStatus(localUserBean.getVideo(), localUserBean.getAudio());
            break;
        }
        updateAllMicStatus();
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads the user's name, avatar, likes and camera, mic, chat, pen and click flags into the
     * per-user panel; an unknown user leaves the panel as it was.
     */
    private void updateUserSetView(String uid) {
        UserBean userBean = userManager.getUserBean(uid);
        if (userBean == null) {
            return;
        }
        userSetView.setUserInfo(userBean.getUserid(), userBean.getUsername(), userBean.getHeadImg(), userBean.getLikeNum());
        userSetView.setOpenCamera(userBean.getVideo() == 1);
        userSetView.setOpenMic(userBean.getAudio() == 1);
        userSetView.setOpenChat(userBean.isOpenChat());
        userSetView.setOpenInteractive(userBean.isOpenInteractive());
        userSetView.setOpenUserClick(userBean.isOpenUserClick());
        userSetView.updateView();
    }

    private void startRecord() {
        recorderManager.createScreenCapture();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on to the recorder so it can finish a capture request it started from this
        // activity.
        recorderManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Moves every tile into the strip and lays out the strip only, then sends all ids in child
     * order rather than through sortTopVideoPos.
     */
    private void resetVideoPos() {
        int count = mainRootView.getChildCount();
        List<String> tops = new ArrayList<>();

        if (count > 0) {
            for (int i = 0; i < count; i++) {
                RtcVideoPlayer rtcVideoPlayer = (RtcVideoPlayer) mainRootView.getChildAt(i);
                if (rtcVideoPlayer != null) {
                    rtcVideoPlayer.setIsTop(true);
                    tops.add(rtcVideoPlayer.getUid());
                }
            }
            updateVideoViewTop();
        }

        classProtoConnect.MgrTopPosMediaUserIndexRq(tops);
    }

    /**
     * Builds a stream name from group, room and local proxy id, prefixes it with the recorder base
     * address into streamName, and hands that to the recorder before capture is created.
     */
    private void generateStreamName() {
        rtmpPush = ToolUtils.generateScreenStreamName(groupId, roomId, userProxyId);
        streamName = MediaConstant.SCREEN_RECODE_ADDRESS + rtmpPush;

        recorderManager.setRtmptAddr(streamName);
        KLog.d(streamName);
    }

    /**
     * A document the board already holds is shown directly; otherwise the server is asked to
     * select it and the board is marked as having a selected document.
     */
    private void selectYunPanFile(String docId, String fileId, final String cloudType) {
        if (classBoardSDKView.isHasSelectDoc(docId)) {
            classBoardSDKView.showDocView(docId, true);
        } else {
            ApiUtils.selectYunPanFile(docId, params, groupId, cloudType, docListSelectorView.isPaas, new ApiUtils.ApiUtilsListener() {
                @Override
                public void onSuccess(Object ret) {
                    classBoardSDKView.setIsSelectDoc(true);
                    showToast("已选择云盘文件显示");
                }

                @Override
                public void onError(int code, String msg) {
                    showToast(msg + " " + code);
                }
            });
        }
    }

    /**
     * Only one dialog is ever built; once confirmDialog exists later calls return. Confirming
     * generates a stream name and starts screen capture.
     */
    private void showRecorDialog() {
        if (confirmDialog != null) {
            return;
        }

        ConfirmBuilder confirmBuilder = new ConfirmBuilder()
                .setConfirmTitle(getString(R.string.confirm_record_content))
                .setLeftViewText(getString(R.string.no_record))
                .setRightViewText(getString(R.string.record));

        confirmDialog = new ConfirmDialog(this, confirmBuilder);

        confirmDialog.setOnConfirmSelectListener(new ConfirmDialog.OnConfirmSelectListener() {
            @Override
            public void onLeftClick() {
                confirmDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                generateStreamName();
                recorderManager.createScreenCapture();
            }
        });
        confirmDialog.show();
    }

    /**
     * Snapshots the board through its drawing cache and shows the bitmap in the wbImage view.
     */
    public void getWBImage() {
        ImageView img = (ImageView) findViewById(R.id.wbImage);
        classBoardSDKView.setDrawingCacheEnabled(true);
        classBoardSDKView.buildDrawingCache();
        Bitmap bmp = classBoardSDKView.getDrawingCache();
        Glide.with(this).load(bmp).into(img);

    }

    /**
     * The URL arrives URL-encoded and is decoded as UTF-8; duration is in seconds and becomes
     * milliseconds, so 90 turns into 90000. A video is loaded paused at 0, an audio item is only
     * titled, and a decode or player exception ends in a toast.
     */
    private void startPlayMedia(final String name, final String ncodeurl, final String type, long duration) {
        playMediaView.setVisibility(View.VISIBLE);
        playMediaView.setMarginTop(70);
        playMediaView.setShowView(true);

        try {
            String videoUrl = URLDecoder.decode(ncodeurl, "UTF-8");
            playMediaView.setPlayUrl(videoUrl, type, duration * 1000);
            if (type.equals("video")) {
                playMediaView.setTitle(name);
                playMediaView.pause(0);
            } else {
                //直接播放音频
                playMediaView.setTitle(name);
            }

        } catch (Exception e) {
            showToast("播放失败:" + e.getMessage());
        }
    }

    /**
     * The all-mic switch is on when any remote tile has its mic open and off otherwise; with no
     * tiles it is left unchanged.
     */
    private void updateAllMicStatus() {
        int count = mainRootView.getChildCount();

        if (count > 0) {
            for (int i = 0; i < count; i++) {
                RtcVideoPlayer rtcVideoPlayer = (RtcVideoPlayer) mainRootView.getChildAt(i);
                if (userProxyId != null && !userProxyId.equals(rtcVideoPlayer.getUid()) && rtcVideoPlayer.isOpenMic()) {
                    managerView.setallMicAllow(true);
                    return;
                }
            }

            managerView.setallMicAllow(false);
        }


    }

    /**
     * Destroys the current engine, removes every tile and clears users, ready for a fresh session.
     */
    private void reSetData() {
        if (videoEngine != null) videoEngine.destory();
        mainRootView.removeAllViews();
        userManager.clean();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    /**
     * With mediaAddress set the channel is joined there directly; otherwise the media-server list
     * is fetched with the token and the first line's host is joined with channelId and the local
     * proxy id, with a toast on an empty list or a failure.
     */
    private void joinMediaChannel() {
        if (mediaAddress != null) {
            videoEngine.joinChannel(mediaAddress, channelId, userId);
            return;
        }

        CommonApiUtils.getServerList(Api.MG_TOKEN_URL + "?token=" + params, new CommonApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object ret) {
                KLog.d(ret + "");
                mgLinesManager = new LinesManager();
                List<Line> lines = CommonApiUtils.formatMediaServer(ret.toString());

                if (lines == null || lines.size() == 0) {
                    showToast("获取mg列表为空");
                    return;
                }

                mgLinesManager.setLineList(lines);
                Line line = mgLinesManager.getSerLine();
                videoEngine.joinChannel(line.getIp(), channelId, userProxyId);
            }

            @Override
            public void onError(int code, String msg) {
                showToast("获取mg列表失败");
            }
        });
    }

    /**
     * High network delay shows a top toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void NedBadEvent(NedBadEvent nedBadEvent) {
        ToastUtils.showTop(this, "网络延迟过高，可能引起卡顿，请检查网络~");
    }

    /**
     * The room connection is released before the activity finishes.
     */
    private void exit() {
        releaseRoom();
        finish();
    }

    private void releaseRoom() {
        if (classProtoConnect != null) classProtoConnect.release();
    }

    /**
     * Starts the shared speed test; each delay is kept in delay for device-info replies, and
     * onDestroy clears it through cleanSpeedTest.
     */
    private void startSpeedTest() {
        SpeedManager.getInstance().setDelayLinstener(new OnDelayLinstener() {
            @Override
            public void onDelay(double v) {
                KLog.d("onDelay:" + v);
                delay = (int) v;
            }

            @Override
            public void onLevel(int i) {
                KLog.d("onLevel:" + i);
            }
        }).start();
    }

    /**
     * Uploads the saved camera image with the token as a form field and deletes the saved path
     * after a response, an error or a failure alike.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SaveCameraEvent(final SaveCameraEvent saveCameraEvent) {
        KLog.d(saveCameraEvent.getPath());
        File file = new File(saveCameraEvent.getPath());

        Map<String, Object> param = new HashMap<>();
        param.put("token", params);
        UploadUtils.upLoadFile(Api.UPLOAD_CAMERA_IMG, param, file, new UploadUtils.OnUploadUtilsListener() {
            @Override
            public void onResponse(String s) {
                KLog.d(s);
                FileUtil.deleteDir(saveCameraEvent.getPath());
            }

            @Override
            public void onError(String s) {
                KLog.e(s);
                FileUtil.deleteDir(saveCameraEvent.getPath());
            }

            @Override
            public void onFailure(String msg) {
                KLog.e(msg);
                FileUtil.deleteDir(saveCameraEvent.getPath());
            }
        });
    }

    private void cleanSpeedTest() {
        SpeedManager.getInstance().clean();
    }

    public boolean isInteractionRoom() {
        return ToolUtils.isInteractionRoom(livetype);
    }

    /**
     * The web view is created on first use and reused for later links.
     */
    public void showUrkDialog(String url) {
        if (qxyWebView == null) qxyWebView = new QXYWebView(this);
        qxyWebView.show(url);
    }

    /**
     * Builds the device-info JSON sent to remote requesters: last delay, the room, chat and board
     * proxy addresses (empty when unknown), version code, device info, an empty rtmpPlay and a
     * fixed loopback ip. chatController and classBoardSDKView must already exist.
     */
    private String getUserDevInfo() {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("netspeed", delay);
        jsonObject.put("mainproxy", linesManager == null || linesManager.getSerLine() == null ? "" : linesManager.getSerLine().getAddress());
        jsonObject.put("chatproxy", chatController.getLine() == null ? "" : chatController.getLine().getAddress());
        jsonObject.put("wbproxy", classBoardSDKView.getAddress());
        jsonObject.put("version", VersionUtils.getVersionCode(getContext()));
        jsonObject.put("devinfo", EquipmentUtil.getBaseInfo());
        jsonObject.put("rtmpPlay", "");
        jsonObject.put("ip", "127.0.0.1");
        return jsonObject.toJSONString();
    }

    private Context getContext() {
        return this;
    }
}
