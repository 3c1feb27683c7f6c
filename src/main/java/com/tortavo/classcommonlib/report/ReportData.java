/*
 * Builds analytics reports for a live session and posts them to the server through one shared
 * instance. init stores the session and user fields, and getBaseJSON copies them into every
 * report. Each report method then adds a numeric type and a nested repoData object, and passes the
 * JSON string to report, which encodes and posts it. Speed reports go to their own URL and only
 * one call in four is sent. In/out, pull-stream error and line-switch reports go to the event URL
 * on every call. init should run before any report so the base fields are set.
 */
package com.tortavo.classcommonlib.report;

import com.alibaba.fastjson.JSONObject;
import com.tortavo.classcommonlib.api.Api;
import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.classcommonlib.net.RestClient;
import com.tortavo.classcommonlib.net.calback.IError;
import com.tortavo.classcommonlib.net.calback.IFailure;
import com.tortavo.classcommonlib.net.calback.ISuccess;
import com.tortavo.classcommonlib.utils.EncryptUtils;

public class ReportData {

    /**
     * Counts reportSpeed calls since the last speed report was sent; init and each send reset it
     * to 0.
     */
    private int speedCount = 0;

    private String token;
    private String liveId;
    private String userId;
    private String userName;
    private int userType;
    private String systemVer;
    private String sdkVer;
    private int liveType;

    /**
     * Created eagerly when the class loads, so getInstance never returns null, and the state set
     * by init is shared by every caller.
     */
    private static ReportData reportData = new ReportData();

    public static ReportData getInstance() {
        return reportData;
    }

    public void init(String token, String liveId, String userId, String userName, int userType,
                     String systemVer, String sdkVer, int liveType) {
        this.token = token;
        this.liveId = liveId;
        this.userId = userId;
        this.userName = userName;
        this.userType = userType;
        this.systemVer = systemVer;
        this.sdkVer = sdkVer;
        this.liveType = liveType;
        speedCount = 0;
    }

    /**
     * A new object is built on each call, so the type and repoData added by one report never carry
     * over to the next; platform is always Android.
     */
    private JSONObject getBaseJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", token);
        jsonObject.put("liveId", liveId);
        jsonObject.put("userId", userId);
        jsonObject.put("userName", userName);
        jsonObject.put("userType", userType);
        jsonObject.put("platform", "Android");
        jsonObject.put("systemVer", systemVer);
        jsonObject.put("sdkVer", sdkVer);
        jsonObject.put("liveType", liveType);
        return jsonObject;
    }

    /**
     * 上报网速
     */
    public static int REPORT_TYPE_SPEED = 2001;
    /**
     * Sends only every fourth sample. With the counter at 0, calls one to three just raise it to
     * 3; the fourth call raises it to 4, resets it to 0 and posts that call's speed. The three
     * earlier samples are dropped.
     */
    public void reportSpeed(String speed) {
        speedCount++;
        if (speedCount >= 4) {
            speedCount = 0;
            JSONObject jsonObject = getBaseJSON();
            jsonObject.put("type", REPORT_TYPE_SPEED);

            JSONObject repoData = new JSONObject();
            repoData.put("speed", speed);
            jsonObject.put("repoData", repoData);

            report(jsonObject.toJSONString(), Api.reportSpeedUrl);
        }
    }

    /**
     * 上报进出教室
     */
    public static int REPORT_TYPE_INOUT = 1001;

    public void reportInOut(int inOutType) {
        JSONObject jsonObject = getBaseJSON();
        jsonObject.put("type", REPORT_TYPE_INOUT);

        JSONObject repoData = new JSONObject();
        repoData.put("inOutType", inOutType);
        jsonObject.put("repoData", repoData);

        report(jsonObject.toJSONString(), Api.reportEventUrl);
    }

    /**
     * 上报拉流失败
     */
    public static int REPORT_TYPE_PULLSTREAM_ERROR = 3103;
    public void reportPullStreamError(String msg, String rtmpUrl) {
        JSONObject jsonObject = getBaseJSON();
        jsonObject.put("type", REPORT_TYPE_PULLSTREAM_ERROR);

        JSONObject repoData = new JSONObject();
        repoData.put("msg", msg);
        repoData.put("rtmpUrl", rtmpUrl);
        jsonObject.put("repoData", repoData);

        report(jsonObject.toJSONString(), Api.reportEventUrl);
    }

    /**
     * 切换线路
     */
    public static int REPORT_TYPE_SWITCHSTREAMLINE = 3101;
    public void reportSwitchStreamLine(String oldLineUrl, String newLineUrl) {
        JSONObject jsonObject = getBaseJSON();
        jsonObject.put("type", REPORT_TYPE_SWITCHSTREAMLINE);

        JSONObject repoData = new JSONObject();
        repoData.put("oldLineUrl", oldLineUrl);
        repoData.put("newLineUrl", newLineUrl);
        jsonObject.put("repoData", repoData);

        report(jsonObject.toJSONString(), Api.reportEventUrl);
    }

    /**
     * Takes finished JSON, which EncryptUtils.encodeParams turns into the single form field
     * "param" of a POST. Success, error and failure are only logged, so this method returns no
     * outcome to the caller.
     */
    public void report(String jsonString, final String url) {
        KLog.d("ReportData 开始上报 " + url);
        String param = EncryptUtils.encodeParams(jsonString);
        RestClient.builder()
                .url(url)
                .params("param", param)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        KLog.d("ReportData 上报成功" + response);
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        KLog.d("ReportData 上报失败" + code + " " + msg);
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        KLog.d("ReportData onFailure上报失败");
                    }
                })
                .build()
                .post();
    }
}
