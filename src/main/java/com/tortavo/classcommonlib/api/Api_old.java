/*
 * Holds the client's server endpoint URLs as public static strings, each built by joining a host
 * string with a fixed path. The static block fills them with production hosts when the class
 * loads. updateUrlEnv rebuilds them for the test hosts (env 0) or the production hosts (any other
 * value). Each URL is concatenated once, when it is assigned, so changing a host field alone
 * leaves every derived URL unchanged until updateUrlEnv runs again. getChatUrl, getGetTempListUrl
 * and the cloud getters read the current field values, so they return whatever the last rebuild
 * produced.
 */
package com.tortavo.classcommonlib.api;

/**
 * All state is public, static and non-final, so any caller can overwrite a single URL; a later
 * updateUrlEnv call replaces most of them again.
 */
public class Api_old {
    /**
     * Host for most endpoints; updateUrlEnv replaces it and then copies it into ROOM_HOST,
     * OTHER_HOST, YUNPAN_HOST and PLAY_URL.
     */
    public static String BASE_URL = "https://cms.courseprod.example";
    /**
     * Private, so it changes only through updateUrlEnv; the media-line and playback-line JSON URLs
     * are built from it.
     */
    private static String CONFIG_HOST = "https://config.courseprod.example";
    /**
     * Base for every /rqs/ endpoint, such as the server-list, mg and replay service URLs.
     */
    public static String RQS_HOST = "https://rqs.courseprod.example";
    /**
     * Null until the static block copies BASE_URL into it; the same holds for the three host
     * fields below.
     */
    public static String ROOM_HOST;
    /**
     * Assigned only in the static block, so it keeps the BASE_URL from class load even after
     * updateUrlEnv.
     */
    public static String USER_HOST;
    public static String OTHER_HOST;
    public static String YUNPAN_HOST;
    /**
     * The default 1 matches the production hosts used at class load; updateUrlEnv stores its
     * argument here unchanged.
     */
    public static int envType = 1;
    /**
     * 是否是内部版本
     */
    public static boolean isNeibu = false;
    /************************** 用户相关URL ****************************/
    public static String LOGIN;

    public static String AUTO_LOGIN;

    public static String USER_LIVE;

    public static String USER_LIVE_INFO;
    /**
     * 获取注册验证码
     */
    public static String REG_AUTH_CODE;
    /**
     * 获取登陆验证码
     */
    public static String LOGIN_AUTH_CODE;
    /**
     * 获取更换手机号校验码
     */
    public static String CHANGE_PHONE_AUTH_CODE;
    /**
     * 获取修改密码验证码
     */
    public static String GET_PASS_AUTH_CODE;
    /**
     * 注册
     */
    public static String REGISTER;
    /**
     * 获取用户包年包班的班级列表
     */
    public static String USER_CLASS;
    /**
     * 获取用户课程的房间与状态列表
     */
    public static String USER_ROOM ;
    /**
     * 进入教室提交信息
     */
    public static String ENTER_ROOM;
    /**
     * 获取用户信息
     */
    public static String USER_INFO;
    /***************设置页面URL*****************/
    /**
     * 修改密码
     */
    public static String RE_PASSWORD;
    /**
     * 更换手机号
     */
    public static String CHANGE_PHONE;
    /**
     * 修改性别
     */
    public static String CHANGE_SEX;
    /**
     * 修改生日
     */
    public static String CHANGE_BIRTHDAY;
    /**
     * 修改昵称
     */
    public static String CHANGE_NICK;
    /**
     * 上传图片
     */
    public static String UPLOAD_IMG;
    /**
     * 修改头像
     */
    public static String CHANGE_HEADER;
    /**
     * 修改原密码
     */
    public static String CHANGE_OLD_NEW_PASS;
    /************************** 上传KEY ****************************/
    /**
     * 获取文件上传key
     */
    public static String GET_UPLOAD_KEY;
    /**
     * 意见反馈
     */
    public static String ADVICE;
    /**************** 获取群组相关 *****************/
    public static String GROUP; // 获取群组

    public static String GROUP_NEWS; // 群组新闻

    public static String TEMP_CLASS;
    //广告活动获取直播间列表
    public static String AD_TEMP_LIVE_CLASS;
    //广告活动获取录播间列表
    public static String AD_TEMP_REC_CLASS;
    /**
     * 保存临时教室
     */
    public static String SAVE_TEMP_LIVE_CLASS;
    /******************设置个人云盘空间***********************/
    public static String FIND_USERID_BYPHONE;
    public static String YUNPAN_GET_GROUP_FILE;
    public static String YUNPAN_GET_USER_FILE;
    public static String YUNPAN_GET_GROUP_FILE_FOR_PAAS;
    public static String YUNPAN_GET_USER_FILE_FOR_PAAS;
    /**************设置教室云盘空间的url******************/
    public static String SELECT_YUNPAN_FILE;
    public static String SELECT_YUNPAN_FILE_FOR_PAAS;
    /**
     * 学生进入直播间
     */
    public static String STUDENT_TEMP_CLASS;
    /**
     * 获取广告临时教室信息
     */
    public static String TEMP_TOOM_INFO;
    /***************获取大班课教室人数相关URL*****************/
    public static String GET_BIG_CLASS_USERNUM;
    /**
     * 拉取大班课的信息的接口
     */
    public static String GET_BIG_CLASS_INFO;
    /**************获取服务器列表Url*************/
    public static String TEA_ROOM_SER_LIST_URL;

    public static String STU_ROOM_SER_LIST_URL;

    public static String TEA_CHAT_SER_LIST_URL;

    public static String STU_CHAT_SER_LIST_URL ;

    public static String TEA_WB_SER_LIST_URL ;

    public static String STU_WB_SER_LIST_URL;

    public static String VERSION_CONFIG_URL;

    public static String STU_MEDIALINES_CONFIG_URL;

    public static String TEA_MEDIALINES_CONFIG_URL;

    /**
     * 获取token的接口地址
     */
    public static String MEDIA_TOKEN_URL;

    /**
     * 获取仿真器信息url
     */
    public static String MG_TOKEN_URL;
    public static String REQ_COURSE_INFO_URL;
    /**
     * 拍照回传图片业务
     */
    public static String UPLOAD_CAMERA_IMG;
    /** *******************回看url******************/
    /**
     * 回看srv
     */
    public static String REPLAYSVR;
    /**
     * Built from PLAY_URL, which always equals BASE_URL at the moment it is read.
     */
    public static String recordqueryUrl;

    public static String playbacklineUrl;

    public static String statusqueryUrl;

    public static String downloadStatusUrl;

    public static String REPORT_VOD_PRO;

    public static String UPLOAD_OMO_SHADOW;

    /****************************商品列表**********************************/

    public static String getProductList;

    public static String reportQuestionUrl;

    public static String speedUrl;

    /**
     * This initializer reads BASE_URL, which is already set because static initializers run in
     * textual order and BASE_URL is declared first.
     */
    public static String PLAY_URL= BASE_URL;

    /**
     * Both branches of updateUrlEnv assign this same value, so getProductList does not depend on
     * the environment.
     */
    public static String PRODUCTLIST_URL="https://productlist.coursetest.example";

    /**
     * Declared above the static block, so it is already set when downloadStatusUrl and
     * REPORT_VOD_PRO read it there.
     */
    public static String REPLAY_URL = "https://replaypro.courseprod.example";

    // 默认地址
    static {
        // The hosts must be assigned before the concatenations below; if they came later, those
        // URLs would start with "null".
        ROOM_HOST = BASE_URL;
        USER_HOST = BASE_URL;
        OTHER_HOST = BASE_URL;
        YUNPAN_HOST = BASE_URL;
        LOGIN = BASE_URL + "/api/v1/login";
        AUTO_LOGIN = BASE_URL + "/api/v1/auto-login";
        USER_LIVE = ROOM_HOST + "/api/v1/user/live";
        USER_LIVE_INFO = ROOM_HOST + "/api/v1/user/liveinfo";
        REG_AUTH_CODE = BASE_URL + "/api/v1/register/auth-code";
        LOGIN_AUTH_CODE = BASE_URL + "/api/v1/login/auth-code";
        CHANGE_PHONE_AUTH_CODE = BASE_URL + "/api/v1/user/mobile/auth-code";
        GET_PASS_AUTH_CODE = BASE_URL + "/api/v1/retrieve-passwd/auth-code";
        REGISTER = BASE_URL + "/api/v1/user/register";
        USER_CLASS = ROOM_HOST + "/api/v1/user/class";
        USER_ROOM = ROOM_HOST + "/api/v1/class/rooms";
        ENTER_ROOM = ROOM_HOST + "/api/v1/enter-room";
        USER_INFO = BASE_URL + "/api/v1/user-info";
        RE_PASSWORD = BASE_URL + "/api/v1/retrieve-passwd";
        CHANGE_PHONE = BASE_URL + "/api/v1/user/mobile";
        CHANGE_SEX = BASE_URL + "/api/v1/user/sex";
        CHANGE_BIRTHDAY = BASE_URL + "/api/v1/user/birthday";
        CHANGE_NICK = BASE_URL + "/api/v1/user/nickname";
        UPLOAD_IMG = OTHER_HOST + "/headupload";
        CHANGE_HEADER = USER_HOST + "/api/v1/user/head-img";
        CHANGE_OLD_NEW_PASS = USER_HOST + "/api/v1/passwd";
        GET_UPLOAD_KEY = USER_HOST + "/api/v1/upload-key";
        ADVICE = USER_HOST + "/simba/feedback";
        GROUP = ROOM_HOST + "/api/v1/user/group";
        GROUP_NEWS = ROOM_HOST + "/api/v1/appgroupmsg";
        TEMP_CLASS = ROOM_HOST + "/api/v1/teacher-tmp-room";
        // The same path as SAVE_TEMP_LIVE_CLASS; the live and recorded variants differ only in the
        // type query value, 3 versus 4.
        AD_TEMP_LIVE_CLASS = ROOM_HOST + "/api/v1/tmp-room?type=3";
        AD_TEMP_REC_CLASS = ROOM_HOST + "/api/v1/tmp-room?type=4";
        SAVE_TEMP_LIVE_CLASS = ROOM_HOST + "/api/v1/tmp-room";
        FIND_USERID_BYPHONE = USER_HOST + "/api/v1/mobile/check-user";
        YUNPAN_GET_GROUP_FILE = YUNPAN_HOST + "/groupcloud";
        YUNPAN_GET_USER_FILE = YUNPAN_HOST + "/usercloud";
        YUNPAN_GET_GROUP_FILE_FOR_PAAS = YUNPAN_HOST + "/paasgroupcloud";
        YUNPAN_GET_USER_FILE_FOR_PAAS = YUNPAN_HOST + "/paasusercloud";
        SELECT_YUNPAN_FILE = YUNPAN_HOST + "/docselect";
        SELECT_YUNPAN_FILE_FOR_PAAS = YUNPAN_HOST + "/paasdocselect";
        STUDENT_TEMP_CLASS = ROOM_HOST + "/api/v1/student-tmp-room";
        TEMP_TOOM_INFO = ROOM_HOST + "/api/v1/tmp-room/userinfo";
        GET_BIG_CLASS_USERNUM = ROOM_HOST + "/api/v1/get_user_number";
        GET_BIG_CLASS_INFO = ROOM_HOST + "/ris/get_roominfo";
        // The six server-list URLs come in teacher/student pairs, which getChatUrl chooses between
        // for chat.
        TEA_ROOM_SER_LIST_URL = RQS_HOST + "/rqs/trproxy";
        STU_ROOM_SER_LIST_URL = RQS_HOST + "/rqs/srproxy";
        TEA_CHAT_SER_LIST_URL = RQS_HOST + "/rqs/tchatsvr";
        STU_CHAT_SER_LIST_URL = RQS_HOST + "/rqs/schatsvr";
        TEA_WB_SER_LIST_URL = RQS_HOST + "/rqs/twbproxy";
        STU_WB_SER_LIST_URL = RQS_HOST + "/rqs/swbproxy";
        // A directory URL with a trailing slash, unlike the two media-line URLs below, which name
        // a JSON file.
        VERSION_CONFIG_URL = CONFIG_HOST + "/android/";
        STU_MEDIALINES_CONFIG_URL = CONFIG_HOST + "/android/StuMediaLine.json";
        TEA_MEDIALINES_CONFIG_URL = CONFIG_HOST + "/android/TeaMediaLine.json";
        MEDIA_TOKEN_URL = ROOM_HOST + "/mediaplaytoken";
        MG_TOKEN_URL = RQS_HOST + "/rqs/mgsvr";
        REQ_COURSE_INFO_URL = ROOM_HOST + "/api/v1/courseinfo";
        // A full literal that does not depend on any host field.
        UPLOAD_CAMERA_IMG = "https://shadowup.courseprod.example/shadow";
        REPLAYSVR = RQS_HOST + "/rqs/replaysvr";
        recordqueryUrl = PLAY_URL + "/recordquery";
        playbacklineUrl = CONFIG_HOST + "/android/PlayBackMediaLine.json";
        statusqueryUrl = PLAY_URL + "/statusquery";
        downloadStatusUrl = REPLAY_URL + "/downloadstat";
        REPORT_VOD_PRO = REPLAY_URL + "/replaypro";
        // A literal that points at the test shadow-upload host even in these production defaults;
        // updateUrlEnv assigns the same literal in both branches.
        UPLOAD_OMO_SHADOW = "https://testshadowup.coursetest.example/shadow";
        getProductList = PRODUCTLIST_URL + "/product/productlist";
        reportQuestionUrl = "https://report.courseprod.example/mirror/question";
        speedUrl = "https://mirror.courseprod.example/mirror/xspeed";
    }

    /**
     * true returns the teacher chat server-list URL and false returns the student one; either way
     * it reflects the latest updateUrlEnv.
     */
    public static String getChatUrl(boolean teaFlag) {
        if (!teaFlag) {
            return STU_CHAT_SER_LIST_URL;
        } else {
            return TEA_CHAT_SER_LIST_URL;
        }
    }

    /**
     * true returns the teacher temporary-room URL and false returns the student temporary-room
     * URL.
     */
    public final static String getGetTempListUrl(boolean teaFlag) {
        if (teaFlag) {
            return TEMP_CLASS;
        } else {
            return STUDENT_TEMP_CLASS;
        }
    }

    /**
     * Only an exact, case-sensitive "teacher" gets the personal (user) cloud URL. Any other string
     * gets the group cloud URL. A null cloudType throws NullPointerException.
     */
    public final static String getYunPanUrl(String cloudType,boolean isPaas) {
        if (cloudType.equals("teacher")) {
            return getYunUserUrl(isPaas);
        } else {
            return getYunGroupUrl(isPaas);
        }
    }

    /**
     * true selects the paas group-cloud URL and false the plain one; getYunPanUrl delegates here
     * for any cloudType other than "teacher".
     */
    public final static String getYunGroupUrl(boolean isPaas) {
        if (isPaas) {
            return YUNPAN_GET_GROUP_FILE_FOR_PAAS;
        } else {
            return YUNPAN_GET_GROUP_FILE;
        }
    }

    /**
     * The same isPaas choice as getYunGroupUrl, but between the user-cloud URLs.
     */
    public final static String getYunUserUrl(boolean isPaas) {
        if (isPaas) {
            return YUNPAN_GET_USER_FILE_FOR_PAAS;
        } else {
            return YUNPAN_GET_USER_FILE;
        }
    }

    /**
     * Sets the hosts for the chosen environment, then reassigns every derived URL from them.
     * Example: updateUrlEnv(0) sets BASE_URL to the test CMS host, so ROOM_HOST follows it and
     * USER_ROOM becomes that host plus /api/v1/class/rooms.
     */
    public static void updateUrlEnv(int env) {
        envType = env;
        // Only exactly 0 selects the test hosts; 1, 2, -1 or any other value takes the production
        // branch.
        if (envType == 0) {
            BASE_URL = "https://cmsapi.coursetest.example";
            RQS_HOST = "https://testrqs.coursetest.example";
            CONFIG_HOST = "https://testconfig.coursetest.example";
            // The test branch points at Test-prefixed media-line JSON files, built from the
            // CONFIG_HOST assigned on the line above.
            STU_MEDIALINES_CONFIG_URL = CONFIG_HOST + "/android/TestStuMediaLine.json";
            TEA_MEDIALINES_CONFIG_URL = CONFIG_HOST + "/android/TestTeaMediaLine.json";
            REPLAY_URL= "https://replaypro.coursetest.example";
            UPLOAD_OMO_SHADOW = "https://testshadowup.coursetest.example/shadow";
            PRODUCTLIST_URL="https://productlist.coursetest.example";
            reportQuestionUrl="https://testreport.coursetest.example/mirror/question";
            speedUrl="https://testmirror.coursetest.example/mirror/xspeed";
        } else {
            // The production branch restores the class-load host values, so calling
            // updateUrlEnv(1) after updateUrlEnv(0) switches the hosts back.
            BASE_URL = "https://cms.courseprod.example";
            RQS_HOST = "https://rqs.courseprod.example";
            CONFIG_HOST = "https://config.courseprod.example";
            STU_MEDIALINES_CONFIG_URL = CONFIG_HOST + "/android/StuMediaLine.json";
            TEA_MEDIALINES_CONFIG_URL = CONFIG_HOST + "/android/TeaMediaLine.json";
            REPLAY_URL = "https://replaypro.courseprod.example";
            UPLOAD_OMO_SHADOW="https://testshadowup.coursetest.example/shadow";
            PRODUCTLIST_URL="https://productlist.coursetest.example";
            reportQuestionUrl="https://report.courseprod.example/mirror/question";
            speedUrl="https://mirror.courseprod.example/mirror/xspeed";
        }
        // Set after the branch, so it follows whichever CONFIG_HOST was chosen, with the same file
        // name in both environments.
        playbacklineUrl = CONFIG_HOST + "/android/PlayBackMediaLine.json";

        // USER_HOST 不随环境切换
        OTHER_HOST = BASE_URL;
        // These copies must stay after the branch so they pick up the new BASE_URL, and before the
        // concatenations below, which read them.
        YUNPAN_HOST = BASE_URL;
        ROOM_HOST = BASE_URL;
        PLAY_URL=BASE_URL;
        // Reset to the same production literal whatever env is passed.
        UPLOAD_CAMERA_IMG = "https://shadowup.courseprod.example/shadow";
        /************************** 用户相关URL ****************************/
        LOGIN = BASE_URL + "/api/v1/login";
        // The login, registration and auth-code URLs use the BASE_URL chosen above.
        AUTO_LOGIN = BASE_URL + "/api/v1/auto-login";
        USER_LIVE = ROOM_HOST + "/api/v1/user/live";
        USER_LIVE_INFO=ROOM_HOST + "/api/v1/user/liveinfo";
        /**
         * 获取注册验证码
         */
        REG_AUTH_CODE = BASE_URL + "/api/v1/register/auth-code";
        /**
         * 获取登陆验证码
         */
        LOGIN_AUTH_CODE = BASE_URL + "/api/v1/login/auth-code";
        /**
         * 获取更换手机号校验码
         */
        CHANGE_PHONE_AUTH_CODE = BASE_URL + "/api/v1/user/mobile/auth-code";
        /**
         * 获取修改密码验证码
         */
        GET_PASS_AUTH_CODE = BASE_URL + "/api/v1/retrieve-passwd/auth-code";
        /**
         * 注册
         */
        REGISTER = BASE_URL + "/api/v1/user/register";
        /**
         * 获取用户包年包班的班级列表
         */
        USER_CLASS = ROOM_HOST + "/api/v1/user/class";
        /**
         * 获取用户课程的房间与状态列表
         */
        USER_ROOM = ROOM_HOST + "/api/v1/class/rooms";

        /**
         * 进入教室提交信息
         */
        ENTER_ROOM = ROOM_HOST + "/api/v1/enter-room";

        /**
         * 获取用户信息
         */
        USER_INFO = BASE_URL + "/api/v1/user-info";
        /************* 设置页面URL ******************/

        RE_PASSWORD = BASE_URL + "/api/v1/retrieve-passwd";

        CHANGE_PHONE = BASE_URL + "/api/v1/user/mobile";

        CHANGE_SEX = BASE_URL + "/api/v1/user/sex";

        CHANGE_BIRTHDAY = BASE_URL + "/api/v1/user/birthday";

        CHANGE_NICK = BASE_URL + "/api/v1/user/nickname";
        /**
         * 上传图片
         */
        UPLOAD_IMG = OTHER_HOST + "/headupload";

        // CHANGE_HEADER, CHANGE_OLD_NEW_PASS, GET_UPLOAD_KEY, ADVICE and FIND_USERID_BYPHONE all
        // use USER_HOST. After updateUrlEnv(0) they still start with the production CMS host
        // captured at class load, while CHANGE_NICK, built from BASE_URL, moves to the test host.
        CHANGE_HEADER = USER_HOST + "/api/v1/user/head-img";

        CHANGE_OLD_NEW_PASS = USER_HOST + "/api/v1/passwd";

        GET_UPLOAD_KEY = USER_HOST + "/api/v1/upload-key";
        /**
         * 意见反馈
         */
        ADVICE = USER_HOST + "/simba/feedback";

        /************************** 获取群组 *****************************/

        GROUP = ROOM_HOST + "/api/v1/user/group";

        GROUP_NEWS = ROOM_HOST + "/api/v1/appgroupmsg";

        TEMP_CLASS = ROOM_HOST + "/api/v1/teacher-tmp-room";

        // The ad live and recorded room lists share one path and differ only in the type query
        // value.
        AD_TEMP_LIVE_CLASS=ROOM_HOST + "/api/v1/tmp-room?type=3";
        AD_TEMP_REC_CLASS=ROOM_HOST + "/api/v1/tmp-room?type=4";

        SAVE_TEMP_LIVE_CLASS = ROOM_HOST + "/api/v1/tmp-room";
        //设置允许个人云盘操作的用户( 传 phone )
        FIND_USERID_BYPHONE = USER_HOST + "/api/v1/mobile/check-user";
        // The cloud URLs use YUNPAN_HOST, copied from the new BASE_URL above, so the getYun
        // getters return URLs for the current environment.
        YUNPAN_GET_GROUP_FILE = YUNPAN_HOST + "/groupcloud";
        YUNPAN_GET_USER_FILE = YUNPAN_HOST + "/usercloud";
        YUNPAN_GET_GROUP_FILE_FOR_PAAS = YUNPAN_HOST + "/paasgroupcloud";
        YUNPAN_GET_USER_FILE_FOR_PAAS = YUNPAN_HOST + "/paasusercloud";
        SELECT_YUNPAN_FILE = YUNPAN_HOST + "/docselect";
        SELECT_YUNPAN_FILE_FOR_PAAS = YUNPAN_HOST + "/paasdocselect";
        STUDENT_TEMP_CLASS = ROOM_HOST + "/api/v1/student-tmp-room";
        TEMP_TOOM_INFO = ROOM_HOST + "/api/v1/tmp-room/userinfo";
        GET_BIG_CLASS_USERNUM = ROOM_HOST + "/api/v1/get_user_number";
        GET_BIG_CLASS_INFO = ROOM_HOST + "/ris/get_roominfo";

        // The RQS-based URLs use the RQS_HOST set in the branch, so they switch with the
        // environment.
        TEA_ROOM_SER_LIST_URL = RQS_HOST + "/rqs/trproxy";

        STU_ROOM_SER_LIST_URL = RQS_HOST + "/rqs/srproxy";

        TEA_CHAT_SER_LIST_URL = RQS_HOST + "/rqs/tchatsvr";

        STU_CHAT_SER_LIST_URL = RQS_HOST + "/rqs/schatsvr";

        TEA_WB_SER_LIST_URL = RQS_HOST + "/rqs/twbproxy";

        STU_WB_SER_LIST_URL = RQS_HOST + "/rqs/swbproxy";

        // A fixed literal here, not built from CONFIG_HOST as in the static block, so it keeps the
        // production config host after updateUrlEnv(0).
        VERSION_CONFIG_URL = "https://config.courseprod.example/android/";

        MEDIA_TOKEN_URL = ROOM_HOST + "/mediaplaytoken";

        MG_TOKEN_URL = RQS_HOST + "/rqs/mgsvr";

        REQ_COURSE_INFO_URL = ROOM_HOST + "/api/v1/courseinfo";

        // REPLAYSVR uses RQS_HOST, while recordqueryUrl and statusqueryUrl use PLAY_URL, which was
        // reset to BASE_URL earlier in this method.
        REPLAYSVR= RQS_HOST + "/rqs/replaysvr";
        recordqueryUrl= PLAY_URL + "/recordquery";
        statusqueryUrl=PLAY_URL+"/statusquery";
        // Both replay URLs are built from the REPLAY_URL assigned in the branch.
        downloadStatusUrl=REPLAY_URL+"/downloadstat";
        REPORT_VOD_PRO=REPLAY_URL+"/replaypro";
        // PRODUCTLIST_URL is the same in both branches, so this yields the same URL in either
        // environment.
        getProductList=PRODUCTLIST_URL+"/product/productlist";
    }


}
