/*
 * Wraps a replay-server connection that can also serve recorded room and whiteboard data from
 * local files. connect() reports success at once when running from the cache or without a token,
 * then asks for the replay server list. Once the list arrives, it builds and opens the protocol
 * connection on the next line. Room and whiteboard requests go to LocalData in cache play and to
 * the protocol connection otherwise, and both answer through one OnDataPlayListener. Network
 * replies are unzipped and parsed into JSON arrays first, while local replies pass through
 * unchanged. OnConnectionListener gets inited, connection results, duplicate-login kicks and media
 * URLs.
 */
package com.tortavo.xyandroidplayskd.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.tortavo.classboardsdk.api.ApiUtils;
import com.tortavo.classcommonlib.api.Api;
import com.tortavo.classcommonlib.api.CommonApiUtils;
import com.tortavo.classcommonlib.lines.Line;
import com.tortavo.classcommonlib.lines.LinesManager;
import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.classcommonlib.utils.TokenParse;
import com.tortavo.classcommonlib.utils.file.FileUtil;
import com.tortavo.classnetlib.proto.IPPort;
import com.tortavo.classroomproto.ClassProtoConnect;
import com.tortavo.classroomproto.ClassProtoConnectBuilder;
import com.tortavo.classroomproto.bean.TopUserVideoIndex;
import com.tortavo.classroomproto.bean.WbUserVideoPos;
import com.tortavo.classroomproto.inter.OnClassProtoMsgListener;
import com.tortavo.classroomproto.inter.OnDataPlayListener;
import com.tortavo.classroomproto.inter.OnMediaUrlRsListener;

import java.util.List;

import roomusermsg.Roomusermsg;

public class Connection {
    /**
     * Taken from the token in the constructor. It is 0 when that part of the token is missing or
     * not a number.
     */
    private long userId;
    private String name;
    private String token;

    /**
     * Filled from the server list in connect(); start() takes its next line from here.
     */
    LinesManager mgLinesManager;
    /**
     * 获取白板数据或问答数据，安卓本地调用
     */
    private LocalData localData;
    /**
     * 支持本地播放和网络使用
     */
    public ClassProtoConnect classProtoConnect;
    /**
     * 房间初始化使用的lineKey
     */
    private String lineKey;

    /**
     * 录制本地播放
     */
    private boolean isCachePlay = false;
    private String filePath;
    /**
     * Set by close() and read inside the server-list callback, which may run on another thread.
     * volatile makes the write visible there, so a late response does not start a connection.
     */
    private volatile boolean closed = false;

    public String getLineKey() {
        return lineKey;
    }

    public Connection(String name, String token, boolean isCachePlay, String filePath) {
        this.lineKey = null;
        this.isCachePlay = false;
        mgLinesManager = new LinesManager();
        this.name = name;
        this.token = token;
        try {
            // The fourth token part (index 3) is parsed as the user id. Any failure in reading or
            // parsing leaves userId at 0 instead of failing construction.
            this.userId = Long.parseLong(TokenParse.getValueByToken(token, 3));
        } catch (Exception e) {
            this.userId = 0;
        }
        this.isCachePlay = isCachePlay;
        this.filePath = filePath;

        // LocalData is built in every mode. It is only asked for data in cache play.
        localData = new LocalData(filePath);
    }

    private OnConnectionListener onConnectionListener;

    public void setOnConnectionListener(OnConnectionListener onConnectionListener) {
        this.onConnectionListener = onConnectionListener;
    }

    private OnDataPlayListener onDataPlayListener;

    public void setOnDataPlayListener(OnDataPlayListener onDataPlayListener) {
        this.onDataPlayListener = onDataPlayListener;
    }

    /**
     * 为了获取线路信息，必须调用此方法
     */
    public void connect() {
        closed = false;
        // In cache play, or with no token, success is reported before any network call. The server
        // list is still requested afterwards in both cases.
        if (com.tortavo.classcommonlib.utils.StringUtils.isEmpty(token) || isCachePlay) {
            loadLocalWb();
        }
        // start() runs only after the list arrives. On error the failure is reported through
        // connectResult outside cache play; classProtoConnect stays null and the request methods
        // below do nothing.
        CommonApiUtils.getServerList(Api.REPLAYSVR, token, new CommonApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object obj) {
                KLog.d("obj");
                // Drops the list if close() ran while the request was pending.
                if (closed) {
                    return;
                }
                List<Line> serverList = CommonApiUtils.formatServer((String) obj);
                mgLinesManager.setLineList(serverList);
                start();
            }

            @Override
            public void onError(int code, String msg) {
                KLog.d(msg);
                if (!isCachePlay && onConnectionListener != null) {
                    onConnectionListener.connectResult(code, 0, msg);
                }
            }
        });
    }

    private void loadLocalWb() {
        // On the first connect classProtoConnect is still null, so this step wires only the
        // LocalData listener.
        initEvent();
        if (onConnectionListener != null) {
            onConnectionListener.inited();
        }
        // Local mode always reports result 0 with an empty message.
        if (onConnectionListener != null) {
            onConnectionListener.connectResult(0, 0, "");
        }
    }

    private void start() {
        // Each start takes the next line from the manager.
        Line line = mgLinesManager.getNextLine();
        String str = token;
        if (isCachePlay) {
            // In cache play the token gets the ApiUtils.tokenQx suffix appended before it goes to
            // the server.
            str += ApiUtils.tokenQx;
        }
        classProtoConnect = ClassProtoConnectBuilder.newBuilder().ip(line.getIp()).port(line.getPort()).devType("android|v1.2.0").name(name).params(str).slave(true).srcType(1).type(1).userId(userId).build();
        // In cache play, listeners and inited were already handled by loadLocalWb. Otherwise they
        // are wired here, after build and before connect(), so the new connection has listeners
        // before it can answer. With an empty token outside cache play, inited is reported twice,
        // once there and once here.
        if (!isCachePlay) {
            initEvent();
            if (onConnectionListener != null) {
                onConnectionListener.inited();
            }
        }
        classProtoConnect.connect();
    }

    public void close() {
        // Set before release so that a server list still in flight is ignored.
        closed = true;
        if (classProtoConnect != null) {
            classProtoConnect.release();
        }
    }

    public void roomInitDataRq(String lineKey) {
        // The key is kept for getLineKey in both modes. The local request does not use it.
        this.lineKey = lineKey;
        if (isCachePlay) {
            localData.roomInitDataRq();
        } else if (classProtoConnect != null) {
            classProtoConnect.roomInitDataRq(lineKey);
        }
    }

    public void roomInitDataRqForPlayVideo(String lineKey) {
        this.lineKey = lineKey;
        if (isCachePlay) {
            // Offline this asks LocalData only for question data. Online it sends the same request
            // as roomInitDataRq.
            localData.roomInitDataRqForOnlyQuestion();
        } else if (classProtoConnect != null) {
            classProtoConnect.roomInitDataRq(lineKey);
        }
    }

    public void wbInitDataRq(String wbKey) {
        if (isCachePlay) {
            // The local reader ignores wbKey.
            localData.wbInitDataRq();
        } else if (classProtoConnect != null) {
            classProtoConnect.wbInitDataRq(wbKey);
        }
    }

    public void wbPageDataRq(String wbKey, String wbPageId) {
        if (isCachePlay) {
            localData.wbPageDataRq(wbKey, wbPageId);
        } else if (classProtoConnect != null) {
            classProtoConnect.wbPageDataRq(wbKey, wbPageId);
        }
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        // Each forwarder reads onDataPlayListener at callback time, so a listener set after
        // initEvent still receives results.
        localData.setOnDataPlayListener(new OnDataPlayListener() {
            public void roomInitDataRs(Object result) {
                if (onDataPlayListener != null) {
                    onDataPlayListener.roomInitDataRs(result);
                }
            }

            public void wbInitDataRs(Object result) {
                if (onDataPlayListener != null) {
                    onDataPlayListener.wbInitDataRs(result);
                }
            }

            @Override
            public void wbPageDataRs(Object result) {
                if (onDataPlayListener != null) {
                    onDataPlayListener.wbPageDataRs(result);
                }
            }

            public void onError(int errorCode, String des) {
                if (onDataPlayListener != null) {
                    onDataPlayListener.onError(errorCode, des);
                }
            }
        });
        // The network listeners need a built connection. Before start() only the local ones above
        // are wired.
        if (classProtoConnect == null) {
            return;
        }
        classProtoConnect.setOnDataPlayListener(new OnDataPlayListener() {
            @Override
            public void roomInitDataRs(Object result) {
                // In cache play, data comes from LocalData, so network replies are dropped.
                if (isCachePlay) {
                    return;
                }
                try {
                    // Network replies arrive zipped. They are unzipped, then parsed as a JSON
                    // array. A reply that parses to an object fails the cast and is only logged. A
                    // null parse is logged but still forwarded as null.
                    String json = FileUtil.unZipMessage2((String) result);
                    JSONArray jsonArray = (JSONArray) JSON.parse(json);
                    if (jsonArray == null) {
                        KLog.d("roomInitDataRs isNull");
                    }
                    if (onDataPlayListener != null) {
                        onDataPlayListener.roomInitDataRs(jsonArray);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void wbInitDataRs(Object result) {
                if (isCachePlay) {
                    return;
                }
                try {
                    String json = FileUtil.unZipMessage2((String) result);
                    JSONArray jsonArray = (JSONArray) JSON.parse(json);
                    if (jsonArray == null) {
                        KLog.d("wbInitDataRs isNull");
                    }
                    if (onDataPlayListener != null) {
                        onDataPlayListener.wbInitDataRs(jsonArray);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void wbPageDataRs(Object result) {
                if (isCachePlay) {
                    return;
                }
                try {
                    String json = FileUtil.unZipMessage2((String) result);
                    JSONArray jsonArray = (JSONArray) JSON.parse(json);
                    if (jsonArray == null) {
                        KLog.d("wbPageDataRs isNull");
                    }
                    if (onDataPlayListener != null) {
                        onDataPlayListener.wbPageDataRs(jsonArray);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String des) {
                if (isCachePlay) {
                    return;
                }
                if (onDataPlayListener != null) {
                    onDataPlayListener.onError(errorCode, des);
                }
            }
        });

        classProtoConnect.setOnClassProtoMsgListener(new OnClassProtoMsgListener() {
            @Override
            public void connectResult(long result, long orderTime, String msg) {
                // In cache play, loadLocalWb has already reported success, so network connection
                // results are not passed on.
                if (isCachePlay) {
                    return;
                }
                if (onConnectionListener != null) {
                    onConnectionListener.connectResult(result, orderTime, msg);
                }
            }

            // The remaining room, user, chat, media and whiteboard notifications are accepted and
            // ignored, except the duplicate login kick below.
            @Override
            public void roomInfo(String roomCurName, String roomStartTime, String roomEndTime) {

            }

            @Override
            public void roomTimeOutNotify(String timeout, String msg) {

            }

            @Override
            public void userInNotify(long id, int role, String name) {

            }

            @Override
            public void userOutNotify(long id) {

            }

            @Override
            public void userListNotify(List<Roomusermsg.RoomUserListNotify.UserDetailInfo> userList) {

            }

            @Override
            public void userLogOut(int code, long userId) {

            }

            @Override
            public void userListRs(long code, List<Roomusermsg.UserListRs.UserItemInfo> userItemInfoList) {

            }

            @Override
            public void slaveCountRs(long count) {

            }

            @Override
            public void roomTransMessageRq(long userId, long dstId, int code, String data) {

            }

            @Override
            public void teacherUpMediaBC(long userId, String userName, int fileId, int role, String mediaId) {

            }

            @Override
            public void teacherDownMediaBC(String userName) {

            }

            @Override
            public void duplicateLoginKickout() {
                // Forwarded in both modes.
                if (onConnectionListener != null) {
                    onConnectionListener.loginRepeat();
                }
            }

            @Override
            public void kickoutUserRs(long code, long userId, long srcId) {

            }

            @Override
            public void disableChatUserList(List<Long> userIdlist) {

            }

            @Override
            public void KickoutUserRq(long userId, long dstId) {

            }

            @Override
            public void stopAuthorize(long srcId) {

            }

            @Override
            public void userAuthorizeRs(long code, int role) {

            }

            @Override
            public void userChatMgr(long code, long userId, long srcId) {

            }

            @Override
            public void roomUserMediaMgrRs(long code, long userId, long srcId) {

            }

            @Override
            public void userMediaOpRq(long userId, long dstId, int role, int isOpen) {

            }

            @Override
            public void userMediaOpBC(long userId, int role, int isOpen) {

            }

            @Override
            public void userStatusList(List<Roomusermsg.UserStatusNotify.UserStatus> list) {

            }

            @Override
            public void userAudioVideoNotify(int volumn, int brightness) {

            }

            @Override
            public void soureOpRs(long code) {

            }

            @Override
            public void classTypeAndUpMediaNotify(int classType, int isUpTeacherMedia) {

            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void WbNotifyUserClickRq(long userId, long dstId, int elemId) {

            }

            @Override
            public void mediaPlayStart(String downloadUrl, String mediaId, long playStartTime, long playEndTime, String rule, String name) {

            }

            @Override
            public void mediaPlayStop(String mediaId, long time) {

            }

            @Override
            public void mediaPlayPause(String downloadUrl, String mediaId, long playStartTime, long playEndTime, String rule) {

            }

            @Override
            public void wbNotifyUserClickRs(long userId, long dstId, long code) {

            }

            @Override
            public void WbNotifyUserInteractiveRq(long userId, long dstId, int elemId) {

            }

            @Override
            public void wbNotifyUserInteractiveRs(long userId, long dstId, long code) {

            }

            @Override
            public void userNumberBC(long code, long userNumber) {

            }

            @Override
            public void liveClassUserInNotify(long userId, String talkKey, int teacherType, int type) {

            }

            @Override
            public void liveClassUserOutNotify(long userId) {

            }

            @Override
            public void chatMgr(boolean isBeBan) {

            }

            @Override
            public void getUserLikeInfoRq(long srcId, long dstId) {

            }

            @Override
            public void sendLikesBC(long userId) {

            }

            @Override
            public IPPort onGetNewAddress() {
                return null;
            }

            @Override
            public void masterTokenRs(int code, String data, String token) {

            }

            @Override
            public void masterTeacherEnterSyncRs(int code) {

            }

            @Override
            public void masterTeacherInOut(int type, String userName, long userId) {

            }

            @Override
            public void masterTeacherEnterSyncRq(String userName) {

            }

            @Override
            public void masterTeacherLeaveSyncRq(String userName) {

            }

            @Override
            public void masterTeacherLeaveSyncRs(int code) {

            }

            @Override
            public void mediaSubUserNotify(List<Roomusermsg.RoomMediaSubUserNotify.UserMediaInfo> mediaInfoList) {

            }

            @Override
            public void topUserVideosIndex(List<TopUserVideoIndex> array) {

            }

            @Override
            public void wbUserVideoPosAll(List<WbUserVideoPos> array) {

            }

            @Override
            public void wbUserVideoPosBC(WbUserVideoPos userPos) {

            }

            @Override
            public void mgrTopPosMediaUserIndexRs(long index) {

            }

        });
        // Answers to mediaUrlRq arrive here and are forwarded in both modes.
        classProtoConnect.setOnMediaUrlRsListener(new OnMediaUrlRsListener() {
            @Override
            public void onMediaUtrlRs(String mediaId, String url) {
                if (onConnectionListener != null) {
                    onConnectionListener.onMediaUrlRs(mediaId, url);
                }
            }
        });
    }

    public void mediaUrlRq(String videoId) {
        // Without a connection the request is silently skipped, and onMediaUrlRs never fires.
        if (classProtoConnect != null) {
            classProtoConnect.mediaUrlRq(videoId);
        }
    }

    public boolean isConnected() {
        // Stays false until the server list has arrived and start() has built the connection.
        if (classProtoConnect != null) {
            return classProtoConnect.isConnected();
        }
        return false;
    }

    public interface OnConnectionListener {
        /**
         * 初始化接口
         */
        void inited();

        /**
         * 连接服务器的结果
         *
         * @param result
         * @param orderTime
         * @param msg
         */
        void connectResult(long result, long orderTime, String msg);

        /**
         * Called when the server kicks this user out for a duplicate login.
         */
        void loginRepeat();

        /**
         * Carries the answer to a mediaUrlRq call.
         */
        void onMediaUrlRs(String mediaId, String url);
    }
}
