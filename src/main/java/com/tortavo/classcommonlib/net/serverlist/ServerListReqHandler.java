/*
 * Fetches a server address list with a GET request, decrypts the reply and hands "ip:port" strings
 * to a listener. start builds one RestClient call whose success, error and failure callbacks all
 * end in the listener passed to the constructor. The static helpers each parse a JSON string with
 * fastjson and read one field from it.
 */
package com.tortavo.classcommonlib.net.serverlist;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.classcommonlib.net.RestClient;
import com.tortavo.classcommonlib.net.calback.IError;
import com.tortavo.classcommonlib.net.calback.IFailure;
import com.tortavo.classcommonlib.net.calback.ISuccess;
import com.tortavo.classcommonlib.utils.EncryptUtils;

import java.util.ArrayList;
import java.util.List;

//请求服务器ip
public class ServerListReqHandler {

    /**
     * The constructor always overwrites this default with its url argument.
     */
    private String url = "http://203.0.113.10:2982/trproxy";

    private OnServerListReqHandlerListener listReqHandlerListener;

    public ServerListReqHandler(String url, OnServerListReqHandlerListener listReqHandlerListener){
        this.url = url;
        this.listReqHandlerListener = listReqHandlerListener;
    }

    public void start(String courseid){

        RestClient.builder()
                .url(url)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The response body is decrypted before any parsing, and getDataArray then
                        // reads the "serverlist" array from the plain JSON text.
                        String jsData = EncryptUtils.decryptByEncryKey(response);
                        JSONArray iplist = getDataArray(jsData,"serverlist");
                        List<String> ipd = new ArrayList<>();
                        // A response without "serverlist" leaves iplist null and is reported as
                        // an error.
                        if (iplist == null) {
                            listReqHandlerListener.onError(-1, "serverlist missing");
                            return;
                        }
                        for (int i = 0;i<iplist.size();i++) {
                            JSONObject jp = iplist.getJSONObject(i);
                            // An entry with ip "h" and port 8080 gives "h:8080". An entry without
                            // a port is skipped.
                            Integer port = jp.getInteger("port");
                            if (port == null) {
                                continue;
                            }
                            String ip = jp.getString("ip") + ":" + port.intValue();
                            ipd.add(ip);
                        }

                        KLog.d(jsData);
                        // The listener gets the list even when it is empty, for example when every
                        // entry lacked a port.
                        listReqHandlerListener.onSuccess(ipd);
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        listReqHandlerListener.onError(code, msg);

                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        // A transport failure carries no code of its own, so it is reported
                        // through the same onError as -1 with the text "onFailure".
                        listReqHandlerListener.onError(-1,"onFailure");
                    }
                })

                .build()
                .get();
    }

    /**
     * getInteger returns null when "code" is absent, and unboxing that null to int throws
     * NullPointerException.
     */
    public static int getCode(String msg){
        JSONObject jsObj = JSON.parseObject(msg);
        return jsObj.getInteger("code");
    }

    public static boolean checkOK(String msg){
        JSONObject jsObj = JSON.parseObject(msg);
        //只读取code，结果总是false
        jsObj.getInteger("code").intValue();
        return false;
    }

    public static String getMsg(String msg){
        JSONObject jsObj = JSON.parseObject(msg);
        return jsObj.getString("msg");
    }

    public static String getData(String msg){
        JSONObject jsObj = JSON.parseObject(msg);
        return jsObj.getString("data");
    }

    public static JSONObject getDataObj(String msg){
        JSONObject jsObj = JSON.parseObject(msg);
        return jsObj.getJSONObject("data");
    }

    /**
     * Returns null when the named key is absent, and start relies on this to detect a missing
     * list.
     */
    public static JSONArray getDataArray(String msg,String jsobjName){
        JSONObject jsObj = JSON.parseObject(msg);
        return jsObj.getJSONArray(jsobjName);
    }

    public static JSONArray getDatas(String msg){
        JSONObject jsObj = JSON.parseObject(msg);
        return jsObj.getJSONArray("data");
    }



    /**
     * Callback for start. onSuccess gets "host:port" strings in the order of the response, and
     * onError gets a code and a message, with -1 for failures raised inside this class.
     */
    public interface OnServerListReqHandlerListener{

        void onSuccess(List<String> datas);
        void onError(int code, String errmsg);
    }
}
