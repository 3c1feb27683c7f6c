/*
 * Collects playback options through chained setters and turns them into a QXCPlayParams with
 * build(). Plain options stay in builder fields until build copies them, by position, into the
 * params constructor. Product lists, play lists and the live callback instead go straight into
 * shared global holders when they are set, so they are not part of the built object and outlive
 * it. The constructor calls clean() on the callback and product holders, so create the builder
 * before calling those setters; creating another builder later runs clean() on them again.
 */
package com.tortavo.xyandroidplayskd;

import com.tortavo.classcommonlib.GloadData.LiveCallback;
import com.tortavo.classcommonlib.GloadData.LiveCallbackGlobal;
import com.tortavo.classcommonlib.GloadData.PlayItem;
import com.tortavo.classcommonlib.GloadData.PlayItemListData;
import com.tortavo.classcommonlib.GloadData.ProductData;
import com.tortavo.classcommonlib.GloadData.ProductListData;

import java.util.List;

public class QXCPlayParamsBuilder {

    public String path = null;
    /** 播放令牌  */
    private String token = null;
    /** 视频id   */
    private String playId = null;
    /**
     *====可不传值===== 视频文件名字
     */
    private String name = null;
    /**
     *====可不传值===== 是否显示水印
     */
    private boolean isShowWaterMark = true;
    /**
     * =======可不传值=== 水印内容
     */
    public String waterMarkValue = null;
    /** =======可不传值=== 视频文件的title         */
    public String title = null;
    /** =======可不传值=== 是否提示网络配置信息         */
    private boolean isToastNetStatusInfo=false;
    /** =======可不传值=== 是否允许流量播放         */
    private boolean isAllowMobileNetPlay =true;
    /** =======可不传值=== 水印颜色，属于 Android色码值         */
    private String waterMarkColor="#90ffffff";
    /** =======可不传值=== 是否为允许后台播放         */
    private boolean isBackgrounPlay=true;
    /** =======可不传值=== 是否开启云笔记         */
    private boolean isOpenCloudNotes=true;

    public QXCPlayParamsBuilder() {
        // Only these two holders get clean() here; the play-item list written by playList is not
        // touched.
        LiveCallbackGlobal.getInstance().clean();
        ProductListData.getInstance().clean();
    }

    public QXCPlayParamsBuilder token(String token) {
        this.token = token;
        return this;
    }

    public QXCPlayParamsBuilder path(String path) {
        this.path = path;
        return this;
    }

    public QXCPlayParamsBuilder name(String name) {
        this.name = name;
        return this;
    }

    public QXCPlayParamsBuilder isShowWaterMark(boolean isShowWaterMark) {
        this.isShowWaterMark = isShowWaterMark;
        return this;
    }

    public QXCPlayParamsBuilder waterMarkValue(String waterMarkValue) {
        this.waterMarkValue = waterMarkValue;
        return this;
    }

    public QXCPlayParamsBuilder playId(String playId) {
        this.playId = playId;
        return this;
    }

    public QXCPlayParamsBuilder title(String title) {
        this.title = title;
        return this;
    }

    public QXCPlayParamsBuilder isToastNetStatusInfo(boolean isToastNetStatusInfo) {
        this.isToastNetStatusInfo = isToastNetStatusInfo;
        return this;
    }

    public QXCPlayParamsBuilder isAllowMobileNetPlay(boolean isAllowMobileNetPlay) {
        this.isAllowMobileNetPlay = isAllowMobileNetPlay;
        return this;
    }

    public QXCPlayParamsBuilder waterMarkColor(String waterMarkColor) {
        this.waterMarkColor = waterMarkColor;
        return this;
    }

    public QXCPlayParamsBuilder productList(List<ProductData> productDataList){
        // Writes through a static method into the shared product data rather than into this
        // builder, and takes effect at once even if build is never called.
        ProductListData.addCourseList(productDataList);
        return this;
    }

    public QXCPlayParamsBuilder addCallback(LiveCallback liveCallback){
        // The callback is stored on the shared LiveCallbackGlobal instance, not in the built
        // params.
        LiveCallbackGlobal.getInstance().setLiveCallback(liveCallback);
        return this;
    }

    public QXCPlayParamsBuilder isBackgrounPlay(boolean isBackgrounPlay) {
        this.isBackgrounPlay = isBackgrounPlay;
        return this;
    }

    public QXCPlayParamsBuilder openCloudNotes(boolean isOpenCloudNotes) {
        this.isOpenCloudNotes = isOpenCloudNotes;
        return this;
    }

    public QXCPlayParamsBuilder playList(List<PlayItem> playItemList) {
        // Like productList, this goes to shared static data right away instead of into the built
        // object.
        PlayItemListData.addPlayList(playItemList);
        return this;
    }

    public QXCPlayParams build(){
        // No field is checked, so a null path or token passes straight through. Each call makes a
        // new params object from the current field values, and the builder can still be changed
        // afterwards.
        return new QXCPlayParams(path, token, playId, name, isShowWaterMark, waterMarkValue, title, waterMarkColor, isAllowMobileNetPlay, isToastNetStatusInfo, isBackgrounPlay,isOpenCloudNotes);
    }


}
