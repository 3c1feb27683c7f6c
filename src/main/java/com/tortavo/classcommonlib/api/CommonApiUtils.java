/*
 * Fetches server and media line lists over HTTP and turns the JSON replies into lists of Line
 * objects, reporting through a two-method callback. The getServerList variants run a GET through
 * RestClient, optionally decrypt the body with EncryptUtils, and map the client's error and
 * failure callbacks onto onError, using -1 when there is no code. The req* methods wrap those
 * calls and pass the text to one of the format* parsers, each of which reads an array under a
 * fixed key through ResponseParse. reqTeaMediaLineServerList also stores each parsed reply in
 * XYPreference and falls back to that copy, then to the built-in StuMediaLine JSON, when the
 * request or parsing fails.
 */
package com.tortavo.classcommonlib.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classcommonlib.lines.Line;
import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.classcommonlib.net.RestClient;
import com.tortavo.classcommonlib.net.calback.IError;
import com.tortavo.classcommonlib.net.calback.IFailure;
import com.tortavo.classcommonlib.net.calback.ISuccess;
import com.tortavo.classcommonlib.utils.EncryptUtils;
import com.tortavo.classcommonlib.utils.StringUtils;
import com.tortavo.classcommonlib.utils.storage.XYPreference;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommonApiUtils {
    /**
     * Result callback used by every request here. onSuccess carries either raw text or a List of
     * Line, depending on the method, and onError gets a code and a message. The code is -1 for
     * local exceptions and for network failure.
     */
    public interface ApiUtilsListener {
        void onSuccess(Object value);
        void onError(int code, String msg);
    }

    /**
     * Requests the encrypted list, then parses the decrypted text with formatServer, so the caller
     * receives Lines built from id, ip and port.
     */
    public static void reqRoomServerList(String url, final ApiUtilsListener apiUtilsListener){
        getServerList(url, new CommonApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object value) {
                // If parsing or the listener throws, the exception is printed and the caller
                // gets onError with code -1.
                try{
                    String strValue = String.valueOf(value);
                    List<Line> roomLines = CommonApiUtils.formatServer(strValue);
                    apiUtilsListener.onSuccess(roomLines);
                }catch (Exception e){
                    e.printStackTrace();
                    apiUtilsListener.onError(-1,e.toString());
                }
            }

            @Override
            public void onError(int code, String msg) {
                apiUtilsListener.onError(code,msg);
            }
        });
    }

    /**
     * Same flow as reqRoomServerList, but parses with formatChatServer, so each Line carries the
     * addr field and port 0.
     */
    public static void reqChatServerList(String url, final ApiUtilsListener apiUtilsListener){
        getServerList(url, new CommonApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object value) {
                try{
                    String strValue = String.valueOf(value);
                    List<Line> roomLines = CommonApiUtils.formatChatServer(strValue);
                    apiUtilsListener.onSuccess(roomLines);
                }catch (Exception e){
                    e.printStackTrace();
                    apiUtilsListener.onError(-1,e.toString());
                }
            }

            @Override
            public void onError(int code, String msg) {
                apiUtilsListener.onError(code,msg);
            }
        });
    }

    /**
     * Issues a GET for url, and the listener sees the body only after it is decrypted. An
     * exception thrown during decryption is reported as onError(-1, e.toString()). Server error
     * codes pass through unchanged, while a transport failure becomes onError(-1, ...) with a
     * fixed message.
     */
    public static void getServerList(String url, final ApiUtilsListener apiUtilsListener){
        RestClient.builder()
                .url(url)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        try{
                            String strvalue = EncryptUtils.decryptByEncryKey(response);
                            // The listener runs before logging. If it throws, the catch below
                            // reports onError and the log line is skipped.
                            apiUtilsListener.onSuccess(strvalue);
                            KLog.d(strvalue);
                        }catch (Exception e){
                            e.printStackTrace();
                            apiUtilsListener.onError(-1,e.toString());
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


    /**
     * Same as the two-argument getServerList, with the token sent as a request parameter named
     * token.
     */
    public static void getServerList(String url,String token,final ApiUtilsListener apiUtilsListener){
        RestClient.builder()
                .url(url)
                .params("token",token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        try{
                            String strvalue = EncryptUtils.decryptByEncryKey(response);
                            apiUtilsListener.onSuccess(strvalue);
                            KLog.d(strvalue);
                        }catch (Exception e){
                            e.printStackTrace();
                            apiUtilsListener.onError(-1,e.toString());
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

    /**
     * Plain-text variant: the body goes to the listener as received, without decryption. An
     * exception thrown by the listener is only printed here, so the caller gets neither callback
     * for that reply.
     */
    public static void getServerListNoKey(String url, final ApiUtilsListener apiUtilsListener){
        RestClient.builder()
                .url(url)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        try{
                            apiUtilsListener.onSuccess(response);
                            KLog.d(response);
                        }catch (Exception e){
                            e.printStackTrace();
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

    public static void resportQuestion(String school,String roomId,String name,String content){

    }

    /**
     * Reads serverlist from the reply and builds one Line per entry from id, ip and port.
     * getInteger yields null for a missing port or id, and unboxing that null into int throws,
     * which reqRoomServerList reports as onError(-1, ...). An absent serverlist makes datas null,
     * so the loop throws as well.
     */
    public static List<Line> formatServer(String rs){
        JSONArray datas = ResponseParse.getDataArray(rs,"serverlist");
        List<Line> roomLines =new ArrayList<>();
        for(int i=0;i<datas.size();i++){
            JSONObject obj = datas.getJSONObject(i);
            String ip = obj.getString("ip");
            int port = obj.getInteger("port");
            int idx = obj.getInteger("id");
            Line classRoomLine = new Line(idx,ip,port);
            roomLines.add(classRoomLine);
        }
        return roomLines;
    }

    /**
     * Like formatServer, but takes the addr string as the address and fixes the port at 0.
     */
    public static List<Line> formatChatServer(String rs){
        JSONArray datas = ResponseParse.getDataArray(rs,"serverlist");
        List<Line> roomLines =new ArrayList<>();
        for(int i=0;i<datas.size();i++){
            JSONObject obj = datas.getJSONObject(i);
            String addr = obj.getString("addr");
            String ip = obj.getString("ip");

            int idx = obj.getInteger("id");
            Line classRoomLine = new Line(idx,addr,0);
            roomLines.add(classRoomLine);
        }
        return roomLines;
    }

    /**
     * Same shape as formatChatServer, reading the address from wsaddr instead of addr.
     */
    public static List<Line> formatMediaServer(String rs){
        JSONArray datas = ResponseParse.getDataArray(rs,"serverlist");
        List<Line> rlist =new ArrayList<>();
        for(int i=0;i<datas.size();i++){
            JSONObject obj = datas.getJSONObject(i);
            String addr = obj.getString("wsaddr");
            String ip = obj.getString("ip");

            int idx = obj.getInteger("id");
            Line classRoomLine = new Line(idx,addr,0);
            rlist.add(classRoomLine);
        }
        return rlist;
    }

    /**
     * Reads wsaddr like formatMediaServer, but ignores any id in the reply and numbers the lines
     * by position, so the third entry gets id 2.
     */
    public static List<Line> formatMediaServer2(String rs){
        JSONArray datas = ResponseParse.getDataArray(rs,"serverlist");
        List<Line> rlist =new ArrayList<>();
        for(int i=0;i<datas.size();i++){
            JSONObject obj = datas.getJSONObject(i);
            String addr = obj.getString("wsaddr");
            int idx = i;
            Line classRoomLine = new Line(idx,addr,0);
            rlist.add(classRoomLine);
        }
        return rlist;
    }

    /**
     * Built-in mediaLine JSON that reqTeaMediaLineServerList uses when neither the request nor the
     * stored copy yields a list. Its four entries parse with formatMediaLinesServer, and only the
     * first has default set to true.
     */
    public static final String StuMediaLine = "{\n" +
            "  \"mediaLine\": [\n" +
            "    {\n" +
            "      \"key\": \"line1\",\n" +
            "      \"title\": \"主线路\",\n" +
            "      \"pullUrl\": \"pull-live-a.stream.example\",\n" +
            "      \"deskTopPullUrl\": \"pull-a.stream.example\",\n" +
            "      \"default\": true\n" +
            "    },\n" +
            "    {\n" +
            "      \"key\": \"line2\",\n" +
            "      \"title\": \"线路二\",\n" +
            "      \"pullUrl\": \"pull-live-b.stream.example\",\n" +
            "      \"deskTopPullUrl\": \"pull-b.stream.example\",\n" +
            "      \"default\": false\n" +
            "    },\n" +
            "    {\n" +
            "      \"key\": \"line3\",\n" +
            "      \"title\": \"线路三\",\n" +
            "      \"pullUrl\": \"pull-live-b.stream.example\",\n" +
            "      \"deskTopPullUrl\": \"pull-b.stream.example\",\n" +
            "      \"default\": false\n" +
            "    },\n" +
            "    {\n" +
            "      \"key\": \"line4\",\n" +
            "      \"title\": \"线路四\",\n" +
            "      \"pullUrl\": \"pull-live-a.stream.example\",\n" +
            "      \"deskTopPullUrl\": \"pull-a.stream.example\",\n" +
            "      \"default\": false\n" +
            "    }\n" +
            "  ]\n" +
            "}";

    /**
     * Fetches the media line list without decryption. It appends the current time in milliseconds
     * as the v parameter, so each request URL differs. Network errors, server errors and parse
     * failures are not passed to the caller; the caller instead receives onSuccess with a fallback
     * list.
     */
    public static void reqTeaMediaLineServerList(String url, final ApiUtilsListener apiUtilsListener){
        getServerListNoKey(url+"?v="+new Date().getTime(), new CommonApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object value) {
                try{
                    String strValue = String.valueOf(value);
                    // The cache key uses the bare url without the timestamp, so the onError path
                    // can find it. The body is stored only after it parses.
                    List<Line> roomLines = CommonApiUtils.formatMediaLinesServer(strValue);
                    XYPreference.addCustomAppProfile("http-"+url,strValue);
                    apiUtilsListener.onSuccess(roomLines);
                }catch (Exception e){
                    e.printStackTrace();
                    // This calls the enclosing listener's own onError, not the caller's, so a
                    // reply that fails to parse also falls back to the stored or built-in list.
                    // Example: a reply without mediaLine makes formatMediaLinesServer throw, and
                    // the caller gets the lines from the last reply that parsed.
                    onError(-1,e.toString());
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Fall back to the cached response, or the built-in line list if none is cached
                String strValue = XYPreference.getCustomAppProfile("http-"+url);
                if(StringUtils.isEmpty(strValue)) {
                    strValue = StuMediaLine;
                }
                List<Line> roomLines = CommonApiUtils.formatMediaLinesServer(strValue);
                apiUtilsListener.onSuccess(roomLines);
            }
        });
    }



    /**
     * Parses the mediaLine array into Lines with a key, a title, and pull addresses for mobile and
     * desktop. pushUrl and deskTopPushUrl are optional and default to an empty string. default
     * must be present, because getBoolean returns null for a missing key and unboxing that null
     * into boolean throws.
     */
    public static List<Line> formatMediaLinesServer(String rs){
        JSONArray datas = ResponseParse.getDataArray(rs,"mediaLine");
        List<Line> rlist =new ArrayList<>();
        for(int i=0;i<datas.size();i++){
            JSONObject obj = datas.getJSONObject(i);
            String key = obj.getString("key");
            String title = obj.getString("title");
            String pullUrl = obj.getString("pullUrl");
            String deskTopPullUrl = obj.getString("deskTopPullUrl");
            String pushUrl = "";

            if(obj.containsKey("pushUrl")){
                pushUrl = obj.getString("pushUrl");
            }

            String deskTopPushUrl = "";
            if(obj.containsKey("deskTopPushUrl")){
                deskTopPushUrl = obj.getString("deskTopPushUrl");
            }

            boolean isDefault = obj.getBoolean("default");
            Line classRoomLine = new Line(key,title,pullUrl,deskTopPullUrl,pushUrl,deskTopPushUrl,isDefault);
            rlist.add(classRoomLine);
        }
        return rlist;
    }
}
