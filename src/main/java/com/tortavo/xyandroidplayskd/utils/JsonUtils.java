/*
 * Turns a media JSON string into a list of VideoBean, either from an online response object or
 * from a locally cached array.
 */
package com.tortavo.xyandroidplayskd.utils;

import com.tortavo.xyandroidplayskd.bean.VideoBean;
import com.tortavo.xyandroidplayskd.bean.VideoSourceBean;

import java.util.ArrayList;

public class JsonUtils {

    /**
     * 在线将json字符串转换为list
     *
     * @param json
     * @return
     */
    public static ArrayList<VideoBean> jsonToList(String json) {
        // The online JSON is parsed as an object, and its medias list is converted.
        VideoSourceBean videoSourceBean = VideoBeanUtils.analyzeJsonObject(json);

        return VideoBeanUtils.conversionToVideoBean(
                videoSourceBean.getMedias()
        );
    }

    /**
     * 离线将json字符串转换为List
     *
     * @param cacheKey
     * @param json
     * @return
     */
    public static ArrayList<VideoBean> jsonToListForLocal(String cacheKey, String json) {
        // The cached JSON is parsed as an array, with cacheKey passed to the parser. The medias
        // list is then converted in the same way.
        VideoSourceBean videoSourceBean = new VideoSourceBean();
        videoSourceBean.setMedias(VideoBeanUtils.analyzeJsonArray(cacheKey, json));
        return VideoBeanUtils.conversionToVideoBean(
                videoSourceBean.getMedias()
        );
    }
}
