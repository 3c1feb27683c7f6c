/*
 * Holds integer constants in four groups: room types, result codes, live status and screen
 * orientation preference.
 */
package com.tortavo.qxcclasslivepluginsdk.constant;

/**
 * Values are unique only within a group. 0 is MINI_ROOM, SUCCESS, LIVE_STATUS_LIVE and
 * SCREEN_PREFER_HORIZONTIAL, and 1 is BIG_ROOM, LIVE_STATUS_END and SCREEN_PREFER_VERTICAL, so a
 * caller must know which group an int belongs to before comparing it. Room type codes are not
 * contiguous: 3 and 4 have no constant here, and 101 sits apart from the rest.
 */
public class RoomConstant {

    /**
     * 小班课类型
     */
    public static final int MINI_ROOM = 0;

    /**
     * 大班课类型
     */
    public static final int BIG_ROOM = 1;

    /**
     * 大班课类型 (二)
     */
    public static final int BIG_ROOM1 = 2;

    /**
     * 大班课类型 (双师)
     */
    public static final int BIG_ROOM_SHAUNGSHI = 5;

    /**
     * 合班课类型
     */
    public static final int MERGE_ROOM = 7;

    /**
     * 互动课类型
     */
    public static final int LIVE_TYPE_INTERACTION = 6;

    /**
     * 仿真课类型
     */
    public static final int FANGZHEN_ROOM = 101;

    /**
     * 成功码
     */
    public static final int SUCCESS = 0;

    /**
     * 服务器异常
     */
    public static final int ERR500 = 500;

    /**
     * 无权限进入
     */
    public static final int NO_POWER_ENTER = 403;

    /**
     * 错误码
     */
    public static final int ERROR = -1;

    /**
     * 超过最大人数
     */
    public static final int MORE_THAN_MAX_PEOPLE = 900;

    /**
     * 踢出房间
     */
    public static final int KICK = 701;

    /**
     * 开播状态
     */
    public static final int LIVE_STATUS_LIVE = 0;

    /**
     * 结束
     */
    public static final int LIVE_STATUS_END = 1;

    //Prefer_horizontal	偏好横屏
    public static final int SCREEN_PREFER_HORIZONTIAL = 0;
    //Prefer_vertical	偏好竖屏
    public static final int SCREEN_PREFER_VERTICAL = 1;
    //Follow_system	跟随系统
    public static final int SCREEN_FOLLOW_SYSTEN = 2;
    //Force_horizontial	强制横屏
    public static final int SCREEN_FORCE_HORIZONTIAL = 3;


}
