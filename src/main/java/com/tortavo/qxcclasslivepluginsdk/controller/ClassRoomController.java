/*
 * Builds and runs one classroom connection for the live plugin. connect stores the caller's token,
 * name and listener, then asks CommonApiUtils for the room server list. When that list arrives,
 * initRoom takes a line from LinesManager, builds a ClassProtoConnect with it, attaches a message
 * listener and opens the link. Most server events are reposted through a main-looper Handler to
 * OnClassRoomControllerListener, some with their payload converted first. Some events are only
 * logged or dropped. release and close act on the built connection, if one exists.
 */
package com.tortavo.qxcclasslivepluginsdk.controller;

import android.content.Context;
import android.os.Handler;

import com.tortavo.classcommonlib.api.Api;
import com.tortavo.classcommonlib.api.CommonApiUtils;
import com.tortavo.classcommonlib.lines.Line;
import com.tortavo.classcommonlib.lines.LinesManager;
import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.classcommonlib.utils.VersionUtils;
import com.tortavo.classnetlib.proto.IPPort;
import com.tortavo.classroomproto.ClassProtoConnect;
import com.tortavo.classroomproto.ClassProtoConnectBuilder;
import com.tortavo.classroomproto.bean.TopUserVideoIndex;
import com.tortavo.classroomproto.bean.WbUserVideoPos;
import com.tortavo.classroomproto.inter.OnClassProtoMsgListener;
import com.tortavo.qxcclasslivepluginsdk.user.UserBean;
import com.tortavo.qxcclasslivepluginsdk.user.UserMedia;

import java.util.ArrayList;
import java.util.List;

import roomusermsg.Roomusermsg;

public class ClassRoomController {
    /**
     * Stays null until the server list arrives and initRoom finds a usable line. It is replaced
     * each time initRoom builds a new one, and the getter, release and close all read it.
     */
    private ClassProtoConnect classProtoConnect;
    /**
     * One-shot guard. Only a server list with no usable line resets it; otherwise connect runs at
     * most once per instance, even after release, close or a failed server-list request.
     */
    private boolean isInitRoom = false;
    private Context context;
    /**
     * Created in connect from the caller's Context main looper. Every runnable posted inside
     * initRoom's message listener runs on that looper, so listener code can touch Android views
     * directly.
     */
    private Handler mainHandler;

    /**
     * Kept from connect until initRoom passes it to the builder as params, because the server-list
     * request in between is asynchronous.
     */
    private String token;
    private String name;

    /**
     * A new LinesManager is created on each successful pass through connect's guard. It holds the
     * server list for the first line in initRoom and for later addresses in onGetNewAddress.
     */
    private LinesManager linesManager;
    private OnClassRoomControllerListener onClassRoomControllerListener;
    /**
     * Holds the proxyId from the latest connectResult, written as its decimal text. For example,
     * proxyId 42 is stored as "42".
     */
    private String userProxyId;
    /**
     * Optional. The proto onError callback checks it for null before posting. When it is unset,
     * such errors are only logged.
     */
    private OnClassRoomErrorListener onClassRoomErrorListener;
    /** The user type it registers with: 1, as every big-class user does; 0 a merged class's student. */
    private int type = 1;

    /**
     * Read only when initRoom builds the connection, so it must be called before the server list
     * arrives to have any effect.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * May be set at any time. The proto onError callback reads the field each time an error
     * arrives.
     */
    public void setOnClassRoomErrorListener(OnClassRoomErrorListener onClassRoomErrorListener) {
        this.onClassRoomErrorListener = onClassRoomErrorListener;
    }

    /**
     * Starts the asynchronous setup and returns at once. The outcome comes through the listener:
     * connectInited and later connectResult, or connectResult(-1, 0, ...) when the list request or
     * the line lookup fails.
     */
    public void connect(final Context context, String token, String name, final OnClassRoomControllerListener onClassRoomControllerListener) {
        if (isInitRoom) {
            return;
        }
        this.name = name;
        this.token = token;
        this.context = context;
        // Needs a non-null context. Every later repost in initRoom goes through this handler.
        mainHandler = new Handler(context.getMainLooper());
        this.onClassRoomControllerListener = onClassRoomControllerListener;
        // Set before the request is sent, so a second connect call while the request is still
        // pending returns early at the guard.
        isInitRoom = true;
        linesManager = new LinesManager();
        CommonApiUtils.reqRoomServerList(Api.STU_ROOM_SER_LIST_URL, new CommonApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object object) {
                // The unchecked cast relies on CommonApiUtils passing a List of Line on success.
                // The list must be stored before initRoom, which reads it straight away.
                linesManager.setLineList((List<Line>) object);
                initRoom();
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // Calls the listener parameter directly rather than through mainHandler, so it
                // runs on whichever thread CommonApiUtils reports errors on.
                KLog.d(errMsg);
                onClassRoomControllerListener.connectResult(-1, 0, errMsg);
            }
        });

    }

    /**
     * Returns null before initRoom has built a connection, which includes the case where the
     * server list has no usable line.
     */
    public ClassProtoConnect getClassProtoConnect() {
        return classProtoConnect;
    }

    public LinesManager getLinesManager() {
        return linesManager;
    }

    /**
     * Runs inside the server-list success callback. It either builds, wires and opens one
     * connection, or reports failure and re-arms connect.
     */
    private void initRoom() {
        Line line = linesManager.getSerLine();
        // With no usable line, nothing is built. The guard is cleared so connect can be retried,
        // and the caller gets result -1 with proxyId 0.
        if (line == null) {
            isInitRoom = false;
            onClassRoomControllerListener.connectResult(-1, 0, "no usable server line");
            return;
        }
        // Sets the name, the token as params, the type field, slave true, and srcType and userId
        // both 0. The address comes from the line chosen above.
        classProtoConnect = ClassProtoConnectBuilder.newBuilder()
                .ip(line.getIp())
                .port(line.getPort())
                .devType("android|" + VersionUtils.getPackageName(context))
                .name(name)
                .params(token)
                .slave(true)
                .srcType(0)
                .type(type)
                .userId(0)
                .build();
        // Called synchronously, and before the message listener is attached and connect is
        // started. A listener can therefore use getClassProtoConnect here, but no server events
        // have been delivered yet.
        onClassRoomControllerListener.connectInited();
        // Attached before classProtoConnect.connect() below, so no early callback is missed. The
        // anonymous class reads the controller's listener fields each time it fires, not copies
        // taken now.
        classProtoConnect.setOnClassProtoMsgListener(new OnClassProtoMsgListener() {
            @Override
            public void connectResult(final long result, final long proxyId, final String describe) {
                KLog.d("protoconnect->room connectResult= " + result + " proxyId=" + proxyId + " describe=" + describe);
                // Written on the callback thread before the post. The value is already stored by
                // the time the listener hears the result.
                userProxyId = String.valueOf(proxyId);
                // Results are reposted rather than called inline. Listener code runs on the main
                // looper, in the order the posts were made.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Null-checked here, as in the user in and out notices. The other
                        // forwarders call the listener without a check.
                        if (onClassRoomControllerListener != null) {
                            onClassRoomControllerListener.connectResult(result, proxyId, describe);
                        }
                    }
                });

            }

            @Override
            public void soureOpRs(long opResult) {
                KLog.d("classProtoConnect soureOpRs");
            }

            @Override
            public void userInNotify(final long userId, final int userType, final String userName) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onClassRoomControllerListener != null) {
                            onClassRoomControllerListener.userInNotify(userId, userType, userName);
                        }
                    }
                });

            }

            @Override
            public void userOutNotify(final long userId) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onClassRoomControllerListener != null) {
                            onClassRoomControllerListener.userOutNotify(userId);
                        }
                    }
                });

            }

            @Override
            public void slaveCountRs(long count) {
                KLog.d("classProtoConnect slaveCountRs");
            }

            @Override
            public void userAudioVideoNotify(final int audio, final int video) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Passes audio and video unchanged. This is the same value-for-value
                        // pattern as most of the forwarders below.
                        onClassRoomControllerListener.userAudioVideoNotify(audio, video);
                    }
                });
            }

            @Override
            public void userListNotify(List<Roomusermsg.RoomUserListNotify.UserDetailInfo> userDetailInfoList) {
                // The conversion runs on the callback thread, before posting. The posted runnable
                // then holds its own list, independent of the proto list passed in.
                final List<UserBean> userBeanList = new ArrayList<>();
                for (Roomusermsg.RoomUserListNotify.UserDetailInfo userDetailInfo : userDetailInfoList) {
                    // The numeric user id becomes decimal text, so 1001 becomes "1001". Type, name
                    // and dev are copied as the getters return them. An empty input list posts an
                    // empty list.
                    userBeanList.add(new UserBean(String.valueOf(userDetailInfo.getUserid()), userDetailInfo.getUsertype(), userDetailInfo.getUsername(), userDetailInfo.getDev()));
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onClassRoomControllerListener.userListNotify(userBeanList);
                    }
                });
            }

            @Override
            public void mediaSubUserNotify(List<Roomusermsg.RoomMediaSubUserNotify.UserMediaInfo> userMediaInfoList) {
                // Built the same way as the user list above, on the callback thread, before the
                // post.
                final List<UserMedia> userMediaList = new ArrayList<>();
                for (Roomusermsg.RoomMediaSubUserNotify.UserMediaInfo userMediaInfo : userMediaInfoList) {
                    // Video and audio are narrowed with an int cast before they go into UserMedia.
                    // Each entry keeps its user id as decimal text.
                    userMediaList.add(new UserMedia(String.valueOf(userMediaInfo.getUserid()), (int) userMediaInfo.getVideo(), (int) userMediaInfo.getAudio()));
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onClassRoomControllerListener.mediaSubUserNotify(userMediaList);
                    }
                });
            }

            @Override
            public void mgrTopPosMediaUserIndexRs(long code) {

            }

            @Override
            public void onError(Exception e) {
                // The Exception is not passed on. The error listener's onError takes no arguments,
                // so it learns only that an error happened.
                if (onClassRoomErrorListener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onClassRoomErrorListener.onError();
                        }
                    });
                }
                // The log line is written whether or not an error listener is set.
                KLog.d("classProtoConnect onError");
            }

            @Override
            public IPPort onGetNewAddress() {
                Line line = linesManager.getNextLine();
                // With no further line, null goes back to the connection instead of an IPPort.
                if (line == null) {
                    return null;
                }
                return new IPPort(line.getIp(), line.getPort());
            }

            @Override
            public void userMediaOpBC(final long userId, final int audio, final int video) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onClassRoomControllerListener.userMediaOpBC(userId, audio, video);
                    }
                });

            }

            @Override
            public void userMediaOpRq(final long userId, final long destUserId, final int audio, final int video) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onClassRoomControllerListener.userMediaOpRq(userId, destUserId, audio, video);
                    }
                });

            }

            @Override
            public void WbNotifyUserClickRq(final long userId, final long nSDKUserId, final int nType) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onClassRoomControllerListener.WbNotifyUserClickRq(userId, nSDKUserId, nType);
                    }
                });

            }

            @Override
            public void WbNotifyUserInteractiveRq(final long userId, final long nSDKUserId, final int nType) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onClassRoomControllerListener.WbNotifyUserInteractiveRq(userId, nSDKUserId, nType);
                    }
                });

            }

            @Override
            public void userChatMgr(final long operateUserId, final long userId, final long nType) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onClassRoomControllerListener.userChatMgr(operateUserId, userId, nType);
                    }
                });
            }

            @Override
            public void KickoutUserRq(final long userId, final long nSDKUserId) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onClassRoomControllerListener.KickoutUserRq(userId, nSDKUserId);
                    }
                });
            }

            @Override
            public void kickoutUserRs(final long userId, final long nSDKUserId, final long nReason) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onClassRoomControllerListener.kickoutUserRs(userId, nSDKUserId, nReason);
                    }
                });

            }

            // This and the other empty bodies below drop the event. The matching listener methods
            // are never called from this controller.
            @Override
            public void userAuthorizeRs(long nSDKUserId, int nType) {

            }

            @Override
            public void wbUserVideoPosBC(WbUserVideoPos wbUserVideoPos) {

            }

            @Override
            public void wbUserVideoPosAll(List<WbUserVideoPos> list) {

            }

            @Override
            public void topUserVideosIndex(List<TopUserVideoIndex> list) {

            }

            @Override
            public void stopAuthorize(long nSDKUserId) {

            }

            @Override
            public void wbNotifyUserClickRs(final long userId, final long nSDKUserId, final long nErrCode) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onClassRoomControllerListener.wbNotifyUserClickRs(userId, nSDKUserId, nErrCode);
                    }
                });

            }

            @Override
            public void wbNotifyUserInteractiveRs(final long userId, final long nSDKUserId, final long nErrCode) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onClassRoomControllerListener.wbNotifyUserInteractiveRs(userId, nSDKUserId, nErrCode);
                    }
                });
            }

            @Override
            public void roomUserMediaMgrRs(long userId, long audio, long video) {

            }

            @Override
            public void roomTimeOutNotify(final String roomType, final String desc) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onClassRoomControllerListener.roomTimeOutNotify(roomType, desc);
                    }
                });

            }

            @Override
            public void disableChatUserList(final List<Long> disableUserChatUserList) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onClassRoomControllerListener.disableChatUserList(disableUserChatUserList);
                    }
                });

            }

            @Override
            public void userStatusList(final List<Roomusermsg.UserStatusNotify.UserStatus> userStatusList) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onClassRoomControllerListener.userStatusList(userStatusList);
                    }
                });

            }

            @Override
            public void userLogOut(int type, long userId) {

            }

            @Override
            public void roomInfo(final String roomName, final String startTime, final String endTime) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onClassRoomControllerListener.roomInfo(roomName, startTime, endTime);
                    }
                });

            }

            @Override
            public void chatMgr(final boolean chatMgr) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onClassRoomControllerListener.chatMgr(chatMgr);
                    }
                });

            }

            @Override
            public void sendLikesBC(final long nSDKUserId) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onClassRoomControllerListener.sendLikesBC(nSDKUserId);
                    }
                });

            }

            @Override
            public void getUserLikeInfoRq(final long userId, final long userCount) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onClassRoomControllerListener.getUserLikeInfoRq(userId, userCount);
                    }
                });
            }

            @Override
            public void userListRs(final long ts, final List<Roomusermsg.UserListRs.UserItemInfo> userItemInfoList) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onClassRoomControllerListener.userListRs(ts, userItemInfoList);
                    }
                });
            }

            @Override
            public void userNumberBC(final long totalNum, final long stuNum) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onClassRoomControllerListener.userNumberBC(totalNum, stuNum);
                    }
                });
            }

            // All five arguments reach the listener unchanged and in the same order.
            @Override
            public void teacherUpMediaBC(final long mediaType, final String teacherStreamName, final int viewWidth,
                                         final int viewHeight, final String teacherName) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onClassRoomControllerListener.teacherUpMediaBC(mediaType, teacherStreamName, viewWidth, viewHeight, teacherName);
                    }
                });
            }

            @Override
            public void teacherDownMediaBC(final String teacherStreamName) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onClassRoomControllerListener.teacherDownMediaBC(teacherStreamName);
                    }
                });
            }

            @Override
            public void liveClassUserOutNotify(final long uid) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onClassRoomControllerListener.liveClassUserOutNotify(uid);
                    }
                });

            }

            @Override
            public void liveClassUserInNotify(final long uid, final String username, final int enableChat,
                                              final int type) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onClassRoomControllerListener.liveClassUserInNotify(uid, username, enableChat, type);
                    }
                });
            }

            @Override
            public void masterTeacherInOut(final int masterTeacherStatus,
                                           final String masterTeacherName,
                                           final long masterTeacherUid) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onClassRoomControllerListener.masterTeacherInOut(masterTeacherStatus, masterTeacherName, masterTeacherUid);
                    }
                });
            }

            @Override
            public void classTypeAndUpMediaNotify(final int classType, final int upMedia) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onClassRoomControllerListener.classTypeAndUpMediaNotify(classType, upMedia);
                    }
                });

            }

            @Override
            public void masterTokenRs(final int result, final String roomId, final String masterChairToken) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onClassRoomControllerListener.masterTokenRs(result, roomId, masterChairToken);
                    }
                });
            }

            @Override
            public void roomTransMessageRq(final long srcUserId, final long destUserId, final int transType,
                                           final String content) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onClassRoomControllerListener.roomTransMessageRq(srcUserId, destUserId, transType, content);
                    }
                });

            }

            // videoId is received but not forwarded. The listener gets only the other five
            // values.
            @Override
            public void mediaPlayStart(final String type, final String url, final long ts, final long totalTs,
                                       final String name, String videoId) {
                // Posted like the other forwarders. The listener's mediaPlayStart takes five
                // values, so the sixth cannot be passed on.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onClassRoomControllerListener.mediaPlayStart(type, url, ts, totalTs, name);
                    }
                });

            }

            @Override
            public void mediaPlayPause(final String type, final String url, final long ts, final long totalTs,
                                       final String name) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onClassRoomControllerListener.mediaPlayPause(type, url, ts, totalTs, name);
                    }
                });

            }

            // Only the url and ts are given for a stop, and both reach the listener unchanged.
            @Override
            public void mediaPlayStop(final String url, final long ts) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onClassRoomControllerListener.mediaPlayStop(url, ts);
                    }
                });


            }

            @Override
            public void masterTeacherEnterSyncRs(final int result) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onClassRoomControllerListener.masterTeacherEnterSyncRs(result);
                    }
                });

            }

            @Override
            public void masterTeacherLeaveSyncRs(final int result) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onClassRoomControllerListener.masterTeacherLeaveSyncRs(result);
                    }
                });

            }

            @Override
            public void masterTeacherLeaveSyncRq(final String masterTeacherName) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onClassRoomControllerListener.masterTeacherLeaveSyncRq(masterTeacherName);
                    }
                });
            }

            @Override
            public void masterTeacherEnterSyncRq(final String masterTeacherName) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onClassRoomControllerListener.masterTeacherEnterSyncRq(masterTeacherName);
                    }
                });

            }

            // Takes no arguments and only posts the notice. The connection is not closed or
            // released here.
            @Override
            public void duplicateLoginKickout() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onClassRoomControllerListener.duplicateLoginKickout();
                    }
                });

            }
        });
        // Opens the link after the listener is in place. Results such as connectResult arrive
        // later through that listener.
        classProtoConnect.connect();
    }

    /**
     * Does nothing before initRoom has built a connection. Otherwise it calls release on the
     * caller's thread. It does not clear isInitRoom or the field.
     */
    public void release() {
        if (classProtoConnect != null) {
            classProtoConnect.release();
        }
    }

    /**
     * Does nothing beyond starting a thread when no connection was built. It does not reset
     * isInitRoom.
     */
    public void close() {
        // Runs close on a new thread so the caller, often the main thread, does not wait for it.
        // The connection field is read when that thread runs, not when close is called.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (classProtoConnect != null) {
                    classProtoConnect.close();
                }
            }
        }).start();
    }
}
