/*
 * Builds and sends the player's HTTP requests through the shared RestClient builder and turns
 * their responses into player data, delivering each result through ApiUtilsListener. Most replies
 * are first decrypted with EncryptUtils, then read with ResponseParse. Chat replies are unzipped
 * with FileUtil instead, and the status and dot-event replies are read as received. Several
 * queries have a local branch that builds the same shapes from QXCCacheUtils or from built-in
 * defaults, so callers handle the network and offline cases alike. The playback-line parsers also
 * number the lines for display, and the vod parser writes the chapter title into the static
 * VideoBeanUtils.title. Every call is asynchronous except the local branches, which call the
 * listener before returning.
 */
package com.tortavo.xyandroidplayskd.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classcommonlib.api.Api;
import com.tortavo.classcommonlib.cache.QXCCacheUtils;
import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.classcommonlib.net.RestClient;
import com.tortavo.classcommonlib.net.calback.IError;
import com.tortavo.classcommonlib.net.calback.IFailure;
import com.tortavo.classcommonlib.net.calback.ISuccess;
import com.tortavo.classcommonlib.utils.EncryptUtils;
import com.tortavo.classcommonlib.utils.StringUtils;
import com.tortavo.classcommonlib.utils.TokenParse;
import com.tortavo.classcommonlib.utils.file.FileUtil;
import com.tortavo.xyandroidplayskd.bean.PlayBackLineBean;
import com.tortavo.xyandroidplayskd.bean.QXCPlaybackEventParams;
import com.tortavo.xyandroidplayskd.bean.VideoBean;
import com.tortavo.xyandroidplayskd.utils.JsonUtils;
import com.tortavo.xyandroidplayskd.utils.VideoBeanUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ApiUtils {


    /**
     * Single callback for every query here: onSuccess carries a result whose runtime type depends
     * on the query (Long, Map, List, JSONArray, String or null), and onError carries a code that
     * is either passed on from the transport or chosen locally (-1, -2, -100).
     */
    public interface ApiUtilsListener {

        void onSuccess(Object data);

        void onError(int code, String errMsg);
    }

    /**
     * 上报观看进度
     *
     * @param token
     * @param progress
     */
    public static void reportData(String token, float progress, long ts) {

        // Any exception from formatting or from building the request is caught below and only
        // printed, so a bad value silently drops this one report.
        try {

            // Rounds the progress to at most four decimal places before sending, e.g. 0.123456f
            // becomes "0.1235" and then 0.1235f. Locale.US keeps the separator a dot so
            // Float.valueOf can parse the text back in any device locale.
            float value = Float.valueOf(new DecimalFormat("#.####", new DecimalFormatSymbols(Locale.US)).format(progress));
            KLog.d("ApiUtils:" + String.valueOf(value));
            // The ts value is sent as an int: a ts beyond the int range makes Integer.parseInt
            // throw, the catch below swallows it, and no request is posted. Server replies and
            // errors are only logged, and the caller is never told the outcome.
            RestClient.builder()
                    .url(Api.REPORT_VOD_PRO)
                    .params("token", token)
                    .params("progress", String.valueOf(value))
                    .params("ts", Integer.parseInt(String.valueOf(ts)))
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            KLog.d(response);
                        }
                    })
                    .error(new IError() {
                        @Override
                        public void onError(int code, String msg) {
                            KLog.d(msg);
                        }
                    })
                    .failure(new IFailure() {
                        @Override
                        public void onFailure() {

                        }
                    })
                    .build()
                    .post();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the server timestamp for this token. On success the listener gets a Long taken from
     * the top-level "ts" field, which fastjson reads as 0 when the field is absent.
     */
    public static void statusQuery(String token, ApiUtilsListener apiUtilsListener) {
        RestClient.builder()
                .url(Api.statusqueryUrl)
                .params("token", token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // An empty or null body is reported the same way as a reply whose code is
                        // not 0.
                        if (response == null || "".equals(response)) {
                            apiUtilsListener.onError(-1, "获取失败");
                            return;
                        } else {
                            if (ResponseParse.checkOK(response)) {
                                long ts = JSON.parseObject(response).getLongValue("ts");
                                apiUtilsListener.onSuccess(ts);
                            } else {
                                apiUtilsListener.onError(-1, "获取失败");
                            }
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        apiUtilsListener.onError(code, msg);
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        apiUtilsListener.onError(-1, "网络异常");
                    }
                })
                .build()
                .get();
    }

    /**
     * Loads the playback lines and their videos, either from the server (isNet) or from the media
     * JSON cached under cacheKey. Both branches deliver a Map with "playLines" (List of
     * PlayBackLineBean) and "videoBeans" (one List of VideoBean per line, in the same order).
     */
    public static void vodQuery(boolean isNet, String token, String cacheKey, ApiUtilsListener apiUtilsListener) {
        if (isNet) {
            RestClient.builder()
                    .url(Api.vodQueryUrl)
                    .params("token", token)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            //AES解密
                            String decryptJsonStr = EncryptUtils.decryptByEncryKey(response);
                            // After decryption, any reply that carries a "code" key is treated as
                            // an error, whatever its value, and the listener gets -2 with the
                            // reply's "msg". A normal reply here has no code and only a "lines"
                            // array.
                            if(ResponseParse.hasCode(decryptJsonStr)){
                                String msg = ResponseParse.getMsg(decryptJsonStr);
                                apiUtilsListener.onError(-2,msg);
                                return;
                            }
                            List<PlayBackLineBean> playBackLineBeans = formatPlayBackServerForVodQuery(decryptJsonStr);
                            // A null line list means the decrypted reply had no "lines" array,
                            // which is reported as the playback still being produced.
                            if(playBackLineBeans == null){
                                apiUtilsListener.onError(-1, "回放正在制作中");
                            }else{
                                // Parses the same "lines" array a second time to build the videos,
                                // so index i of videoBeanLines belongs to index i of
                                // playBackLineBeans.
                                List<List<VideoBean>> videoBeanLines = formatVideoBeans(decryptJsonStr);
                                Map<String, Object> map = new HashMap<>();
                                map.put("playLines", playBackLineBeans);
                                map.put("videoBeans", videoBeanLines);
                                apiUtilsListener.onSuccess(map);
                            }
                        }
                    })
                    .error(new IError() {
                        @Override
                        public void onError(int code, String msg) {
                            apiUtilsListener.onError(code, msg);
                        }
                    })
                    .failure(new IFailure() {
                        @Override
                        public void onFailure() {
                            apiUtilsListener.onError(-1, "网络异常");
                        }
                    })
                    .build()
                    .get();
        } else {
            // Offline mode always offers exactly one default line pointing at Api.recordqueryUrl,
            // paired with one video list built from the cache.
            PlayBackLineBean playBackLineBean = new PlayBackLineBean("line1", "主线路", Api.recordqueryUrl, true);
            List<PlayBackLineBean> playBackLineBeans = new ArrayList<>();
            playBackLineBeans.add(playBackLineBean);
            // A missing or empty cache entry ends the call with an error, and the line list built
            // above is then not used.
            String jsonCache = QXCCacheUtils.getMediaJson(cacheKey);
            if (jsonCache == null || "".equals(jsonCache)) {
                apiUtilsListener.onError(-1, "没有回放数据");
            } else {
                List<VideoBean> videoBeans = JsonUtils.jsonToListForLocal(cacheKey, jsonCache);
                List<List<VideoBean>> videoBeanLines = new ArrayList<>();
                videoBeanLines.add(videoBeans);
                Map<String, Object> map = new HashMap<>();
                map.put("playLines", playBackLineBeans);
                map.put("videoBeans", videoBeanLines);
                apiUtilsListener.onSuccess(map);
            }
        }
    }

    /**
     * Turns each entry of "lines" into its own video list. Each entry is rebuilt as an object
     * holding only its "title" and "data", then handed to JsonUtils.jsonToList, so any other
     * fields of the line entry are not passed on.
     */
    public static List<List<VideoBean>> formatVideoBeans(String data) {
        JSONArray serverArray = ResponseParse.getDataArray(data, "lines");
        List<VideoBean> videoBeans = new ArrayList<>();
        List<List<VideoBean>> videoBeanLines = new ArrayList<>();
        for (int i = 0; i < serverArray.size(); i++) {
            JSONObject jo = serverArray.getJSONObject(i);

            JSONArray indexContent = jo.getJSONArray("data");
            JSONObject joIndex = new JSONObject();
            joIndex.put("title", jo.getString("title"));
            joIndex.put("data", indexContent);

            videoBeans = JsonUtils.jsonToList(joIndex.toJSONString());
            videoBeanLines.add(videoBeans);
        }
        return videoBeanLines;
    }

    /**
     * Builds one PlayBackLineBean per entry of "lines", with the server's "line" key, a display
     * name from its position and an empty url. Returns null when "lines" is absent, which vodQuery
     * uses as its "not ready" signal.
     */
    public static List<PlayBackLineBean> formatPlayBackServerForVodQuery(String data) {
        JSONArray serverArray = ResponseParse.getDataArray(data, "lines");
        if (serverArray == null) {
            return null;
        }
        List<PlayBackLineBean> playBackLineBeans = new ArrayList<>();

        // Each pass overwrites the shared VideoBeanUtils.title, so after the loop it holds the
        // title of the last line entry, or stays unchanged when the array is empty.
        for (int i = 0; i < serverArray.size(); i++) {
            JSONObject jo = serverArray.getJSONObject(i);
            String lineKey = jo.getString("line");
            String lineTitle = getLineIndexName(i);
            String defaultX = jo.getString("default");
            // The flag is read as text and compared with "true", so both a JSON boolean true and
            // the string "true" mark the default line. Anything else, including a missing key,
            // gives false.
            boolean isDefault = "true".equals(defaultX);
            PlayBackLineBean playBackLineBean = new PlayBackLineBean(lineKey, lineTitle, "", isDefault);
            // master is set only when the key is present, so the bean keeps its own default
            // otherwise.
            if (jo.containsKey("master")) {
                playBackLineBean.setMaster(jo.getBoolean("master"));
            }
            playBackLineBeans.add(playBackLineBean);
            //获取回放当前章节名称
            VideoBeanUtils.title = jo.getString("title");
        }

        return playBackLineBeans;
    }

    /**
     * Maps a zero-based line index to a display name: indexes 0 to 9 get the Chinese ordinals one
     * to ten, so 2 becomes "线路三". Larger indexes fall back to the prefix plus the raw index, e.g.
     * 10 becomes "线路10".
     */
    public static String getLineIndexName(int index) {
        String lineName = "线路";
        if (index == 0) {
            lineName = "线路一";
        } else if (index == 1) {
            lineName = "线路二";
        } else if (index == 2) {
            lineName = "线路三";
        } else if (index == 3) {
            lineName = "线路四";
        } else if (index == 4) {
            lineName = "线路五";
        } else if (index == 5) {
            lineName = "线路六";
        } else if (index == 6) {
            lineName = "线路七";
        } else if (index == 7) {
            lineName = "线路八";
        } else if (index == 8) {
            lineName = "线路九";
        } else if (index == 9) {
            lineName = "线路十";
        } else {
            lineName = lineName + index;
        }
        return lineName;
    }

    /**
     * Pages through chat messages at the caller's url using offset and limit. The listener is
     * optional, and every callback checks it for null.
     */
    public static void queryChatInfo(String url, String token, long offset, final long limit,
                                     final ApiUtilsListener apiUtilsListener) {
        RestClient.builder()
                .url(url)
                .params("offset", offset)
                .params("limit", limit)
                .params("token", token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // The reply body is compressed text that FileUtil.unZipMessage expands
                            // before it is parsed. The listener then receives its "content" array,
                            // which may be null if that key is missing.
                            String data = FileUtil.unZipMessage(response);
                            JSONObject jsonObject = JSON.parseObject(data);
                            JSONArray content = jsonObject.getJSONArray("content");
                            if (apiUtilsListener != null) {

                                apiUtilsListener.onSuccess(content);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (apiUtilsListener != null) {

                                // Any unzip or parse failure is delivered as onSuccess(null), not
                                // as an error, so callers must treat a null result as "no
                                // messages".
                                apiUtilsListener.onSuccess(null);
                            }
                        }

                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        if (apiUtilsListener != null) {

                            apiUtilsListener.onError(code, msg);
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        if (apiUtilsListener != null) {

                            apiUtilsListener.onError(-1, "网络出错");
                        }
                    }
                })
                .build()
                .get();
    }

    /**
     * Fetches the playback-mode JSON as a String. Local mode reads the copy cached under the token
     * and falls back to JsonUtils.createDefaultPlayModel when nothing is cached. Network mode
     * returns the decrypted reply's "data" object re-serialized to a String.
     */
    public static void queryPlayBackMode(String token, boolean isLocal, final ApiUtilsListener apiUtilsListener) {
        if (isLocal) {
            String temp = QXCCacheUtils.getPlayModeInfo(token);
            if (StringUtils.isEmpty(temp)) {

                temp = com.tortavo.classcommonlib.utils.json.JsonUtils.createDefaultPlayModel();
            }
            if (apiUtilsListener != null) {
                apiUtilsListener.onSuccess(temp);
            }
        } else {
            RestClient.builder()
                    .url(Api.playbackmodeUrl)
                    .params("token", token)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            // Reply is decrypted before the code check, and a code other than 0 is
                            // reported as -100 with the server's "msg".
                            String decryptStr = EncryptUtils.decryptByEncryKey(response);
                            if (ResponseParse.checkOK(decryptStr)) {
                                JSONObject data = ResponseParse.getDataObj(decryptStr);
                                String dataStr = data.toJSONString();
                                if (apiUtilsListener != null) {
                                    apiUtilsListener.onSuccess(dataStr);
                                }
                            } else {
                                String msg = ResponseParse.getMsg(decryptStr);
                                if (apiUtilsListener != null) {
                                    apiUtilsListener.onError(-100, msg);
                                }
                            }
                        }
                    })
                    .error(new IError() {
                        @Override
                        public void onError(int code, String msg) {
                            if (apiUtilsListener != null) {
                                apiUtilsListener.onError(code, msg);
                            }
                        }
                    })
                    .failure(new IFailure() {
                        @Override
                        public void onFailure() {
                            if (apiUtilsListener != null) {
                                apiUtilsListener.onError(-1, "网络错误");
                            }
                        }
                    })
                    .build()
                    .get();
        }
    }

    /**
     * Delivers a List of PlayBackLineBean for data playback. Local mode parses a built-in one-line
     * definition, so the result is a single default line named "线路一" with an empty key.
     */
    public static void queryPlayDataLines(String token,boolean isLocal, final ApiUtilsListener apiUtilsListener) {
        if(isLocal){
            String lines = createDefaultLine();
            List<PlayBackLineBean> playBackLineBeans = formatPlayBackServerForData(lines);
            if (apiUtilsListener != null) {
                apiUtilsListener.onSuccess(playBackLineBeans);
            }
        }else{

            RestClient.builder()
                    .url(Api.dataplaybackquerymbUrl)
                    .params("token", token)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            String decryJson = EncryptUtils.decryptByEncryKey(response);
                            // An undecodable reply or one without "lines" yields null, which is
                            // still delivered through onSuccess and not onError.
                            List<PlayBackLineBean> playBackLineBeans = formatPlayBackServerForData(decryJson);
                            if (apiUtilsListener != null) {
                                apiUtilsListener.onSuccess(playBackLineBeans);
                            }
                        }
                    })
                    .error(new IError() {
                        @Override
                        public void onError(int code, String msg) {
                            if (apiUtilsListener != null) {
                                apiUtilsListener.onError(code, msg);
                            }
                        }
                    })
                    .failure(new IFailure() {
                        @Override
                        public void onFailure() {
                            if (apiUtilsListener != null) {
                                apiUtilsListener.onError(-1, "网络错误");
                            }
                        }
                    })
                    .build()
                    .get();
        }
    }

    /**
     * Builds {"lines":[{"line":"","type":"MP4","default":"true"}]} in the same shape the server
     * sends. formatPlayBackServerForData ignores "type".
     */
    private static String createDefaultLine() {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject jo = new JSONObject();
        jo.put("line","");
        jo.put("type","MP4");
        jo.put("default","true");

        jsonArray.add(jo);
        jsonObject.put("lines",jsonArray);
        return jsonObject.toJSONString();
    }

    /**
     * Same line mapping as formatPlayBackServerForVodQuery, but null-safe on the parse itself and
     * without touching VideoBeanUtils.title. Returns null when the text is not a JSON object or
     * lacks "lines", and an empty list for an empty array.
     */
    public static List<PlayBackLineBean> formatPlayBackServerForData(String data) {
        JSONObject serverJO = JSONObject.parseObject(data);
        if (serverJO == null) {
            return null;
        }
        JSONArray serverArray = serverJO.getJSONArray("lines");
        if (serverArray == null) {
            return null;
        }
        List<PlayBackLineBean> playBackLineBeans = new ArrayList<>();

        for (int i = 0; i < serverArray.size(); i++) {
            JSONObject jo = serverArray.getJSONObject(i);
            String lineKey = jo.getString("line");
            String lineTitle = getLineIndexName(i);
            String defaultX = jo.getString("default");
            boolean isDefault = "true".equals(defaultX);
            PlayBackLineBean playBackLineBean = new PlayBackLineBean(lineKey, lineTitle, "", isDefault);
            if (jo.containsKey("master")) {
                playBackLineBean.setMaster(jo.getBoolean("master"));
            }
            playBackLineBeans.add(playBackLineBean);
        }

        return playBackLineBeans;
    }

    /**
     * Fetches the room title. The reply is decrypted, and on code 0 the listener gets the String
     * from data.title. Any other code gives -100 with the server's "msg".
     */
    public static void queryRoomTitle(String token, final ApiUtilsListener apiUtilsListener) {
        RestClient.builder()
                .url(Api.queryRoomTitle)
                .params("token", token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        String decryJson = EncryptUtils.decryptByEncryKey(response);
                        if (ResponseParse.checkOK(decryJson)) {
                            String title = parseRoomTitle(decryJson);
                            if (apiUtilsListener != null) {
                                apiUtilsListener.onSuccess(title);
                            }
                        } else {
                            String msg = ResponseParse.getMsg(decryJson);
                            if (apiUtilsListener != null) {
                                apiUtilsListener.onError(-100, msg);
                            }
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        if (apiUtilsListener != null) {
                            apiUtilsListener.onError(code, msg);
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        if (apiUtilsListener != null) {
                            apiUtilsListener.onError(-1, "网络错误");
                        }
                    }
                })
                .build()
                .get();
    }

    /**
     * Expects a "data" object holding "title". A reply without "data" makes the chained call
     * throw, and that is not caught here.
     */
    public static String parseRoomTitle(String data) {
        JSONObject serverJO = JSON.parseObject(data);
        JSONObject dataJO = serverJO.getJSONObject("data");
        return dataJO.getString("title");
    }

    /**
     * 请求缓存配置文件
     *
     * @param token             必备
     * @param apiUtilsListener  回调监听
     */
    public static void queryCacheGroup(String token, final ApiUtilsListener apiUtilsListener) {

        // The cache configuration is a static JSON file per group, so the URL is built from the
        // group id found in the token and no token parameter is sent.
        String groupId = TokenParse.getGroupId(token);
        String url = Api.cacheConfigUrl + groupId + ".json";
        RestClient.builder()
                .url(url)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // The fresh config is stored before the listener sees it. If storing
                            // throws, the listener gets the previously cached config instead.
                            QXCCacheUtils.saveCacheConfig(response);
                            apiUtilsListener.onSuccess(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                            apiUtilsListener.onSuccess(QXCCacheUtils.getCacheConfig());
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // Server errors also fall back to the cached config, so this query never
                        // calls onError. Only a network failure yields onSuccess(null).
                        apiUtilsListener.onSuccess(QXCCacheUtils.getCacheConfig());

                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        apiUtilsListener.onSuccess(null);
                    }
                })
                .build()
                .get();
    }

    /**
     * 请求聊天公告的接口
     *
     * @param url               传入的url路径
     * @param token             token
     * @param offset            开始条数
     * @param limit             每次请求的数量
     * @param apiUtilsListener  回调监听
     */
    public static void queryChatBoradMsg(String url, String token, int offset, int limit, final ApiUtilsListener apiUtilsListener) {
        // Loads chat board messages like queryChatInfo, but with int paging values and no
        // exception handling around the unzip and parse.
        RestClient.builder()
                .url(url)
                .params("token", token)
                .params("limit", limit)
                .params("offset", offset)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        String data = FileUtil.unZipMessage(response);
                        JSONObject jsonObject = JSON.parseObject(data);
                        JSONArray array = jsonObject.getJSONArray("content");
                        if (apiUtilsListener != null) {
                            apiUtilsListener.onSuccess(array);
                        }
                    }
                })
                .failure(new IFailure() {
                    // Network failures and server errors are dropped here, so on those paths the
                    // listener is never called.
                    @Override
                    public void onFailure() {

                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {

                    }
                })
                .build()
                .get();
    }

    /**
     * 发送点事件的埋点
     *
     * @param token             token
     * @param time              整数类型的时间
     * @param eventid           事件id
     * @param eventType         事件type
     * @param apiUtilsListener  回调接口
     */
    public static void postVodDot(String token, final long time, String eventid, String eventType, final ApiUtilsListener apiUtilsListener) {
        // The token travels in the query string while time, event id and event type go as POST
        // parameters. The reply is read without decryption.
        String url = Api.postVodEventUrl + "?token=" + token;
        RestClient.builder()
                .url(url)
                .params("time", time)
                .params("event_id", eventid)
                .params("event_type", eventType)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        try {

                            // code 0 gives onSuccess(null). Otherwise the error text comes from
                            // the "message" field, not the "msg" field used by the decrypted
                            // endpoints.
                            if (ResponseParse.checkOK(response)) {
                                apiUtilsListener.onSuccess(null);
                            } else {
                                int code = ResponseParse.getCode(response);
                                String msg = ResponseParse.getStringValue(response, "message");
                                apiUtilsListener.onError(code, msg);
                            }
                        } catch (Exception e) {
                            // Parse problems, such as a reply that is not JSON, are reported as -2
                            // with the exception text.
                            apiUtilsListener.onError(-2, e.getMessage());
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        apiUtilsListener.onError(code, msg);
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        apiUtilsListener.onError(-1, "网络异常，提交失败");
                    }
                })
                .build()
                .post();
    }

    /**
     * 获取点事件
     *
     * @param token             token
     * @param apiUtilsListener  回调接口
     */
    public static void getVodDots(String token, final ApiUtilsListener apiUtilsListener) {
        // Fetches the saved point events for the token and delivers them as a List of
        // QXCPlaybackEventParams in server order.
        String url = Api.getVodEventUrl;
        RestClient.builder()
                .url(url)
                .params("token", token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            if (ResponseParse.checkOK(response)) {
                                JSONArray content = ResponseParse.getArrayValue(response, "content");
                                List<QXCPlaybackEventParams> playbackEventParamsList = new LinkedList<>();
                                // A reply without "content" still succeeds, with an empty list.
                                if (content != null) {
                                    for (int i = 0; i < content.size(); i++) {
                                        JSONObject jsonObject = content.getJSONObject(i);
                                        // time is unboxed from the JSON value, so an entry without
                                        // "time" throws. The catch below then reports the whole
                                        // call as -2.
                                        int time = jsonObject.getInteger("time");
                                        String event_id = jsonObject.getString("event_id");
                                        String event_type = jsonObject.getString("event_type");
                                        QXCPlaybackEventParams playbackEventParams = new QXCPlaybackEventParams(time, event_id, event_type);
                                        playbackEventParamsList.add(playbackEventParams);
                                    }
                                }
                                apiUtilsListener.onSuccess(playbackEventParamsList);
                            } else {
                                int code = ResponseParse.getCode(response);
                                String msg = ResponseParse.getStringValue(response, "message");
                                apiUtilsListener.onError(code, msg);
                            }
                        } catch (Exception e) {
                            apiUtilsListener.onError(-2, e.getMessage());
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        apiUtilsListener.onError(code, msg);
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        apiUtilsListener.onError(-1, "网络异常，提交失败");
                    }
                })
                .build()
                .get();
    }
}
