package com.tortavo.qxcclasslivepluginsdk.controller;

import com.tortavo.classnetlib.proto.IPPort;
import com.tortavo.classroomproto.bean.TopUserVideoIndex;
import com.tortavo.classroomproto.bean.WbUserVideoPos;
import com.tortavo.qxcclasslivepluginsdk.user.UserBean;
import com.tortavo.qxcclasslivepluginsdk.user.UserMedia;

import java.util.List;

import roomusermsg.Roomusermsg;

/**
 * Every method is an empty default, so a subclass overrides only the events it needs.
 * ClassRoomController invokes most of them on the main thread. connectResult can also arrive with
 * ret -1 and userProxyId 0 when the server list could not be loaded. userListNotify delivers user
 * ids as decimal strings.
 */
public class OnClassRoomControllerListener {
    /**
     * 教室连接结果 -》tcp连接过程
     *
     * @param ret           是否成功
     * @param userProxyId
     * @param describeResut
     */
    public void connectResult(long ret, long userProxyId, String describeResut) {

    }

    /**
     * 用户上下线回调
     *
     * @param usrId
     * @param userType
     * @param usrName
     */
    public void userInNotify(long usrId, int userType, String usrName) {

    }

    /**
     * Receives the id of a user who left the room, as the long the protocol reported.
     */
    public void userOutNotify(long usrId) {

    }

    /**
     * 音视频开关
     *
     * @param audio
     * @param video
     */
    public void userAudioVideoNotify(int audio, int video) {

    }

    /**
     * 媒体用户登录通知（包括自己登陆通知）
     *
     * @param userList
     */
    public void userListNotify(List<UserBean> userList) {

    }

    /**
     * 媒体上线的用户列表
     *
     * @param mediaUserList
     */
    public void mediaSubUserNotify(List<UserMedia> mediaUserList) {

    }

    /**
     * 开关媒体通知，通知所有用户
     *
     * @param userId
     * @param audio
     * @param video
     */
    public void userMediaOpBC(long userId, int audio, int video) {

    }

    /**
     * 开关媒体请求回复
     *
     * @param userId
     * @param destUserId
     * @param audio
     * @param video
     */
    public void userMediaOpRq(long userId, long destUserId, int audio, int video) {

    }

    /**
     * 给被禁止的用户通知
     *
     * @param userId
     * @param nSDKUserId
     * @param result
     */
    public void WbNotifyUserClickRq(long userId, long nSDKUserId, int result) {

    }

    /**
     * 给被禁止的用户通知
     *
     * @param userId
     * @param nSDKUserId
     * @param result
     */
    public void WbNotifyUserInteractiveRq(long userId, long nSDKUserId, int result) {

    }

    /**
     * 给所有用户通知
     *
     * @param userId
     * @param nSDKUserId
     * @param result
     */
    public void userChatMgr(long userId, long nSDKUserId, long result) {

    }

    /**
     * 被踢的用户被通知到
     *
     * @param userId
     * @param nSDKUserId
     */
    public void KickoutUserRq(long userId, long nSDKUserId) {

    }

    /**
     * 执行踢人结果通知
     *
     * @param userId
     * @param nSDKUserId
     * @param nReason
     */
    public void kickoutUserRs(long userId, long nSDKUserId, long nReason) {

    }

    /**
     * 执行禁止点击教室的回调
     *
     * @param userId
     */
    public void wbNotifyUserClickRs(long userId, long nSDKUserId, long nErrCode) {

    }

    /**
     * 执行禁止点击教室的回调
     *
     * @param userId
     */
    public void wbNotifyUserInteractiveRs(long userId, long nSDKUserId, long nErrCode) {

    }

    /**
     * 用户时间提醒
     *
     * @param roomType
     * @param desc
     */
    public void roomTimeOutNotify(String roomType, String desc) {

    }

    /**
     * 被禁止用户的ID
     *
     * @param disableUserChatUserList
     */
    public void disableChatUserList(List<Long> disableUserChatUserList) {

    }

    /**
     * Receives the protocol's UserStatus objects unchanged, without conversion to UserBean.
     */
    public void userStatusList(List<Roomusermsg.UserStatusNotify.UserStatus> userStatusList) {

    }

    /**
     * 房间信息同步
     *
     * @param roomName
     * @param startTime
     * @param endTime
     */
    public void roomInfo(String roomName, String startTime, String endTime) {

    }

    /**
     * 禁止用户聊天
     *
     * @param chatMgr
     */
    public void chatMgr(final boolean chatMgr) {

    }

    /**
     * 点赞广播
     *
     * @param nSDKUserId
     */
    public void sendLikesBC(final long nSDKUserId) {

    }

    /**
     * The ids and counts are passed through exactly as the protocol sent them.
     */
    public void getUserLikeInfoRq(final long userId, final long userCount) {

    }

    /**
     * 用户列表请求回复
     *
     * @param ts
     * @param userItemInfoList
     */
    public void userListRs(final long ts, final List<Roomusermsg.UserListRs.UserItemInfo> userItemInfoList) {

    }

    /**
     * 用户参会数通知
     *
     * @param totalNum 总数
     * @param stuNum
     */
    public void userNumberBC(final long totalNum, final long stuNum) {

    }

    /**
     * 老师上视频
     *
     * @param mediaType
     * @param teacherStreamName
     * @param viewWidth
     * @param viewHeight
     * @param teacherName
     */
    public void teacherUpMediaBC(final long mediaType, final String teacherStreamName, final int viewWidth, final int viewHeight,
                                 final String teacherName) {

    }

    /**
     * 老师下视频
     *
     * @param teacherStreamName
     */
    public void teacherDownMediaBC(final String teacherStreamName) {

    }

    /**
     * 直播课 课前用户离开
     *
     * @param uid
     */
    public void liveClassUserOutNotify(final long uid) {

    }

    /**
     * 直播课课前用户上线信息
     *
     * @param uid
     * @param username
     * @param enableChat
     * @param type
     */
    public void liveClassUserInNotify(final long uid, final String username, final int enableChat, final int type) {

    }

    /**
     * 答疑老师进入离开状态
     *
     * @param masterTeacherStatus
     * @param masterTeacherName
     * @param masterTeacherUid
     */
    public void masterTeacherInOut(final int masterTeacherStatus, final String masterTeacherName, final long masterTeacherUid) {

    }

    /**
     * 课堂类型以及是否能上麦通知
     *
     * @param classType
     * @param upMedia
     */
    public void classTypeAndUpMediaNotify(final int classType, final int upMedia) {

    }

    /**
     * 答疑老师Token返回
     *
     * @param result
     * @param roomId
     * @param masterChairToken
     */
    public void masterTokenRs(final int result, final String roomId, final String masterChairToken) {

    }

    /**
     * 房间请求答疑老师信令
     *
     * @param srcUserId
     * @param destUserId
     * @param transType
     * @param content
     */
    public void roomTransMessageRq(final long srcUserId, final long destUserId, final int transType, final String content) {

    }

    /**
     * 房间视频播放 开始
     *
     * @param type
     * @param url
     * @param ts
     * @param totalTs
     * @param name
     */
    public void mediaPlayStart(final String type, final String url, final long ts, final long totalTs, final String name) {
    }

    /**
     * 房间视频播放 暂停
     *
     * @param type
     * @param url
     * @param ts
     * @param totalTs
     * @param name
     */
    public void mediaPlayPause(final String type, final String url, final long ts, final long totalTs, final String name) {

    }

    /**
     * 房间视频播放 停止
     *
     * @param url
     * @param ts
     */
    public void mediaPlayStop(final String url, final long ts) {

    }

    /**
     * 老师端答疑老师进入同步
     *
     * @param result
     */
    public void masterTeacherEnterSyncRs(final int result) {

    }

    /**
     * 老师端答疑老师离开同步
     *
     * @param result
     */
    public void masterTeacherLeaveSyncRs(final int result) {

    }

    /**
     * 主讲老师授权其他老师通知学生端离开
     *
     * @param masterTeacherName
     */
    public void masterTeacherLeaveSyncRq(final String masterTeacherName) {

    }

    /**
     * 主讲老师授权其他老师通知学生端进入答疑
     *
     * @param masterTeacherName
     */
    public void masterTeacherEnterSyncRq(final String masterTeacherName) {

    }

    public void mgrTopPosMediaUserIndexRs(long value) {
    }

    public void duplicateLoginKickout() {
    }

    public void soureOpRs(long opResult) {
    }

    public void roomUserMediaMgrRs(long userId, long nSDKUserId, long nErrCode) {
    }

    public void stopAuthorize(long nSDKUserId) {
    }

    public void userAuthorizeRs(long nSDKUserId, int nType) {
    }

    public void topUserVideosIndex(List<TopUserVideoIndex> userSnapshotIndexList) {
    }

    public void wbUserVideoPosBC(WbUserVideoPos wbUserVideoPos) {
    }

    public void wbUserVideoPosAll(List<WbUserVideoPos> wbUserVideoPosList) {
    }

    /**
     * The default is empty. Errors from ClassRoomController are reported through
     * OnClassRoomErrorListener.onError.
     */
    public void onError(Exception e) {
    }

    public void userLogOut(final int result, final long userId) {

    }

    /**
     * Called once the connection object is built and before it starts connecting. It is never
     * called if no server line was available.
     */
    public void connectInited() {
    }

    /**
     * The default returns null, which means no alternative address.
     */
    public IPPort onGetNewAddress() {
        return null;
    }


    public void slaveCountRs(long slaveCount) {

    }
}
