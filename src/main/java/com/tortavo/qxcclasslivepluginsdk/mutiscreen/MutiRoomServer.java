/*
 * Holds the one room-control connection shared through a static instance. connectRoom stores the
 * user's name, id and token, then fetches the room server list. Only when that fetch succeeds does
 * initRoom build a ClassProtoConnect to the line chosen by getSerLine, wire its callbacks and
 * connect. The few callbacks that are handled become EventBus events (connect result, room info,
 * host leaving, stopped authorization, audio and video changes) or go to the optional media-play
 * listener. Other classes use, release and null classProtoConnect directly through its public
 * field, so callers check it for null.
 */
package com.tortavo.qxcclasslivepluginsdk.mutiscreen;

import com.tortavo.classcommonlib.api.Api;
import com.tortavo.classcommonlib.api.CommonApiUtils;
import com.tortavo.classcommonlib.lines.Line;
import com.tortavo.classcommonlib.lines.LinesManager;
import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.classnetlib.proto.IPPort;
import com.tortavo.classroomproto.ClassProtoConnect;
import com.tortavo.classroomproto.ClassProtoConnectBuilder;
import com.tortavo.classroomproto.bean.TopUserVideoIndex;
import com.tortavo.classroomproto.bean.WbUserVideoPos;
import com.tortavo.classroomproto.inter.OnClassProtoMsgListener;
import com.tortavo.classroomproto.inter.OnSourceHostUserOutNotify;
import com.tortavo.qxcclasslivepluginsdk.mutiscreen.event.ConnectResultEvent;
import com.tortavo.qxcclasslivepluginsdk.mutiscreen.event.OpAudioVideoNotifyEvent;
import com.tortavo.qxcclasslivepluginsdk.mutiscreen.event.RoomInfoEvent;
import com.tortavo.qxcclasslivepluginsdk.mutiscreen.event.SourceHostUserOutNotifyEvent;
import com.tortavo.qxcclasslivepluginsdk.mutiscreen.event.StopAuthorizeEvent;
import com.tortavo.qxcclasslivepluginsdk.mutiscreen.event.UserAudioVideoNotifyEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import roomusermsg.Roomusermsg;

/**
 * 连接课堂服务
 */
public class MutiRoomServer {
    /**
     * Created eagerly. The public field and getInstance return the same object.
     */
    public static MutiRoomServer instance = new MutiRoomServer();
    /**
     * Null until initRoom runs. CameraLiveActivity sets it back to null after releasing it.
     */
    public ClassProtoConnect classProtoConnect;
    /**
     * Rebuilt from each successful server-list fetch. initRoom takes its first line from it, and
     * onGetNewAddress walks it for later addresses.
     */
    private LinesManager linesManager;
    private String params;
    private String userName;
    private long userId;
    /**
     * Optional; each forwarding callback checks it for null.
     */
    public OnMutiRoomServerMediaPlayListener onMediaPlayListener;
    /**
     * Stays null until connectResult arrives, and holds the proxy id as decimal text after that.
     */
    private String userProxyId;

    public void setOnMediaPlayListener(OnMutiRoomServerMediaPlayListener onMediaPlayListener) {
        this.onMediaPlayListener = onMediaPlayListener;
    }

    public static MutiRoomServer getInstance(){
        return instance;
    }

    public String getUserProxyId() {
        return userProxyId;
    }

    /**
     * 连接房间
     */
    public void connectRoom(String name,long userId,String params){
        userName=name;
        this.userId=userId;
        this.params=params;
        // The room server list is fetched first, and the connection is built only from its result.
        // A failed fetch leaves classProtoConnect null; onError logs it and posts a ConnectResultEvent.
        CommonApiUtils.reqRoomServerList(Api.TEA_ROOM_SER_LIST_URL, new CommonApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object data) {
                // The listener hands back an Object, which is cast to List<Line> without a check.
                List<Line> lines = (List<Line>) data;
                linesManager=new LinesManager();
                linesManager.setLineList(lines);
                initRoom();
            }
            @Override
            public void onError(int code, String msg) {
                KLog.d("reqRoomServerList onError code="+code+" msg="+msg);
                // A failed fetch posts the API code as the result and 0 as the proxy id, for
                // example ConnectResultEvent(500, 0, msg).
                EventBus.getDefault().post(new ConnectResultEvent(code, 0, msg));
            }
        });
    }

    /**
     * 连接服务
     */
    private void initRoom() {
        // Needs linesManager, which is set just before this call in onSuccess.
        Line serLine = linesManager.getSerLine();
        // The connection is built from the stored name, token and user id, plus fixed builder
        // settings.
        classProtoConnect= ClassProtoConnectBuilder.newBuilder()
                .ip(serLine.getIp())
                .port(serLine.getPort())
                .devType("android|v1.2.0")
                .name(userName).params(params).slave(true)
                .srcType(5).type(1).userId(userId).build();
        classProtoConnect.setOnSourceHostUserOutNotify(new OnSourceHostUserOutNotify() {
            @Override
            public void onSourceHostUserOutNotify(long userId) {
                // CameraLiveActivity reacts to this event with a toast and then exits.
                EventBus.getDefault().post(new SourceHostUserOutNotifyEvent(userId));
            }
        });
        classProtoConnect.setOnClassProtoMsgListener(new OnClassProtoMsgListener() {
            @Override
            public void KickoutUserRq(long operatorId, long destUserId) {

            }

            @Override
            public void WbNotifyUserClickRq(long userId, long destUserId, int clickType) {

            }

            @Override
            public void WbNotifyUserInteractiveRq(long userId, long destUserId, int interactionStatus) {

            }

            @Override
            public void chatMgr(boolean isUnAllBan) {

            }

            @Override
            public void classTypeAndUpMediaNotify(int classType, int isUpMedia) {

            }

            @Override
            public void connectResult(long result, long proxyId, String describe) {
                // The proxy id is stored as its decimal text. userMediaOpRq compares against the
                // stored value.
                MutiRoomServer.this.userProxyId=String.valueOf(proxyId);
                // The event carries the raw result, the proxy id and the server's description to
                // subscribers.
                EventBus.getDefault().post(new ConnectResultEvent(result, proxyId, describe));
            }

            @Override
            public void duplicateLoginKickout() {

            }

            @Override
            public void getUserLikeInfoRq(long userId, long likes) {

            }

            @Override
            public void kickoutUserRs(long operatorId, long destUserId, long code) {

            }

            @Override
            public void liveClassUserInNotify(long userId, String userName, int enableChat, int userType) {

            }

            @Override
            public void liveClassUserOutNotify(long userId) {

            }

            @Override
            public void masterTeacherEnterSyncRq(String masterTeacherName) {

            }

            @Override
            public void masterTeacherEnterSyncRs(int code) {

            }

            @Override
            public void masterTeacherInOut(int masterTeacherStatus, String masterTeacherName, long masterTeacherUid) {

            }

            @Override
            public void masterTeacherLeaveSyncRq(String masterTeacherName) {

            }

            @Override
            public void masterTeacherLeaveSyncRs(int code) {

            }

            @Override
            public void masterTokenRs(int code, String roomId, String masterChairToken) {

            }

            @Override
            public void mediaPlayPause(String type, String url, long position, long duration, String title) {
                // The three media-play callbacks forward only when a listener is set; otherwise
                // they are dropped.
                if(onMediaPlayListener!=null){
                    onMediaPlayListener.mediaPlayPause(type, url, position, duration, title);
                }
            }

            @Override
            public void mediaPlayStart(String type, String url, long position, long duration, String title, String videoId) {
                if(onMediaPlayListener!=null){
                    // The videoId argument is not forwarded, because the listener interface has no
                    // parameter for it.
                    onMediaPlayListener.mediaPlayStart(type, url, position, duration, title);
                }
            }

            @Override
            public void mediaPlayStop(String url, long position) {
                if(onMediaPlayListener!=null){
                    onMediaPlayListener.mediaPlayStop(url, position);
                }
            }

            @Override
            public void mgrTopPosMediaUserIndexRs(long code) {

            }

            @Override
            public void roomInfo(String title, String beginTime, String endTime) {
                // The title and times are passed on unchanged as strings.
                EventBus.getDefault().post(new RoomInfoEvent(title, beginTime, endTime));
            }

            @Override
            public void roomTimeOutNotify(String roomType, String desc) {

            }

            @Override
            public void roomTransMessageRq(long userId, long destUserId, int type, String body) {

            }

            @Override
            public void roomUserMediaMgrRs(long userId, long enableAudio, long enableVideo) {

            }

            @Override
            public void sendLikesBC(long userId) {

            }

            @Override
            public void slaveCountRs(long count) {
                KLog.d("classProtoConnect slaveCountRs");
            }

            @Override
            public void soureOpRs(long code) {
                KLog.d("classProtoConnect soureOpRs");
            }

            @Override
            public void teacherDownMediaBC(String teacherStreamName) {

            }

            @Override
            public void teacherUpMediaBC(long mediaType, String teacherStreamName, int viewWidth, int viewHeight, String teacherName) {

            }

            @Override
            public void topUserVideosIndex(List<TopUserVideoIndex> topUserVideoIndexes) {

            }

            @Override
            public void userAudioVideoNotify(int audio, int video) {
                // The event takes audio first and then video, matching this callback's parameter
                // order.
                EventBus.getDefault().post(new UserAudioVideoNotifyEvent(audio,video));
            }

            @Override
            public void userAuthorizeRs(long userId, int result) {

            }

            @Override
            public void stopAuthorize(long proxyId) {
                // The proxy id is not passed on; subscribers get an empty event and
                // CameraLiveActivity exits on it.
                EventBus.getDefault().post(new StopAuthorizeEvent());
            }

            @Override
            public void userChatMgr(long userId, long destUserId, long chatStatus) {

            }

            @Override
            public void userInNotify(long userId, int userType, String userName) {

            }

            @Override
            public void userListNotify(List<Roomusermsg.RoomUserListNotify.UserDetailInfo> userDetailInfos) {

            }

            @Override
            public void userListRs(long ts, List<Roomusermsg.UserListRs.UserItemInfo> userItemInfos) {

            }

            @Override
            public void userLogOut(int type, long userId) {
                KLog.d("classProtoConnect userOutNotify");
            }

            @Override
            public void userMediaOpBC(long userId, int enableAudio, int enableVideo) {
                KLog.d("userMediaOpBC userId"+userId+" audio="+enableAudio+" video="+enableVideo);

            }

            @Override
            public void userMediaOpRq(long operatorId, long destUserId, int enableAudio, int enableVideo) {
                // The target id is turned into decimal text so it can match the stored proxy id;
                // for example, 1024 becomes "1024". Only a request aimed at this client becomes an
                // OpAudioVideoNotifyEvent.
                String userProxy=""+destUserId;
                if(userProxyId.equals(userProxy)){
                    EventBus.getDefault().post(new OpAudioVideoNotifyEvent(destUserId,enableAudio,enableVideo));
                }

            }

            @Override
            public void userNumberBC(long totalNum, long stuNum) {

            }

            @Override
            public void userOutNotify(long userId) {

            }

            @Override
            public void userStatusList(List<Roomusermsg.UserStatusNotify.UserStatus> userStatusList) {

            }

            @Override
            public void disableChatUserList(List<Long> list) {
                KLog.d("disableChatUserList");
            }

            @Override
            public void onError(Exception e) {
                KLog.d("classProtoConnect onError");
            }

            @Override
            public IPPort onGetNewAddress() {
                // Supplies the next server line each time the connection asks for a new address.
                Line line=linesManager.getNextLine();
                return new IPPort(line.getIp(),line.getPort());
            }

            @Override
            public void mediaSubUserNotify(List<Roomusermsg.RoomMediaSubUserNotify.UserMediaInfo> list) {
                KLog.d("classProtoConnect mediaSubUserNotify");
            }

            @Override
            public void wbUserVideoPosAll(List<WbUserVideoPos> list) {

            }

            @Override
            public void wbUserVideoPosBC(WbUserVideoPos wbUserVideoPos) {

            }


            @Override
            public void wbNotifyUserClickRs(long userId, long destUserId, long code) {

            }

            @Override
            public void wbNotifyUserInteractiveRs(long userId, long destUserId, long code) {

            }
        });
        // Both listeners are attached before connect(), so callbacks from the start of the
        // connection reach them.
        classProtoConnect.connect();
    }

    /**
     * Type 1 selects camera and 2 selects document; any other value, such as 0 or 3, selects chat.
     * Nothing is sent while classProtoConnect is null.
     */
    public void setRoomType(int type){
        if(classProtoConnect!=null){
            if(type==1){
                classProtoConnect.userSetSourceType(Roomusermsg.RoomSourceType.ROOM_SOURCE_CAMERA);
            }else if(type==2){
                classProtoConnect.userSetSourceType(Roomusermsg.RoomSourceType.ROOM_SOURCE_DOC);
            }else{
                classProtoConnect.userSetSourceType(Roomusermsg.RoomSourceType.ROOM_SOURCE_CHAT);
            }
        }

    }

    /**
     * The callback's videoId has no slot here, so mediaPlayStart receives one argument fewer than
     * the connection callback.
     */
    public interface OnMutiRoomServerMediaPlayListener{
        void mediaPlayStart(String type, String url, long position, long duration, String title);
        void mediaPlayPause(String type, String url, long position, long duration, String title);
        void mediaPlayStop(String url,long position);
    }
}
