/*
 * Runs a merged small class screen. It reads the token, name and user type from the intent, builds
 * the views, starts the chat and media controllers, and then connects to the class room, whose
 * RoomListener drives everything after that. A successful room connection supplies userProxyId,
 * which starts the media channel and the local video tile. The video and audio fields are set by
 * the room callbacks and read by the media listener, both when the channel connects and when the
 * local stream is reported back to the room. Kick-outs, time-outs and refused logins close the
 * activity, and onDestroy releases every controller.
 */
package com.tortavo.qxcclasslivepluginsdk;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tortavo.classcommonlib.barragemodule.Constant;
import com.tortavo.classcommonlib.barragemodule.module.ChatMessageModle;
import com.tortavo.classcommonlib.barragemodule.view.BarrageView;
import com.tortavo.classcommonlib.chatmodule.InputEditDialog;
import com.tortavo.classcommonlib.chatmodule.chatshow.ChatShowBean;
import com.tortavo.qxcclasslivepluginsdk.controller.ChatController;
import com.tortavo.qxcclasslivepluginsdk.controller.ClassRoomController;
import com.tortavo.qxcclasslivepluginsdk.controller.OnClassRoomControllerListener;
import com.tortavo.qxcclasslivepluginsdk.controller.OnRTCMediaControllerListener;
import com.tortavo.qxcclasslivepluginsdk.controller.RTCMediaController;
import com.tortavo.qxcclasslivepluginsdk.user.UserBean;
import com.tortavo.qxcclasslivepluginsdk.user.UserMedia;
import com.tortavo.qxcclasslivepluginsdk.utils.ChatJson;
import com.tortavo.qxcclasslivepluginsdk.view.HandleUpView;
import com.tortavo.qxcclasslivepluginsdk.view.MiniQXCWhiteBoardView;
import com.tortavo.qxcclasslivepluginsdk.view.TopBarView;
import com.tortavo.qxcclasslivepluginsdk.view.rtc.BigClassRTCVideosView;

import java.util.List;

/**
 * The small class in the merged view, for a student (userType 0) or a teacher (1): the whiteboard
 * with everyone's video merged into one column beside it, the title bar, the chat as barrage and
 * its input, and the raise-hand button for a student. A teacher draws and turns pages for the room
 * and sends camera and mic from the start; a student when the room opens them.
 */
public class SmallMergeClassActivity extends AppCompatActivity {
    private String token;
    private String name;
    private boolean isTeacher;
    /**
     * Empty until connectResult succeeds; it is compared with incoming user ids to tell this
     * user's events from other users'.
     */
    private String userProxyId = "";
    /**
     * 1 means on and 0 means off; a teacher starts with both on and a student with both off, and
     * the room's media callbacks change them.
     */
    private int video;
    private int audio;
    private MiniQXCWhiteBoardView whiteBoardView;
    private BigClassRTCVideosView videosView;
    private TopBarView topBarView;
    private BarrageView barrageView;
    private View chatBtn;
    private InputEditDialog inputEditDialog;
    private ClassRoomController classRoomController;
    private RTCMediaController rtcMediaController;
    private ChatController chatController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the screen on for as long as the class window is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_merge_class);
        Bundle bundle = getIntent().getExtras();
        // The extras and the serialized params must be present; if either is missing this line or
        // the next throws.
        QXCClassParams params = (QXCClassParams) bundle.getSerializable(QXCClassParams.SERIAL_KEY);
        token = params.getToken();
        name = params.getName();
        // Only userType 1 counts as a teacher; any other value, including a missing extra read as
        // 0, makes a student.
        isTeacher = bundle.getInt("userType") == 1;
        // These values decide what the media engine publishes once connected, through
        // getVideoStatus and getAudioStatus.
        video = audio = isTeacher ? 1 : 0;
        initView();
        // The board view is looked up in initView, so initView must run first.
        whiteBoardView.init(token, name, isTeacher);
        initChat();
        initMedia();
        // The room connects last, because its listener uses the media controller and the video
        // views as soon as connectResult arrives.
        classRoomController = new ClassRoomController();
        classRoomController.setType(isTeacher ? 1 : 0);
        classRoomController.connect(this, token, name, new RoomListener());
    }

    private void initView() {
        whiteBoardView = findViewById(R.id.merge_board_view);
        videosView = findViewById(R.id.merge_videos_view);
        videosView.setHorticalScreen(null);
        topBarView = findViewById(R.id.topbarView);
        barrageView = findViewById(R.id.barrageView);
        chatBtn = findViewById(R.id.chat_btn);
        inputEditDialog = new InputEditDialog(this);
        inputEditDialog.setOnInputEditDialogListener(new InputEditDialog.OnInputEditDialogListener() {
            @Override
            public void inited() {
            }

            @Override
            public void onSendMessage(int type, String message) {
                // The dialog closes before sending; chatController is created in initChat, which
                // runs in onCreate before any tap can reach here.
                inputEditDialog.dismiss();
                chatController.sendMsg(type, message);
            }
        });
        chatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEditDialog.show();
            }
        });
        topBarView.setOnTopBarListener(new TopBarView.OnTopBarListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onManagerClick() {
            }

            @Override
            public void lineSwitchClick() {
            }

            @Override
            public void onDanmuClick(boolean danmu) {
                // Old lines are cleared on both switches, and onChatMsg adds nothing while the
                // barrage is hidden, so showing it again starts empty.
                barrageView.clearBarrage();
                barrageView.setVisibility(danmu ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void topTipClick() {
            }
        });
        HandleUpView handleUpView = findViewById(R.id.handleUp);
        // Only a student sees the raise-hand button.
        handleUpView.setVisibility(isTeacher ? View.GONE : View.VISIBLE);
        handleUpView.setOnHandleUpViewListener(new HandleUpView.OnHandleUpViewListener() {
            @Override
            public void onHandleUp() {
                // Raising the hand is sent as 1 and lowering it as 0, through the room connection.
                classRoomController.getClassProtoConnect().userHandUpRq(1);
            }

            @Override
            public void onHandleDown() {
                classRoomController.getClassProtoConnect().userHandUpRq(0);
            }
        });
        whiteBoardView.setOnQXCWhiteBoardViewListener(new MiniQXCWhiteBoardView.OnQXCWhiteBoardViewListener() {
            @Override
            public void onClick() {
                // A tap on the board toggles the title bar, while drawing hides it at once.
                if (topBarView.getVisibility() == View.VISIBLE) {
                    topBarView.hiden();
                } else {
                    topBarView.show();
                }
            }

            @Override
            public void onDrawing() {
                topBarView.directHiden();
            }
        });
    }

    private void initChat() {
        chatController = new ChatController(this);
        chatController.setOnChatControllerListener(new ChatController.OnChatControllerListener() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onHistoryChat(List<ChatShowBean> list) {
            }

            @Override
            public void onChatMsg(ChatShowBean chatShowBean) {
                // Messages that arrive while the barrage is hidden are dropped, not queued.
                if (barrageView.getVisibility() == View.VISIBLE) {
                    barrageView.addBarrage(new ChatMessageModle(chatShowBean.getName(), ChatJson.getChatContent(chatShowBean.getJsonMsg())),
                            Constant.NORMAL_SHOW);
                }
            }

            @Override
            public void onDelChat(String chatId) {
            }
        });
        // The chat connects with the same token, name and role as the room.
        chatController.connect(token, name, isTeacher);
    }

    private void initMedia() {
        rtcMediaController = new RTCMediaController();
        rtcMediaController.setOnRTCMediaControllerListener(new OnRTCMediaControllerListener() {
            @Override
            public int getVideoStatus() {
                // Read when the media channel connects, so a change the room makes before then
                // takes effect at connect.
                return video;
            }

            @Override
            public int getAudioStatus() {
                return audio;
            }

            @Override
            public void onConnected() {
            }

            @Override
            public void onConnectError(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onMediaSuccess(String uid) {
                // Only the success of the local stream is reported to the room, with the video and
                // audio values in force at that moment; other users' streams are ignored here.
                if (uid.equals(userProxyId)) {
                    classRoomController.getClassProtoConnect().userMediaStatusSet(uid, video, audio);
                }
            }

            @Override
            public void onMediaFaiure(String uid) {
            }
        });
    }

    private void addUser(String uid, String userName, boolean video, boolean audio, boolean isTeacher) {
        // This user is skipped so they never get a remote tile of themselves.
        if (uid.equals(userProxyId)) {
            return;
        }
        // Adds the tile first, then subscribes to the user's camera through the media controller.
        videosView.addRemoteVideo(rtcMediaController.getVideoEngine(), uid, userName, video, audio, isTeacher);
        rtcMediaController.watchUser(uid);
    }

    /** This user's camera and mic as the room has them: what onMediaSuccess reports, and its tile. */
    private void ownMedia(int audio, int video) {
        this.audio = audio;
        this.video = video;
        videosView.setupLocalVideo(rtcMediaController.getVideoEngine(), userProxyId, name, video == 1, audio == 1);
    }

    private class RoomListener extends OnClassRoomControllerListener {
        @Override
        public void connectResult(long ret, long proxyId, String describe) {
            // Each of these three result codes shows its own message and ends the activity.
            if (ret == 701 || ret == 900 || ret == 403) {
                showToast(getString(ret == 701 ? R.string.login_limit : ret == 900 ? R.string.more_than_people : R.string.no_power_enter));
                finish();
                return;
            }
            // Any other nonzero result only shows the server's description; the activity stays
            // open but never starts media.
            if (ret != 0) {
                showToast(describe);
                return;
            }
            // The room's id for this user becomes the media id, which is why initMedia runs here
            // and not in onCreate.
            userProxyId = String.valueOf(proxyId);
            rtcMediaController.initMedia(SmallMergeClassActivity.this, token, userProxyId);
            // The controller holds the join until the media server list arrives, so this call can
            // come right after initMedia.
            rtcMediaController.joinMediaChannel();
            // The local tile uses the starting flags: on for a teacher, off for a student.
            videosView.setupLocalVideo(rtcMediaController.getVideoEngine(), userProxyId, name, video == 1, audio == 1);
        }

        @Override
        public void roomInfo(String roomName, String startTime, String endTime) {
            topBarView.setTitle(roomName);
        }

        @Override
        public void userListNotify(List<UserBean> userList) {
            for (UserBean user : userList) {
                // Listed users start with camera and mic off and as non-teachers; later media
                // notices call addUser again with their real flags.
                addUser(user.getUserid(), user.getUsername(), false, false, false);
            }
        }

        @Override
        public void userInNotify(long usrId, int userType, String usrName) {
            // A joining user counts as a teacher only when userType is 1, the same rule onCreate
            // applies to this user.
            addUser(String.valueOf(usrId), usrName, false, false, userType == 1);
        }

        @Override
        public void userOutNotify(long usrId) {
            // Unsubscribes from the user's camera before removing their tile.
            rtcMediaController.unWatchUser(String.valueOf(usrId));
            videosView.delRemoteVideo(rtcMediaController.getVideoEngine(), String.valueOf(usrId));
        }

        @Override
        public void mediaSubUserNotify(List<UserMedia> mediaUserList) {
            for (UserMedia user : mediaUserList) {
                // Media notices carry no name, so an empty one is passed.
                addUser(user.getUserId(), "", user.getVideo() == 1, user.getAudio() == 1, false);
            }
        }

        /** The room opens or closes this user's camera and mic. */
        @Override
        public void userAudioVideoNotify(int audio, int video) {
            // The engine is switched first; ownMedia then updates the fields and rebuilds the
            // local tile.
            rtcMediaController.openLocalMedia(video == 1, audio == 1);
            ownMedia(audio, video);
        }

        /** The room (a teacher) switches this user's camera and mic: switched, and answered. */
        @Override
        public void userMediaOpRq(long userId, long destUserId, int audio, int video) {
            if (String.valueOf(destUserId).equals(userProxyId)) {
                ownMedia(audio, video);
                rtcMediaController.openLocalMedia(video == 1, audio == 1);
                // The answer goes back only after switching, with video before audio in the order
                // this call takes them.
                classRoomController.getClassProtoConnect().roomUserMediaMgrRs(userProxyId, video, audio);
            }
        }

        @Override
        public void userMediaOpBC(long userId, int audio, int video) {
            // A broadcast about this user only updates the fields and the tile and does not switch
            // the engine, unlike the two callbacks above; a broadcast about anyone else goes
            // through addUser with the new flags.
            if (String.valueOf(userId).equals(userProxyId)) {
                ownMedia(audio, video);
            } else {
                addUser(String.valueOf(userId), "", video == 1, audio == 1, false);
            }
        }

        @Override
        public void WbNotifyUserClickRq(long userId, long nSDKUserId, int result) {
            // A result of 1 enables and any other value disables; the next two callbacks follow
            // the same rule.
            whiteBoardView.setEnableClick(result == 1);
        }

        @Override
        public void WbNotifyUserInteractiveRq(long userId, long nSDKUserId, int result) {
            whiteBoardView.setWbEnable(result == 1);
        }

        @Override
        public void userChatMgr(long userId, long nSDKUserId, long result) {
            // The per-user ban and the room-wide switch both drive the one chat button, so
            // whichever arrives last decides its state.
            chatBtn.setEnabled(result == 1);
        }

        @Override
        public void chatMgr(boolean open) {
            chatBtn.setEnabled(open);
        }

        @Override
        public void KickoutUserRq(long userId, long nSDKUserId) {
            // Being kicked out, a duplicate login and the room timing out each show a message and
            // close the activity.
            showToast(getString(R.string.kick_limit));
            finish();
        }

        @Override
        public void duplicateLoginKickout() {
            showToast(getString(R.string.duplicate_login_kickout));
            finish();
        }

        @Override
        public void roomTimeOutNotify(String roomType, String desc) {
            showToast(desc);
            finish();
        }
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Every controller and view is created in onCreate, so none is null here.
        super.onDestroy();
        classRoomController.release();
        rtcMediaController.release();
        chatController.onDestroy();
        whiteBoardView.release();
    }
}
