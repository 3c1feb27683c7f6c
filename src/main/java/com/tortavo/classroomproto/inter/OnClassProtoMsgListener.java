package com.tortavo.classroomproto.inter;

import com.tortavo.classnetlib.proto.IPPort;
import com.tortavo.classroomproto.bean.TopUserVideoIndex;
import com.tortavo.classroomproto.bean.WbUserVideoPos;

import java.util.List;

import roomusermsg.Roomusermsg;

/**
 * Callbacks for room messages. The Rq, Rs and BC suffixes follow the message names in Roomusermsg,
 * such as RoomUserRegisterRq and UpProductListBC.
 */
public interface OnClassProtoMsgListener {
    void connectResult(long userId, long roomId, String describe);

    void onError(Exception e);

    void liveClassUserInNotify(long userId, String name, int type, int role);

    void liveClassUserOutNotify(long userId);

    void userInNotify(long userId, int type, String name);

    void userOutNotify(long userId);

    void teacherUpMediaBC(long userId, String mediaId, int mediaType, int rightSide, String extra);

    void teacherDownMediaBC(String mediaId);

    void userMediaOpBC(long userId, int bCamera, int bMic);

    void userMediaOpRq(long userId, long toUserId, int bCamera, int bMic);

    void slaveCountRs(long count);

    void roomTransMessageRq(long fUserId, long tUserId, int type, String message);

    void roomInfo(String mediaId, String proxyId, String describle);

    void soureOpRs(long result);

    void kickoutUserRs(long result, long userId, long userKickedId);

    void userChatMgr(long result, long userId, long userChantId);

    void masterTeacherEnterSyncRs(int result);

    void masterTeacherLeaveSyncRs(int result);

    void masterTeacherInOut(int type, String name, long userId);

    void duplicateLoginKickout();

    void userLogOut(int result, long userId);

    void userAudioVideoNotify(int audio, int video);

    void userAuthorizeRs(long userId, int result);

    void mgrTopPosMediaUserIndexRs(long result);

    void topUserVideosIndex(List<TopUserVideoIndex> list);

    void roomUserMediaMgrRs(long result, long userId, long audio);

    void roomTimeOutNotify(String lessonId, String startTime);

    void masterTeacherEnterSyncRq(String mediaId);

    void masterTeacherLeaveSyncRq(String mediaId);

    void sendLikesBC(long currentLikes);

    void getUserLikeInfoRq(long currentLikes, long totalLikes);

    void userNumberBC(long currentOnlineUsers, long currentLikes);

    void mediaPlayStart(String proxyId, String url, long userId, long position, String name, String describe);

    void mediaPlayPause(String proxyId, String name, long userId, long duration, String describe);

    void mediaPlayStop(String proxyId, long userId);

    void classTypeAndUpMediaNotify(int jiaoCaiType, int hbtype);


    /**
     * Unlike the other methods, this one returns a value to its caller instead of reporting an
     * event.
     */
    IPPort onGetNewAddress();


    void stopAuthorize(long proxyId);

    /**
     * These list callbacks take the generated Roomusermsg nested types directly. Renaming those
     * messages changes these signatures and every implementation.
     */
    void mediaSubUserNotify(List<Roomusermsg.RoomMediaSubUserNotify.UserMediaInfo> list);

    void masterTokenRs(int result, String proxyId, String countryId);

    void userListNotify(List<Roomusermsg.RoomUserListNotify.UserDetailInfo> list);

    void userStatusList(List<Roomusermsg.UserStatusNotify.UserStatus> list);

    void userListRs(long result, List<Roomusermsg.UserListRs.UserItemInfo> list);

    /**
     * This method and KickoutUserRq begin with a capital letter, so implementations must match
     * that spelling exactly.
     */
    void WbNotifyUserClickRq(long userId, long userClickedId, int type);

    void WbNotifyUserInteractiveRq(long userId, long userInteractived, int type);

    void wbNotifyUserClickRs(long result, long toUserId, long pictId);

    void wbNotifyUserInteractiveRs(long result, long toUserId, long type);

    void KickoutUserRq(long result, long mediaId);

    void wbUserVideoPosBC(WbUserVideoPos wbUserVideoPos);

    void wbUserVideoPosAll(List<WbUserVideoPos> wbUserVideoPos);

    /**
     * Chat-disabled users arrive as boxed Long ids, not as protobuf items.
     */
    void disableChatUserList(List<Long> disableUserList);

    void chatMgr(boolean enableChat);
}
