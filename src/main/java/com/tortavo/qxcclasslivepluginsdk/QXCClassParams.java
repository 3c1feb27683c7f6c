/*
 * Carries the settings for one live-class session as a Serializable value, so QXCClassEntryHelper
 * can place it in an Intent Bundle under SERIAL_KEY. Token and name are final and fixed at
 * construction. The other fields start from defaults and are overwritten either by the full
 * constructor, which QXCClassParamsBuilder.build() calls, or by the few setters.
 */
package com.tortavo.qxcclasslivepluginsdk;

import java.io.Serializable;

public class QXCClassParams implements Serializable {

    /**
     * Bundle key under which every launcher in QXCClassEntryHelper stores this object.
     */
    public static final String SERIAL_KEY = "qxcclass";
    private final String token;

    //学员名称
    private final String name;

    //视频显示屏模式，默认值 2
    private int screenOrientType = 2;
    //是否显示水印，默认显示
    private boolean isShowWaterMark = true;
    //是否为PaaS模式，默认为true
    public boolean isPaas = true;
    //水印内容
    public String watermarkValue = null;
    //是否弹出提示网络状态信息 默认false
    private boolean isToastNetStatusInfo = false;
    //是否允许启动当前直播，移动网下播放状态
    private boolean isAllowMobileNetPlay = true;
    //水印颜色
    private String waterMarkColor = "#40000000";
    //头像Url
    private String headUrl = "";
    //VIP类型
    private String vipType = "";
    //接收权限
    private String receivePermission = "";
    //是否打开云笔记
    private boolean isOpenCloudNotes = false;

    //额外参数
    private Object exParam;


    public QXCClassParams(String token, String name) {
        this.token = token;
        this.name = name;
    }

    /**
     * Argument order matters here: isToastNetStatusInfo comes before isAllowMobileNetPlay, and
     * both are booleans, so swapping them at a call site still compiles. isPaas is not a parameter
     * and keeps its default true unless setPaas is called.
     */
    public QXCClassParams(String token, String name, int screenType, boolean isShow, String waterMarkValue, boolean isToastNetStatusInfo, boolean isAllowMobileNetPlay, String waterColor, String headUrl, String vipType, String receivePermission, Object exParams, boolean isOpenCloudNotes) {
        this.token = token;
        this.name = name;
        this.screenOrientType = screenType;
        this.isShowWaterMark = isShow;
        this.watermarkValue = waterMarkValue;
        this.isAllowMobileNetPlay = isAllowMobileNetPlay;
        this.isToastNetStatusInfo = isToastNetStatusInfo;
        this.waterMarkColor = waterColor;
        this.headUrl = headUrl;
        this.vipType = vipType;
        this.receivePermission = receivePermission;
        // exParam is typed Object, so whatever is stored must itself be serializable for this
        // object to serialize when it is put into a Bundle.
        this.exParam = exParams;
        this.isOpenCloudNotes = isOpenCloudNotes;
    }

    public void setShowWaterMark(boolean isShow) {
        isShowWaterMark = isShow;
    }

    public boolean isShowWaterMark() {
        return isShowWaterMark;
    }

    public void setScreenOrientType(int screenOrientType) {
        this.screenOrientType = screenOrientType;
    }

    public int getScreenOrientType() {
        return screenOrientType;
    }

    /**
     * Chains to the two-argument constructor so every other field keeps its default, then sets
     * only the watermark text.
     */
    public QXCClassParams(String token, String name, String watermarkValue) {
        this(token, name);
        this.watermarkValue = watermarkValue;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getWatermarkValue() {
        return watermarkValue;
    }

    public void setPaas(boolean paas) {
        isPaas = paas;
    }

    public boolean isToastNetStatusInfo() {
        return isToastNetStatusInfo;
    }

    public boolean isAllowMobileNetPlay() {
        return isAllowMobileNetPlay;
    }

    public String getWaterMarkColor() {
        return waterMarkColor;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getVipType() {
        return vipType;
    }

    public String getReceivePermission() {
        return receivePermission;
    }

    public Object getExParam() {
        return exParam;
    }

    public boolean isOpenCloudNotes() {
        return isOpenCloudNotes;
    }
}
