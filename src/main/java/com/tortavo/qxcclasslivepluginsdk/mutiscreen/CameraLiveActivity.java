/*
 * Publishes this device's camera and microphone into a class room. onCreate reads the class
 * parameters from the intent and checks the recording permissions. Once they are held, connectRoom
 * builds an RTCMediaController, puts the local preview into a player view and joins the media
 * channel. Room control arrives as EventBus events posted by MutiRoomServer, and this activity
 * both reports to and finally releases that server's shared classProtoConnect. The userBean audio
 * and video flags feed the controller's status callbacks. releaseRoom is guarded by roomReleased,
 * so exit followed by onDestroy tears the connection down only once.
 */
package com.tortavo.qxcclasslivepluginsdk.mutiscreen;

import android.Manifest;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.tortavo.classboardsdk.QXCClassBoardParams;
import com.tortavo.classcommonlib.api.Api;
import com.tortavo.classcommonlib.lines.LinesManager;
import com.tortavo.classcommonlib.utils.TokenParse;
import com.tortavo.classcommonlib.utils.statusbar.StatusBarUtil;
import com.tortavo.classmedialib.BigRtcVideoPlayer;
import com.tortavo.classmedialib.drag.DragFrameListener;
import com.tortavo.classmedialib.utils.dimen.DimenUtil;
import com.tortavo.qxcclasslivepluginsdk.QXCClassParams;
import com.tortavo.qxcclasslivepluginsdk.R;
import com.tortavo.qxcclasslivepluginsdk.controller.OnRTCMediaControllerListener;
import com.tortavo.qxcclasslivepluginsdk.controller.RTCMediaController;
import com.tortavo.qxcclasslivepluginsdk.mutiscreen.event.OpAudioVideoNotifyEvent;
import com.tortavo.qxcclasslivepluginsdk.mutiscreen.event.SourceHostUserOutNotifyEvent;
import com.tortavo.qxcclasslivepluginsdk.mutiscreen.event.StopAuthorizeEvent;
import com.tortavo.qxcclasslivepluginsdk.mutiscreen.event.UserAudioVideoNotifyEvent;
import com.tortavo.qxcclasslivepluginsdk.user.UserBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 摄像头直播
 */
public class CameraLiveActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * All three are needed for the first check in initData to connect at once, but
     * onPermissionsGranted rechecks only audio and camera. A refused storage permission therefore
     * does not block the stream.
     */
    private static final String[] REQUESTED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Copied from MutiRoomServer in initData and used as the local uid for the controller and
     * player. onMediaSuccess compares against it to recognise the local stream.
     */
    private String userProxyId = "";
    private String roomId;
    private String userName;
    private String channelId;
    /**
     * Holds the class token passed to rtcMediaController.initMedia; the local variable named
     * params in initData is a different object.
     */
    private String params;
    private String key = "";
    private RTCMediaController rtcMediaController;
    private RelativeLayout videoLayout;
    private BigRtcVideoPlayer rtcVideoPlayer;

    private int mediaType = 0;
    private UserBean userBean = null;

    private AppCompatImageView backIv;
    private AppCompatImageView switchCameraIv;
    /**
     * Defaults to true, but Bundle.getBoolean returns false when the extras lack the key, so any
     * intent with extras decides the value.
     */
    private boolean isFrontCamera = true;
    private LinesManager mgLinesManager;
    /**
     * Request code that onPermissionsGranted matches before connecting.
     */
    private static final int PERMISSION_REQ_ID = 25;
    /**
     * Set before the release thread starts, so any later releaseRoom call returns at once.
     */
    private boolean roomReleased = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarColor(this, R.color.top_color);
        StatusBarUtil.setImmersiveStatusBar(this, true);
        // Keeps the display on for as long as this window shows the stream.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_live);
        videoLayout = findViewById(R.id.video_layout);
        backIv = findViewById(R.id.video_back_btn);
        switchCameraIv = findViewById(R.id.switchCamera_btn);

        // When permissions are already held, initData connects synchronously, because
        // runOnUiThread runs at once on the UI thread. The media setup is therefore in place
        // before the EventBus registration below.
        initData();
        initEvent();

        EventBus.getDefault().register(this);
    }


    private void initEvent() {
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });

        switchCameraIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The controller exists only after connectRoom has run, which waits for the
                // permissions, so taps before that do nothing.
                if (rtcMediaController != null) {
                    rtcMediaController.switchCamera();
                }
            }
        });
    }

    private void initData() {
        QXCClassParams classParams = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            classParams = (QXCClassParams) extras.getSerializable("qxcclass");
            isFrontCamera = extras.getBoolean("isFrontCamera");
        }
        // Room and channel ids are both parsed out of the same token carried in the intent.
        roomId = TokenParse.getLiveId(classParams.getToken());
        // MutiRoomServer sets this in its connectResult callback, so the room connection is
        // expected to have completed before this activity starts.
        userProxyId = MutiRoomServer.getInstance().getUserProxyId();
        userName = classParams.getName();
        channelId = TokenParse.getChannel(classParams.getToken());

        QXCClassBoardParams params = new QXCClassBoardParams();
        params.params = classParams.getToken();
        params.name = classParams.getName();
        params.proxy = Api.TEA_WB_SER_LIST_URL;
        this.params = classParams.getToken();
        // connectRoom sets video and audio to 1 before the controller can read them through
        // getVideoStatus and getAudioStatus.
        userBean = new UserBean(userProxyId, 0, userName, "android");
        if (EasyPermissions.hasPermissions(this, REQUESTED_PERMISSIONS)) {
            connectRoom();
        } else {
            // The result comes back through onRequestPermissionsResult, which hands it to
            // EasyPermissions, which then calls onPermissionsGranted or onPermissionsDenied.
            EasyPermissions.requestPermissions(this, "申请摄像头和麦克风", PERMISSION_REQ_ID, REQUESTED_PERMISSIONS);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The null check keeps a repeated grant callback from building a second controller and
        // joining twice.
        if (requestCode == PERMISSION_REQ_ID && rtcMediaController == null
                && EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)) {
            connectRoom();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a toast is shown; the activity stays open with no stream.
        showToast("权限已被拒绝");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Without this forwarding, EasyPermissions never calls the granted or denied callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Needs rtcMediaController.initMedia to have run first, since the renderer view comes from the
     * controller's video engine.
     */
    private void setupLocalVideo() {
        rtcVideoPlayer = new BigRtcVideoPlayer(getBaseContext());
        videoLayout.addView(rtcVideoPlayer);
        SurfaceView view = rtcMediaController.getVideoEngine().createRendererView(getBaseContext());
        // Places the camera surface above other SurfaceViews in the same window.
        view.setZOrderMediaOverlay(true);
        rtcVideoPlayer.addSurfaceView(view);
        rtcVideoPlayer.setName(userName);
        rtcVideoPlayer.setUid(userProxyId);
        rtcMediaController.setLocalSurface(view, userProxyId, isFrontCamera);

        int screenWidth = DimenUtil.getScreenWidth(this);
        view.setVisibility(View.VISIBLE);
        // 视频宽高比为4:3
        rtcVideoPlayer.setVideoViewSize(screenWidth, (int) (screenWidth * 1.0 / (4.0 / 3.0)));
        // Shows the flags that connectRoom has just turned on.
        rtcVideoPlayer.updateMediaStatus(userBean.getVideo(), userBean.getAudio());

        rtcVideoPlayer.setDragFrameListener(new DragFrameListener() {
            @Override
            public void onClick(String proxyId) {
                showAndHidenTool();
            }

            @Override
            public void dragMoving(int finalY) {

            }

            @Override
            public void dragMoveEnd(int finalY) {

            }

            @Override
            public void dragDown() {

            }
        });
    }

    /**
     * 连接服务器
     */
    private void connectRoom() {
        // Order matters. The flags are set before the controller can query them, the engine is
        // initialised before setupLocalVideo asks it for a renderer, and the channel is joined
        // last, once the local surface is attached.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                userBean.setVideo(1);
                userBean.setAudio(1);
                initMedia();
                rtcMediaController.initMedia(CameraLiveActivity.this, params, userProxyId);

                setupLocalVideo();
                rtcMediaController.joinMediaChannel();
            }
        });
    }


    /**
     * 音视频初始化
     */
    private void initMedia() {
        // Each call creates a fresh controller and registers this activity's listener on it. The
        // listener reads media status straight from userBean.
        rtcMediaController = new RTCMediaController();
        rtcMediaController.setOnRTCMediaControllerListener(new OnRTCMediaControllerListener() {
            @Override
            public int getVideoStatus() {
                return userBean.getVideo();
            }

            @Override
            public int getAudioStatus() {
                return userBean.getAudio();
            }

            @Override
            public void onConnected() {

            }

            @Override
            public void onConnectError(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onMediaFaiure(String proxyId) {

            }

            @Override
            public void onMediaSuccess(String proxyId) {
                // Only the local stream's success is reported upward, as SourceMediaUpNotify(1);
                // releaseRoom later sends 0. The null check covers a connection that releaseRoom
                // has already cleared.
                if (proxyId.equals(userProxyId)) {
                    if(MutiRoomServer.getInstance().classProtoConnect != null){
                        MutiRoomServer.getInstance().classProtoConnect.SourceMediaUpNotify(1);
                    }
                }
            }
        });

        rtcMediaController.setCameraDegress(0);
    }


    @Override
    protected void onDestroy() {
        // The controller is released here. releaseRoom does nothing if exit has already run it.
        super.onDestroy();

        if (rtcMediaController != null) {
            rtcMediaController.release();
        }

        releaseRoom();

        EventBus.getDefault().unregister(this);
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * All four handlers run on the main thread, so they can show toasts and finish the activity
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void StopAuthorizeEvent(StopAuthorizeEvent event) {
        showToast("终止授权");
        exit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SourceHostUserOutNotifyEvent(SourceHostUserOutNotifyEvent event) {
        showToast("老师退出，辅助设备退出");
        exit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OpAudioVideoNotifyEvent(OpAudioVideoNotifyEvent event) {
        // Only a value of 1 turns a medium on; any other value turns it off. The server is then
        // answered with the target id as decimal text, and the player icons are updated.
        rtcMediaController.openLocalMedia(event.getVideo() == 1, event.getAudio() == 1);
        MutiRoomServer.getInstance().classProtoConnect.roomUserMediaMgrRs("" + event.getDestUserId(),
                event.getVideo(), event.getAudio());
        if (rtcVideoPlayer != null) {
            rtcVideoPlayer.updateMediaStatus(event.getVideo(), event.getAudio());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UserAudioVideoNotifyEvent(UserAudioVideoNotifyEvent event) {
        // Updates the flags that the controller listener returns from getAudioStatus and
        // getVideoStatus.
        userBean.setAudio(event.getAudio());
        userBean.setVideo(event.getVideo());
        if (rtcVideoPlayer != null) {
            rtcVideoPlayer.updateMediaStatus(event.getVideo(), event.getAudio());
        }
    }

    private void exit() {
        // The room is released before finish(), so the later onDestroy call to releaseRoom is
        // skipped.
        releaseRoom();
        finish();
    }

    private void releaseRoom() {
        if (roomReleased) {
            return;
        }
        roomReleased = true;
        // The media-down notice and the release run on a separate thread, off the UI thread.
        // Clearing the shared field makes the null checks here, in onMediaSuccess and in
        // MutiRoomServer.setRoomType skip the released connection.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(MutiRoomServer.getInstance().classProtoConnect != null){
                    MutiRoomServer.getInstance().classProtoConnect.SourceMediaUpNotify(0);
                    MutiRoomServer.getInstance().classProtoConnect.release();
                    MutiRoomServer.getInstance().classProtoConnect = null;
                }
            }
        }).start();

    }

    private void showAndHidenTool() {

    }

}
