/*
 * Fetches download and playback metadata over HTTP through RestClient and hands each result to a
 * caller's ApiUtilsListener, asynchronously in most paths. For recorded video, recordquery either
 * reads cached media JSON (parseData) or fetches the line list, picks one line with
 * getNeedDownIndex, and passes that line's JSON to queryMediainfo. queryMediainfo then builds the
 * URL list and total size and writes the cache. Most responses are decrypted with EncryptUtils
 * before being read, and ResponseParse reads their "code", "msg" and "data" fields. Play-mode info
 * and data-playback lines are cached per id through QXCCacheUtils.
 */
package com.tortavo.androiddownloadsdk.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.androiddownloadsdk.bean.LineBean;
import com.tortavo.androiddownloadsdk.logmodule.ErrorCode;
import com.tortavo.androiddownloadsdk.m3u8.M3u8SizeHelper;
import com.tortavo.androiddownloadsdk.m3u8.OnM3u8SizeListener;
import com.tortavo.classcommonlib.api.Api;
import com.tortavo.classcommonlib.cache.QXCCacheUtils;
import com.tortavo.classcommonlib.listener.ICommonCallback;
import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.classcommonlib.net.RestClient;
import com.tortavo.classcommonlib.net.calback.IError;
import com.tortavo.classcommonlib.net.calback.IFailure;
import com.tortavo.classcommonlib.net.calback.ISuccess;
import com.tortavo.classcommonlib.utils.EncryptUtils;
import com.tortavo.classcommonlib.utils.StringUtils;
import com.tortavo.classcommonlib.utils.ToolUtils;
import com.tortavo.classcommonlib.utils.playmode.OnPlayModeListener;
import com.tortavo.classcommonlib.utils.playmode.PlayModeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ApiUtils {

    /**
     * 上报下载状态
     */
    public static void postDownStatus(String token, long bytes, ApiUtilsListener apiUtilsListener){
        // A null token returns without calling the listener at all. Every other path ends in
        // exactly one listener call, and none of them checks the listener for null.
        if(token == null){
            return;
        }
        RestClient.builder()
                .url(Api.downloadStatusUrl)
                .params("token", token)
                .params("bytes", bytes)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The raw response is checked here without being decrypted first. Error
                        // and failure callbacks both collapse into the same code -1 and message.
                        if(ResponseParse.checkOK(response)){
                            apiUtilsListener.onSuccess(response);
                        }else{
                            apiUtilsListener.onError(-1,"上报失败");
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        apiUtilsListener.onError(-1,"上报失败");
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        apiUtilsListener.onError(-1,"上报失败");
                    }
                })
                .build()
                .post();
    }

    /**
     * 获取下载链接、大小等信息，优先使用缓存
     */
    public static void recordquery(String token, String id,ApiUtilsListener apiUtilsListener){
        // A non-empty cached entry is the single line object that queryMediainfo stored earlier.
        // Reading it skips the network and the line selection entirely.
        String jsonData = QXCCacheUtils.getMediaJson(id);
        if(!TextUtils.isEmpty(jsonData)){
            KLog.d("downloadtest-- 从缓存里面获取下载数据..."+jsonData);
            parseData(id,jsonData,apiUtilsListener);
        }else{
            String url = Api.vodQueryUrl;
            RestClient.builder()
                    .url(url)
                    .params("token",token)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            // The listener's onSuccess receives a Map with "urlList" (List of
                            // URLs) and "size" (total bytes), produced by queryMediainfo.
                            String json = EncryptUtils.decryptByEncryKey(response);
                            List<LineBean> lineList = formatPlayBackServerForVodQuery(json);
                            if(lineList == null || lineList.size() == 0){
                                apiUtilsListener.onError(ErrorCode.RECORD_QUERY_ERROR,"下载失败，回放资源不存在");
                                return;
                            }
                            // With withSize false the index comes from the selected/first-mp4
                            // rule. The index is valid for the raw "lines" array because
                            // formatPlayBackServerForVodQuery builds one LineBean per array
                            // element, in the same order.
                            int index = getNeedDownIndex(lineList, false);
                            // The chosen line is re-read from the raw array rather than from the
                            // LineBean, because queryMediainfo needs the line's full JSON,
                            // including its "data" entries.
                            JSONArray array = ResponseParse.getDataArray(json, "lines");
                            JSONObject lineObj = array.getJSONObject(index);
                            String jsonsource = lineObj.toJSONString();
                            queryMediainfo(jsonsource,id,apiUtilsListener);
                        }
                    })
                    .error(new IError() {
                        @Override
                        public void onError(int code, String msg) {
                            apiUtilsListener.onError(code,msg);
                        }
                    })
                    .failure(new IFailure() {
                        @Override
                        public void onFailure() {
                            apiUtilsListener.onError(-1,"网络异常");

                        }
                    })
                    .build()
                    .get();
        }
    }

    /** 整理 汇总 lines */
    public static List<LineBean> formatPlayBackServerForVodQuery(String json){
        // Each element of "lines" becomes one LineBean, so list positions match array positions. A
        // response without "lines" yields null, which recordquery treats like an empty list.
        JSONArray lines = ResponseParse.getDataArray(json,"lines");   //带size的回放线路
        if(lines == null){
            return null;
        }
        List<LineBean> lineList = new ArrayList<>();
        if(lines == null){
            return lineList;
        }
        for(int i=0;i<lines.size(); i++){
            JSONObject tempObj = lines.getJSONObject(i);
            String line = tempObj.getString("line");
            String title = tempObj.getString("title");
            // Only the exact string "true" marks a line as selected; a missing "default" leaves it
            // unselected.
            boolean selected = "true".equals(tempObj.getString("default"));
            String type = tempObj.getString("type");
            LineBean bean = new LineBean(line,type,selected,title);
            lineList.add(bean);
            // A line without "data" keeps whatever size LineBean defaults to.
            if(tempObj.containsKey("data")){
                int size = getAllSize(tempObj.getJSONArray("data"));
                bean.setSize(size);
            }
        }
        return lineList;
    }

    /**
     * Adds up the "size" of every entry that has one; entries without the key count as 0. Example:
     * [{size:100},{},{size:50}] gives 150.
     */
    private static int getAllSize(JSONArray array){
        if(array == null){
            return 0;
        }
        int size = 0;
        for(int i=0; i < array.size();i++){
            JSONObject obj = array.getJSONObject(i);
            if(obj.containsKey("size")){
                size += obj.getInteger("size");
            }
        }
        return size;
    }



    /** 获取需要下载的资源位置
     *  默认为选中的，如果没有选中的话，取第一条mp4的
     */
    public static int getNeedDownIndex(List<LineBean> lineList){
        // Two passes. The first returns the index of the first line that is both selected and mp4,
        // the second the index of the first mp4 line, and 0 when neither exists, including for an
        // empty list. Example: [flv selected, mp4, mp4 selected] gives 2 from the first pass.
        LineBean selectBena = null;
        int index = 0;
        //取选中的mp4
        for(LineBean bena : lineList){
            if(bena.isSelected() && bena.isMp4()){
                selectBena = bena;
                break;
            }
            // The index advances only past lines that did not match, so after a break it holds the
            // matching line's position.
            index ++;
        }
        if(selectBena != null){
            return index;
        }
        //取第一个mp4
        LineBean firstMp4Bena = null;
        index = 0;
        for(LineBean bena : lineList){
            if(bena.isMp4()){
                firstMp4Bena = bena;
                break;
            }
            index++;
        }
        if(firstMp4Bena != null){
            return index;
        }
        //默认为0
        return 0;
    }

    /** 获取需要下载的资源位置
     *  withSize 为 true 时取第一个 size 不为 0 的，否则同上
     */
    public static int getNeedDownIndex(List<LineBean> lineList, boolean withSize){
        // With withSize true, the index is that of the first line whose size is nonzero, or 0 when
        // all are zero. Example: sizes [0, 0, 300] give 2, and [0, 0] gives 0.
        if(!withSize){
            return getNeedDownIndex(lineList);
        }
        //取第一个有size的
        int firstSizeNoZeroIndex = 0;
        for(int i=0; i < lineList.size(); i++){
            if(lineList.get(i).getSize() != 0){
                firstSizeNoZeroIndex = i;
                break;
            }
        }
        return firstSizeNoZeroIndex;
    }


    /**
     * 根据下载链接信息，获取相关下载信息
     */
    public static void queryMediainfo(String mediainfo,String id,ApiUtilsListener apiUtilsListener){
        // mediainfo is one line's JSON object whose "data" array holds entries with "cdn_url",
        // "size" and "duration".
        if(mediainfo == null || "".equals(mediainfo)){
            apiUtilsListener.onError(ErrorCode.RECORD_MEDIAINFO_ERROR,"获取下载媒体数据失败");
            return;
        }
        // The media JSON is cached only after its entries have been read. Once cached,
        // recordquery takes the parseData path and skips the network.
        try{
            JSONObject json = JSON.parseObject(mediainfo);
            JSONArray array =json.getJSONArray("data");
            List<String> downList = new LinkedList<>();
            long size = 0;
            boolean isM3u8 = false;
            Map<String, String> nameMap = new HashMap<>();
            for(int i=0; i < array.size(); i++){
                JSONObject data = array.getJSONObject(i);
                String urlStr = data.getString("cdn_url");
                // Entries without a URL are dropped before size or duration is read.
                if(urlStr == null || "".equals(urlStr)){
                    continue;
                }
                long entrySize = data.getLong("size");
                long duration = data.getLong("duration");
                if(duration == 0 && entrySize == 0){
                    continue;    //  时长为0 大小为0的，就不添加到下载列表。
                }
                downList.add(urlStr);
                size += data.getLong("size");
                // Local file names use the entry's position in the "data" array, not its position
                // in downList, so skipped entries leave gaps. Example: if entry 0 is skipped,
                // entry 1 is saved as "1.<suffix>". A URL that repeats keeps only its last name.
                nameMap.put(urlStr, i + "." + ToolUtils.getFileSuffix(urlStr));
                if(ToolUtils.isM3u8(urlStr)){
                    isM3u8 = true;
                }
            }
            QXCCacheUtils.saveMediaJson(id,mediainfo);
            QXCCacheUtils.saveMediamap(id, JSON.toJSONString(nameMap));
            final Map<String, Object> downMap = new HashMap<>();
            downMap.put("urlList",downList);        // 下载视频的list
            // A single m3u8 URL switches the whole list to M3u8SizeHelper. Its onSize value
            // replaces the summed "size" fields, and the listener is called from that callback
            // instead of before this method returns.
            if(isM3u8){  //如果是m3u8 需要重新计算 size
                new M3u8SizeHelper(downList, new OnM3u8SizeListener() {
                    @Override
                    public void onSize(long cacheSize) {
                        downMap.put("size",cacheSize);   // 总资源大小
                        apiUtilsListener.onSuccess(downMap);
                    }
                });
            }else{
                downMap.put("size",size);   // 总资源大小
                apiUtilsListener.onSuccess(downMap);
            }

        }catch(JSONException e){
            e.printStackTrace();
            apiUtilsListener.onError(ErrorCode.RECORD_MEDIAINFO_ERROR,"获取下载媒体数据失败");
        }
    }

    /** 解析缓存的媒体数据 */
    private static void parseData(String id, String mediainfo, ApiUtilsListener apiUtilsListener) {
        // Applies the same filtering and size rules as queryMediainfo to cached JSON, but writes
        // no cache, builds no name map and does not catch parse errors.
        JSONArray array = JSON.parseObject(mediainfo).getJSONArray("data");
        List<String> downList = new LinkedList<>();
        long size = 0;
        boolean isM3u8 = false;
        for(int i=0; i < array.size(); i++){
            JSONObject data = array.getJSONObject(i);
            String urlStr = data.getString("cdn_url");
            if(urlStr == null || "".equals(urlStr)){
                continue;
            }
            long entrySize = data.getLong("size");
            long duration = data.getLong("duration");
            if(duration == 0 && entrySize == 0){
                continue;    //  时长为0 大小为0的，就不添加到下载列表。
            }
            downList.add(urlStr);
            size += data.getLong("size");
            if(ToolUtils.isM3u8(urlStr)){
                isM3u8 = true;
            }
        }
        final Map<String, Object> downMap = new HashMap<>();
        downMap.put("urlList",downList);        // 下载视频的list
        if(isM3u8){  //如果是m3u8 需要重新计算 size
            new M3u8SizeHelper(downList, new OnM3u8SizeListener() {
                @Override
                public void onSize(long cacheSize) {
                    downMap.put("size",cacheSize);   // 总资源大小
                    apiUtilsListener.onSuccess(downMap);
                }
            });
        }else{
            downMap.put("size",size);   // 总资源大小
            apiUtilsListener.onSuccess(downMap);
        }
    }

    /*** 实时数据回放下载链接 */
    public static void dataplaybackdownload(String token, ApiUtilsListener apiUtilsListener){
        String url = Api.dataplayDownLoadUrl;
        RestClient.builder()
                .url(url)
                .params("token",token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // On success the listener receives a Map<String, String> holding the "wb"
                        // and "room" values from "data".
                        try {
                            String json = EncryptUtils.decryptByEncryKey(response);
                            JSONObject obj = JSONObject.parseObject(json);
                            // A nonzero "code" in the decrypted body is passed to onError together
                            // with its "msg".
                            if (obj.getInteger("code") != 0) {
                                apiUtilsListener.onError(obj.getInteger("code"), obj.getString("msg"));
                                return;
                            }
                            JSONObject objdata=obj.getJSONObject("data");
                            String wb = objdata.getString("wb");
                            String room = objdata.getString("room");
                            final Map<String, String> downMap = new HashMap<>();
                            downMap.put("wb", wb);
                            downMap.put("room", room);
                            if (apiUtilsListener != null) {
                                apiUtilsListener.onSuccess(downMap);
                            }
                        } catch (Exception e) {
                            if (apiUtilsListener != null) {
                                // Any exception while decrypting or reading the body reaches the
                                // listener as onSuccess(null), not as onError.
                                apiUtilsListener.onSuccess(null);
                            }
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        apiUtilsListener.onError(code,msg);
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        apiUtilsListener.onError(-1,"网络异常");

                    }
                })
                .build()
                .get();
    }
    /*** 互动数据回放下载链接 */
    public static void interactivedownload(String token, ApiUtilsListener apiUtilsListener){
        String url = Api.interactivedownloadUrl;
        RestClient.builder()
                .url(url)
                .params("token",token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        //当json 返回的code 不ok 的时候 要返回错误信息
                        try {
                        // On success the listener receives the String "url" from the "data"
                        // object; a nonzero code goes to onError with the body's own code and
                        // message.
                        String json = EncryptUtils.decryptByEncryKey(response);
                        // A parse failure is reported through onError.
                        JSONObject obj = JSONObject.parseObject(json);
                        if (obj.getInteger("code") != 0) {
                            apiUtilsListener.onError(obj.getInteger("code"),obj.getString("msg"));
                            return;
                        }
                        JSONObject objdata=obj.getJSONObject("data");
                        String objurl = objdata.getString("url");
                        if (apiUtilsListener != null) {
                            apiUtilsListener.onSuccess(objurl);
                        }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (apiUtilsListener != null) {
                                apiUtilsListener.onError(-1, "获取下载数据失败");
                            }
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        apiUtilsListener.onError(code,msg);
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        apiUtilsListener.onError(-1,"网络异常");

                    }
                })
                .build()
                .get();
    }

    /*** 聊天数据回放下载链接 */
    public static void chatplaybackdownload(final String token, final ApiUtilsListener apiUtilsListener){
        // Asks for the current chat server host first. A non-null host builds an https URL on the
        // chat_history path, while a null host or an error falls back to Api.chatplayDownLoadUrl.
        // Either way exactly one request follows.
        com.tortavo.classcommonlib.api.ApiUtils.queryChatSrvUrl(token,  new com.tortavo.classcommonlib.api.ApiUtils.ApiUtilsListener() {  //获取最新的域名
            @Override
            public void onSuccess(Object data) {
                String chatsrv = (String)data;
                if(chatsrv != null) {
                    String url = "https://" + chatsrv + "/openapi/chat_history";        //最新的域名
                    _chatplaybackdownload(url,token,apiUtilsListener);                             //请求接口
                }else {
                    _chatplaybackdownload(Api.chatplayDownLoadUrl,token,apiUtilsListener);         //请求默认接口
                }

            }

            @Override
            public void onError(int code, String msg) {
                _chatplaybackdownload(Api.chatplayDownLoadUrl,token,apiUtilsListener);             //请求默认接口
            }
        });

    }


    /**
     * Reads "addr" from the top level of the decrypted body, not from "data". A nonzero code is
     * delivered as onSuccess(null) rather than onError.
     */
    public static void _chatplaybackdownload(String url, String token, final ApiUtilsListener apiUtilsListener){
        RestClient.builder()
                .url(url)
                .params("token",token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        String json = EncryptUtils.decryptByEncryKey(response);
                        JSONObject obj = JSONObject.parseObject(json);
                        if (obj.getInteger("code") == 0) {
                            String objurl = obj.getString("addr");
                            if (apiUtilsListener != null) {
                                apiUtilsListener.onSuccess(objurl);
                            }
                        } else {
                            if (apiUtilsListener != null) {
                                apiUtilsListener.onSuccess(null);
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

    /** 获取支持的回放模式 */
    public static void queryPlayBackMode(final String token, final String id, final boolean isSupportAllMode, final ApiUtilsListener apiUtilsListener){
        // Results are cached per id. The cached string is whatever was delivered on the first
        // successful fetch, so a later call returns it whatever isSupportAllMode it passes.
        String playModeInfo = QXCCacheUtils.getPlayModeInfo(id);
        if(StringUtils.isEmpty(playModeInfo)){
            String url = Api.playbackmodeUrl;
            RestClient.builder()
                    .url(url)
                    .params("token",token)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            String json = EncryptUtils.decryptByEncryKey(response);
                            // A non-OK code is reported as onError with the fixed code -100 and
                            // the body's "msg".
                            if(ResponseParse.checkOK(json)){
                                final String data = ResponseParse.getDataObj(json).toJSONString();
                                // When not all modes are supported, the server's mode data is
                                // replaced by a single-mode JSON from reWritePlayMode. That
                                // rewritten string is what gets delivered and cached.
                                if(!isSupportAllMode){//不支持全部模式
                                    reWritePlayMode(data, new ICommonCallback() {
                                        @Override
                                        public void onCallback(Object obj) {
                                            String newData = (String)obj;
                                            if(apiUtilsListener != null){
                                                apiUtilsListener.onSuccess(newData);
                                            }
                                            // The listener is called before the cache write in
                                            // both branches.
                                            QXCCacheUtils.savePlayModeInfo(id,newData);
                                        }
                                    });
                                }else{
                                    if(apiUtilsListener != null){
                                        apiUtilsListener.onSuccess(data);
                                    }
                                    QXCCacheUtils.savePlayModeInfo(id,data);
                                }
                            }else{
                                String msg = ResponseParse.getMsg(json);
                                if(apiUtilsListener != null){
                                    apiUtilsListener.onError(-100, msg);
                                }
                            }
                        }
                    })
                    .error(new IError() {
                        @Override
                        public void onError(int code, String msg) {
                            if(apiUtilsListener != null){
                                apiUtilsListener.onError(code, msg);
                            }
                        }
                    })
                    .failure(new IFailure() {
                        @Override
                        public void onFailure() {
                            if(apiUtilsListener != null){
                                apiUtilsListener.onError(-1, "网络错误");
                            }
                        }
                    })
                    .build()
                    .get();
        }else{
            if(apiUtilsListener != null){
                apiUtilsListener.onSuccess(playModeInfo);
            }
        }
    }


    /** 获取数据回放线路并缓存 */
    public static void queryPlayDataLines(final String token, final String id, final ApiUtilsListener apiUtilsListener){
        // A cached entry for id ends the call without touching the listener. A successful fetch
        // only writes the cache, so the listener is reached only from the error and failure
        // callbacks.
        String tempData = QXCCacheUtils.getPlayDataLines(id);
        if(!StringUtils.isEmpty(tempData)){
            return;
        }
        String url = Api.dataplaybackquerymbUrl;
        RestClient.builder()
                .url(url)
                .params("token",token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        String json = EncryptUtils.decryptByEncryKey(response);
                        // The decrypted body is cached only when its code is OK.
                        if(ResponseParse.checkOK(json)){
                            QXCCacheUtils.savePlayDataLines(id,json);
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        if(apiUtilsListener != null){
                            apiUtilsListener.onError(code, msg);
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        if(apiUtilsListener != null){
                            apiUtilsListener.onError(-1, "网络错误");
                        }
                    }
                })
                .build()
                .get();
    }



    /** 重新包装playmode */
    public static void reWritePlayMode(String data, final ICommonCallback callback){
        // PlayModeUtils reports a mode, and that mode becomes a one-element list that is also the
        // default.
        PlayModeUtils.parse(data, new OnPlayModeListener() {
            @Override
            public void onResult(int mode, boolean supportVideoDown, boolean supportDataDown) {
                JSONObject json = new JSONObject();
                // Mode 1 maps to "data" and every other value maps to "video". Example: mode 1
                // yields {"default":"data","mode":["data"]}.
                String type = mode == 1 ? "data" : "video";
                json.put("default",type);
                JSONArray jsonArr = new JSONArray();
                jsonArr.add(type);
                json.put("mode",jsonArr);
                String jsonStr = json.toJSONString();
                if(callback != null){
                    callback.onCallback(jsonStr);
                }
            }
        });
    }

    public static void reqdotmarklist(boolean isPrivateRoom, String token, final ApiUtilsListener apiUtilsListener) {
        String replaydotmarklistUrl = Api.replaydotmarklistUrl;
        // Private rooms use Api.userreplaydotmarklistUrl, all others Api.replaydotmarklistUrl.
        if(isPrivateRoom){
            replaydotmarklistUrl = Api.userreplaydotmarklistUrl;
        }
        RestClient.builder()
                .url(replaydotmarklistUrl)
                .params("token",token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            String jsonData = EncryptUtils.decryptByEncryKey(response);
                            // Success is judged with the common library's ResponseParse, and the
                            // listener receives the "data" JSONArray. A nonzero code is re-read
                            // with this package's ResponseParse for onError.
                            int code = com.tortavo.classcommonlib.api.ResponseParse.getCode(jsonData);
                            if (code == 0) {
                                JSONArray data = com.tortavo.classcommonlib.api.ResponseParse.getDatas(jsonData);
                                if (apiUtilsListener!=null){
                                    apiUtilsListener.onSuccess(data);
                                }

                            }  else {
                                if (apiUtilsListener!=null){
                                    apiUtilsListener.onError(ResponseParse.getCode(jsonData), ResponseParse.getMsg(jsonData));
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            if (apiUtilsListener!=null){
                                apiUtilsListener.onError(-1, "获取打点信息失败");
                            }
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        if(apiUtilsListener != null){
                            apiUtilsListener.onError(code, msg);
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        if(apiUtilsListener != null){
                            apiUtilsListener.onError(-1, "获取打点信息失败，网络异常");
                        }
                    }
                })
                .build()
                .get();
    }

    /**
     * Shared callback for every request here. The type of data depends on the method: a Map for
     * recordquery and dataplaybackdownload, a String for the chat, interactive and play-mode
     * calls, and a JSONArray for reqdotmarklist.
     */
    public interface ApiUtilsListener{
        void onSuccess(Object data);
        void onError(int code, String msg);
    }

}
