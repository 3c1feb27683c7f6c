/*
 * Wraps a main chat client and a master chat client behind one listener for the UI. The
 * constructor creates both clients and wires their callbacks, connect and connectMasterChat log
 * them in, and onDestroy tears both down. Incoming messages from either client become ChatShowBean
 * objects through getChatBean and go to onChatControllerListener. Only the main client supplies
 * the one-time history batch, @-mention detection, broadcasts and outgoing sends. GIF and
 * broadcast events go to separately set listeners, which are read when each event fires, so they
 * can be set before or after connecting.
 */
package com.tortavo.qxcclasslivepluginsdk.controller;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classchatproto.OnChatBrodcastListener;
import com.tortavo.classchatsdk.ChatClient;
import com.tortavo.classchatsdk.OnChatClientListener;
import com.tortavo.classchatsdk.OnChatGifAnimationListener;
import com.tortavo.classchatsdk.OnHistoryChatClientListener;
import com.tortavo.classchatsdk.OnMsgDelRqListener;
import com.tortavo.classcommonlib.api.Api;
import com.tortavo.classcommonlib.barragemodule.Constant;
import com.tortavo.classcommonlib.barragemodule.utils.BarrageUtils;
import com.tortavo.classcommonlib.chatmodule.chatshow.ChatShowBean;
import com.tortavo.classcommonlib.lines.Line;
import com.tortavo.classcommonlib.utils.TokenParse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatController {

    /**
     * Receives everything the controller forwards. onHistoryChat comes only from the main client,
     * while the other methods can come from either client. Each event is dropped if no listener is
     * set when it arrives.
     */
    public  interface OnChatControllerListener{
        void onChatMsg(ChatShowBean chatShowBean);
        void onDelChat(String id);
        void onError(int code, String msg);
        void onHistoryChat(List<ChatShowBean> list);
    }

    private HashMap emojMap;
    private Context context;
    private OnChatControllerListener onChatControllerListener;
    /**
     * Main client: its history, deletes, @-mention checks and sends all go through here.
     * getChatBean also asks it whether a sender is the local user, even for master-client
     * messages.
     */
    private ChatClient chatClient;
    private ChatClient masterChatClient;
    private String token;
    /**
     * Set by the first history batch and never cleared, so any later batch for this instance is
     * ignored.
     */
    private boolean isInitHistory=false;
    private boolean isConnected=false;
    private String headUrl;
    /**
     * Compared with each @-mention uid in isAtSelf. While it is null, only type-0 mentions of the
     * main client's own user can match.
     */
    private String roomUserId;
    private String vipType;
    /**
     * Saved by connect and reused by connectMasterChat, so connect must run first or the master
     * client logs in with a null name.
     */
    private String name;
    private boolean isTea;

    public void setOnChatControllerListener(OnChatControllerListener onChatControllerListener) {
        this.onChatControllerListener = onChatControllerListener;
    }

    public void setOnChatGifAnimationListener(OnChatGifAnimationListener onChatGifAnimationListener) {
        this.onChatGifAnimationListener = onChatGifAnimationListener;
    }

    public void setOnChatBrodcastListener(OnChatBrodcastListener onChatBrodcastListener) {
        this.onChatBrodcastListener = onChatBrodcastListener;
    }

    private OnChatGifAnimationListener onChatGifAnimationListener;
    private OnChatBrodcastListener onChatBrodcastListener;

    public ChatController(Context context){
        this.context=context;
        emojMap = BarrageUtils.SaveEmojEng(Constant.EmojJSon1);
        chatClient = new ChatClient();
        masterChatClient = new ChatClient();
        // Callbacks are registered before either client can connect, so the listeners are already
        // in place when the first events arrive.
        initEvent();
    }

    /**
     * Read when each live message arrives, so messages received before this call are checked
     * against the old value.
     */
    public void setRoomUserId(String userId){
        this.roomUserId=userId;
    }

    public void connect(String token,String name,boolean isTest){
        // The user id is taken from the token, so no separate id parameter is needed for the main
        // client.
        String userId = TokenParse.getUserId(token);
        this.token=token;
        this.name=name;
        chatClient.connect(userId, name, token, Api.getChatUrl(isTest));
    }

    public void connect(String token,String name,boolean isTest,String groupId,String roomId){
        String userId = TokenParse.getUserId(token);
        this.token=token;
        this.name=name;
        chatClient.connect(userId, name, token, Api.getChatUrl(isTest));
    }

    public void connectMasterChat(String userId,String userName,String token,boolean isTest){
        // The name comes from the earlier connect call, not from userName. The URL depends only on
        // isTest.
        masterChatClient.connect(userId, name, token, Api.getChatUrl(isTest));
    }


    /**
     * 初始化事件
     */
    private void initEvent(){

        //聊天客户端监听
        chatClient.setOnHistoryChatClientListener(new OnHistoryChatClientListener() {
            @Override
            public void onHistoryChatMsg(JSONArray jsonArray) {
                // Only the first delivery reaches the listener; a second call returns here without
                // notifying anyone.
                if (isInitHistory)
                    return;
                isInitHistory=true;
                List<ChatShowBean> list=new ArrayList<>();
                for (int i=0;i<jsonArray.size();i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String msg = jsonObject.getString("msg");
                    String type = jsonObject.getString("type");
                    String time = jsonObject.getString("time");
                    String dev = jsonObject.getString("dev");
                    String name = jsonObject.getString("name");
                    String userId = jsonObject.getString("userid");
                    // Entries without an id key get an empty string, which setId then stores on
                    // the bean.
                    String id="";
                    if (jsonObject.containsKey("id")){
                        id=jsonObject.getString("id");
                    }
                    // History beans are flagged not real-time and never get the @-mention check
                    // that live messages get. Each entry's type must parse as an int.
                    ChatShowBean chat=getChatBean(id,name,msg,type,time,
                            dev,userId,false);
                    list.add(chat);
                }
                if (onChatControllerListener!=null){
                    onChatControllerListener.onHistoryChat(list);
                }
            }



        });
        chatClient.setOnChatClientListener(new OnChatClientListener() {
            @Override
            public void onLoginRs(String code,String msg,String userId) {
                // Set on any login result, whatever its code.
                isConnected=true;
            }
            @Override
            public void onChatMsg(String id,String name, String msg, final String type, String time,String dev,String userId) {
                ChatShowBean chatBean = getChatBean(id,name, msg, type, time,dev, userId,true);
                // Only main-client messages get setAtSelf; master-client beans never have it
                // called.
                chatBean.setAtSelf(isAtSelf(msg));
                if (onChatControllerListener!=null) {
                    onChatControllerListener.onChatMsg(chatBean);
                }
            }
            @Override
            public void onError(int code, String msg) {
                if (onChatControllerListener!=null) {
                    // The server's message is replaced by a fixed text, and only the code is
                    // passed through.
                    onChatControllerListener.onError(code, "聊天服务器连接失败!");
                }
            }
        });
        chatClient.setOnMsgDelRqListener(new OnMsgDelRqListener() {
            @Override
            public void onMsgDelRq(String msgId) {
                if (onChatControllerListener!=null) {
                    onChatControllerListener.onDelChat(msgId);
                }
            }
        });

        // Master-client messages reach the same onChatMsg as main-client ones, with nothing in
        // getChatBean marking which client they came from.
        masterChatClient.setOnChatClientListener(new OnChatClientListener() {
            @Override
            public void onChatMsg(String id,String name, String msg, final String type, String time,String dev,String userId) {
                ChatShowBean chatBean = getChatBean(id,name, msg, type, time,dev, userId,true);
                if (onChatControllerListener!=null) {
                    onChatControllerListener.onChatMsg(chatBean);
                }
            }
            @Override
            public void onLoginRs(String code,String msg, String userId) {
            }
            @Override
            public void onError(int code, String msg) {
                if (onChatControllerListener!=null) {
                    onChatControllerListener.onError(code, "聊天服务器连接失败!");
                }
            }
        });
        masterChatClient.setOnMsgDelRqListener(new OnMsgDelRqListener() {
            @Override
            public void onMsgDelRq(String msgId) {
                if (onChatControllerListener!=null) {
                    onChatControllerListener.onDelChat(msgId);
                }
            }
        });

        chatClient.setOnChatGifAnimationListener(new OnChatGifAnimationListener() {
            @Override
            public void onChatGifAnim(String jsonStr) {
                if (onChatGifAnimationListener!=null)
                    onChatGifAnimationListener.onChatGifAnim(jsonStr);
            }
        });

        masterChatClient.setOnChatGifAnimationListener(new OnChatGifAnimationListener() {
            @Override
            public void onChatGifAnim(String jsonStr) {
                if (onChatGifAnimationListener!=null)
                    onChatGifAnimationListener.onChatGifAnim(jsonStr);
            }
        });

        // Broadcast and stop events are wired only on the main client.
        chatClient.setOnChatBrodcastListener(new OnChatBrodcastListener() {
            @Override
            public void onChatBrodcast(String msgId, JSONArray chatMsgList) {
                if (onChatBrodcastListener!=null)
                    onChatBrodcastListener.onChatBrodcast(msgId,chatMsgList);
            }

            @Override
            public void onChatStop(String msgId) {
                if (onChatBrodcastListener!=null)
                    onChatBrodcastListener.onChatStop(msgId);
            }
        });

    }


    /**
     * 是否有人at自己
     * @param msg
     * @return
     */
    private boolean isAtSelf(String msg){
        // Any parse or cast failure, including a msg that is not JSON, is caught and reported as
        // not mentioned.
        try {
            JSONObject json = JSON.parseObject(msg);
            if (json.containsKey("exparam")){
                JSONObject exparam = json.getJSONObject("exparam");
                // A message with exparam but no atUser array falls through to false.
                if (exparam.containsKey("atUser")){
                    JSONArray atUser = exparam.getJSONArray("atUser");
                    for (int i=0;i<atUser.size();i++){
                        JSONObject jsonObject = atUser.getJSONObject(i);
                        String uid = jsonObject.getString("uid");
                        String type = jsonObject.getString("type");
                        // Entries without a uid are skipped. Example: atUser
                        // [{"uid":"42","type":"1"}] with roomUserId "42" skips the type-0 check
                        // and returns true on the room-id match. With type "0", the main client's
                        // own identity is tried first.
                        if (uid!=null){
                            //type为0时按当前聊天用户判断，另外也匹配房间用户ID
                            if ("0".equals(type) && chatClient.isUserSelf(uid)) {
                                return true;
                            }
                            if (roomUserId!=null&& roomUserId.equals(uid)){
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        // Reached when msg parses but has no exparam key.
        return false;
    }


    /**
     * 得到聊天bean
     * @return
     */
    private ChatShowBean getChatBean(String id, String name, String msg, String type, String time, String dev, String userId ,boolean isRealTime){
        ChatShowBean chatShowBean=null;
        // Ownership is decided by the main client even for master-client messages, and the
        // branches differ only in the isSelf flag. type must be a decimal integer string;
        // otherwise Integer.parseInt throws here, and the calling callback stops (mid-loop for
        // history).
        if (chatClient.isUserSelf(userId)){
            chatShowBean = new ChatShowBean(""+userId, name, Integer.parseInt(type), msg, true, 0L,isRealTime);
        }else {
            chatShowBean = new ChatShowBean(""+userId, name, Integer.parseInt(type), msg, false, 0L,isRealTime);
        }
        chatShowBean.setId(id);
        chatShowBean.setSs(null);
        return chatShowBean;
    }


    /**
     * 退出的时候需要调用
     */
    public void onDestroy() {
        // Destroys the main client and then the master client, without checking whether either one
        // connected.
        if (chatClient!=null) {
            chatClient.destory();
        }

        if (masterChatClient!=null) {
            masterChatClient.destory();
        }
    }

    /**
     * Only the main client's line is exposed; the master client's line is not reachable through
     * this controller.
     */
    public Line getLine() {
        if (chatClient!=null)
            return chatClient.getLine();
        return null;
    }




    /**
     * Sends with type 1 and the stored headUrl and vipType, always through the main client.
     */
    public void sendMsg(String msg) {
        if (chatClient!=null)
            chatClient.sendMsg(1,msg,headUrl,vipType);
    }

    /**
     * Same path as sendMsg(msg), but the caller chooses the type.
     */
    public void sendMsg(int type,String msg) {
        if (chatClient!=null)
            chatClient.sendMsg(type,msg,headUrl,vipType);
    }

    /**
     * Returns the same main-client instance that does the sends and the identity checks in
     * getChatBean and isAtSelf.
     */
    public ChatClient getChatClient(){
        return chatClient;
    }

}
