package com.tortavo.classcommonlib.api;

import java.net.URI;

/**
 * Every server URL, as mutable static strings derived from the one server setting: the system
 * property "qxc.server", the base URL of the HTTP API (for example "http://127.0.0.1:8089/"). It is
 * read when updateUrlEnv runs, so set it before. The paths follow Api_old; the room, chat and board
 * sockets are found through the server lists these URLs answer.
 */
public class Api {
    public static String BASE_URL;
    /**************获取服务器列表Url*************/
    public static String TEA_ROOM_SER_LIST_URL;
    public static String STU_ROOM_SER_LIST_URL;
    public static String TEA_CHAT_SER_LIST_URL;
    public static String STU_CHAT_SER_LIST_URL;
    public static String TEA_WB_SER_LIST_URL;
    public static String STU_MEDIALINES_CONFIG_URL;
    public static String TEA_MEDIALINES_CONFIG_URL;
    public static String MEDIA_TOKEN_URL;
    public static String MG_TOKEN_URL;
    public static String UPLOAD_CAMERA_IMG;
    /***************大班课*****************/
    public static String GET_BIG_CLASS_USERNUM;
    public static String GET_BIG_CLASS_INFO;
    /**************云盘******************/
    public static String YUNPAN_GET_GROUP_FILE;
    public static String YUNPAN_GET_USER_FILE;
    public static String YUNPAN_GET_GROUP_FILE_FOR_PAAS;
    public static String YUNPAN_GET_USER_FILE_FOR_PAAS;
    public static String SELECT_YUNPAN_FILE;
    public static String SELECT_YUNPAN_FILE_FOR_PAAS;
    /** *******************回看url******************/
    public static String REPLAYSVR;
    public static String recordqueryUrl;
    public static String statusqueryUrl;
    public static String downloadStatusUrl;
    public static String REPORT_VOD_PRO;
    public static String vodQueryUrl;
    public static String playbackmodeUrl;
    public static String dataplayDownLoadUrl;
    public static String dataplaybackquerymbUrl;
    public static String interactivedownloadUrl;
    public static String mediadownloadUrl;
    public static String queryRoomTitle;
    public static String postVodEventUrl;
    public static String getVodEventUrl;
    public static String cacheConfigUrl;
    /** *******************聊天******************/
    public static String chatSvrQueryUrl;
    public static String chatInfoUrl;
    public static String chatplayDownLoadUrl;
    /**
     * Host, port and path of the chat-recording websocket (its client puts "wss://" before it): it
     * listens beside the API server, on the port after the server setting's.
     */
    public static String recortChatUrl;
    /** *******************打点******************/
    public static String dotmarkrqUrl;
    public static String livedotmarklistUrl;
    public static String userlivedotmarklistUrl;
    public static String replaydotmarklistUrl;
    public static String userreplaydotmarklistUrl;
    /** *******************其他******************/
    public static String getProductList;
    public static String getTopTipsUrl;
    public static String liveConfigUrl;
    public static String stuGroupConfigUrl;
    public static String speedUrl;
    public static String reportSpeedUrl;
    public static String reportEventUrl;
    /** *******************云笔记******************/
    public static String noteSvrRqsUrl;
    /** The note service URLs stay null until updateNoteUrl gets the service address. */
    public static String getNoteListUrl;
    public static String getPageNoteUrl;
    public static String noteHBUrl;
    public static String noteRqUrl;

    /**
     * Returns the chat server list URL; teachers get the teacher variant, everyone else the
     * student one.
     */
    public static String getChatUrl(boolean teaFlag) {
        return teaFlag ? TEA_CHAT_SER_LIST_URL : STU_CHAT_SER_LIST_URL;
    }

    /**
     * Only an exact "teacher" gets the personal (user) cloud URL, any other string the group one.
     */
    public static String getYunPanUrl(String cloudType, boolean isPaas) {
        if (cloudType.equals("teacher")) {
            return isPaas ? YUNPAN_GET_USER_FILE_FOR_PAAS : YUNPAN_GET_USER_FILE;
        }
        return isPaas ? YUNPAN_GET_GROUP_FILE_FOR_PAAS : YUNPAN_GET_GROUP_FILE;
    }

    /** Points the note service URLs at the address the note server query answered. */
    public static void updateNoteUrl(String addr) {
        getNoteListUrl = addr + "/note/shapeindex";
        getPageNoteUrl = addr + "/note/page";
        noteHBUrl = addr + "/note/hb";
        noteRqUrl = addr + "/note/rq";
    }

    /** The server's port, or its scheme's default port when the setting names none. */
    private static int serverPort(URI server) {
        if (server.getPort() != -1) {
            return server.getPort();
        }
        return "https".equalsIgnoreCase(server.getScheme()) ? 443 : 80;
    }

    /** Forgets the note service address, so the next class asks for it again. */
    public static void release() {
        getNoteListUrl = null;
        getPageNoteUrl = null;
        noteHBUrl = null;
        noteRqUrl = null;
    }

    /**
     * Rebuilds every URL from the server setting. Both environments (0 test, else production) use
     * the one setting.
     */
    public static void updateUrlEnv(int env) {
        String base = System.getProperty("qxc.server");
        BASE_URL = base != null && base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        TEA_ROOM_SER_LIST_URL = BASE_URL + "/rqs/trproxy";
        STU_ROOM_SER_LIST_URL = BASE_URL + "/rqs/srproxy";
        TEA_CHAT_SER_LIST_URL = BASE_URL + "/rqs/tchatsvr";
        STU_CHAT_SER_LIST_URL = BASE_URL + "/rqs/schatsvr";
        TEA_WB_SER_LIST_URL = BASE_URL + "/rqs/twbproxy";
        MG_TOKEN_URL = BASE_URL + "/rqs/mgsvr";
        REPLAYSVR = BASE_URL + "/rqs/replaysvr";
        chatSvrQueryUrl = BASE_URL + "/rqs/chatsvr";
        noteSvrRqsUrl = BASE_URL + "/rqs/notesvr";
        STU_MEDIALINES_CONFIG_URL = BASE_URL + "/android/StuMediaLine.json";
        TEA_MEDIALINES_CONFIG_URL = BASE_URL + "/android/TeaMediaLine.json";
        MEDIA_TOKEN_URL = BASE_URL + "/mediaplaytoken";
        UPLOAD_CAMERA_IMG = BASE_URL + "/shadow";
        GET_BIG_CLASS_USERNUM = BASE_URL + "/api/v1/get_user_number";
        GET_BIG_CLASS_INFO = BASE_URL + "/ris/get_roominfo";
        YUNPAN_GET_GROUP_FILE = BASE_URL + "/groupcloud";
        YUNPAN_GET_USER_FILE = BASE_URL + "/usercloud";
        YUNPAN_GET_GROUP_FILE_FOR_PAAS = BASE_URL + "/paasgroupcloud";
        YUNPAN_GET_USER_FILE_FOR_PAAS = BASE_URL + "/paasusercloud";
        SELECT_YUNPAN_FILE = BASE_URL + "/docselect";
        SELECT_YUNPAN_FILE_FOR_PAAS = BASE_URL + "/paasdocselect";
        recordqueryUrl = BASE_URL + "/recordquery";
        statusqueryUrl = BASE_URL + "/statusquery";
        downloadStatusUrl = BASE_URL + "/downloadstat";
        REPORT_VOD_PRO = BASE_URL + "/replaypro";
        vodQueryUrl = BASE_URL + "/vodquery";
        playbackmodeUrl = BASE_URL + "/playbackmode";
        dataplayDownLoadUrl = BASE_URL + "/dataplaydownload";
        dataplaybackquerymbUrl = BASE_URL + "/dataplaybackquerymb";
        interactivedownloadUrl = BASE_URL + "/interactivedownload";
        mediadownloadUrl = BASE_URL + "/mediadownload";
        queryRoomTitle = BASE_URL + "/roomtitle";
        postVodEventUrl = BASE_URL + "/vodevent/post";
        getVodEventUrl = BASE_URL + "/vodevent/get";
        cacheConfigUrl = BASE_URL + "/cacheconfig/";
        chatInfoUrl = BASE_URL + "/openapi/chat_info";
        chatplayDownLoadUrl = BASE_URL + "/openapi/chat_history";
        URI server = base == null ? null : URI.create(base);
        recortChatUrl = server == null ? null : server.getHost() + ":" + (serverPort(server) + 1) + "/recordchat";
        dotmarkrqUrl = BASE_URL + "/dotmark/mark";
        livedotmarklistUrl = BASE_URL + "/dotmark/livelist";
        userlivedotmarklistUrl = BASE_URL + "/dotmark/userlivelist";
        replaydotmarklistUrl = BASE_URL + "/dotmark/replaylist";
        userreplaydotmarklistUrl = BASE_URL + "/dotmark/userreplaylist";
        getProductList = BASE_URL + "/product/productlist";
        getTopTipsUrl = BASE_URL + "/toptips";
        liveConfigUrl = BASE_URL + "/liveconfig";
        stuGroupConfigUrl = BASE_URL + "/groupconfig/";
        speedUrl = BASE_URL + "/mirror/xspeed";
        reportSpeedUrl = BASE_URL + "/mirror/speed";
        reportEventUrl = BASE_URL + "/mirror/event";
    }
}
