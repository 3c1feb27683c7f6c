/*
 * Wraps the HTTP calls for whiteboard notes: the shape list, a page's saved notes, a heartbeat,
 * note uploads and the note server address. Each request sends the token through getQxToken, which
 * may append a suffix, and reports back through ApiUtilsListener with either a payload or an error
 * code and message. The shape list and the server address are kept in ApiDataCache, so later calls
 * answer from memory without a request. noteSvrRqs passes the fetched address to
 * Api.updateNoteUrl.
 */
package com.tortavo.classboardsdk.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classcommonlib.api.Api;
import com.tortavo.classcommonlib.api.ResponseParse;
import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.classcommonlib.net.RestClient;
import com.tortavo.classcommonlib.net.calback.IError;
import com.tortavo.classcommonlib.net.calback.IFailure;
import com.tortavo.classcommonlib.net.calback.ISuccess;
import com.tortavo.classcommonlib.utils.EncryptUtils;
import com.tortavo.classwhiteboardview.event.MyEvent;

/**
 * 教鞭请求封装
 */

public class ApiUtils {
    /**
     * Event key passed to MyEvent.call to learn whether the suffix should be added; the handler
     * must answer with a Boolean or null.
     */
    public static final String IS_CACHE_PLAYVODE_EVENT = "IS_CACHE_PLAYVODE_EVENT";

    public static String tokenQx = "|qx1";
    /**
     * Returns the token unchanged unless the event answers true. For example, "abc" becomes
     * "abc|qx1" on true, and stays "abc" on false or no answer.
     */
    public static String getQxToken(String token){
        Object object = MyEvent.call(IS_CACHE_PLAYVODE_EVENT, null);
        if(object == null){
            return token;
        }else if(!(boolean) object){
            return token;
        }else{
            return token + tokenQx;
        }
    }

    /**
     * 显示白板标注类型功能列表
     * @param apiUtilsListener
     */
    public static void reqShapeIndexList(String token, final ApiUtilsListener apiUtilsListener) {
        // A cached list is handed to the listener at once, synchronously, and no request is made.
        if(ApiDataCache.getInstance().isHashLoadReqShapeIndexList()){
            if(apiUtilsListener != null){
                apiUtilsListener.onSuccess(ApiDataCache.getInstance().getReqShapeIndexList());
            }
            return;
        }

        RestClient.builder()
                .url(Api.getNoteListUrl)
                .params("token", getQxToken(token))
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        if(ResponseParse.checkOK(response)){
                            // Only a response that passes checkOK is cached, so an error reply is
                            // requested again next time.
                            ApiDataCache.getInstance().setReqShapeIndexList(response);
                            if(apiUtilsListener != null){
                                apiUtilsListener.onSuccess(response);
                            }
                        }else{
                            int code = ResponseParse.getCode(response);
                            String msg = ResponseParse.getMsg(response);
                            if(apiUtilsListener != null){
                                apiUtilsListener.onError(code, msg);
                            }
                        }
                    }
                }).error(new IError() {
            @Override
            public void onError(int code, String msg) {
                if(apiUtilsListener != null){
                    apiUtilsListener.onError(code, msg);
                }
            }
        }).failure(new IFailure() {
            // IFailure gives no detail, so it is reported as -1 with a fixed text.
            @Override
            public void onFailure() {
                if(apiUtilsListener != null){
                    apiUtilsListener.onError(-1, "onFailure");
                }
            }
        }).build().get();
    }

    public static void getPageNote(String token, String docId, String pageId, String version, final ApiUtilsListener apiUtilsListener) {
        RestClient.builder()
                .url(Api.getPageNoteUrl)
                .params("token", getQxToken(token))
                .params("docid", docId)
                .params("pageid", pageId)
                .params("version", version)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        int code = ResponseParse.getCode(response);
                        // Codes 0 and 100 both count as success and hand the whole raw response to
                        // the listener; any other code goes to onError.
                        if(code == 0 || code == 100){
                            if(apiUtilsListener != null){
                                apiUtilsListener.onSuccess(response);
                            }
                        }else{
                            String msg = ResponseParse.getMsg(response);
                            if(apiUtilsListener != null){
                                apiUtilsListener.onError(code ,msg);
                            }
                        }
                    }
                }).error(new IError() {
            @Override
            public void onError(int code, String msg) {
                if(apiUtilsListener != null){
                    apiUtilsListener.onError(code, msg);
                }
            }
        }).failure(new IFailure() {
            @Override
            public void onFailure() {
                if(apiUtilsListener != null){
                    apiUtilsListener.onError(-1, "onFailure");
                }
            }
        }).build().post();
    }

    /** 上课中的心跳请求，不处理响应 **/
    public static void notehb(String token) {
        // Fire-and-forget GET: only an empty success handler is set, so errors and failures go
        // unreported.
        RestClient.builder()
                .url(Api.noteHBUrl)
                .params("token", getQxToken(token))
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                    }
                }).build().get();
    }

    /** 上课中，   发送笔迹 **/
    public static void noteRq(String token, String docId, String pageId, String noteData, final ApiUtilsListener apiUtilsListener) {
        // The result is only delivered through the listener, so with no listener the upload is not
        // sent at all.
        if(apiUtilsListener == null){
            return;
        }
        RestClient.builder()
                .url(Api.noteRqUrl)
                .params("token", getQxToken(token))
                .params("docid", docId)
                .params("pageid", pageId)
                .params("notedata", noteData)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        if(ResponseParse.checkOK(response)){
                            // Only the version field of the reply goes to the listener. For
                            // {"version":"7"} it gets "7", and if the field is absent fastjson
                            // returns null.
                            String version = JSON.parseObject(response).getString("version");
                            apiUtilsListener.onSuccess(version);
                        }else{
                            apiUtilsListener.onError(ResponseParse.getCode(response), ResponseParse.getMsg(response));
                        }
                    }
                }).error(new IError() {
            @Override
            public void onError(int code, String msg) {
                apiUtilsListener.onError(code, msg);
            }
        }).failure(new IFailure() {
            @Override
            public void onFailure() {
                // The failure text here is "failure", unlike "onFailure" in the other methods.
                apiUtilsListener.onError(-1, "failure");
            }
        }).build().post();
    }

    /**
     * 获取动态地址。     云笔记服务地址
     */
    public static void noteSvrRqs(String token, final ApiUtilsListener apiUtilsListener) {
        // A cached call passes the decrypted text itself to onSuccess and does not call
        // Api.updateNoteUrl, while a fresh call passes null.
        if(ApiDataCache.getInstance().isHasLoadNoteSvrRqs()){
            if(apiUtilsListener != null){
                apiUtilsListener.onSuccess(ApiDataCache.getInstance().getNoteSvrRqs());
            }
            return;
        }
        
        RestClient.builder()
                .params("token",getQxToken(token))
                .url(Api.noteSvrRqsUrl)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // The body is encrypted, so it is decrypted before any parsing; a
                            // decryption error drops to the catch block below.
                            String result = EncryptUtils.decryptByEncryKey(response);
                            ApiDataCache.getInstance().setNoteSvrRqs(result);
                            JSONObject jsonObject = JSONObject.parseObject(result);
                            if(jsonObject.containsKey("addr")){
                                String addr = jsonObject.getString("addr");
                                // The addr value becomes the note service address through
                                // Api.updateNoteUrl before the listener hears of success.
                                Api.updateNoteUrl(addr);
                                if(apiUtilsListener != null){
                                    apiUtilsListener.onSuccess(null);
                                }
                            }else{
                                if( apiUtilsListener != null){
                                    apiUtilsListener.onError(-1, "获取云笔记服务地址失败");
                                }
                            }
                            KLog.d(result);
                        } catch (Exception e) {
                            // Also reached when the text is not JSON or when the listener's own
                            // onSuccess throws, so a listener may see onSuccess followed by
                            // onError.
                            if(apiUtilsListener != null){
                                apiUtilsListener.onError(-1,e.getMessage());
                            }
                        }
                    }
                }).error(new IError() {
            @Override
            public void onError(int code, String msg) {
                if(apiUtilsListener != null){
                    apiUtilsListener.onError(code,  msg);
                }
            }
        }).failure(new IFailure() {
            @Override
            public void onFailure() {
                // This method alone reports a network failure as -2, which lets callers tell it
                // apart from the -1 local errors.
                if(apiUtilsListener != null){
                    apiUtilsListener.onError(-2,"网络异常");
                }
            }
        }).build().get();
    }

    /**
     * Callback used by every request method here. What onSuccess receives depends on the method: a
     * raw response string, a version string, the decrypted address text, or null.
     */
    public interface ApiUtilsListener{
        void onSuccess(Object object);
        void onError(int code ,String msg);
    }
}
