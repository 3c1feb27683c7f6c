/*
 * Keeps one shared chat session for the app. connect(userid, name, param, url) fetches a list of
 * server lines from the URL and puts it in a LinesManager. startConnect then builds a
 * ChatProtoConnect to the next line's IP, with this object as the protocol listener, and forwards
 * animation and broadcast events to the app's listeners. Incoming protocol callbacks (chat
 * messages, history, deletions, trans messages, login result) are relayed to whichever listeners
 * are set. When the connection closes, the client retries one second later on the main looper,
 * unless destory() was called or a connection has succeeded in the meantime.
 */
package com.tortavo.classchatsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.tortavo.classchatproto.ChatProtoConnect;
import com.tortavo.classchatproto.ChatProtoConnectBuilder;
import com.tortavo.classchatproto.OnChatAnimationDoListener;
import com.tortavo.classchatproto.OnChatBrodcastListener;
import com.tortavo.classchatproto.OnChatProtoMsgListener;
import com.tortavo.classcommonlib.api.CommonApiUtils;
import com.tortavo.classcommonlib.lines.Line;
import com.tortavo.classcommonlib.lines.LinesManager;
import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.classcommonlib.utils.TokenParse;
import com.tortavo.classcommonlib.utils.storage.XYPreference;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChatClient implements OnChatProtoMsgListener {
    private static final String TAG = "ChatClient";
    /**
     * Eager singleton. getInstance returns this one object, so userId, the listeners and the
     * connection are shared by every caller.
     */
    private static ChatClient instance = new ChatClient();
    private ChatProtoConnect chatProtoConnect;
    private OnChatClientListener onChatClientListener;
    private OnHistoryChatClientListener onHistoryChatClientListener;
    private LinesManager linesManager;
    private Line curLine;
    /**
     * Bound to the main looper, so the delayed reconnect check in reConnect runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * proxyUserId starts empty and is replaced by the id the server reports in onSuccess.
     */
    private String customer, userId, proxyUserId = "", classId, name, param;
    /**
     * isConnected blocks repeated connect() calls. isDestory stops pending retries.
     * isOpenHistorySelf is never changed in this class, so onSuccess always stores chat ids and
     * isUserSelf always uses chatIdMap.
     */
    private boolean isConnected = false, isDestory = false, isOpenHistorySelf = true;
    /**
     * Read back from XYPreference under the key classId + "_" + userId; stays null until the first
     * successful login.
     */
    private Map<String, String> chatIdMap;
    private OnChatBrodcastListener onChatBrodcastListener;
    private OnChatGifAnimationListener onChatGifAnimationListener;
    private OnTransMessageListener onTransMessageListener;
    private OnMsgDelRqListener onMsgDelRqListener;

    public void setOnChatGifAnimationListener(OnChatGifAnimationListener onChatGifAnimationListener) {
        this.onChatGifAnimationListener = onChatGifAnimationListener;
    }

    public void setOnTransMessageListener(OnTransMessageListener onTransMessageListener) {
        this.onTransMessageListener = onTransMessageListener;
    }

    public void setOnMsgDelRqListener(OnMsgDelRqListener onMsgDelRqListener) {
        this.onMsgDelRqListener = onMsgDelRqListener;
    }

    public void setOnHistoryChatClientListener(OnHistoryChatClientListener listener) {
        this.onHistoryChatClientListener = listener;
    }

    public void setOnChatBrodcastListener(OnChatBrodcastListener onChatBrodcastListener) {
        this.onChatBrodcastListener = onChatBrodcastListener;
    }

    public static ChatClient getInstance() {
        return instance;
    }

    public String getUserId() {
        return userId;
    }

    public String getProxyUserId() {
        return proxyUserId;
    }

    public void setOnChatClientListener(OnChatClientListener onChatClientListener) {
        this.onChatClientListener = onChatClientListener;
    }


    /**
     * Stores the user identity and takes classId from the token in param. It clears isDestory so a
     * client destroyed earlier can connect again. The line list is requested asynchronously, so
     * startConnect runs only from the success callback; on error only the client listener is told
     * and nothing is retried.
     */
    public void connect(String userid, String name, String param, String url) {
        this.userId = userid;
        this.name = name;
        this.param = param;
        this.isDestory = false;
        this.classId = TokenParse.getLiveId(param);
        KLog.d("ChatClient req lines");
        CommonApiUtils.reqChatServerList(url, new CommonApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object obj) {
                linesManager = new LinesManager();
                // The success object is cast unchecked and is expected to be a List<Line>.
                linesManager.setLineList((List<Line>) obj);
                startConnect();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (null != onChatClientListener) {
                    onChatClientListener.onError(errorCode, errorMsg);
                }
            }
        });
    }


    /**
     * Each call takes the next line from the LinesManager. If it returns null, the method returns
     * before touching the old connection or sending anything.
     */
    private void startConnect() {
        curLine = linesManager.getNextLine();
        if (null == curLine) return;
        KLog.d("ChatClient start connect build" + curLine.getIp());
        // The previous connection is destroyed before it is replaced, so only one connection
        // delivers callbacks to this listener.
        if (null != chatProtoConnect) chatProtoConnect.destory();
        // Reset before connect() below, because that method returns at once while isConnected is
        // true.
        isConnected = false;

        chatProtoConnect = ChatProtoConnectBuilder.newBuilder()
                .dev("android")
                .ip(curLine.getIp())
                .name(name)
                .param(param)
                .listener(this)
                .build();

        // These adapters read the app listener fields when each event arrives, so listeners set
        // after the connection was built still receive events.
        chatProtoConnect.setOnChatAnimationDoListener(new OnChatAnimationDoListener() {
            @Override
            public void onChatAnimationDo(String animationInfo) {
                if(onChatGifAnimationListener != null) {
                    onChatGifAnimationListener.onChatGifAnim(animationInfo);
                }
            }
        });

        chatProtoConnect.setOnChatBrodcastListener(new OnChatBrodcastListener() {
            @Override
            public void onChatBrodcast(String msgId,JSONArray chatMsgList) {
                if(onChatBrodcastListener != null) {
                    onChatBrodcastListener.onChatBrodcast(msgId,chatMsgList);
                }
            }

            @Override
            public void onChatStop(String msgId) {
                if(onChatBrodcastListener != null) {
                    onChatBrodcastListener.onChatStop(msgId);
                }
            }
        });
        connect();
    }


    /**
     * @Title: connect
     * @Description: 连接
     */
    public void connect() {
        // Prevents a second connect on a session that is already logged in; isConnected becomes
        // true only in onSuccess.
        if (isConnected) return;
        KLog.d("ChatClient start connect begin");
        if (null != chatProtoConnect) chatProtoConnect.connect();
    }

    /**
     * Builds a minimal envelope. For example, type 1 and "hi" become
     * {"type":1,"content":{"txt":"hi"}}. Any exception, including the one raised when no
     * connection has been built yet, is caught and only printed.
     */
    public void sendMsg(int msgtype, String msg) {
        try {
            JSONObject reqObject = new JSONObject();
            reqObject.put("type", msgtype);

            JSONObject bodyObject = new JSONObject();
            bodyObject.put("txt", msg);
            reqObject.put("content", bodyObject);

            chatProtoConnect.sendChatMsg(reqObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendMsg(int msgtype, String msg, String imgUrl, String vipType) {
       // Passes null for bgImgUrl, which the overload below writes as an empty string.
       sendMsg(msgtype,msg,imgUrl,vipType,null);
    }

    public void sendMsg(int msgtype, String msg, String imgUrl, String vipType,String bgImgUrl) {
        try {
            JSONObject reqObject = new JSONObject();
            reqObject.put("type", msgtype);
            JSONObject bodyObject = new JSONObject();
            bodyObject.put("txt", msg);
            reqObject.put("content", bodyObject);

            JSONObject exObject = new JSONObject();
            // Null values become "", so exparam always carries viptype, headurl and bgurl.
            exObject.put("viptype", vipType == null ? "" : vipType);
            exObject.put("headurl", imgUrl == null ? "" : imgUrl);
            exObject.put("bgurl", bgImgUrl == null ? "" : bgImgUrl);
            reqObject.put("exparam", exObject);
            chatProtoConnect.sendChatMsg(reqObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same envelope as sendMsg, but exparam carries extraData and headurl only.
     */
    public void sendMsgWithExtra(int msgType, String msg, String imgUrl, String extra) {
        try {
            JSONObject reqObject = new JSONObject();
            reqObject.put("type", msgType);
            JSONObject bodyObject = new JSONObject();
            bodyObject.put("txt", msg);
            reqObject.put("content", bodyObject);

            JSONObject exObject = new JSONObject();
            exObject.put("extraData", extra == null ? "" : extra);
            exObject.put("headurl", imgUrl == null ? "" : imgUrl);
            reqObject.put("exparam", exObject);
            chatProtoConnect.sendChatMsg(reqObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChatMsg(String id, String name, String msg, String type, String time, String dev, String userId) {
        // Unlike the other callbacks, there is no null check here, so the client listener must be
        // set before chat messages arrive.
        onChatClientListener.onChatMsg(id, name, msg, type, time, dev, userId);
    }

    @Override
    public void onHistoryChatMsg(JSONArray chatInfoArray) {
        if (onHistoryChatClientListener != null) {
            onHistoryChatClientListener.onHistoryChatMsg(chatInfoArray);
        }
    }

    @Override
    public void onMsgDelRq(String msgId) {
        if(onMsgDelRqListener != null) {
            onMsgDelRqListener.onMsgDelRq(msgId);
        }
    }

    @Override
    public void onTransMessageRq(String sender, String receiver, int type, String exinfo) {
        if(onTransMessageListener !=null){
            onTransMessageListener.onTransMessageRq(sender,receiver,type,exinfo);
        }
    }

    @Override
    public void onTransMessageRs(String sender, String receiver, int type, String exinfo) {
        if(onTransMessageListener !=null){
            onTransMessageListener.onTransMessageRs(sender,receiver,type,exinfo);
        }
    }

    /**
     * Marks the session connected and keeps the proxy id. It stores that id under classId + "_" +
     * userId (for example "c1_u9") and then re-reads the map, so isUserSelf sees every id stored
     * under that key. It reports code "200" with the proxy id.
     */
    @Override
    public void onSuccess(String proxyUserId) {
        KLog.d("ChatClient onSuccess");
        isConnected = true;
        this.proxyUserId = proxyUserId;

        if (isOpenHistorySelf) {
            XYPreference.addChatId(classId + "_" + userId, proxyUserId);
            chatIdMap = XYPreference.getChatIds(classId + "_" + userId);
        }

        if (onChatClientListener != null) {
            onChatClientListener.onLoginRs("200", "", proxyUserId);
        }
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        KLog.d("ChatClient onError " + errorMsg);
        // A login failure is reported through onLoginRs with the local userId rather than a proxy
        // id; no reconnect is started here.
        if (onChatClientListener != null) onChatClientListener.onLoginRs(errorCode, errorMsg, userId);
    }

    @Override
    public void onClose() {
        KLog.d("ChatClient onClose ");
        isConnected = false;
        // Every close, including one that follows a failed login, leads to a retry unless
        // destory() was called.
        reConnect();
    }

    private void reConnect() {
        // Tears down the closed connection right away, then rechecks after 1000 ms. The retry
        // happens only if a connection object exists, the client was not destroyed, and no login
        // succeeded meanwhile. startConnect then moves to the next line, and retries stop once
        // getNextLine returns null.
        chatProtoConnect.destory();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != chatProtoConnect && !isDestory && !isConnected) startConnect();
            }
        }, 1000);
    }

    /**
     * @Title: destory
     * @Description: 销毁
     */
    public void destory() {
        isConnected = false;
        // Setting isDestory makes any retry already posted by reConnect skip startConnect.
        isDestory = true;
        if (null != chatProtoConnect) chatProtoConnect.destory();
    }

    public Line getLine() {
        return curLine;
    }

    /**
     * With isOpenHistorySelf set, returns true when the id is a key of chatIdMap, and false until
     * the first login loads that map. Otherwise it compares the id with the current proxyUserId.
     */
    public boolean isUserSelf(String userId) {
        if (isOpenHistorySelf) {
            if (null == chatIdMap) return false;
            return chatIdMap.containsKey(userId);
        } else {
            return TextUtils.equals(proxyUserId, userId);
        }
    }

    public void sendTransMessageRs(String sender, String receiver, int type, String exinfo) {
        // If no connection has been built, the response is dropped without any error.
        if(chatProtoConnect != null){
            chatProtoConnect.sendTransMessageRs(sender,receiver,type,exinfo);
        }
    }
}
