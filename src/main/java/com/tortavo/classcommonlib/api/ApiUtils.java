/*
 * Wraps a set of HTTP endpoints behind static methods that report through the nested
 * ApiUtilsListener. Most methods build a RestClient request with a URL and query parameters,
 * attach success, error and failure callbacks, and then call get, or post in the case of
 * dotmarkrq. Success handlers check the reply's code with ResponseParse, pull fields out with
 * fastjson, and pass a method-specific object to onSuccess. Several replies arrive encrypted and
 * go through EncryptUtils.decryptByEncryKey before any parsing. The methods share no state, and
 * reqdotmarklist can answer from QXCCacheUtils without sending any request.
 */
package com.tortavo.classcommonlib.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classcommonlib.cache.QXCCacheUtils;
import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.classcommonlib.model.StuGroupConfig;
import com.tortavo.classcommonlib.net.RestClient;
import com.tortavo.classcommonlib.net.calback.IError;
import com.tortavo.classcommonlib.net.calback.IFailure;
import com.tortavo.classcommonlib.net.calback.ISuccess;
import com.tortavo.classcommonlib.ui.docmanager.FileBean;
import com.tortavo.classcommonlib.utils.EncryptUtils;
import com.tortavo.classcommonlib.utils.TokenParse;
import com.tortavo.classcommonlib.utils.ToolUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static request helpers. onSuccess carries a plain Object, so the caller must know
 * which type the method it called delivers.
 */
public class ApiUtils {

    /**
     * Lists the entries under folder parendId and delivers them as a List<FileBean>. inClass picks
     * both the endpoint, through Api.getYunPanUrl, and the identity parameter that goes with
     * parentid. All three failure routes report errCode -2.
     */
    public static void getYunPanFile(String groupId, String parendId, String cloudtype, String token, boolean inClass, final ApiUtilsListener apiUtilsListener) {


        // Debug log of the endpoint with parentid and groupid appended by hand.
        KLog.d(Api.getYunPanUrl(cloudtype, inClass) + "?parentid=" + parendId + "&groupid=" + groupId);
        RestClient.builder()
                .url(Api.getYunPanUrl(cloudtype, inClass))
                .params("parentid", parendId)
                .params(inClass ? "token" : "groupid", inClass ? token : groupId)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // A reply that fails checkOK is turned into onError(-2, msg), where msg is
                        // the message text read from the reply.
                        if (ResponseParse.checkOK(response)) {
                            Map<String, Object> dataas = new HashMap<>();
                            JSONArray data = ResponseParse.getDataArray(response, "data");
                            List<FileBean> childFiles = new ArrayList<>();
                            // A missing data array counts as an empty folder: the listener gets an
                            // empty list rather than an error.
                            if (data == null) {
                                if (apiUtilsListener != null) {
                                    apiUtilsListener.onSuccess(childFiles);
                                }
                                return;
                            }
                            for (int i = 0; i < data.size(); i++) {
                                // The try sits inside the loop, so an entry that throws while
                                // being read is only logged and skipped. With three entries where
                                // the second throws, the list ends up holding the first and the
                                // third.
                                try {
                                    JSONObject temp = data.getJSONObject(i);
                                    FileBean bean = new FileBean();
                                    bean.setId(temp.getString("id"));
                                    bean.setDate(temp.getString("update_time"));
                                    bean.setName(temp.getString("name"));
                                    bean.setSize(temp.getLong("doc_size"));
                                    bean.setFileUrl(temp.getString("url"));
                                    bean.setMd5(temp.getString("md5"));
                                    bean.setParentId(temp.getString("parent"));
                                    // The name-based media check overrides the server's file_type.
                                    // When ToolUtils.isMedia accepts the name, the type is 4
                                    // whatever file_type says.
                                    if (ToolUtils.isMedia(bean.getName())) {
                                        bean.setType(4);
                                    } else {
                                        bean.setType(temp.getInteger("file_type"));
                                    }

                                    bean.setGuid(temp.getString("guid"));
                                    bean.setExtName(temp.getString("ext_name"));
                                    // The page count is read from page_num when that key exists
                                    // and from pageNum otherwise. containsKey tests only presence,
                                    // so a page_num key holding null still takes the first branch.
                                    if (temp.containsKey("page_num")) {
                                        bean.setPageNum(temp.getInteger("page_num"));
                                    } else {
                                        bean.setPageNum(temp.getInteger("pageNum"));
                                    }
                                    childFiles.add(bean);
                                } catch (Exception e) {
                                    KLog.e(e.getMessage());
                                }
                            }
                            // The list is delivered once, after the whole array has been walked,
                            // and never one entry at a time.
                            if (apiUtilsListener != null) {
                                apiUtilsListener.onSuccess(childFiles);
                            }
                        } else {
                            if (apiUtilsListener != null) {
                                apiUtilsListener.onError(-2, ResponseParse.getMsg(response));
                            }
                        }
                    }
                })
                .error(new IError() {
                    // The transport's own code is dropped, and -2 is reported to keep it the same
                    // as the other failure routes of this call.
                    @Override
                    public void onError(int code, String msg) {
                        if (apiUtilsListener != null) {
                            apiUtilsListener.onError(-2, msg);
                        }
                    }
                })
                .failure(new IFailure() {
                    // A failure without a code or message is reported with the literal text
                    // onFailure.
                    @Override
                    public void onFailure() {
                        if (apiUtilsListener != null) {
                            apiUtilsListener.onError(-2, "onFailure");
                        }
                    }
                })
                .build()
                .get();
    }

    /**
     * Asks the server about one cloud-drive document. isClass chooses between the two endpoint
     * constants, while docid, token, groupid and cloudtype are sent in both cases. On success, the
     * raw reply string is passed on unparsed.
     */
    public static void selectYunPanFile(String fileId, String token, String groupId, String cloudType, boolean isClass, final ApiUtilsListener apiUtilsListener) {

        String url = isClass ? Api.SELECT_YUNPAN_FILE_FOR_PAAS : Api.SELECT_YUNPAN_FILE;

        RestClient.builder()
                .url(url)
                .params("docid", fileId)
                .params("token", token)
                .params("groupid", groupId)
                .params("cloudtype", cloudType)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The same checkOK gate and -2 error code as getYunPanFile apply here, so
                        // callers can handle both cloud-drive calls alike.
                        if (ResponseParse.checkOK(response)) {
                            if (apiUtilsListener != null) {
                                apiUtilsListener.onSuccess(response);
                            }
                        } else {
                            if (apiUtilsListener != null) {
                                apiUtilsListener.onError(-2, ResponseParse.getMsg(response));
                            }
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        if (apiUtilsListener != null) {
                            apiUtilsListener.onError(-2, msg);
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        if (apiUtilsListener != null) {
                            apiUtilsListener.onError(-2, "onFailure");
                        }
                    }
                })
                .build()
                .get();
    }

    /**
     * Fetches information for a large-class room. A code of 0 delivers the raw reply string, and
     * any other code reports -1 with the full reply appended to the message. The transport error
     * code passes through unchanged, and a failure reports -1.
     */
    public static void getBigRoomInfo(String token, final ApiUtilsListener apiUtilsListener) {
        RestClient.builder()
                .url(Api.GET_BIG_CLASS_INFO)
                .params("token", token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // Anything thrown while reading the reply is printed, and the listener
                        // gets no callback.
                        try {

                            int code = ResponseParse.getCode(response);

                            if (code == 0) {
                                apiUtilsListener.onSuccess(response);
                            } else {
                                apiUtilsListener.onError(-1, "获取token失败：" + response);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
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
     * Resolves a video id to a playable URL. On code 0 the listener receives the string value of
     * data.url.
     */
    public static void reqMediaUrl(String videoId, final ApiUtilsListener apiUtilsListener) {
        RestClient.builder()
                .url(Api.MEDIA_TOKEN_URL)
                .params("videoid", videoId)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        try {

                            int code = ResponseParse.getCode(response);

                            if (code == 0) {
                                // Reading data.url can throw if the data object is absent. The
                                // catch below then prints the exception, and the listener is not
                                // called.
                                JSONObject data = ResponseParse.getDataObj(response);
                                String mediaUrl = data.getString("url");

                                // Unlike getBigRoomInfo, this method and the ones like it tolerate
                                // a null listener and simply drop the result.
                                if (apiUtilsListener != null) {
                                    apiUtilsListener.onSuccess(mediaUrl);
                                }

                            } else {
                                if (apiUtilsListener != null) {
                                    apiUtilsListener.onError(-1, "获取媒体失败");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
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
                        // A failure here reports -1 with a fixed message.
                        if (apiUtilsListener != null) {
                            apiUtilsListener.onError(-1, "请求验证码失败");
                        }
                    }
                })
                .build()
                .get();
    }

    /**
     * The mediaId argument is sent under the parameter name "id". The response body arrives
     * encrypted.
     */
    public static void reqDownMediaUrl(String token, String mediaId, final ApiUtilsListener apiUtilsListener) {
        // The same flow as reqMediaUrl, except that the body is decrypted first and the request
        // also carries the token.
        RestClient.builder()
                .url(Api.mediadownloadUrl)
                .params("token", token)
                .params("id", mediaId)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String ret) {
                        try {
                            // The code and data are read from the decrypted text, so a decryption
                            // exception lands in the catch, where it is only printed.
                            String response = EncryptUtils.decryptByEncryKey(ret);
                            int code = ResponseParse.getCode(response);
                            if (code == 0) {
                                JSONObject data = ResponseParse.getDataObj(response);
                                String mediaUrl = data.getString("url");
                                if (apiUtilsListener != null) {
                                    apiUtilsListener.onSuccess(mediaUrl);
                                }
                            } else {
                                if (apiUtilsListener != null) {
                                    apiUtilsListener.onError(-1, "获取媒体失败");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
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
                            apiUtilsListener.onError(-1, "请求验证码失败");
                        }
                    }
                })
                .build()
                .get();
    }


    /**
     * Reads the current user count of a room and delivers it as an Integer.
     */
    public static void getRoomUserNum(String token, final ApiUtilsListener apiUtilsListener) {
        RestClient.builder()
                .url(Api.GET_BIG_CLASS_USERNUM)
                .params("token", token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // This handler has no try block, so an exception thrown while reading the
                        // reply escapes the handler instead of being printed.
                        int code = ResponseParse.getCode(response);
                        if (code == 0) {
                            JSONObject obj = ResponseParse.getDataObj(response);
                            // getInteger returns a boxed value, so a reply without usernum passes
                            // null to onSuccess.
                            Integer num = obj.getInteger("usernum");
                            apiUtilsListener.onSuccess(num);
                        } else {
                            apiUtilsListener.onError(-1, "获取token失败：" + response);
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
     * Fetches the product list. The listener receives the products field of data as a string.
     */
    public static void getProductList(String token, final ApiUtilsListener apiUtilsListener) {
        RestClient.builder()
                .url(Api.getProductList)
                .params("token", token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            int code = ResponseParse.getCode(response);

                            if (code == 0) {

                                JSONObject object = ResponseParse.getDataObj(response);

                                // For a field holding a JSON array or object, fastjson's getString
                                // returns its JSON text. The caller therefore gets serialized JSON
                                // that it must parse again.
                                String products = object.getString("products");

                                apiUtilsListener.onSuccess(products);
                            } else {
                                apiUtilsListener.onError(-1, "获取产品列表失败：" + response);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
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
     * Fetches the notice list and delivers the data array as a JSON string.
     */
    public static void getTopTips(String token, final ApiUtilsListener apiUtilsListener) {
        RestClient.builder()
                .url(Api.getTopTipsUrl)
                .params("token", token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        int code = ResponseParse.getCode(response);

                        if (code == 0) {
                            try {

                                // The whole reply is parsed again here, because the code check
                                // above reads only the code.
                                JSONObject object = JSONObject.parseObject(response);
                                // A present but empty array passes this check and is delivered as
                                // the JSON text of an empty array. Only a missing or null data
                                // field becomes an error.
                                if (object.getJSONArray("data") == null) {
                                    apiUtilsListener.onError(-1, "获取公告列表为空：");
                                    return;
                                }
                                String tips = object.getJSONArray("data").toJSONString();
                                apiUtilsListener.onSuccess(tips);
                            } catch (Exception e) {
                                e.printStackTrace();
                                apiUtilsListener.onError(-1, e.getMessage());
                            }

                        } else {
                            apiUtilsListener.onError(-1, "获取公告列表失败：" + response);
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
     * Fetches the live configuration. The reply is decrypted, and the whole resulting object is
     * delivered as a JSONObject without checking its code. A null body returns at once, and the
     * listener gets no callback.
     */
    public static void getLiveConfig(String token, final ApiUtilsListener apiUtilsListener) {
        RestClient.builder()
                .url(Api.liveConfigUrl)
                .params("token", token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String ret) {
                        if (ret == null) {
                            return;
                        }
                        try {

                            // If decryption throws, the outer catch only prints the exception. A
                            // failure to parse the decrypted text is reported by the inner catch
                            // as -1 with the exception's message.
                            String response = EncryptUtils.decryptByEncryKey(ret);
                            KLog.d(response);
                            try {
                                JSONObject object = JSONObject.parseObject(response);
                                apiUtilsListener.onSuccess(object);
                            } catch (Exception e) {
                                apiUtilsListener.onError(-1, e.getMessage());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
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
     * Posts a mark of the given type for the current session. The reply is only logged, and the
     * shown code never calls the listener.
     */
    public static void dotmarkrq(String token, String marktype, final ApiUtilsListener apiUtilsListener) {
        RestClient.builder()
                .url(Api.dotmarkrqUrl)
                .params("token", token)
                .params("marktype", Integer.parseInt(marktype))
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String ret) {
                        if (ret == null) {
                            return;
                        }
                        KLog.d(ret);
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        KLog.e(msg);

                    }
                })
                .failure(new IFailure() {
                    // A failure is silently ignored here.
                    @Override
                    public void onFailure() {
                    }
                })
                .build()
                .post();
    }

    /**
     * Loads the list of marks, either from the local cache or from one of four endpoints. On
     * success it delivers a JSONArray, or null when the cache holds nothing.
     */
    public static void reqdotmarklist(boolean isLive, boolean isCache, boolean isSelf, String token, final ApiUtilsListener apiUtilsListener) {
        // The if/else below always replaces this first pick, because the choice also depends on
        // isSelf. With isLive and isSelf both true the URL is userlivedotmarklistUrl, with isLive
        // alone it is livedotmarklistUrl, with isSelf alone it is userreplaydotmarklistUrl, and
        // with neither it is replaydotmarklistUrl.
        String interfaceUrl = isLive ? Api.livedotmarklistUrl : Api.replaydotmarklistUrl;
        if (isLive) {
            interfaceUrl = isSelf ? Api.userlivedotmarklistUrl : Api.livedotmarklistUrl;
        } else {
            interfaceUrl = isSelf ? Api.userreplaydotmarklistUrl : Api.replaydotmarklistUrl;
        }

        // In cache mode no request is made, and the token serves as the cache lookup key. isSelf
        // picks between the user's own marks and all marks.
        if (isCache) {
            try {
                String dotMarkJson = isSelf ? QXCCacheUtils.getSelfDotMark(token) : QXCCacheUtils.getAllDotMark(token);
                // A null or empty cache entry is reported as onSuccess(null) rather than as an
                // error, so callers must handle a null payload.
                if (dotMarkJson == null || "".equals(dotMarkJson)) {
                    if (apiUtilsListener != null) {
                        apiUtilsListener.onSuccess(null);
                    }
                    return;
                }
                JSONArray dotmarks = JSON.parseArray(dotMarkJson);
                if (apiUtilsListener != null) {
                    apiUtilsListener.onSuccess(dotmarks);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This return keeps cache mode from also falling through to the network request below.
            return;
        }

        RestClient.builder()
                .url(interfaceUrl)
                .params("token", token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String ret) {
                        try {
                            // The body is decrypted before the code is read, as in
                            // reqDownMediaUrl.
                            String response = EncryptUtils.decryptByEncryKey(ret);
                            int code = ResponseParse.getCode(response);
                            if (code == 0) {
                                JSONArray data = ResponseParse.getDatas(response);
                                if (apiUtilsListener != null) {
                                    apiUtilsListener.onSuccess(data);
                                }
                            } else {
                                if (apiUtilsListener != null) {
                                    // Unlike most methods here, a non-zero reply code is passed
                                    // through as the error code, together with the server's
                                    // message.
                                    apiUtilsListener.onError(ResponseParse.getCode(response), ResponseParse.getMsg(response));
                                }
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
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
                            apiUtilsListener.onError(-1, "获取打点信息失败，网络异常");
                        }
                    }
                })
                .build()
                .get();
    }


    /**
     * Downloads a per-app JSON file whose URL is built by appending the app id and .json to
     * Api.stuGroupConfigUrl. For app id abc, the request goes to stuGroupConfigUrl followed by
     * abc.json, with no parameters.
     */
    public static void reqStuGroupConfig(String appId, final ApiUtilsListener apiUtilsListener) {
        String config_url = Api.stuGroupConfigUrl + appId + ".json";
        RestClient.builder()
                .url(config_url)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String ret) {
                        try {
                            JSONObject configJson = JSONObject.parseObject(ret);
                            StuGroupConfig config = new StuGroupConfig();
                            // openNode is set only when the key exists, and only the value 1 gives
                            // true. A value of 0 or 2 gives false, and a file without the key
                            // yields a plain new StuGroupConfig.
                            if (configJson.containsKey("openNode")) {
                                config.setOpenNode(configJson.getInteger("openNode") == 1);
                                apiUtilsListener.onSuccess(config);
                            } else {
                                apiUtilsListener.onSuccess(new StuGroupConfig());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // A transport error is reported as success with a default config, so the
                        // caller proceeds with defaults instead of handling an error.
                        apiUtilsListener.onSuccess(new StuGroupConfig());
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        // A failure is handled the same way as an error: a default config is
                        // delivered through onSuccess.
                        apiUtilsListener.onSuccess(new StuGroupConfig());
                    }
                })
                .build()
                .get();
    }

    /**
     * Looks up the chat server address for the live session identified by the token. TokenParse
     * extracts the live id, which is sent as liveid, and the addr field of the first server in
     * serverlist is delivered as a string.
     */
    public static void queryChatSrvUrl(String token, final ApiUtilsListener apiUtilsListener){
        String liveId = TokenParse.getLiveId(token);
        RestClient.builder()
                .url(Api.chatSvrQueryUrl)
                .params("liveid", liveId)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String ret) {
                        try {
                            JSONObject result = JSONObject.parseObject(ret);
                            JSONArray serverList = result.getJSONArray("serverlist");
                            // Only the first entry of serverlist is used, even when the server
                            // lists several.
                            if(serverList != null && serverList.size() > 0){
                                JSONObject server = serverList.getJSONObject(0);
                                if(server != null){
                                    String chatSvrUrl = server.getString("addr");
                                    if(apiUtilsListener != null){
                                        apiUtilsListener.onSuccess(chatSvrUrl);
                                    }
                                }else{
                                    if(apiUtilsListener != null){
                                        // Every error path in this method reports -1 with an empty
                                        // message. The listener learns only that the lookup did
                                        // not succeed, not why.
                                        apiUtilsListener.onError(-1,"");
                                    }
                                }
                            }

                        } catch (Exception e) {
                            // A reply that is not JSON, or a serverlist that is not an array of
                            // objects, ends here and is reported as the same -1 error.
                            e.printStackTrace();
                            if(apiUtilsListener != null){
                                apiUtilsListener.onError(-1,"");
                            }
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        if(apiUtilsListener != null){
                            apiUtilsListener.onError(-1,"");
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        if(apiUtilsListener != null){
                            apiUtilsListener.onError(-1,"");
                        }
                    }
                })
                .build()
                .get();
    }

    /**
     * 网络请求通用回调
     */
    public interface ApiUtilsListener {

        /**
         * The payload type depends on the caller. It is a List of FileBean from getYunPanFile, an
         * Integer from getRoomUserNum, a JSONObject from getLiveConfig, a JSONArray or null from
         * reqdotmarklist, a StuGroupConfig from reqStuGroupConfig, and a String from the other
         * methods that deliver results.
         */
        void onSuccess(Object results);

        /**
         * The cloud-drive calls report -2 for every failure. The other methods use -1 for failures
         * they detect themselves and pass the transport's code through in their error handlers,
         * except queryChatSrvUrl, which always uses -1.
         */
        void onError(int errCode, String msg);
    }
}
