/*
 * Runs a live-class chat screen. initData reads the class parameters from the launching intent and
 * derives the room and user ids from the token, then creates and connects a ChatClient. initEvent
 * wires the client's live-message, history and error callbacks, the input box and the back button.
 * Every received or replayed message goes through addChat, which builds a ChatShowBean and hands
 * it to the list on the UI thread. Two EventBus events close the screen through exit, and
 * onDestroy tears down the chat client, the shared room connection and the EventBus registration.
 */
package com.tortavo.qxcclasslivepluginsdk.mutiscreen.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classboardsdk.QXCClassBoardParams;
import com.tortavo.classchatsdk.ChatClient;
import com.tortavo.classchatsdk.OnChatClientListener;
import com.tortavo.classchatsdk.OnHistoryChatClientListener;
import com.tortavo.classcommonlib.api.Api;
import com.tortavo.classcommonlib.barragemodule.Constant;
import com.tortavo.classcommonlib.base.activity.BaseActivity;
import com.tortavo.classcommonlib.chatmodule.InputEditView;
import com.tortavo.classcommonlib.chatmodule.OnSendMsgListener;
import com.tortavo.classcommonlib.chatmodule.bigchatshow.ChatShowView;
import com.tortavo.classcommonlib.chatmodule.chatshow.ChatShowBean;
import com.tortavo.classcommonlib.utils.AndroidBug5497Workaround;
import com.tortavo.classcommonlib.utils.TokenParse;
import com.tortavo.classmedialib.inter.VideoEngine;
import com.tortavo.qxcclasslivepluginsdk.QXCClassParams;
import com.tortavo.qxcclasslivepluginsdk.R;
import com.tortavo.qxcclasslivepluginsdk.mutiscreen.MutiRoomServer;
import com.tortavo.qxcclasslivepluginsdk.mutiscreen.event.SourceHostUserOutNotifyEvent;
import com.tortavo.qxcclasslivepluginsdk.mutiscreen.event.StopAuthorizeEvent;
import com.tortavo.qxcclasslivepluginsdk.user.UserBean;
import com.tortavo.qxcclasslivepluginsdk.view.TopBarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <pre>
 *     描    述 上课聊天界面
 * </pre>
 */
public class ChatLiveActivity extends BaseActivity {

    private AppCompatImageView backIv;

    private TopBarView topBarView;

    private RelativeLayout videoLayout;

    private ChatShowView chatShowView;

    private InputEditView chatEditView;

    private QXCClassParams kooClassParams;

    private String userProxyId = "";

    private String roomId;

    private String userId;

    private String userName;

    private String params;

    private int mediaType = 1;

    private UserBean userBean = null;

    private String mediaAddress;

    private ChatClient chatClient;

    private VideoEngine videoEngine;

    /**
     * Bound to the main looper, so the delayed scroll after history loading runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_live;
    }

    @Override
    protected void initView() {
        //防止上课休眠
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        AndroidBug5497Workaround.assistActivity(this, null);

        chatShowView = (ChatShowView) findViewById(R.id.chat_show_view);
        chatEditView = (InputEditView) findViewById(R.id.chat_edit_view);
        backIv = (AppCompatImageView) findViewById(R.id.chat_back_iv);
    }

    @Override
    protected void initData() {
        // Precondition: the launching intent must carry a QXCClassParams under the key "qxcclass",
        // because every value below is read from it.
        QXCClassParams kooClassParams = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            kooClassParams = (QXCClassParams) bundle.getSerializable("qxcclass");
        }
        // The token is the single source for the room id, the user id and the connect parameters
        // stored in params.
        roomId = TokenParse.getLiveId(kooClassParams.getToken());
        userId = TokenParse.getUserId(kooClassParams.getToken());
        userName = kooClassParams.getName();

        QXCClassBoardParams classBoardParams = new QXCClassBoardParams();
        classBoardParams.params = kooClassParams.getToken();
        classBoardParams.name = kooClassParams.getName();
        classBoardParams.proxy = Api.TEA_WB_SER_LIST_URL;

        params = kooClassParams.getToken();
        // The client is created here, before initChat connects it and initEvent attaches its
        // listeners, because both methods read this field.
        chatClient = new ChatClient();

        initChat();
        initEvent();
    }

    private void initChat() {
        chatClient.connect(userId, userName, params, Api.getChatUrl(true));
    }

    private void initEvent() {
        // The two @Subscribe handlers below receive events only after this call, and onDestroy
        // undoes it with unregister.
        EventBus.getDefault().register(this);
        chatClient.setOnChatClientListener(new OnChatClientListener() {
            @Override
            public void onLoginRs(String code, String msg, String userId) {

            }

            @Override
            public void onChatMsg(String id, String name, String txt, String type, String time, String dev, String userId) {
                // The last argument is true for live messages, while history entries replayed
                // below pass false.
                addChat(name, txt, type, time, dev, userId, true);
            }

            @Override
            public void onError(int code, String msg) {
                // Posted with runOnUiThread because a toast must be shown from the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        showToast("获取聊天服务器失败");
                    }
                });
            }
        });

        chatClient.setOnHistoryChatClientListener(new OnHistoryChatClientListener() {
            @Override
            public void onHistoryChatMsg(JSONArray historyJSON) {
                // History keys map as msg to text and userid to user id. Entries are added in
                // array order.
                for (int i = 0; i < historyJSON.size(); i++) {
                    JSONObject someObj = historyJSON.getJSONObject(i);
                    String txt = someObj.getString("msg");
                    String type = someObj.getString("type");
                    String time = someObj.getString("time");
                    String dev = someObj.getString("dev");
                    String name = someObj.getString("name");
                    String userId = someObj.getString("userid");

                    addChat(name, txt, type, time, dev, userId, false);
                }

                // addChat queues each entry to the UI thread, and this scroll is queued 200 ms
                // later on the same main looper, so it runs after the entries are in the list and
                // brings the newest message into view.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chatShowView.scrollToBottom();
                    }
                }, 200);
            }
        });

        // The input view is given a single emoji set, Constant.FACE_LIST, wrapped in a one-element
        // array.
        String[] emojiDatas = {Constant.FACE_LIST};
        chatEditView.initEmojData(this, emojiDatas);

        chatEditView.setOnSendMsgListener(new OnSendMsgListener() {
            @Override
            public void sendMessage(int type, String content) {
                // The input view is reset before the message is sent. No list entry is added here,
                // so what the list shows comes only from onChatMsg and from history.
                chatEditView.regainView();
                chatClient.sendMsg(type, content);
            }

            @Override
            public void sendError(int code) {
            }
        });

        // The back button takes the same path as the two EventBus exit events: release the room
        // connection, then finish.
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
    }

    private void addChat(String userName, String txt, String type,
                         String time, String dev, String userId, boolean isSend) {
        ChatShowBean bean;
        // isUserSelf sets the fifth ChatShowBean argument, which marks whether the sender is this
        // user; the two branches differ only there.
        if (chatClient.isUserSelf(userId)) {
            // type must be a decimal integer string, because Integer.parseInt throws
            // NumberFormatException on null or on text such as "abc"; the "" + userId
            // concatenation turns a null id into the string "null".
            bean = new ChatShowBean("" + userId, userName,
                    Integer.parseInt(type), txt, true, 0L, isSend);
        } else {
            bean = new ChatShowBean("" + userId, userName,
                    Integer.parseInt(type), txt, false, 0L, isSend);
        }
        // Chat and history arrive on the chat socket's thread; the list changes on the UI thread.
        final ChatShowBean item = bean;
        runOnUiThread(new Runnable() {
            public void run() {
                chatShowView.addChat(item);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The chat client is destroyed only if it was created, and the shared MutiRoomServer
        // connection is released only if one is present.
        super.onDestroy();

        if (chatClient != null) {
            chatClient.destory();
        }

        if (MutiRoomServer.getInstance().classProtoConnect != null) {
            MutiRoomServer.getInstance().classProtoConnect.release();
        }
        EventBus.getDefault().unregister(this);
    }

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

    private void exit() {
        // Releases the MutiRoomServer connection before finishing; finish then leads to onDestroy,
        // which destroys the chat client.
        releaseRoom();
        finish();
    }

    private void releaseRoom() {
        if (MutiRoomServer.getInstance().classProtoConnect != null) {
            MutiRoomServer.getInstance().classProtoConnect.release();
        }
    }
}
