/*
 * Holds the settings for one playback session as a serializable value: the video path and token,
 * plus display and behaviour options such as the watermark and network and background flags.
 * QXCPlayParamsBuilder fills every field through the single constructor, so the effective defaults
 * are the builder's, not the initializers written here. After construction only the token and the
 * background-play flag can change, through their setters.
 */
package com.tortavo.xyandroidplayskd;

import java.io.Serializable;

public class QXCPlayParams implements Serializable {
    /**视频url     */
    public final String path;
    /**播放令牌     */
    private String token;
    /** 视频文件播放id     */
    private final String playId;
    /** 视频文件名字     */
    private final String name;
    /** 是否显示水印     */
    private final boolean isShowWaterMark;
    /** 水印内容         */
    private final String waterMarkValue;
    /**
     * Display title, kept apart from name, which holds the video file name.
     */
    private final String title;
    /** 水印文字颜色         */
    private String waterMarkColor="#40000000";
    /** 是否提示网络配置信息         */
    private boolean isToastNetStatusInfo=false;
    /** 是否允许流量播放         */
    private boolean isAllowMobileNetPlay =true;
    /** 是否允许后台播放         */
    private boolean isBackgrounPlay =true;
    /** 是否开启云笔记         */
    private boolean isOpenCloudNotes =true;

    /**
     * @param path            视频播放url地址     */
    public QXCPlayParams(String path, String token, String playId, String name, boolean isShowWaterMark, String waterMarkValue, String title, String waterMarkColor, boolean isAllowMobileNetPlay, boolean isToastNetStatusInfo, boolean isBackgrounPlay, boolean isOpenCloudNotes) {
        // Arguments are positional and many share a type, so a swapped pair of strings or booleans
        // still compiles; QXCPlayParamsBuilder.build passes them in exactly this order.
        this.path = path;
        this.token = token;
        this.playId = playId;
        this.name = name;
        this.isShowWaterMark = isShowWaterMark;
        this.waterMarkValue = waterMarkValue;
        this.title = title;
        this.waterMarkColor = waterMarkColor;
        this.isAllowMobileNetPlay = isAllowMobileNetPlay;
        this.isToastNetStatusInfo = isToastNetStatusInfo;
        this.isBackgrounPlay=isBackgrounPlay;
        this.isOpenCloudNotes=isOpenCloudNotes;
    }

    /**
     * Apart from the background-play flag, this is the only value that can be replaced after
     * construction.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getPath() {
        return path;
    }

    public String getToken() {
        return token;
    }

    public String getPlayId() {
        return playId;
    }

    public String getName() {
        return name;
    }

    public boolean isShowWaterMark() {
        return isShowWaterMark;
    }

    public String getWaterMarkValue() {
        return waterMarkValue;
    }

    public String getTitle() {
        return title;
    }

    public String getWaterMarkColor() {
        return waterMarkColor;
    }

    public boolean isAllowMobileNetPlay() {
        return isAllowMobileNetPlay;
    }

    public boolean isToastNetStatusInfo() {
        return isToastNetStatusInfo;
    }

    public boolean isBackgrounPlay() {
        return isBackgrounPlay;
    }

    /**
     * Lets the background-play choice be changed on an already built instance.
     */
    public void setBackgrounPlay(boolean backgrounPlay) {
        isBackgrounPlay = backgrounPlay;
    }

    public boolean isOpenCloudNotes() {
        return isOpenCloudNotes;
    }
}
