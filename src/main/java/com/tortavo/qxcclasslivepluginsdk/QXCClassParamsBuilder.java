/*
 * Collects session settings through chained setters and turns them into a QXCClassParams in
 * build(). Product lists and the live callback are not kept on the builder; they go to the global
 * ProductListData and LiveCallbackGlobal singletons, which the constructor clears first. A builder
 * must therefore be created before productList or addCallback is called. Creating a second builder
 * wipes whatever an earlier one registered.
 */
package com.tortavo.qxcclasslivepluginsdk;

import com.tortavo.classcommonlib.GloadData.LiveCallback;
import com.tortavo.classcommonlib.GloadData.LiveCallbackGlobal;
import com.tortavo.classcommonlib.GloadData.ProductData;
import com.tortavo.classcommonlib.GloadData.ProductListData;

import java.util.List;

public class QXCClassParamsBuilder {

    private String token;
    private String name;
    //视频显示屏模式，默认值 2
    private int screenOrientType = 2;
    //是否显示水印，默认显示
    private boolean isShowWaterMark = true;
    //水印内容
    public String waterMarkValue = null;
    //是否弹出提示网络状态信息 默认false
    private boolean isToastNetStatusInfo = false;
    //是否允许启动直播，移动网下播放状态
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
    //拓展参数
    private Object exParam;


    /**
     * Resets the shared callback and product list so nothing from an earlier builder carries over
     * into this session.
     */
    public QXCClassParamsBuilder() {
        LiveCallbackGlobal.getInstance().clean();
        ProductListData.getInstance().clean();
    }

    /**
     * token and name have no default, so if this method or name() is not called, build() passes
     * null for that field.
     */
    public QXCClassParamsBuilder token(String token) {
        this.token = token;
        return this;
    }

    public QXCClassParamsBuilder name(String stuName) {
        this.name = stuName;
        return this;
    }

    public QXCClassParamsBuilder screenOrientType(int screenOrientType) {
        this.screenOrientType = screenOrientType;
        return this;
    }

    public QXCClassParamsBuilder isShowWaterMark(boolean isShow) {
        this.isShowWaterMark = isShow;
        return this;
    }

    public QXCClassParamsBuilder waterMarkValue(String watermarkValue) {
        this.waterMarkValue = watermarkValue;
        return this;
    }

    public QXCClassParamsBuilder isToastNetStatusInfo(boolean isToastNetStatusInfo) {
        this.isToastNetStatusInfo = isToastNetStatusInfo;
        return this;
    }

    public QXCClassParamsBuilder isAllowMobileNetPlay(boolean isAllowMobileNetPlay) {
        this.isAllowMobileNetPlay = isAllowMobileNetPlay;
        return this;
    }

    public QXCClassParamsBuilder waterMarkColor(String waterMarkColor) {
        this.waterMarkColor = waterMarkColor;
        return this;
    }

    public QXCClassParamsBuilder headUrl(String headUrl) {
        this.headUrl = headUrl;
        return this;
    }

    public QXCClassParamsBuilder vipType(String vipType) {
        this.vipType = vipType;
        return this;
    }

    public QXCClassParamsBuilder receivePermission(String receivePermission) {
        this.receivePermission = receivePermission;
        return this;
    }

    /**
     * Goes through the static ProductListData.addCourseList rather than this builder's fields, so
     * the list lives in the global product data and not in the built QXCClassParams.
     */
    public QXCClassParamsBuilder productList(List<ProductData> courseList) {
        ProductListData.addCourseList(courseList);
        return this;
    }

    /**
     * Sets the callback on the global instance; the built params object does not carry it.
     */
    public QXCClassParamsBuilder addCallback(LiveCallback callback) {
        LiveCallbackGlobal.getInstance().setLiveCallback(callback);
        return this;
    }

    public QXCClassParamsBuilder addExParams(Object exParams) {
        this.exParam = exParams;
        return this;
    }

    public QXCClassParamsBuilder openCloudNotes(boolean isOpenCloudNotes) {
        this.isOpenCloudNotes = isOpenCloudNotes;
        return this;
    }

    /**
     * Arguments follow the constructor's positional order, including isToastNetStatusInfo before
     * isAllowMobileNetPlay. Each call creates a new object from the builder's current field
     * values.
     */
    public QXCClassParams build() {
        return new QXCClassParams(token, name, screenOrientType, isShowWaterMark, waterMarkValue, isToastNetStatusInfo, isAllowMobileNetPlay, waterMarkColor, headUrl, vipType, receivePermission, exParam, isOpenCloudNotes);
    }
}
