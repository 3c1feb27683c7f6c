package com.tortavo.qxcclasslivepluginsdk.utils;

import java.util.Locale;

public class ToolUtils {
    /**
     * Token live type of the small interactive class, where students take part with camera and mic.
     */
    public static final int LIVE_TYPE_INTERACTION = 2;
    /**
     * Screen recordings carry this prefix; LinesManager pulls them from the desktop address.
     */
    public static final String SCREEN_STREAM_PREFIX = "liveRecord_";

    /**
     * The teacher camera's stream name: group_room_user_start, the start in epoch seconds.
     */
    public static String generateTeaStreamName(String groupId, String roomId, String userProxyId) {
        return groupId + "_" + roomId + "_" + userProxyId + "_" + System.currentTimeMillis() / 1000;
    }

    public static String generateScreenStreamName(String groupId, String roomId, String userProxyId) {
        return SCREEN_STREAM_PREFIX + generateTeaStreamName(groupId, roomId, userProxyId);
    }

    /**
     * The start (epoch seconds) at the end of a stream name; 0 when there is none.
     */
    public static long getTimeFromStreamName(String streamName) {
        if (streamName == null) {
            return 0;
        }
        try {
            return Long.parseLong(streamName.substring(streamName.lastIndexOf('_') + 1));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isInteractionRoom(int liveType) {
        return liveType == LIVE_TYPE_INTERACTION;
    }

    /**
     * Seconds as mm:ss (minutes go past 59: 3725 gives 62:05).
     */
    public static String secToTime(int sec) {
        return String.format(Locale.US, "%02d:%02d", sec / 60, sec % 60);
    }
}
