/*
 * Runs one classroom room connection over ProtoConnectClient: the constructor builds a fixed
 * user-registration message and a heartbeat packet, then makes this object the client's listener.
 * When the client reports the connection open, onConnectOpen sends the registration, and from then
 * on every inbound frame arrives in onMessageReceive as a numeric message type plus protobuf
 * bytes. Each frame is decoded through MSGFactory and routed by type to one of the listener
 * fields, which callers fill through the setters. Outbound requests are the public methods near
 * the end: each builds one Roomusermsg message and passes its bytes, size and numeric type to
 * sendData, most of them through a single-thread executor so they leave one at a time in call
 * order, off the caller's thread. Listeners should be set before connect, because a frame whose
 * listener is null is dropped.
 */
package com.tortavo.classroomproto;

import com.google.protobuf.ProtocolStringList;
import com.tortavo.classnetlib.Log;
import com.tortavo.classnetlib.proto.HeartBeatPack;
import com.tortavo.classnetlib.proto.IPPort;
import com.tortavo.classnetlib.proto.ProtoConnectBuilder;
import com.tortavo.classnetlib.proto.ProtoConnectClient;
import com.tortavo.classroomproto.bean.TopUserVideoIndex;
import com.tortavo.classroomproto.bean.WbUserVideoPos;
import com.tortavo.classroomproto.inter.OnAdListener;
import com.tortavo.classroomproto.inter.OnAppMsgListener;
import com.tortavo.classroomproto.inter.OnBigClassDebugDeviceStopMediaListener;
import com.tortavo.classroomproto.inter.OnBigClassHandUpListener;
import com.tortavo.classroomproto.inter.OnBigClassUpMediaListener;
import com.tortavo.classroomproto.inter.OnBookInListener;
import com.tortavo.classroomproto.inter.OnClassProtoMsgListener;
import com.tortavo.classroomproto.inter.OnCountDownListener;
import com.tortavo.classroomproto.inter.OnDataPlayListener;
import com.tortavo.classroomproto.inter.OnGraffitiListener;
import com.tortavo.classroomproto.inter.OnLiveStatusListener;
import com.tortavo.classroomproto.inter.OnLotterFudaiListener;
import com.tortavo.classroomproto.inter.OnLotteryListener;
import com.tortavo.classroomproto.inter.OnMediaUrlRsListener;
import com.tortavo.classroomproto.inter.OnMultiQuestionListener;
import com.tortavo.classroomproto.inter.OnPaperExamListener;
import com.tortavo.classroomproto.inter.OnProductListener;
import com.tortavo.classroomproto.inter.OnQuestionListener;
import com.tortavo.classroomproto.inter.OnSourceHostUserOutNotify;
import com.tortavo.classroomproto.inter.OnSystemMsgNotifyListener;
import com.tortavo.classroomproto.inter.OnTopTipMsgListener;
import com.tortavo.classroomproto.inter.OnTopTipRemoveListener;
import com.tortavo.classroomproto.inter.OnUserUpMediaListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import roomusermsg.Roomusermsg;

public class ClassProtoConnect  implements ProtoConnectClient.OnProtoConnectClientListener {

    private String TAG = "ClassProtoConnect";

    /**
     * Only read in the constructor, where they are handed to the connection builder, so assigning
     * these fields later does not move the live connection.
     */
    private String ip;

    private int port;

    /**
     * The registration fields from here through slave are copied into userRegisterRq once in the
     * constructor; params is also read again on every reqSourceOp call.
     */
    private final long userId;

    private final int type;

    private final String name;

    private final String devType;

    private final String params;

    private final Roomusermsg.RoomSourceType srcType;

    private final boolean slave;

    /**
     * Single worker thread shared by almost every send method, so requests issued from any number
     * of caller threads go out one at a time in the order they were submitted.
     */
    private final ExecutorService executorService;

    /**
     * Built once and never rebuilt, so every reconnect that reaches onConnectOpen re-sends exactly
     * the same registration bytes.
     */
    private Roomusermsg.RoomUserRegisterRq userRegisterRq;

    /**
     * Assigned only in the constructor; every send and the connect, release, close and isConnected
     * calls go through this one client.
     */
    private ProtoConnectClient protoConnectClient;

    /**
     * Receives type 607, the message onMessageReceive decodes as MediaUrlRs; mediaUrlRq sends its
     * request as type 606.
     */
    private OnMediaUrlRsListener onMediaUrlRsListener;

    /**
     * Receives type 181, decoded as LiveEndStatus; LiveEnd sends its own message as type 180.
     */
    private OnLiveStatusListener onLiveStatusListener;

    /**
     * Receives type 160 only, the top-tip removal message.
     */
    private OnTopTipRemoveListener onTopTipRemoveListener;

    /**
     * Receives types 142 and 144, an advert going up and an advert going down.
     */
    private OnAdListener onAdListener;

    /**
     * Receives type 122; bigClassUserHandUpRq sends on the neighbouring type 123.
     */
    private OnBigClassHandUpListener onBigClassHandUpListener;

    /**
     * Receives types 125 and 127; bigClassMediaInteractUserRs answers on type 126.
     */
    private OnBigClassUpMediaListener onBigClassUpMediaListener;

    /**
     * Receives the product messages 100, 102, 104 and 105.
     */
    private OnProductListener onProductListener;

    /**
     * Receives type 83, which is also the type countDown sends, so a count-down state set from
     * here and one pushed by the room arrive through the same decode path.
     */
    private OnCountDownListener onCountDownListener;

    /**
     * Receives the lottery messages 90, 91, 93 and 107; lotteryStop also sends on 107.
     */
    private OnLotteryListener onLotteryListener;

    /**
     * Receives the single-question messages 85, 87 and 88.
     */
    private OnQuestionListener onQuestionListener;

    /**
     * Receives type 82, an application message with its own inner msgType.
     */
    private OnAppMsgListener onAppMsgListener;

    /**
     * Receives type 150, the room system message.
     */
    private OnSystemMsgNotifyListener onSystemMsgNotifyListener;

    /**
     * Receives every handled type not claimed by a more specific listener below, and also supplies
     * onError handling and fallback addresses through getNewAddress.
     */
    private OnClassProtoMsgListener onClassProtoMsgListener;

    /**
     * Receives types 73 through 79 and 81, the hand-up, invite and open-media messages of the
     * small-class flow.
     */
    private OnUserUpMediaListener onUserUpMediaListener;

    /**
     * Receives type 71 only, kept apart from onClassProtoMsgListener.
     */
    private OnSourceHostUserOutNotify onSourceHostUserOutNotify;

    /**
     * Receives types 95 and 96, graffiti start and stop.
     */
    private OnGraffitiListener onGraffitiListener;

    /**
     * Public as well as settable through its setter, so it can be assigned directly;
     * onMessageReceive reads whatever value the field holds when types 98 or 99 arrive.
     */
    public OnTopTipMsgListener onTopTipMsgListener;

    /**
     * Receives type 129 only.
     */
    private OnBigClassDebugDeviceStopMediaListener onBigClassDebugDeviceStopMediaListener;

    /**
     * Receives types 601, 603 and 605; the requests roomInitDataRq, wbInitDataRq and wbPageDataRq
     * go out as 600, 602 and 604.
     */
    private OnDataPlayListener onDataPlayListener;

    /**
     * Receives the paper messages 303, 305, 307 and 309; 305 and 309 share one handler.
     */
    private OnPaperExamListener onPaperExamListener;

    /**
     * Receives types 224 and 228; studentBookInRq sends on type 227.
     */
    private OnBookInListener onBookInListener;

    /**
     * Receives types 261, 263 and 264, the multi-question messages.
     */
    private OnMultiQuestionListener onMultiQuestionListener;

    /**
     * Receives types 272, 274, 275, 276, 277 and 280; userLotteryFudaiOpenRq sends on type 273.
     */
    private OnLotterFudaiListener onLotterFudaiListener;

    /**
     * Builds everything needed to connect but does not connect: callers construct, set listeners,
     * then call connect, so no frame can reach onMessageReceive before the listeners are in place.
     */
    public ClassProtoConnect(String ip, int port, long userId, int type, String name, String devType, String params, Roomusermsg.RoomSourceType srcType, boolean slave) {
        this.port = port;
        this.ip = ip;
        this.userId = userId;
        this.type = type;
        this.name = name;
        this.devType = devType;
        this.params = params;
        this.srcType = srcType;
        this.slave = slave;
        // One thread for the object's lifetime; tasks queued from any method run strictly one
        // after another.
        this.executorService = Executors.newSingleThreadExecutor();
        // The registration carries every identity argument, so the values passed here are what the
        // room sees each time this connection registers.
        userRegisterRq = Roomusermsg.RoomUserRegisterRq.newBuilder()
                .setDevType(devType)
                .setName(name)
                .setParam(params)
                .setSlave(slave)
                .setSrcType(srcType)
                .setType(type)
                .setUserid(userId)
                .build();

        // The heartbeat packet and the 10000 delay value are fixed at construction; only the
        // builder knows how often the heartbeat is sent.
        this.protoConnectClient = ProtoConnectBuilder
                .newBuilder()
                .withIp(ip)
                .withPort(port)
                .withHeartBeatPack(createHeartBeatPack())
                .withHeartHeartBeatDelayTime(10000L)
                .build();
        // Must follow the build, since the client needs a listener to report the open connection;
        // onConnectOpen, onMessageReceive, onError and getNewAddress all reach this object through
        // this registration.
        protoConnectClient.setOnProtoConnectClientListener(this);
    }

    /**
     * Each setter below simply replaces its field; passing null turns off delivery for that
     * listener's message types, and a listener set later starts receiving with the next matching
     * frame.
     */
    public void setOnMediaUrlRsListener(OnMediaUrlRsListener onMediaUrlRsListener) {
        this.onMediaUrlRsListener = onMediaUrlRsListener;
    }

    public void setOnLiveStatusListener(OnLiveStatusListener onLiveStatusListener) {
        this.onLiveStatusListener = onLiveStatusListener;
    }

    public void setOnTopTipRemoveListener(OnTopTipRemoveListener onTopTipRemoveListener) {
        this.onTopTipRemoveListener = onTopTipRemoveListener;
    }

    public void setOnAdListener(OnAdListener onAdListener) {
        this.onAdListener = onAdListener;
    }

    public void setOnBigClassHandUpListener(OnBigClassHandUpListener onBigClassHandUpListener) {
        this.onBigClassHandUpListener = onBigClassHandUpListener;
    }

    public void setOnBigClassUpMediaListener(OnBigClassUpMediaListener onBigClassUpMediaListener) {
        this.onBigClassUpMediaListener = onBigClassUpMediaListener;
    }

    public void setOnProductListener(OnProductListener onProductListener) {
        this.onProductListener = onProductListener;
    }

    public void setOnCountDownListener(OnCountDownListener onCountDownListener) {
        this.onCountDownListener = onCountDownListener;
    }

    public void setOnLotteryListener(OnLotteryListener onLotteryListener) {
        this.onLotteryListener = onLotteryListener;
    }

    public void setOnQuestionListener(OnQuestionListener onQuestionListener) {
        this.onQuestionListener = onQuestionListener;
    }

    public void setOnAppMsgListener(OnAppMsgListener onAppMsgListener) {
        this.onAppMsgListener = onAppMsgListener;
    }

    public void setOnSystemMsgNotifyListener(OnSystemMsgNotifyListener onSystemMsgNotifyListener) {
        this.onSystemMsgNotifyListener = onSystemMsgNotifyListener;
    }

    /**
     * This listener also answers onError and getNewAddress, so leaving it null drops both errors
     * and address requests, not only room messages.
     */
    public void setOnClassProtoMsgListener(OnClassProtoMsgListener onClassProtoMsgListener) {
        this.onClassProtoMsgListener = onClassProtoMsgListener;
    }

    public void setOnUserUpMediaListener(OnUserUpMediaListener onUserUpMediaListener) {
        this.onUserUpMediaListener = onUserUpMediaListener;
    }

    public void setOnSourceHostUserOutNotify(OnSourceHostUserOutNotify onSourceHostUserOutNotify) {
        this.onSourceHostUserOutNotify = onSourceHostUserOutNotify;
    }

    public void setOnGraffitiListener(OnGraffitiListener onGraffitiListener) {
        this.onGraffitiListener = onGraffitiListener;
    }

    public void setOnTopTipMsgListener(OnTopTipMsgListener onTopTipMsgListener) {
        this.onTopTipMsgListener = onTopTipMsgListener;
    }

    public void setOnBigClassDebugDeviceStopMediaListener(OnBigClassDebugDeviceStopMediaListener onBigClassDebugDeviceStopMediaListener) {
        this.onBigClassDebugDeviceStopMediaListener = onBigClassDebugDeviceStopMediaListener;
    }

    public void setOnDataPlayListener(OnDataPlayListener onDataPlayListener) {
        this.onDataPlayListener = onDataPlayListener;
    }

    public void setOnPaperExamListener(OnPaperExamListener onPaperExamListener) {
        this.onPaperExamListener = onPaperExamListener;
    }

    public void setOnBookInListener(OnBookInListener onBookInListener) {
        this.onBookInListener = onBookInListener;
    }

    public void setOnMultiQuestionListener(OnMultiQuestionListener onMultiQuestionListener) {
        this.onMultiQuestionListener = onMultiQuestionListener;
    }

    public void setOnLotterFudaiListener(OnLotterFudaiListener onLotterFudaiListener) {
        this.onLotterFudaiListener = onLotterFudaiListener;
    }

    /**
     * Registration is not sent here; it follows in onConnectOpen once the client reports that the
     * connection is up.
     */
    public void connect() {
        protoConnectClient.connect();
    }

    /**
     * Both release and close only forward to the client; the registration message, the listeners
     * and the executor stay as they are.
     */
    public void release() {
        if (protoConnectClient != null) {
            protoConnectClient.release();
        }
    }


    public void close() {
        if (protoConnectClient!=null){
            protoConnectClient.close();
        }
    }

    /**
     * Entry point for every inbound frame: msgType picks a branch, MSGFactory decodes data into
     * the matching Roomusermsg message, and the chosen listener gets the decoded fields, often
     * narrowed from long to int by a cast.
     */
    @Override
    public void onMessageReceive(int msgType, byte[] data) {
        // Heartbeats return before the generic type log and the switch, so the log does not fill
        // with a line for each heartbeat.
        if (msgType == 3){
            Log.log( "MSG_HEARTBEAT_VALUE");
            return;
        }
        // Logged before the switch, so a type with no case still leaves a trace here even though
        // nothing else happens to it.
        Log.log("msgType = " + msgType);
        // There is no default branch; an unlisted type is dropped after the log above.
        switch (msgType) {
            // Answer to the registration sent in registerUserRq; result, proxyId and describe are
            // forwarded as the connect result.
            case 2:
                Log.log("MSG_USER_REG_RS_VALUE");
                // In the cases handled by onClassProtoMsgListener the payload is decoded before
                // the listener check, so it is parsed even when nobody will receive it.
                Roomusermsg.RoomUserRegisterRs bytes = MSGFactory.getUserRegisterRsBytes(data);
                if (onClassProtoMsgListener != null) {
                    onClassProtoMsgListener.connectResult(bytes.getResult(), bytes.getProxyId(), bytes.getDescribe());
                }
                break;
            // User joined the room; id, type and name are forwarded as they arrive.
            case 8:
                Roomusermsg.RoomUserInNotify userInNotifyBytes = MSGFactory.getUserInNotifyBytes(data);
                if (onClassProtoMsgListener != null) {
                    onClassProtoMsgListener.userInNotify(userInNotifyBytes.getUserid(), userInNotifyBytes.getUsertype(), userInNotifyBytes.getUsername());
                }
                Log.log("MSG_USER_IN_NOTIFY_VALUE ");
                break;
            case 9:
                Roomusermsg.RoomUserOutNotify userOutNotifyBytes = MSGFactory.getUserOutNotifyBytes(data);
                if (onClassProtoMsgListener != null) {
                    onClassProtoMsgListener.userOutNotify(userOutNotifyBytes.getUserid());
                }
                Log.log("MSG_USER_OUT_NOTIFY_VALUE ");
                break;
            // Answer to reqSourceOp, which sends on type 4; only the result field is forwarded.
            case 5:
                Roomusermsg.RoomSoureOpRs soureOpRsBytes = MSGFactory.getSoureOpRsBytes(data);
                if (onClassProtoMsgListener != null) {
                    onClassProtoMsgListener.soureOpRs(soureOpRsBytes.getResult());
                }
                Log.log("MSG_SOURCE_OP_RS_VALUE ");
                break;
            // Answer to reqSlaveCount, which sends on type 10.
            case 11:
                Roomusermsg.RoomSlaveCountRs slaveCountRsBytes = MSGFactory.getSlaveCountRsBytes(data);
                if (onClassProtoMsgListener != null) {
                    onClassProtoMsgListener.slaveCountRs(slaveCountRsBytes.getCount());
                }
                Log.log("MSG_SLAVE_COUNT_RS_VALUE ");
                break;
            // Audio and video flags arrive as longs and are cast to int, which keeps only the low
            // 32 bits for larger values.
            case 12:
                Roomusermsg.RoomUserAudioVideoNotify userAudioVideoNotify = MSGFactory.getUserAudioVideoNotify(data);
                if (onClassProtoMsgListener != null) {
                    onClassProtoMsgListener.userAudioVideoNotify((int) userAudioVideoNotify.getAudio(), (int) userAudioVideoNotify.getVideo());
                }
                Log.log("ROOM_MSG_USER_AUDIO_VIDEO_VALUE ");
                break;
            case 13:
                Roomusermsg.RoomUserListNotify roomUserListNotify = MSGFactory.getRoomUserListNotify(data);
                if (onClassProtoMsgListener != null) {
                    onClassProtoMsgListener.userListNotify(roomUserListNotify.getUserlistList());
                }
                Log.log( "ROOM_MSG_USER_LIST_NOTIFY_VALUE ");
                break;
            // Same type that userLogOut sends; from here on most cases also test the decoded
            // message for null before using it.
            case 7:
                Roomusermsg.RoomUserLogOut roomUserLogOut = MSGFactory.getRoomUserLogOut(data);
                if (onClassProtoMsgListener != null && roomUserLogOut != null) {
                    onClassProtoMsgListener.userLogOut(roomUserLogOut.getType(), roomUserLogOut.getUserId());
                }
                Log.log( "ROOM_MSG_USER_LOG_OUT_VALUE ");
                break;
            case 14:
                Roomusermsg.RoomMediaSubUserNotify roomMediaSubUserNotify = MSGFactory.getRoomMediaSubUserNotify(data);
                if (onClassProtoMsgListener != null && roomMediaSubUserNotify != null) {
                    onClassProtoMsgListener.mediaSubUserNotify(roomMediaSubUserNotify.getMediauserlistList());
                }
                Log.log("ROOM_MSG_MEDIA_USER_SUB_LIST_VALUE ");
                break;
            // Same type roomUserMediaMgrRs sends, so this branch also covers copies of that
            // message coming back from the room.
            case 17:
                Roomusermsg.RoomUserMediaMgrRs roomUserMediaMgrRs = MSGFactory.getRoomUserMediaMgrRs(data);
                if (onClassProtoMsgListener != null && roomUserMediaMgrRs != null) {
                    onClassProtoMsgListener.roomUserMediaMgrRs(roomUserMediaMgrRs.getUserId(), roomUserMediaMgrRs.getAudio(), roomUserMediaMgrRs.getVideo());
                }
                Log.log( "ROOM_KICKOUT_USER_RQ_VALUE");
                break;
            case 18:
                Roomusermsg.RoomUserMediaMgrBC roomUserMediaMgrBC = MSGFactory.getRoomUserMediaMgrBC(data);
                if (onClassProtoMsgListener != null && roomUserMediaMgrBC != null) {
                    onClassProtoMsgListener.userMediaOpBC(roomUserMediaMgrBC.getUserId(), (int) roomUserMediaMgrBC.getAudio(), (int) roomUserMediaMgrBC.getVideo());
                }
                Log.log( "ROOM_MSG_USER_MEDIA_BC_VALUE ");
                break;
            // Same type RoomUserMediaMgrRq sends; op and destination user ids plus audio and video
            // flags are forwarded.
            case 16:
                Roomusermsg.RoomUserMediaMgrRq roomUserMediaMgrRq = MSGFactory.getRoomUserMediaMgrRq(data);
                if (onClassProtoMsgListener != null && roomUserMediaMgrRq != null) {
                    onClassProtoMsgListener.userMediaOpRq(roomUserMediaMgrRq.getOpUserId(), roomUserMediaMgrRq.getDestUserId(), (int) roomUserMediaMgrRq.getAudio(), (int) roomUserMediaMgrRq.getVideo());
                }
                Log.log( "ROOM_MSG_USER_MEDIA_BC_VALUE ");
                break;
            // The protobuf entries are converted into TopUserVideoIndex beans through
            // convertTopUserIndex before delivery.
            case 19:
                Roomusermsg.TopPosMediaUserIndex topPosMediaUserIndex = MSGFactory.getTopPosMediaUserIndex(data);
                if (onClassProtoMsgListener != null && topPosMediaUserIndex != null) {
                    List<Roomusermsg.TopPosMediaUserIndex.TopUserIndex> userIndexList = topPosMediaUserIndex.getUserIndexList();
                    List<TopUserVideoIndex> topUserVideoIndices = convertTopUserIndex(userIndexList);
                    onClassProtoMsgListener.topUserVideosIndex(topUserVideoIndices);
                }
                Log.log( "ROOM_TOP_POS_MEDIA_USER_VALUE");
                break;
            // Full list of whiteboard video positions, converted in one go; type 22 below carries
            // a single position instead.
            case 20:
                Roomusermsg.WbPosMediaUserInfoAll wbPosMediaUserInfoAll = MSGFactory.getWbPosMediaUserInfoAll(data);
                if (onClassProtoMsgListener != null && wbPosMediaUserInfoAll != null) {
                    List<WbUserVideoPos> wbVideoPos = convertWBUserVideoPosList(wbPosMediaUserInfoAll);
                    onClassProtoMsgListener.wbUserVideoPosAll(wbVideoPos);
                }
                Log.log( "ROOM_WB_POS_MEDIA_USER_ALL_VALUE");
                break;
            // Single position update; the nested user position is converted with
            // convertWBUserVideoPos.
            case 22:
                Roomusermsg.WbPosMediaUserBC wbPosMediaUserBC = MSGFactory.getWbPosMediaUserBC(data);
                if (onClassProtoMsgListener != null && wbPosMediaUserBC != null) {
                    WbUserVideoPos wbVideoPos = convertWBUserVideoPos(wbPosMediaUserBC.getUserPos());
                    onClassProtoMsgListener.wbUserVideoPosBC(wbVideoPos);
                }
                Log.log( "ROOM_WB_POS_MEDIA_USER_ALL_VALUE");
                break;
            case 23:
                // Same type wbNotifyUserClickRq sends; enable arrives as a long and is narrowed to
                // int.
                Roomusermsg.WbNotifyUserClickRq wbNotifyUserClickRq = MSGFactory.getWbNotifyUserClickRq(data);
                if (onClassProtoMsgListener != null && wbNotifyUserClickRq != null) {
                    onClassProtoMsgListener.WbNotifyUserClickRq(wbNotifyUserClickRq.getTeacherUserId(), wbNotifyUserClickRq.getStudentUserId(), (int) wbNotifyUserClickRq.getEnable());
                }
                Log.log( "ROOM_WB_NOTIFY_USER_CLICK_RQ_VALUE");
                break;
            // Same type WbNotifyUserClickRs sends; teacher id, student id and code are forwarded.
            case 24:
                Roomusermsg.WbNotifyUserClickRs wbNotifyUserClickRs = MSGFactory.getWbNotifyUserClickRs(data);
                if (onClassProtoMsgListener != null && wbNotifyUserClickRs != null) {
                    onClassProtoMsgListener.wbNotifyUserClickRs(wbNotifyUserClickRs.getTeacherUserId(), wbNotifyUserClickRs.getStudentUserId(), wbNotifyUserClickRs.getCode());
                }
                break;
            // Same type wbNotifyUserInteractiveRq sends; enable is narrowed to int as in type 23.
            case 25:
                Roomusermsg.WbNotifyUserInteractiveRq wbNotifyUserInteractiveRq = MSGFactory.getWbNotifyUserInteractiveRq(data);
                if (onClassProtoMsgListener != null && wbNotifyUserInteractiveRq != null) {
                    onClassProtoMsgListener.WbNotifyUserInteractiveRq(wbNotifyUserInteractiveRq.getTeacherUserId(), wbNotifyUserInteractiveRq.getStudentUserId(), (int) wbNotifyUserInteractiveRq.getEnable());
                }
                Log.log( "ROOM_WB_NOTIFY_USER_INTERACTIVE_RQ_VALUE");
                break;
            case 26:
                Roomusermsg.WbNotifyUserInteractiveRs wbNotifyUserInteractiveRs = MSGFactory.getWbNotifyUserInteractiveRs(data);
                if (onClassProtoMsgListener != null && wbNotifyUserInteractiveRs != null) {
                    onClassProtoMsgListener.wbNotifyUserInteractiveRs(wbNotifyUserInteractiveRs.getTeacherUserId(), wbNotifyUserInteractiveRs.getStudentUserId(), wbNotifyUserInteractiveRs.getCode());
                }
                break;
            case 27:
                // Same type userChatMgr sends, carrying the per-student chat status.
                Roomusermsg.UserChatMgr userChatMgr = MSGFactory.getUserChatMgr(data);
                if (onClassProtoMsgListener != null && userChatMgr != null) {
                    onClassProtoMsgListener.userChatMgr(userChatMgr.getTeacherUserId(), userChatMgr.getStudentUserId(), userChatMgr.getChatStatus());
                }
                Log.log( "ROOM_USRE_CHAT_MGR_VALUE");
                break;
            // Same type chatAllMgr sends; the enable value is passed on without conversion.
            case 36:
                Roomusermsg.ChatAllMgr chatAllMgr = MSGFactory.getChatAllMgr(data);
                if (onClassProtoMsgListener != null && chatAllMgr != null) {
                    onClassProtoMsgListener.chatMgr(chatAllMgr.getEnable());
                }
                break;
            case 35:
                Roomusermsg.RoomTimeOutNotify roomTimeOutNotify = MSGFactory.getRoomTimeOutNotify(data);
                if (onClassProtoMsgListener != null && roomTimeOutNotify != null) {
                    onClassProtoMsgListener.roomTimeOutNotify(roomTimeOutNotify.getRoomtype(), roomTimeOutNotify.getDesc());
                }
                break;
            case 34:
                Roomusermsg.RoomInfoNotify roomInfoNotify = MSGFactory.getRoomInfoNotify(data);
                if (onClassProtoMsgListener != null && roomInfoNotify != null) {
                    onClassProtoMsgListener.roomInfo(roomInfoNotify.getTitle(), roomInfoNotify.getBegintime(), roomInfoNotify.getEndtime());
                }
                break;
            case 33:
                Roomusermsg.UserStatusNotify userStatusNotify = MSGFactory.getUserStatusNotify(data);
                if (onClassProtoMsgListener != null && userStatusNotify != null) {
                    onClassProtoMsgListener.userStatusList(userStatusNotify.getStatusList());
                }
                break;
            // Same type kickoutUserRq sends; the listener receives the managing user and the
            // student.
            case 28:
                Roomusermsg.KickoutUserRq kickoutUserRq = MSGFactory.getKickoutUserRq(data);
                if (onClassProtoMsgListener != null && kickoutUserRq != null) {
                    onClassProtoMsgListener.KickoutUserRq(kickoutUserRq.getMgrUserId(), kickoutUserRq.getStudentUserId());
                }
                Log.log("ROOM_KICKOUT_USER_RQ_VALUE");
                break;
            // Same type KickoutUserRs sends.
            case 29:
                Roomusermsg.KickoutUserRs kickoutUserRs = MSGFactory.getKickoutUserRs(data);
                if (onClassProtoMsgListener != null && kickoutUserRs != null) {
                    onClassProtoMsgListener.kickoutUserRs(kickoutUserRs.getMgrUserId(), kickoutUserRs.getStudentUserId(), kickoutUserRs.getCode());
                }
                break;
            // Result of MgrTopPosMediaUserIndexRq, which sends on type 30; only the code is
            // forwarded.
            case 31:
                Roomusermsg.MgrTopPosMediaUserIndexRs mgrTopPosMediaUserIndexRs = MSGFactory.getMgrTopPosMediaUserIndexRs(data);
                if (onClassProtoMsgListener != null && mgrTopPosMediaUserIndexRs != null) {
                    onClassProtoMsgListener.mgrTopPosMediaUserIndexRs(mgrTopPosMediaUserIndexRs.getCode());
                }
                break;
            case 32:
                Roomusermsg.ChatDisableUserList chatDisableUserList = MSGFactory.getChatDisableUserList(data);
                if (onClassProtoMsgListener != null && chatDisableUserList != null) {
                    onClassProtoMsgListener.disableChatUserList(chatDisableUserList.getUserIdListList());
                }
                break;
            // Like broadcast; sendLikeToUserRq sends on the neighbouring type 41.
            case 42:
                Roomusermsg.SendLikeToUserBC sendLikeToUserBC = MSGFactory.getSendLikeToUserBC(data);
                if (onClassProtoMsgListener != null && sendLikeToUserBC != null) {
                    onClassProtoMsgListener.sendLikesBC(sendLikeToUserBC.getUserId());
                }
                break;
            // Decoded as UserLikeInfoRs and passed to a listener method named getUserLikeInfoRq;
            // userLikeInfoRq sends on type 43.
            case 44:
                Roomusermsg.UserLikeInfoRs userLikeInfoRs = MSGFactory.getUserLikeInfoRs(data);
                if (onClassProtoMsgListener != null && userLikeInfoRs != null) {
                    onClassProtoMsgListener.getUserLikeInfoRq(userLikeInfoRs.getUserId(), userLikeInfoRs.getUserCount());
                }
                break;
            case 46:
                Roomusermsg.UserAuthorizeRs userAuthorizeRs = MSGFactory.getUserAuthorizeRs(data);
                if (onClassProtoMsgListener != null && userAuthorizeRs != null) {
                    onClassProtoMsgListener.userAuthorizeRs(userAuthorizeRs.getUserId(), (int) userAuthorizeRs.getResult());
                }
                break;
            case 48:
                Roomusermsg.UserStopAuthorize userStopAuthorize = MSGFactory.getUserStopAuthorize(data);
                if (onClassProtoMsgListener != null && userStopAuthorize != null) {
                    onClassProtoMsgListener.stopAuthorize(userStopAuthorize.getDestId());
                }
                break;
            // Answer to userListRq, which sends on type 49; lastTs comes back with the list.
            case 50:
                Roomusermsg.UserListRs userListRs = MSGFactory.getUserListRs(data);
                if (onClassProtoMsgListener != null && userListRs != null) {
                    onClassProtoMsgListener.userListRs(userListRs.getLastTs(), userListRs.getUserListList());
                }
                break;
            case 51:
                Roomusermsg.UserNumberBC userNumberBC = MSGFactory.getUserNumberBC(data);
                if (onClassProtoMsgListener != null && userNumberBC != null) {
                    onClassProtoMsgListener.userNumberBC(userNumberBC.getTotalNumber(), userNumberBC.getStudentNumber());
                }
                break;
            // Same type both teacherUpMediaBC overloads send; width and height are narrowed to
            // int.
            case 52:
                Roomusermsg.TeacherUpMediaBC teacherUpMediaBC = MSGFactory.getTeacherUpMediaBC(data);
                if (onClassProtoMsgListener != null && teacherUpMediaBC != null) {
                    onClassProtoMsgListener.teacherUpMediaBC(teacherUpMediaBC.getMediaType(), teacherUpMediaBC.getStream(), (int) teacherUpMediaBC.getWidth(), (int) teacherUpMediaBC.getHeight(), teacherUpMediaBC.getTeacehrName());
                }
                break;
            // Same type teacherDownMediaBC sends; only the stream is forwarded.
            case 53:
                Roomusermsg.TeacherDownMediaBC teacherDownMediaBC = MSGFactory.getTeacherDownMediaBC(data);
                if (onClassProtoMsgListener != null && teacherDownMediaBC != null) {
                    onClassProtoMsgListener.teacherDownMediaBC(teacherDownMediaBC.getStream());
                }
                break;
            case 54:
                Roomusermsg.LiveClassUserOutNotify liveClassUserOutNotify = MSGFactory.getLiveClassUserOutNotify(data);
                if (onClassProtoMsgListener != null && liveClassUserOutNotify != null) {
                    onClassProtoMsgListener.liveClassUserOutNotify(liveClassUserOutNotify.getUserId());
                }
                break;
            case 55:
                Roomusermsg.LiveClassUserInNotify liveClassUserInNotify = MSGFactory.getLiveClassUserInNotify(data);
                if (onClassProtoMsgListener != null && liveClassUserInNotify != null) {
                    onClassProtoMsgListener.liveClassUserInNotify(liveClassUserInNotify.getUserId(), liveClassUserInNotify.getUserName(), (int) liveClassUserInNotify.getEnableChat(), (int) liveClassUserInNotify.getUserType());
                }
                break;
            case 56:
                Roomusermsg.MasterTeacherInOut masterTeacherInOut = MSGFactory.getMasterTeacherInOut(data);
                if (onClassProtoMsgListener != null && masterTeacherInOut != null) {
                    onClassProtoMsgListener.masterTeacherInOut((int) masterTeacherInOut.getType(), masterTeacherInOut.getUserName(), masterTeacherInOut.getUserId());
                }
                break;
            case 57:
                Roomusermsg.ClassTypeAndUpMediaNotify classTypeAndUpMediaNotify = MSGFactory.getClassTypeAndUpMediaNotify(data);
                if (onClassProtoMsgListener != null && classTypeAndUpMediaNotify != null) {
                    onClassProtoMsgListener.classTypeAndUpMediaNotify((int) classTypeAndUpMediaNotify.getType(), (int) classTypeAndUpMediaNotify.getUp());
                }
                break;
            // Same type both mediaPlayStart overloads send; the listener gets the videoid too,
            // which is empty when the sender used the overload without it.
            case 62:
                Roomusermsg.MediaPlayStart mediaPlayStart = MSGFactory.getMediaPlayStart(data);
                if (onClassProtoMsgListener != null && mediaPlayStart != null) {
                    onClassProtoMsgListener.mediaPlayStart(mediaPlayStart.getType(), mediaPlayStart.getUrl(), mediaPlayStart.getPlayTs(), mediaPlayStart.getTotalTs(), mediaPlayStart.getName(), mediaPlayStart.getVideoid());
                }
                break;
            // Same type mediaPlayPause sends; note that the listener argument order here is type,
            // url, playTs, unlike that method's parameter order.
            case 63:
                Roomusermsg.MediaPlayPause mediaPlayPause = MSGFactory.getMediaPlayPause(data);
                if (onClassProtoMsgListener != null && mediaPlayPause != null) {
                    onClassProtoMsgListener.mediaPlayPause(mediaPlayPause.getType(), mediaPlayPause.getUrl(), mediaPlayPause.getPlayTs(), mediaPlayPause.getTotalTs(), mediaPlayPause.getName());
                }
                break;
            case 64:
                Roomusermsg.MediaPlayStop mediaPlayStop = MSGFactory.getMediaPlayStop(data);
                if (onClassProtoMsgListener != null && mediaPlayStop != null) {
                    onClassProtoMsgListener.mediaPlayStop(mediaPlayStop.getUrl(), mediaPlayStop.getPlayTs());
                }
                break;
            // Request to start a master-teacher sync; masterTeacherEnterSyncRs answers on type 66,
            // the number decoded just below.
            case 65:
                Roomusermsg.MasterTeacherEnterSyncRq masterTeacherEnterSyncRq = MSGFactory.getMasterTeacherEnterSyncRq(data);
                if (onClassProtoMsgListener != null && masterTeacherEnterSyncRq != null) {
                    onClassProtoMsgListener.masterTeacherEnterSyncRq(masterTeacherEnterSyncRq.getMasterTeacherName());
                }
                break;
            case 66:
                Roomusermsg.MasterTeacherEnterSyncRs masterTeacherEnterSyncRs = MSGFactory.getMasterTeacherEnterSyncRs(data);
                if (onClassProtoMsgListener != null && masterTeacherEnterSyncRs != null) {
                    onClassProtoMsgListener.masterTeacherEnterSyncRs((int) masterTeacherEnterSyncRs.getAccept());
                }
                break;
            // Request to end a master-teacher sync; masterTeacherLeaveSyncRs answers on type 68.
            case 67:
                Roomusermsg.MasterTeacherLeaveSyncRq masterTeacherLeaveSyncRq = MSGFactory.getMasterTeacherLeaveSyncRq(data);
                if (onClassProtoMsgListener != null && masterTeacherLeaveSyncRq != null) {
                    onClassProtoMsgListener.masterTeacherLeaveSyncRq(masterTeacherLeaveSyncRq.getMasterTeacherName());
                }
                break;
            case 68:
                Roomusermsg.MasterTeacherLeaveSyncRs masterTeacherLeaveSyncRs = MSGFactory.getMasterTeacherLeaveSyncRs(data);
                if (onClassProtoMsgListener != null && masterTeacherLeaveSyncRs != null) {
                    onClassProtoMsgListener.masterTeacherLeaveSyncRs((int) masterTeacherLeaveSyncRs.getAccept());
                }
                break;
            // Forwarded with source, destination, message type and body; roomTransMessageRs
            // replies on type 61.
            case 60:
                Roomusermsg.RoomTransMessageRq roomTransMessageRq = MSGFactory.getRoomTransMessageRq(data);
                if (onClassProtoMsgListener != null && roomTransMessageRq != null) {
                    onClassProtoMsgListener.roomTransMessageRq(roomTransMessageRq.getSrcUserId(), roomTransMessageRq.getDstUserId(), (int) roomTransMessageRq.getMessageType(), roomTransMessageRq.getMessageRq());
                }
                break;
            // Answer to masterTokenRq, which sends on type 58; the master flag is narrowed to int.
            case 59:
                Roomusermsg.MasterTokenRs masterTokenRs = MSGFactory.getMasterTokenRs(data);
                if (onClassProtoMsgListener != null && masterTokenRs != null) {
                    onClassProtoMsgListener.masterTokenRs((int) masterTokenRs.getMaster(), masterTokenRs.getRoomId(), masterTokenRs.getToken());
                }
                break;
            case 71:
                // 主持人退出房间消息
                Roomusermsg.SourceHostUserOutNotify sourceHostUserOutNotify = MSGFactory.getSourceHostUserOutNotify(data);
                if (onSourceHostUserOutNotify != null && sourceHostUserOutNotify != null) {
                    onSourceHostUserOutNotify.onSourceHostUserOutNotify(sourceHostUserOutNotify.getHostUserid());
                }

                break;
            // No payload is decoded for this type; the arrival alone triggers the listener call
            // and data is ignored.
            case 72:
                if (onClassProtoMsgListener != null) {
                    onClassProtoMsgListener.duplicateLoginKickout();
                }
                break;
            // From here on each case tests its listener before decoding, so frames for an unset
            // listener are not even parsed.
            case 73:
                if (onUserUpMediaListener != null) {
                    Roomusermsg.TeacherHandUpOp teacherHandUpOp = MSGFactory.getTeacherHandUpOp(data);
                    onUserUpMediaListener.teacherHandUpOp((int) teacherHandUpOp.getHandup());
                }
                break;
            // Same type teacherInviteUserRq sends; doType is narrowed to int.
            case 74:
                if (onUserUpMediaListener != null) {
                    Roomusermsg.TeacherInviteUserRq teacherInviteUserRq = MSGFactory.getTeacherInviteUserRq(data);
                    if (onUserUpMediaListener != null && teacherInviteUserRq != null) {
                        onUserUpMediaListener.teacherInviteUserRq(teacherInviteUserRq.getSrcUserId(), teacherInviteUserRq.getDstUserId(), (int) teacherInviteUserRq.getDoType());
                    }
                }
                break;
            // Same type teacherInviteUserRs sends; accept is narrowed to int.
            case 75:
                if (onUserUpMediaListener != null) {
                    Roomusermsg.TeacherInviteUserRs teacherInviteUserRs = MSGFactory.getTeacherInviteUserRs(data);
                    if (onUserUpMediaListener != null && teacherInviteUserRs != null) {
                        onUserUpMediaListener.teacherInviteUserRs(teacherInviteUserRs.getSrcUserId(), teacherInviteUserRs.getDstUserId(), (int) teacherInviteUserRs.getAccept());
                    }
                }
                break;
            case 76:
                if (onUserUpMediaListener != null) {
                    Roomusermsg.NotifyUserOpenMedia notifyUserOpenMedia = MSGFactory.getNotifyUserOpenMedia(data);
                    if (onUserUpMediaListener != null && notifyUserOpenMedia != null) {
                        onUserUpMediaListener.notifyUserOpenMedia((int) notifyUserOpenMedia.getOpen());
                    }
                }
                break;
            // Same type userHandUpRq sends.
            case 77:
                if (onUserUpMediaListener != null) {
                    Roomusermsg.UserHandUpRq userHandUpRq = MSGFactory.getUserHandUpRq(data);
                    if (onUserUpMediaListener != null && userHandUpRq != null) {
                        onUserUpMediaListener.userHandUpRq((int) userHandUpRq.getHandup());
                    }
                }
                break;
            case 78:
                if (onUserUpMediaListener != null) {
                    Roomusermsg.UserStopMediaBC userStopMediaBC = MSGFactory.getUserStopMediaBC(data);
                    if (onUserUpMediaListener != null && userStopMediaBC != null) {
                        onUserUpMediaListener.userStopMediaBC(userStopMediaBC.getUserId());
                    }
                }
                break;
            case 79:
                if (onUserUpMediaListener != null) {
                    Roomusermsg.UserHandUpBC userHandUpBC = MSGFactory.getUserHandUpBC(data);
                    if (onUserUpMediaListener != null && userHandUpBC != null) {
                        onUserUpMediaListener.userHandUpBC(userHandUpBC.getUserId(), (int) userHandUpBC.getHandup());
                    }
                }
                break;
            case 81:
                if (onUserUpMediaListener != null) {
                    Roomusermsg.UserInviteLimitNotify userInviteLimitNotify = MSGFactory.getUserInviteLimitNotify(data);
                    if (onUserUpMediaListener != null && userInviteLimitNotify != null) {
                        onUserUpMediaListener.userInviteLimitNotify((int) userInviteLimitNotify.getLimitNum());
                    }
                }
                break;
            // The inner msgType of the app message is narrowed to int; the msg field is passed
            // through unchanged.
            case 82:
                if (onAppMsgListener != null) {
                    Roomusermsg.RoomAppMsg roomAppMsg = MSGFactory.getRoomAppMsg(data);
                    if (onAppMsgListener != null && roomAppMsg != null) {
                        onAppMsgListener.appMsg((int) roomAppMsg.getMsgType(), roomAppMsg.getMsg());
                    }
                }
                break;
            case 83:
                if (onCountDownListener != null) {
                    Roomusermsg.CountDown countDown = MSGFactory.getCountDown(data);
                    if (onCountDownListener != null && countDown != null) {
                        onCountDownListener.countDown(countDown.getTotalTs(), (int) countDown.getStatus());
                    }
                }
                break;
            case 88:
                if (onQuestionListener != null) {
                    Roomusermsg.TeacherQuestionStop teacherQuestionStop = MSGFactory.getTeacherQuestionStop(data);
                    if (onQuestionListener != null && teacherQuestionStop != null) {
                        onQuestionListener.teacherQuestionStop((int) teacherQuestionStop.getStatus());
                    }
                }
                break;
            // Opens a single question; item count and multiple flag are narrowed to int.
            case 85:
                if (onQuestionListener != null) {
                    Roomusermsg.QuestionNotify questionNotify = MSGFactory.getQuestionNotify(data);
                    if (onQuestionListener != null && questionNotify != null) {
                        // showUserNum is turned into text and parsed, which gives the same number
                        // for values in int range, for example 5 becomes "5" and then 5, but
                        // throws NumberFormatException instead of wrapping for values outside it.
                        onQuestionListener.questionNotify(questionNotify.getQuestionId(), (int) questionNotify.getMsgType(), (int) questionNotify.getItemNum(), (int) questionNotify.getMultiple(), Integer.parseInt(String.valueOf(questionNotify.getShowUserNum())));
                    }
                }
                break;
            case 87:
                if (onQuestionListener != null) {
                    Roomusermsg.QuestionResultSync questionResultSync = MSGFactory.getQuestionResultSync(data);
                    if (onQuestionListener != null && questionResultSync != null) {
                        // totalResult is text parsed to int, so a non-numeric value throws
                        // NumberFormatException out of onMessageReceive and no listener call
                        // happens for this frame.
                        onQuestionListener.questionResultSync(questionResultSync.getQuestionId(), (int) questionResultSync.getMsgType(), questionResultSync.getAnswerCountList(), questionResultSync.getRightPercent(), Integer.parseInt(questionResultSync.getTotalResult()), Integer.parseInt(String.valueOf(questionResultSync.getShowUserNum())));
                    }
                }
                break;
            // Lottery announcement with its id, user count and user list.
            case 90:
                if (onLotteryListener != null) {
                    Roomusermsg.LotteryMessageNotify lotteryMessageNotify = MSGFactory.getLotteryMessageNotify(data);
                    if (onLotteryListener != null && lotteryMessageNotify != null) {
                        onLotteryListener.lotteryMessageNotify(lotteryMessageNotify.getLotteryId(), (int) lotteryMessageNotify.getUserCount(), lotteryMessageNotify.getUsersList());
                    }
                }
                break;
            // Same type lotteryStop sends; exVal is narrowed to int.
            case 107:
                if (onLotteryListener != null) {
                    Roomusermsg.LotteryStop lotteryStop = MSGFactory.getLotteryStop(data);
                    if (onLotteryListener != null && lotteryStop != null) {
                        onLotteryListener.lotteryStop(lotteryStop.getLotteryId(), (int) lotteryStop.getExVal());
                    }
                }
                break;
            case 91:
                if (onLotteryListener != null) {
                    Roomusermsg.LotteryNotifyBC lotteryNotifyBC = MSGFactory.getLotteryNotifyBC(data);
                    if (onLotteryListener != null && lotteryNotifyBC != null) {
                        onLotteryListener.lotteryNotifyBC(lotteryNotifyBC.getLotteryId(), (int) lotteryNotifyBC.getExVale());
                    }
                }
                break;
            // Result of lotteryResultRq, which sends on type 92.
            case 93:
                if (onLotteryListener != null) {
                    Roomusermsg.LotteryResultRs lotteryResultRs = MSGFactory.getLotteryResultRs(data);
                    if (onLotteryListener != null && lotteryResultRs != null) {
                        onLotteryListener.lotteryResultRs((int) lotteryResultRs.getResult());
                    }
                }
                break;
            // graffitiRq sends on type 94, so this broadcast type differs from the request type.
            case 95:
                if (onGraffitiListener != null) {
                    Roomusermsg.GraffitiBC graffitiBC = MSGFactory.getGraffitiBC(data);
                    if (onGraffitiListener != null && graffitiBC != null) {
                        onGraffitiListener.graffitiBC((int) graffitiBC.getExVal());
                    }
                }
                break;
            // Same type graffitiStop sends.
            case 96:
                if (onGraffitiListener != null) {
                    Roomusermsg.GraffitiStop graffitiStop = MSGFactory.getGraffitiStop(data);
                    if (onGraffitiListener != null && graffitiStop != null) {
                        onGraffitiListener.graffitiStop((int) graffitiStop.getExVal());
                    }
                }
                break;
            // Product list; the getter spelling getProuctListList comes from the generated
            // message.
            case 100:
                if (onProductListener != null) {
                    Roomusermsg.ProductListRs productList = MSGFactory.getProductList(data);
                    if (onProductListener != null && productList != null) {
                        onProductListener.onProductList(productList.getProuctListList());
                    }
                }
                break;
            // Single product going up, forwarded field by field.
            case 102:
                if (onProductListener != null) {
                    Roomusermsg.ProductUpBC productUpBC = MSGFactory.getProductUpBC(data);
                    if (onProductListener != null && productUpBC != null) {
                        onProductListener.onProductUpBC(productUpBC.getProductId(), productUpBC.getProductName(), productUpBC.getProductDesc(), productUpBC.getProductImgUrl(), productUpBC.getProductPrice(), productUpBC.getProductCount(), productUpBC.getProductDetailUrl());
                    }
                }
                break;
            case 105:
                if (onProductListener != null) {
                    Roomusermsg.UpProductListBC upProductListBC = MSGFactory.getUpProductListBC(data);
                    if (onProductListener != null && upProductListBC != null) {
                        onProductListener.onUpProductListBC(upProductListBC.getProuctListList());
                    }
                }
                break;
            case 104:
                if (onProductListener != null) {
                    Roomusermsg.ProductDownBC productDownBC = MSGFactory.getProductDownBC(data);
                    if (onProductListener != null && productDownBC != null) {
                        onProductListener.onProductDownBC(productDownBC.getProductId());
                    }
                }
                break;
            // Top tip message shown; type 99 removes it by id and type 160 uses a separate
            // listener for removal.
            case 98:
                if (onTopTipMsgListener != null) {
                    Roomusermsg.TopTipMsgBC topTipMsgBC = MSGFactory.getTopTipMsgBC(data);
                    if (onTopTipMsgListener != null && topTipMsgBC != null) {
                        onTopTipMsgListener.TopTipMsgBC(topTipMsgBC.getMsgId(), topTipMsgBC.getMsgContent(), topTipMsgBC.getMsgTime());
                    }
                }
                break;
            case 99:
                if (onTopTipMsgListener != null) {
                    Roomusermsg.TopTipMsgDel topTipMsgDel = MSGFactory.getTopTipMsgDel(data);
                    if (onTopTipMsgListener != null && topTipMsgDel != null) {
                        onTopTipMsgListener.TopTipMsgDel(topTipMsgDel.getMsgId());
                    }
                }
                break;
            // System message; its inner type is narrowed to int.
            case 150:
                if (onSystemMsgNotifyListener != null) {
                    Roomusermsg.RoomSystemMsgNotify roomSystemMsgNotify = MSGFactory.getRoomSystemMsgNotify(data);
                    if (onSystemMsgNotifyListener != null && roomSystemMsgNotify != null) {
                        onSystemMsgNotifyListener.onSystenMsg((int) roomSystemMsgNotify.getMsgType(), roomSystemMsgNotify.getMsgContent());
                    }
                }
                break;
            // bigClassUserHandUpRq sends on type 123; this branch receives the related hand-up
            // operation.
            case 122:
                if (onBigClassHandUpListener != null) {
                    Roomusermsg.BigClassHandUpOp bigClassHandUpOp = MSGFactory.getBigClassHandUpOp(data);
                    if (onBigClassHandUpListener != null && bigClassHandUpOp != null) {
                        onBigClassHandUpListener.handUpOp((int) bigClassHandUpOp.getHandup());
                    }
                }
                break;
            // bigClassMediaInteractUserRs sends the answer to this request on type 126.
            case 125:
                if (onBigClassUpMediaListener != null) {
                    Roomusermsg.BigClassMediaInteractRq bigClassMediaInteractRq = MSGFactory.getBigClassMediaInteractRq(data);
                    if (onBigClassUpMediaListener != null && bigClassMediaInteractRq != null) {
                        onBigClassUpMediaListener.mediaInteractRq(bigClassMediaInteractRq.getSrcUserId(), bigClassMediaInteractRq.getDstUserId(), (int) bigClassMediaInteractRq.getDoType(), (int) bigClassMediaInteractRq.getMediaType());
                    }
                }
                break;
            case 127:
                if (onBigClassUpMediaListener != null) {
                    Roomusermsg.BigClassNotifyUserOpenMedia bigClassNotifyUserOpenMedia = MSGFactory.getBigClassNotifyUserOpenMedia(data);
                    if (onBigClassUpMediaListener != null && bigClassNotifyUserOpenMedia != null) {
                        onBigClassUpMediaListener.notifyUserOpenMedia((int) bigClassNotifyUserOpenMedia.getOpen(), (int) bigClassNotifyUserOpenMedia.getMediaType());
                    }
                }
                break;
            case 142:
                if (onAdListener != null) {
                    Roomusermsg.AdUpBC adUpBC = MSGFactory.getAdUpBC(data);
                    if (onAdListener != null && adUpBC != null) {
                        onAdListener.onAdUpBC(adUpBC.getProductId(), adUpBC.getProductName(), adUpBC.getProductDesc(), adUpBC.getProductImgUrl(), adUpBC.getProductPrice(), adUpBC.getProductCount(), adUpBC.getProductDetailUrl());
                    }
                }
                break;
            case 144:
                if (onAdListener != null) {
                    Roomusermsg.AdDownBC adDownBC = MSGFactory.getAdDownBC(data);
                    if (onAdListener != null && adDownBC != null) {
                        onAdListener.onAdDownBC(adDownBC.getProductId());
                    }
                }
                break;
            case 160:
                if (onTopTipRemoveListener != null) {
                    Roomusermsg.TopTipMsgRemove topTipMsgRemove = MSGFactory.getTopTipMsgRemove(data);
                    if (onTopTipRemoveListener != null && topTipMsgRemove != null) {
                        onTopTipRemoveListener.onTopTipRemove(topTipMsgRemove.getMsgId());
                    }
                }
                break;
            case 181:
                if (onLiveStatusListener != null) {
                    Roomusermsg.LiveEndStatus liveEndStatus = MSGFactory.getLiveEndStatus(data);
                    if (onLiveStatusListener != null && liveEndStatus != null) {
                        onLiveStatusListener.onLiveStatus((int) liveEndStatus.getStatus());
                    }
                }
                break;
            // mediaUrlRq sends on type 606; the video id and url are forwarded to onMediaUtrlRs.
            case 607:
                if (onMediaUrlRsListener != null) {
                    Roomusermsg.MediaUrlRs mediaUrlRs = MSGFactory.getMediaUrlRs(data);
                    if (onMediaUrlRsListener != null && mediaUrlRs != null) {
                        onMediaUrlRsListener.onMediaUtrlRs(mediaUrlRs.getVideoId(), mediaUrlRs.getUrl());
                    }
                }
                break;
            // Only the user id of the device stop message is forwarded.
            case 129:
                if (onBigClassDebugDeviceStopMediaListener != null) {
                    Roomusermsg.BigClassDebugDeviceStopMedia bigClassDebugDeviceStopMedia = MSGFactory.getBigClassDebugDeviceStopMedia(data);
                    if (onBigClassDebugDeviceStopMediaListener != null && bigClassDebugDeviceStopMedia != null) {
                        onBigClassDebugDeviceStopMediaListener.onStopMedia(bigClassDebugDeviceStopMedia.getUserId());
                    }
                }
                break;
            // roomInitDataRq sends on type 600; the room data is forwarded whole.
            case 601:
                if (onDataPlayListener != null) {
                    Roomusermsg.RoomInitDataRs roomInitDataRs = MSGFactory.getRoomInitDataRs(data);
                    if (onDataPlayListener != null && roomInitDataRs != null) {
                        onDataPlayListener.roomInitDataRs(roomInitDataRs.getRoomData());
                    }
                }
                break;
            // wbInitDataRq sends on type 602; 605 below carries data for one page instead.
            case 603:
                if (onDataPlayListener != null) {
                    Roomusermsg.WbInitDataRs wbInitDataRs = MSGFactory.getWbInitDataRs(data);
                    if (onDataPlayListener != null && wbInitDataRs != null) {
                        onDataPlayListener.wbInitDataRs(wbInitDataRs.getWbData());
                    }
                }
                break;
            case 605:
                if (onDataPlayListener != null) {
                    Roomusermsg.WbPageDataRs wbPageDataRs = MSGFactory.getWbPageDataRs(data);
                    if (onDataPlayListener != null && wbPageDataRs != null) {
                        onDataPlayListener.wbPageDataRs(wbPageDataRs.getWbData());
                    }
                }
                break;
            // Only the decoded message is tested inside, since the listener was already tested
            // outside.
            case 303:
                if (onPaperExamListener != null) {
                    Roomusermsg.PaperExamStartBc paperExamStartBc = MSGFactory.getPaperExamStartBc(data);
                    if (paperExamStartBc != null) {
                        onPaperExamListener.onPaperExamStartBC(paperExamStartBc.getPaperId(), paperExamStartBc.getPaperName(), paperExamStartBc.getPaperPcUrl(),
                                paperExamStartBc.getPaperH5Url(), paperExamStartBc.getPaperMTime(), paperExamStartBc.getExparam());
                    }

                }
                break;
            case 307:
                if (onPaperExamListener != null) {
                    Roomusermsg.PaperAnalysisStartBc paperAnalysisStartBc = MSGFactory.getPaperAnalysisStartBc(data);
                    if (paperAnalysisStartBc != null) {
                        onPaperExamListener.onPaperAnalysisStartBc(paperAnalysisStartBc.getPaperId(), paperAnalysisStartBc.getPaperName(), paperAnalysisStartBc.getPaperPcUrl(),
                                paperAnalysisStartBc.getPaperH5Url(), paperAnalysisStartBc.getPaperMTime(), paperAnalysisStartBc.getExparam());
                    }
                }
                break;
            // Types 305 and 309 share one branch: both are decoded as PaperAnalysisStopBc and
            // delivered to onPaperAnalysisStopBc.
            case 305:
            case 309:
                if (onPaperExamListener != null) {
                    Roomusermsg.PaperAnalysisStopBc paperAnalysisStopBc = MSGFactory.getPaperAnalysisStopBc(data);
                    if (paperAnalysisStopBc != null) {
                        onPaperExamListener.onPaperAnalysisStopBc(paperAnalysisStopBc.getPaperId(), paperAnalysisStopBc.getPaperName(), paperAnalysisStopBc.getPaperPcUrl(),
                                paperAnalysisStopBc.getPaperH5Url(), paperAnalysisStopBc.getPaperMTime(), paperAnalysisStopBc.getExparam());
                    }
                }
                break;
            // The payload is decoded but none of its fields are forwarded; a non-null decode
            // result only gates the argument-less call.
            case 224:
                if (onBookInListener != null) {
                    Roomusermsg.TeacherBookInBC teacherBookInBC = MSGFactory.getTeacherBookInBC(data);
                    if (onBookInListener != null && teacherBookInBC != null) {
                        onBookInListener.OnTeacherBookInBC();
                    }
                }
                break;
            // studentBookInRq sends on type 227; the code is narrowed to int.
            case 228:
                if (onBookInListener != null) {
                    Roomusermsg.StudentBookInRs studentBookInRs = MSGFactory.getStudentBookInRs(data);
                    if (onBookInListener != null && studentBookInRs != null) {
                        onBookInListener.OnStudentBookInRs((int) studentBookInRs.getCode());
                    }
                }
                break;
            // Multi-question notice; the question list is forwarded as decoded.
            case 261:
                if (onMultiQuestionListener != null) {
                    Roomusermsg.MultiQuestionNotify multiQuestionNotify = MSGFactory.getMultiQuestionNotify(data);
                    if (onMultiQuestionListener != null && multiQuestionNotify != null) {
                        onMultiQuestionListener.onMultiQuestionNotify(multiQuestionNotify.getQuestionNotifyListList());
                    }
                }
                break;
            // Multi-question results; multiQuestionResult sends on type 262.
            case 263:
                if (onMultiQuestionListener != null) {
                    Roomusermsg.MultiQuestionResultSync multiQuestionResultSync = MSGFactory.getMultiQuestionResultSync(data);
                    if (onMultiQuestionListener != null && multiQuestionResultSync != null) {
                        onMultiQuestionListener.onMultiQuestionResultSync(multiQuestionResultSync.getMultiQuesionResultListSyncList());
                    }
                }
                break;
            case 264:
                if (onMultiQuestionListener != null) {
                    Roomusermsg.TeacherMultiQuestionStop teacherMultiQuestionStop = MSGFactory.getTeacherMultiQuestionStop(data);
                    if (onMultiQuestionListener != null && teacherMultiQuestionStop != null) {
                        onMultiQuestionListener.onTeacherMultiQuestionStop((int) teacherMultiQuestionStop.getStatus());
                    }
                }
                break;
            // The listener receives the lottery id, then names, then ids, the reverse of the order
            // in which the two lists are read.
            case 275:
                if (onLotterFudaiListener != null) {
                    Roomusermsg.UserLotteryFudaiSelectNotify userLotteryFudaiSelectNotify = MSGFactory.getUserLotteryFudaiSelectNotify(data);
                    if (onLotterFudaiListener != null && userLotteryFudaiSelectNotify != null) {
                        ProtocolStringList userIdsList = userLotteryFudaiSelectNotify.getUserIdsList();
                        ProtocolStringList userNamesList = userLotteryFudaiSelectNotify.getUserNamesList();
                        onLotterFudaiListener.onUserLotteryFudaiSelectNotify(userLotteryFudaiSelectNotify.getLotteryId(), userNamesList, userIdsList);
                    }
                }
                break;
            // Fudai broadcast with id, times, chat message, info and image url.
            case 272:
                if (onLotterFudaiListener != null) {
                    Roomusermsg.TeacherLotteryFudaiBC teacherLotteryFudaiBC = MSGFactory.getTeacherLotteryFudaiBC(data);
                    if (onLotterFudaiListener != null && teacherLotteryFudaiBC != null) {
                        onLotterFudaiListener.onTeacherLotteryFudaiBC(teacherLotteryFudaiBC.getLotteryId(), teacherLotteryFudaiBC.getTimes(), teacherLotteryFudaiBC.getChatMsg(), teacherLotteryFudaiBC.getLotteryInfo(), teacherLotteryFudaiBC.getImgUrl());
                    }
                }
                break;
            // Result for userLotteryFudaiOpenRq, which sends on type 273.
            case 274:
                if (onLotterFudaiListener != null) {
                    Roomusermsg.UserLotteryFudaiOpenRs userLotteryFudaiOpenRs = MSGFactory.getUserLotteryFudaiOpenRs(data);
                    if (onLotterFudaiListener != null && userLotteryFudaiOpenRs != null) {
                        onLotterFudaiListener.onUserLotteryFudaiOpenRs(userLotteryFudaiOpenRs.getLotteryId(), userLotteryFudaiOpenRs.getCode());
                    }
                }
                break;
            case 277:
                if (onLotterFudaiListener != null) {
                    Roomusermsg.UserLotteryFudaiInfoNotify userLotteryFudaiInfoNotify = MSGFactory.getUserLotteryFudaiInfoNotify(data);
                    if (onLotterFudaiListener != null && userLotteryFudaiInfoNotify != null) {
                        onLotterFudaiListener.onUserLotteryFudaiInfoNotify(userLotteryFudaiInfoNotify.getLotteryId(), userLotteryFudaiInfoNotify.getUserNum());
                    }
                }
                break;
            case 276:
                if (onLotterFudaiListener != null) {
                    Roomusermsg.UserLotteryFudaiStatusNotify userLotteryFudaiStatusNotify = MSGFactory.getUserLotteryFudaiStatusNotify(data);
                    if (onLotterFudaiListener != null && userLotteryFudaiStatusNotify != null) {
                        onLotterFudaiListener.onUserLotteryFudaiStatusNotify(userLotteryFudaiStatusNotify.getLotteryId(), userLotteryFudaiStatusNotify.getStatus());
                    }
                }
                break;
            case 280:
                if (onLotterFudaiListener != null) {
                    Roomusermsg.UserLotteryFudaiStopBC userLotteryFudaiStopBC = MSGFactory.getUserLotteryFudaiStopBC(data);
                    if (onLotterFudaiListener != null && userLotteryFudaiStopBC != null) {
                        onLotterFudaiListener.onUserLotteryFudaiStopBC(userLotteryFudaiStopBC.getLotteryId());
                    }
                }
                break;
        }
    }

    /**
     * Converts each protobuf entry into a TopUserVideoIndex in the same order; an empty input
     * gives an empty list.
     */
    public List<TopUserVideoIndex> convertTopUserIndex(List<Roomusermsg.TopPosMediaUserIndex.TopUserIndex> userIndexList) {
        List<TopUserVideoIndex> videoIndex = new ArrayList<>();
        for (Roomusermsg.TopPosMediaUserIndex.TopUserIndex userIndex : userIndexList) {
            // The long user id is turned into decimal text and the index narrowed to int; for
            // userId 1001 and userIndex 2 the bean holds "1001" and 2.
            TopUserVideoIndex index = new TopUserVideoIndex("" + userIndex.getUserId(), (int) userIndex.getUserIndex());
            videoIndex.add(index);
        }
        return videoIndex;
    }


    /**
     * Builds one WbUserVideoPos per entry, preserving the order of the decoded list; the
     * coordinates are copied as they are.
     */
    public List<WbUserVideoPos> convertWBUserVideoPosList(Roomusermsg.WbPosMediaUserInfoAll wbPosMediaUserInfoAll) {
        List<Roomusermsg.WbMediaUserPos> userPosList = wbPosMediaUserInfoAll.getUserPosList();
        List<WbUserVideoPos> videos = new ArrayList<>();
        for (Roomusermsg.WbMediaUserPos video : userPosList) {
            // The id is converted to text the same way as in convertTopUserIndex, so ids compare
            // as strings across both kinds of bean.
            WbUserVideoPos wbVideoPos = new WbUserVideoPos("" + video.getUserId(), video.getX(), video.getY(), video.getW(), video.getH());
            videos.add(wbVideoPos);
        }
        return videos;
    }

    /**
     * Single-entry form used by type 22; it applies the same conversion as the list version.
     */
    public WbUserVideoPos convertWBUserVideoPos(Roomusermsg.WbMediaUserPos wbMediaUserPos) {
        return new WbUserVideoPos("" + wbMediaUserPos.getUserId(), wbMediaUserPos.getX(), wbMediaUserPos.getY(), wbMediaUserPos.getW(), wbMediaUserPos.getH());
    }

    /**
     * Called by the client when the connection opens, including each time it reconnects, so every
     * opened connection is registered again.
     */
    @Override
    public void onConnectOpen() {
        registerUserRq();
    }

    /**
     * Closing is not forwarded to any listener.
     */
    @Override
    public void onConnectClose() {

    }

    /**
     * Errors reach only onClassProtoMsgListener; with it unset they are dropped here.
     */
    @Override
    public void onError(Exception e) {
        if (onClassProtoMsgListener != null) {
            onClassProtoMsgListener.onError(e);
        }
    }

    /**
     * The client asks for an address through this method; without onClassProtoMsgListener the
     * answer is null.
     */
    @Override
    public IPPort getNewAddress() {
        if (onClassProtoMsgListener!=null){
            return onClassProtoMsgListener.onGetNewAddress();
        }
        return null;
    }

    /**
     * Fixed name this listener reports to the client.
     */
    @Override
    public String getName() {
        return "class";
    }

    /**
     * Sent directly on the thread that delivered onConnectOpen rather than through the executor,
     * using the prebuilt message; the answer arrives as type 2.
     */
    private void registerUserRq() {
        protoConnectClient.sendData(1, userRegisterRq.toByteArray(), userRegisterRq.getSerializedSize());
    }

    /**
     * Built once for the constructor; its type comes from the generated enum constant rather than
     * a literal like the other sends.
     */
    private HeartBeatPack createHeartBeatPack() {
        Roomusermsg.RoomHeartBeat heartBeat = Roomusermsg.RoomHeartBeat.newBuilder()
                .setTs(3000)
                .build();
        return new HeartBeatPack(Roomusermsg.RoomMsgType.ROOM_MSG_HEARTBEAT_VALUE, heartBeat.toByteArray(), heartBeat.getSerializedSize());
    }

    /**
     * Each reqSoure method maps to one source type and goes through reqSourceOp.
     */
    public void reqSoureAll() {
        reqSourceOp(Roomusermsg.RoomSourceType.ROOM_SOURCE_ALL);
    }

    public void reqSoureDoc() {
        reqSourceOp(Roomusermsg.RoomSourceType.ROOM_SOURCE_DOC);
    }

    public void reqSoureMedia() {
    }

    public void reqSoureChat() {
        reqSourceOp(Roomusermsg.RoomSourceType.ROOM_SOURCE_CHAT);
    }

    /**
     * Sends a source operation request for the given source type on the executor.
     */
    private void reqSourceOp(final Roomusermsg.RoomSourceType type) {
        // Built on the caller's thread from the constructor's params and the given type; the
        // answer arrives as type 5.
        final Roomusermsg.RoomSoureOpRq soureOpRq = Roomusermsg.RoomSoureOpRq.newBuilder()
                .setParam(params)
                .setSrcType(type)
                .build();

        // Only the send is deferred; the built message is immutable, so the queued task sends
        // exactly what was requested even if the caller moves on.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(4, soureOpRq.toByteArray(), soureOpRq.getSerializedSize());
            }
        });
    }

    /**
     * Sent on the caller's thread, not the executor, with an empty message; the count comes back
     * as type 11.
     */
    public void reqSlaveCount() {
        Roomusermsg.RoomSlaveCountRq build = Roomusermsg.RoomSlaveCountRq.newBuilder().build();
        protoConnectClient.sendData(10, build.toByteArray(), build.getSerializedSize());
    }

    /**
     * Same type that inbound case 7 decodes as RoomUserLogOut.
     */
    public void userLogOut(int type) {
        final Roomusermsg.RoomUserLogOut build = Roomusermsg.RoomUserLogOut.newBuilder().setType(type).build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(7, build.toByteArray(), build.getSerializedSize());
            }
        });
    }

    /**
     * Long.parseLong runs on the caller's thread, so a non-numeric userId throws
     * NumberFormatException here and nothing is queued.
     */
    public void userMediaStatusSet(String userId, int video, int audio) {
        final Roomusermsg.UserMediaStatusSet build = Roomusermsg.UserMediaStatusSet.newBuilder()
                .setUserid(Long.parseLong(userId))
                .setVideo(video)
                .setAudio(audio)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(15, build.toByteArray(), build.getSerializedSize());
            }
        });
    }

    /**
     * Sends the up flag on type 70.
     */
    public void SourceMediaUpNotify(int up) {
        Roomusermsg.SourceMediaUpNotify build = Roomusermsg.SourceMediaUpNotify.newBuilder()
                .setUp(up)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(70, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * Type 17, the same number onMessageReceive decodes as RoomUserMediaMgrRs.
     */
    public void roomUserMediaMgrRs(String userId, int video, int audio) {
        Roomusermsg.RoomUserMediaMgrRs build = Roomusermsg.RoomUserMediaMgrRs.newBuilder()
                .setUserId(Long.parseLong(userId))
                .setVideo(video)
                .setAudio(audio)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(17, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * Type 24, answering the click request that arrives as type 23; both ids must parse as
     * numbers.
     */
    public void WbNotifyUserClickRs(String teacherId, String studentId, int code) {
        Roomusermsg.WbNotifyUserClickRs build = Roomusermsg.WbNotifyUserClickRs.newBuilder()
                .setTeacherUserId(Long.parseLong(teacherId))
                .setStudentUserId(Long.parseLong(studentId))
                .setCode(code).build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(24, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * Type 29, answering the kickout request that arrives as type 28.
     */
    public void KickoutUserRs(String mgrUserId, String studentUserId, int code) {
        Roomusermsg.KickoutUserRs build = Roomusermsg.KickoutUserRs.newBuilder()
                .setMgrUserId(Long.parseLong(mgrUserId))
                .setStudentUserId(Long.parseLong(studentUserId))
                .setCode(code)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(29, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * The booleans become 1 or 0; for audio true and video false the message carries audio 1 and
     * video 0.
     */
    public void RoomUserMediaMgrRq(String opUserId, String destUserId, boolean audio, boolean video) {
        Roomusermsg.RoomUserMediaMgrRq build = Roomusermsg.RoomUserMediaMgrRq.newBuilder()
                .setOpUserId(Long.parseLong(opUserId))
                .setDestUserId(Long.parseLong(destUserId))
                .setAudio(audio ? 1 : 0)
                .setVideo(video ? 1 : 0)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(16, build.toByteArray(), build.getSerializedSize());

            }
        });
    }


    /**
     * The position is wrapped inside a request that also names the teacher; both ids are parsed
     * before anything is queued.
     */
    public void WbPosMediaUserRq(String teacherId, String userId, double x, double y, double w, double h) {
        Roomusermsg.WbMediaUserPos wbMediaUserPos = Roomusermsg.WbMediaUserPos.newBuilder()
                .setUserId(Long.parseLong(userId))
                .setX(x)
                .setY(y)
                .setW(w)
                .setH(h)
                .build();

        final Roomusermsg.WbPosMediaUserRq build = Roomusermsg.WbPosMediaUserRq.newBuilder()
                .setTeacherId(Long.parseLong(teacherId))
                .setUserPos(wbMediaUserPos)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(21, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * Indexes follow list order from zero; for ["7", "9"] the request holds user 7 at index 0 and
     * user 9 at index 1. An empty list still sends a request with no entries, and a repeated id
     * gets one entry per occurrence.
     */
    public void MgrTopPosMediaUserIndexRq(List<String> users) {
        Roomusermsg.MgrTopPosMediaUserIndexRq.Builder builder = Roomusermsg.MgrTopPosMediaUserIndexRq.newBuilder();
        int index = 0;
        for (String user : users) {
            Roomusermsg.MgrTopPosMediaUserIndexRq.MgrTopUserIndex userIndex = Roomusermsg.MgrTopPosMediaUserIndexRq.MgrTopUserIndex.newBuilder()
                    .setUserId(Long.parseLong(user))
                    .setUserIndex(index)
                    .build();
            index++;
            builder.addUserIndex(userIndex);
        }
        final Roomusermsg.MgrTopPosMediaUserIndexRq build = builder.build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(30, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * chatStatus is sent as 1 or 0, and the same type arrives back through inbound case 27.
     */
    public void userChatMgr(String teacherId, String studentId, boolean chatStatus) {
        final Roomusermsg.UserChatMgr build = Roomusermsg.UserChatMgr.newBuilder()
                .setTeacherUserId(Long.parseLong(teacherId))
                .setStudentUserId(Long.parseLong(studentId))
                .setChatStatus(chatStatus ? 1 : 0)
                .build();

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(27, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * Type 28; inbound case 28 decodes the same message.
     */
    public void kickoutUserRq(String mgrUserId, String studentUserId) {
        final Roomusermsg.KickoutUserRq build = Roomusermsg.KickoutUserRq.newBuilder()
                .setMgrUserId(Long.parseLong(mgrUserId))
                .setStudentUserId(Long.parseLong(studentUserId))
                .build();

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(28, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * enable becomes 1 or 0; the answer type is 24.
     */
    public void wbNotifyUserClickRq(String teacherId, String studentId, boolean enable) {
        final Roomusermsg.WbNotifyUserClickRq build = Roomusermsg.WbNotifyUserClickRq.newBuilder()
                .setTeacherUserId(Long.parseLong(teacherId))
                .setStudentUserId(Long.parseLong(studentId))
                .setEnable(enable ? 1 : 0)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(23, build.toByteArray(), build.getSerializedSize());
            }
        });
    }

    /**
     * enable becomes 1 or 0; the answer type is 26.
     */
    public void wbNotifyUserInteractiveRq(String teacherId, String studentId, boolean enable) {
        final Roomusermsg.WbNotifyUserInteractiveRq build = Roomusermsg.WbNotifyUserInteractiveRq.newBuilder()
                .setTeacherUserId(Long.parseLong(teacherId))
                .setStudentUserId(Long.parseLong(studentId))
                .setEnable(enable ? 1 : 0)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(25, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * Unlike the other flag senders, enable is set directly without turning it into 1 or 0.
     */
    public void chatAllMgr(boolean enable) {
        final Roomusermsg.ChatAllMgr build = Roomusermsg.ChatAllMgr.newBuilder()
                .setEnable(enable)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(36, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * Sends RoomRecordBegin on type 39, while RoomRecordBegin further down sends the same message
     * on type 200.
     */
    public void startRecord(String streamName) {
        final Roomusermsg.RoomRecordBegin build = Roomusermsg.RoomRecordBegin.newBuilder()
                .setStreamName(streamName)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(39, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * Sends RoomRecordEnd on type 40, while RoomRecordEnd further down uses type 201.
     */
    public void stopRecord(String streamName) {
        final Roomusermsg.RoomRecordEnd build = Roomusermsg.RoomRecordEnd.newBuilder()
                .setStreamName(streamName)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(40, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * Type 41; like broadcasts arrive as type 42.
     */
    public void sendLikeToUserRq(String userId) {
        final Roomusermsg.SendLikeToUserRq build = Roomusermsg.SendLikeToUserRq.newBuilder()
                .setUserId(Long.parseLong(userId))
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(41, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * Type 43; the like info arrives as type 44.
     */
    public void userLikeInfoRq(String userId) {
        Roomusermsg.UserLikeInfoRq build = Roomusermsg.UserLikeInfoRq.newBuilder()
                .setUserId(Long.parseLong(userId))
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(43, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * Type 47 carries only the source type, unlike reqSourceOp, which also sends params on type 4.
     */
    public void userSetSourceType(Roomusermsg.RoomSourceType srcType) {
        final Roomusermsg.UserSetSourceType build = Roomusermsg.UserSetSourceType.newBuilder().setSrcType(srcType).build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(47, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * Uses a fixed width 320 and height 240; the overload below takes both from the caller.
     */
    public void teacherUpMediaBC(int mediaType, String stream, String teacherName) {
        final Roomusermsg.TeacherUpMediaBC build = Roomusermsg.TeacherUpMediaBC.newBuilder()
                .setMediaType(mediaType)
                .setStream(stream)
                .setHeight(240)
                .setWidth(320)
                .setTeacehrName(teacherName)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(52, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * Width comes before heigh in the parameter list, although the builder sets height first; both
     * go into the same type 52.
     */
    public void teacherUpMediaBC(int mediaType, String stream, String teacherName, int width, int heigh) {
        final Roomusermsg.TeacherUpMediaBC build = Roomusermsg.TeacherUpMediaBC.newBuilder()
                .setMediaType(mediaType)
                .setStream(stream)
                .setHeight(heigh)
                .setWidth(width)
                .setTeacehrName(teacherName)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(52, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * Type 53, decoded inbound as TeacherDownMediaBC.
     */
    public void teacherDownMediaBC(String stream) {
        final Roomusermsg.TeacherDownMediaBC build = Roomusermsg.TeacherDownMediaBC.newBuilder()
                .setStream(stream)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(53, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * ts is sent as lastTs; the answer on type 50 returns a lastTs with the list.
     */
    public void userListRq(long ts) {
        final Roomusermsg.UserListRq build = Roomusermsg.UserListRq.newBuilder().setLastTs(ts).build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(49, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * Type 58; the token arrives as type 59 with master flag and room id.
     */
    public void masterTokenRq(long userId) {
        final Roomusermsg.MasterTokenRq build = Roomusermsg.MasterTokenRq.newBuilder()
                .setUserId(userId)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(58, build.toByteArray(), build.getSerializedSize());

            }
        });

    }

    /**
     * Type 61, answering the transfer request decoded from type 60.
     */
    public void roomTransMessageRs(long srcUserId, long dstUserId, int messageType, String messageRs) {
        final Roomusermsg.RoomTransMessageRs build = Roomusermsg.RoomTransMessageRs.newBuilder()
                .setSrcUserId(srcUserId)
                .setDstUserId(dstUserId)
                .setMessageType(messageType)
                .setMessageRs(messageRs)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(61, build.toByteArray(), build.getSerializedSize());

            }
        });

    }

    /**
     * Type 68; inbound case 68 decodes the same message.
     */
    public void masterTeacherLeaveSyncRs(int accept) {
        final Roomusermsg.MasterTeacherLeaveSyncRs build = Roomusermsg.MasterTeacherLeaveSyncRs.newBuilder().setAccept(accept).build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(68, build.toByteArray(), build.getSerializedSize());

            }
        });

    }

    /**
     * Type 66; inbound case 66 decodes the same message.
     */
    public void masterTeacherEnterSyncRs(int accept) {
        final Roomusermsg.MasterTeacherEnterSyncRs build = Roomusermsg.MasterTeacherEnterSyncRs.newBuilder().setAccept(accept).build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(66, build.toByteArray(), build.getSerializedSize());

            }
        });

    }

    /**
     * A null name is replaced by an empty string, because generated protobuf setters reject null;
     * url and type have no such replacement.
     */
    public void mediaPlayStart(String url, String type, long playTs, long totalTs, String name) {
        final Roomusermsg.MediaPlayStart build = Roomusermsg.MediaPlayStart.newBuilder()
                .setUrl(url)
                .setType(type).setPlayTs(playTs).setTotalTs(totalTs).setName(name == null ? "" : name)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(62, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * Same as the overload above plus the video id, which has no null replacement.
     */
    public void mediaPlayStart(String url, String type, long playTs, long totalTs, String name,String videoId) {
        final Roomusermsg.MediaPlayStart build = Roomusermsg.MediaPlayStart.newBuilder()
                .setUrl(url)
                .setType(type).setPlayTs(playTs).setTotalTs(totalTs).setName(name == null ? "" : name).setVideoid(videoId)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(62, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * Parameter order is url, playTs, type, unlike mediaPlayStart's url, type, playTs, so
     * arguments must be passed by position carefully.
     */
    public void mediaPlayPause(String url, long playTs, String type, long totalTs, String name) {
        final Roomusermsg.MediaPlayPause build = Roomusermsg.MediaPlayPause.newBuilder()
                .setUrl(url)
                .setPlayTs(playTs).setTotalTs(totalTs).setType(type).setName(name == null ? "" : name)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(63, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * Type 64 with only url and play position.
     */
    public void mediaPlayStop(String url, long playTs) {
        final Roomusermsg.MediaPlayStop build = Roomusermsg.MediaPlayStop.newBuilder()
                .setUrl(url)
                .setPlayTs(playTs)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(64, build.toByteArray(), build.getSerializedSize());

            }
        });

    }

    /**
     * Ids arrive as text and are parsed on the caller's thread; type 74 matches inbound case 74.
     */
    public void teacherInviteUserRq(String srcUserId, String dstUserId, int doType) {
        final Roomusermsg.TeacherInviteUserRq build = Roomusermsg.TeacherInviteUserRq.newBuilder()
                .setDstUserId(Long.parseLong(dstUserId))
                .setSrcUserId(Long.parseLong(srcUserId))
                .setDoType(doType)
                .build();

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(74, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * Ids are already longs here, unlike teacherInviteUserRq; type 75.
     */
    public void teacherInviteUserRs(long srcUserId, long dstUserId, long accept) {
        final Roomusermsg.TeacherInviteUserRs build = Roomusermsg.TeacherInviteUserRs.newBuilder()
                .setDstUserId(dstUserId)
                .setSrcUserId(srcUserId)
                .setAccept(accept)
                .build();

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(75, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * Type 77, the same type decoded inbound as UserHandUpRq.
     */
    public void userHandUpRq(long handup) {
        final Roomusermsg.UserHandUpRq build = Roomusermsg.UserHandUpRq.newBuilder()
                .setHandup(handup)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(77, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * Type 73, the same type decoded inbound as TeacherHandUpOp.
     */
    public void teacherHandUpOp(long handup) {
        final Roomusermsg.TeacherHandUpOp build = Roomusermsg.TeacherHandUpOp.newBuilder()
                .setHandup(handup)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(73, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * ts is sent as totalTs; inbound case 83 decodes the same message.
     */
    public void countDown(long ts, int status) {
        final Roomusermsg.CountDown build = Roomusermsg.CountDown.newBuilder()
                .setTotalTs(ts)
                .setStatus(status)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(83, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * Type 84; the single-question messages handled inbound use 85, 87 and 88.
     */
    public void teacherQuestionRq(int msgType, int itemNum) {
        final Roomusermsg.TeacherQuestionRq build = Roomusermsg.TeacherQuestionRq.newBuilder()
                .setMsgType(msgType)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(84, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * The count list is added as the answer entries in its given order.
     */
    public void questionResult(long questionId, int msgType, List<Long> count) {
        final Roomusermsg.QuestionResult build = Roomusermsg.QuestionResult.newBuilder()
                .setMsgType(msgType)
                .setQuestionId(questionId)
                .addAllAnswerMultiple(count)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(86, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * Type 88, the same type inbound case 88 decodes.
     */
    public void teacherQuestionStop(int status) {
        final Roomusermsg.TeacherQuestionStop build = Roomusermsg.TeacherQuestionStop.newBuilder()
                .setStatus(status)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(88, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * Type 89; lottery announcements are decoded from type 90.
     */
    public void lotteryMessageRq(long lotteryId, int userCount) {
        final Roomusermsg.LotteryMessageRq build = Roomusermsg.LotteryMessageRq.newBuilder()
                .setUserCount(userCount)
                .setLotteryId(lotteryId)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(89, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * Type 92; the result is decoded from type 93.
     */
    public void lotteryResultRq(long lotteryId, int exVal) {
        final Roomusermsg.LotteryResultRq build = Roomusermsg.LotteryResultRq.newBuilder()
                .setExVal(exVal)
                .setLotteryId(lotteryId)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(92, build.toByteArray(), build.getSerializedSize());

            }
        });

    }

    /**
     * Type 107, also decoded inbound as LotteryStop.
     */
    public void lotteryStop(long lotteryId, int exVal) {
        final Roomusermsg.LotteryStop build = Roomusermsg.LotteryStop.newBuilder()
                .setExVal(exVal)
                .setLotteryId(lotteryId)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(107, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * Always sends exVal 0 on type 94.
     */
    public void graffitiRq() {
        final Roomusermsg.GraffitiRq build = Roomusermsg.GraffitiRq.newBuilder()
                .setExVal(0)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(94, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * Always sends exVal 0 on type 96, the same type decoded inbound.
     */
    public void graffitiStop() {
        final Roomusermsg.GraffitiStop build = Roomusermsg.GraffitiStop.newBuilder()
                .setExVal(0)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(96, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * Sets mediaType to 1; the overload below takes it from the caller.
     */
    public void bigClassMediaInteractUserRs(long srcUserId, long dstUserId, long accept) {
        final Roomusermsg.BigClassMediaInteractUserRs build = Roomusermsg.BigClassMediaInteractUserRs.newBuilder()
                .setDstUserId(dstUserId)
                .setSrcUserId(srcUserId)
                .setAccept(accept).setMediaType(1)
                .build();

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(126, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * Same message and type 126 as above with an explicit mediaType.
     */
    public void bigClassMediaInteractUserRs(long srcUserId, long dstUserId, long accept, long mediaType) {
        final Roomusermsg.BigClassMediaInteractUserRs build = Roomusermsg.BigClassMediaInteractUserRs.newBuilder()
                .setDstUserId(dstUserId)
                .setSrcUserId(srcUserId)
                .setAccept(accept)
                .setMediaType(mediaType)
                .build();

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(126, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * Type 123 carrying the hand-up value.
     */
    public void bigClassUserHandUpRq(long handup) {
        final Roomusermsg.BigClassUserHandUpRq build = Roomusermsg.BigClassUserHandUpRq.newBuilder()
                .setHandup(handup)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(123, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * Type 128; userId must parse as a number before anything is queued.
     */
    public void bigClassUserMediaStatusSet(String userId, int video, int audio) {
        final Roomusermsg.BigClassUserMediaStatusSet build = Roomusermsg.BigClassUserMediaStatusSet.newBuilder()
                .setUserid(Long.parseLong(userId))
                .setVideo(video)
                .setAudio(audio)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(128, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * Type 600; onMessageReceive decodes RoomInitDataRs under type 601.
     */
    public void roomInitDataRq(String lineName) {

        final Roomusermsg.RoomInitDataRq build = Roomusermsg.RoomInitDataRq.newBuilder()
                .setLineName(lineName)
                .build();

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(600, build.toByteArray(), build.getSerializedSize());
            }
        });
    }

    /**
     * Type 602 with msg as the exparam field; WbInitDataRs is decoded under 603.
     */
    public void wbInitDataRq(String msg) {
        final Roomusermsg.WbInitDataRq build = Roomusermsg.WbInitDataRq.newBuilder()
                .setExparam(msg)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(602, build.toByteArray(), build.getSerializedSize());
            }
        });

    }

    /**
     * Both the doc id and the page number are sent as text on type 604.
     */
    public void wbPageDataRq(String docId, String pageNum) {
        final Roomusermsg.WbPageDataRq build = Roomusermsg.WbPageDataRq.newBuilder()
                .setDocId(docId)
                .setPageNum(pageNum)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(604, build.toByteArray(), build.getSerializedSize());
            }
        });
    }

    /**
     * Type 606; MediaUrlRs is decoded under 607.
     */
    public void mediaUrlRq(String videoId) {
        final Roomusermsg.MediaUrlRq build = Roomusermsg.MediaUrlRq.newBuilder()
                .setVideoId(videoId)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(606, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * Type 227 with the user name; StudentBookInRs is decoded under 228.
     */
    public void studentBookInRq(String userName) {
        final Roomusermsg.StudentBookInRq build = Roomusermsg.StudentBookInRq.newBuilder()
                .setUserName(userName)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(227, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * Wraps the given results in one message in list order on type 262.
     */
    public void multiQuestionResult(List<Roomusermsg.QuestionResult> questionResultList) {
        final Roomusermsg.MultiQuestionResult build = Roomusermsg.MultiQuestionResult.newBuilder()
                .addAllQuestionResultList(questionResultList)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(262, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * Type 200, while startRecord sends the same RoomRecordBegin message on type 39.
     */
    public void RoomRecordBegin(String streamName) {
        final Roomusermsg.RoomRecordBegin build = Roomusermsg.RoomRecordBegin.newBuilder()
                .setStreamName(streamName)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(200, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * Type 201, while stopRecord sends the same RoomRecordEnd message on type 40.
     */
    public void RoomRecordEnd(String streamName) {
        final Roomusermsg.RoomRecordEnd build = Roomusermsg.RoomRecordEnd.newBuilder()
                .setStreamName(streamName)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(201, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * Always sends exparam 1 on type 180.
     */
    public void LiveEnd() {
        final Roomusermsg.LiveEnd build = Roomusermsg.LiveEnd.newBuilder()
                .setExparam(1)
                .build();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(180, build.toByteArray(), build.getSerializedSize());

            }
        });
    }

    /**
     * Reports the client's state directly; false when no client is held.
     */
    public boolean isConnected() {
        if (protoConnectClient != null) {
            return protoConnectClient.isConnected();
        }
        return false;
    }

    /**
     * Type 273; the open result is decoded under type 274.
     */
    public void userLotteryFudaiOpenRq(long lotteryId) {
        final Roomusermsg.UserLotteryFudaiOpenRq build = Roomusermsg.UserLotteryFudaiOpenRq.newBuilder()
                .setLotteryId(lotteryId)
                .build();

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                protoConnectClient.sendData(273, build.toByteArray(), build.getSerializedSize());

            }
        });
    }
}
