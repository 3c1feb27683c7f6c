/*
 * Parses a media list json, with a top-level data array of entries carrying cdn_url and duration,
 * into VideoSourceBean.MediasBean items, then maps those into VideoBean objects for playback. The
 * one-argument parser names items by index; the two-argument one also records the title in a
 * static field and takes names from a cached map for the given wid. Entries with an empty url are
 * skipped, and durations in the json are scaled by 1000.
 */
package com.tortavo.xyandroidplayskd.utils;

import com.alibaba.fastjson.JSON;
import com.tortavo.classcommonlib.cache.QXCCacheUtils;
import com.tortavo.xyandroidplayskd.bean.VideoBean;
import com.tortavo.xyandroidplayskd.bean.VideoSourceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoBeanUtils {

    /**
     * Shared static state: set by the two-argument analyzeJsonArray from the top-level title and
     * overwritten on each such call, even when the later parsing fails.
     */
    public static String title = "";

    public static List<VideoSourceBean.MediasBean> analyzeJsonArray(String json) {

        // Only JSONException is caught: a missing data array, cdn_url or duration ends the loop
        // and returns the items gathered so far, and invalid json gives an empty list.
        List<VideoSourceBean.MediasBean> items = new ArrayList();
        try {
          JSONObject jsonObject = new JSONObject(json) ;
            JSONArray jsonArray = jsonObject.getJSONArray("data") ;
            for (int i = 0; i < jsonArray.length(); i++) {
                VideoSourceBean.MediasBean item = new VideoSourceBean.MediasBean();

                JSONObject attrItem = jsonArray.getJSONObject(i);
                // Id and name come from the index before the empty-url skip, so ids can have gaps:
                // if element 0 has an empty url the first item gets id "1". Duration is multiplied
                // by 1000, so 90 becomes 90000.
                item.setId(i + "");
                String cdn_url = attrItem.getString("cdn_url");
                if(cdn_url == null || cdn_url.equals("") ){
                    continue;
                }
                item.setUrl(cdn_url);
                item.setName(i + "");
                item.setDuration(attrItem.getInt("duration") * 1000);
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }


    public static List<VideoSourceBean.MediasBean> analyzeJsonArray(String wid, String json) {

        List<VideoSourceBean.MediasBean> items = new ArrayList();
        try {
            JSONObject jsonObject = new JSONObject(json) ;
            title = jsonObject.getString("title");

            JSONArray jsonArray = jsonObject.getJSONArray("data") ;

            // The cached map is looked up by cdn_url to give each item its name; a url missing
            // from it leaves the name null. Exceptions other than JSONException, such as from a
            // null map, are not caught here.
            Map<String, String> mapinfo = (Map<String, String>) JSON.parse(QXCCacheUtils.getMediamap(wid)) ;

            for (int i = 0; i < jsonArray.length(); i++) {
                VideoSourceBean.MediasBean item = new VideoSourceBean.MediasBean();

                JSONObject attrItem = jsonArray.getJSONObject(i);
                item.setId(i + "");
                String cdn_url = attrItem.getString("cdn_url");
                if(cdn_url == null || "".equals( cdn_url )){
                    continue;
                }
                item.setUrl(cdn_url);
                item.setName(mapinfo.get(cdn_url));
                item.setDuration(attrItem.getInt("duration") * 1000);
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }


    public static VideoSourceBean analyzeJsonObject(String json) {

        VideoSourceBean item = new VideoSourceBean();

        // Uses the one-argument parse, so names are indexes and title is left unchanged.
        item.setMedias(analyzeJsonArray(json));
        return item;
    }


    /**
     * 大bean到小bean映射
     */
    public static ArrayList<VideoBean> conversionToVideoBean(List<VideoSourceBean.MediasBean> list) {

        ArrayList<VideoBean> videoBeen = new ArrayList<>();

        // Copies id, name, duration and url one to one in list order, with skip and mark set to
        // false each time.
        for (int i = 0; i < list.size(); i++) {
            VideoSourceBean.MediasBean mediasBean = list.get( i );

            VideoBean videoBean = new VideoBean();

            videoBean.setId( mediasBean.getId() );
            videoBean.setName( mediasBean.getName() );
            videoBean.setDuration( mediasBean.getDuration() );
            videoBean.setUrl( mediasBean.getUrl() );
            videoBean.setSkip( false );
            videoBean.setMark( false );
            videoBeen.add( videoBean );
        }

        return videoBeen;
    }

}
