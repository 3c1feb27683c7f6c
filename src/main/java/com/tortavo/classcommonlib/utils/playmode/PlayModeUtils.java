/*
 * Reads a JSON play-mode config with a "default" string and a "mode" array, normalises the two so
 * the default is one of the listed modes, then reports three things: an int mode (1 when the
 * default is "data", otherwise 0) and whether "video" and "data" appear in the list. Text that
 * parses to null reports (0, true, false). Nothing is stored between calls, and the result goes
 * only to the callback.
 */
package com.tortavo.classcommonlib.utils.playmode;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classcommonlib.utils.StringUtils;

public class PlayModeUtils {

    private static final String MODE_VIDEO = "video";
    private static final String KEYWODE_MODE = "mode";
    private static final String MODE_DEFAULT = "default";
    private static final String MODE_DATA = "data";



    /**
     * Example: {"mode":["data","video"]} has no default, so the default becomes "data" and the
     * call is onResult(1, true, true). With {"default":"audio","mode":["video"]}, "audio" is not
     * listed, so the default becomes "video" and the call is onResult(0, true, false).
     */
    public static void parse(String data, OnPlayModeListener onPlayModeListener) {
        JSONObject jsonObject = JSONObject.parseObject(data);
        int playMode = 0;
        String defaultMode = null;
        JSONArray modeArray = null;
        if(jsonObject!=null){
            defaultMode = jsonObject.getString(MODE_DEFAULT);
            modeArray = jsonObject.getJSONArray(KEYWODE_MODE);
            // With no default, the first listed mode is used. If the list is also missing or
            // empty, both fall back to "video".
            if(StringUtils.isEmpty(defaultMode)){
                if(modeArray==null||modeArray.size()==0){
                    modeArray = new JSONArray();
                    modeArray.add(MODE_VIDEO);
                    defaultMode = MODE_VIDEO;
                }else {
                    if(modeArray.size()>0){
                        defaultMode = modeArray.getString(0);
                    }
                }
            }else {
                // A default given without a list becomes a one-entry list, so the checks below
                // still find it.
                if(modeArray==null||modeArray.size()==0){
                    modeArray = new JSONArray();
                    modeArray.add(defaultMode);
                }
            }
            // By this point modeArray always has at least one entry, so the getString(0) fallback
            // below has something to read.
            boolean hasDefult = false;
            for (int i = 0; i < modeArray.size(); i++) {
                String mode = modeArray.getString(i);
                if(mode.equals(defaultMode)){
                    hasDefult = true;
                    break;
                }
            }
            if(!hasDefult){
                defaultMode = modeArray.getString(0);
            }
            boolean haVideo = false;
            boolean hasData = false;
            for (int i = 0; i < modeArray.size(); i++) {
                String mode = modeArray.getString(i);
                if(MODE_DATA.equals(mode)){
                    hasData = true;
                }
                if(MODE_VIDEO.equals(mode)){
                    haVideo = true;
                }
            }
            if(defaultMode==null){
                if(modeArray!=null&&modeArray.size()>0){
                    defaultMode = modeArray.getString(0);
                }else {
                    defaultMode = MODE_VIDEO;
                }
            }
            // Any default other than "data", "video" included, leaves playMode at 0.
            if(defaultMode.equals(MODE_DATA)){
                playMode = 1;
            }else if(defaultMode.equals(MODE_VIDEO)){

            }
            if(onPlayModeListener!=null){
                onPlayModeListener.onResult(playMode,haVideo,hasData);
            }
        }else {
            if(onPlayModeListener!=null){
                onPlayModeListener.onResult(0,true,false);
            }
        }
    }
}
