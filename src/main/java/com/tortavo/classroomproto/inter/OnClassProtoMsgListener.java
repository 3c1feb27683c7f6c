/*
 * Receives classroom room events as callbacks: the connection result and errors, users entering
 * and leaving, teacher media and playback broadcasts, chat and kick-out management, whiteboard
 * click and interactive permissions, video positions, likes and user counts. Most arguments are
 * plain values unpacked from room messages. The user-list, user-status and media-subscriber
 * callbacks pass generated Roomusermsg nested types straight through, and the video-index and
 * video-position callbacks use bean classes. Every method but onGetNewAddress is void, so
 * onGetNewAddress is the one place the implementer supplies data back.
 */
package com.tortavo.classroomproto.inter;

import com.tortavo.classnetlib.proto.IPPort;
import com.tortavo.classroomproto.bean.TopUserVideoIndex;
import com.tortavo.classroomproto.bean.WbUserVideoPos;

import java.util.List;

import roomusermsg.Roomusermsg;

public interface OnClassProtoMsgListener {
    /**
     * Carries the same three values that TestCase1 prints from a RoomUserRegisterRs: result, proxy
     * id and describe.
     */
    void connectResult(long result, long proxyId, String describe);

    void onError(Exception e);

    void liveClassUserInNotify(long userId, String name, int enableChat, int userType);

    void liveClassUserOutNotify(long userId);

    void userInNotify(long userId, int type, String name);

    void userOutNotify(long userId);

    void teacherUpMediaBC(long mediaType, String stream, int width, int height, String teacherName);

    void teacherDownMediaBC(String stream);

    void userMediaOpBC(long userId, int audio, int video);

    void userMediaOpRq(long opUserId, long destUserId, int audio, int video);

    void slaveCountRs(long count);

    void roomTransMessageRq(long fUserId, long tUserId, int type, String message);

    void roomInfo(String title, String beginTime, String endTime);

    void soureOpRs(long result);

    void kickoutUserRs(long mgrUserId, long studentUserId, long code);

    void userChatMgr(long teacherUserId, long studentUserId, long chatStatus);

    void masterTeacherEnterSyncRs(int result);

    void masterTeacherLeaveSyncRs(int result);

    void masterTeacherInOut(int type, String name, long userId);

    void duplicateLoginKickout();

    void userLogOut(int type, long userId);

    void userAudioVideoNotify(int audio, int video);

    void userAuthorizeRs(long userId, int result);

    void mgrTopPosMediaUserIndexRs(long result);

    void topUserVideosIndex(List<TopUserVideoIndex> list);

    void roomUserMediaMgrRs(long userId, long audio, long video);

    void roomTimeOutNotify(String roomType, String desc);

    void masterTeacherEnterSyncRq(String masterTeacherName);

    void masterTeacherLeaveSyncRq(String masterTeacherName);

    void sendLikesBC(long userId);

    void getUserLikeInfoRq(long userId, long userCount);

    void userNumberBC(long totalNumber, long studentNumber);

    /**
     * Of the three playback callbacks only mediaPlayStart carries a videoId, and mediaPlayStop
     * carries just the url and play position.
     */
    void mediaPlayStart(String type, String url, long playTs, long totalTs, String name, String videoId);

    void mediaPlayPause(String type, String url, long playTs, long totalTs, String name);

    void mediaPlayStop(String url, long playTs);

    void classTypeAndUpMediaNotify(int type, int up);


    /**
     * Returns an IPPort, matching the getNewAddress hook of ProtoConnectClient's listener;
     * TestCase1's version of that hook returns null.
     */
    IPPort onGetNewAddress();


    void stopAuthorize(long destId);

    void mediaSubUserNotify(List<Roomusermsg.RoomMediaSubUserNotify.UserMediaInfo> list);

    void masterTokenRs(int master, String roomId, String token);

    void userListNotify(List<Roomusermsg.RoomUserListNotify.UserDetailInfo> list);

    void userStatusList(List<Roomusermsg.UserStatusNotify.UserStatus> list);

    void userListRs(long lastTs, List<Roomusermsg.UserListRs.UserItemInfo> list);

    void WbNotifyUserClickRq(long teacherUserId, long studentUserId, int enable);

    void WbNotifyUserInteractiveRq(long teacherUserId, long studentUserId, int enable);

    void wbNotifyUserClickRs(long teacherUserId, long studentUserId, long code);

    void wbNotifyUserInteractiveRs(long teacherUserId, long studentUserId, long code);

    void KickoutUserRq(long mgrUserId, long studentUserId);

    void wbUserVideoPosBC(WbUserVideoPos wbUserVideoPos);

    void wbUserVideoPosAll(List<WbUserVideoPos> wbUserVideoPos);

    void disableChatUserList(List<Long> disableUserList);

    void chatMgr(boolean enableChat);
}
