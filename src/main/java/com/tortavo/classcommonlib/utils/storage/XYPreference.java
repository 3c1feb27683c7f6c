/*
 * Static helpers over the app's default SharedPreferences for a JSON profile string, boolean
 * flags, the login mobile and area, session header values, media and playback line choices, and
 * per-identity chat-id sets. init(Context) must run before any other call, since every accessor
 * reads PREFERENCES, which stays null until then. All writes use apply(), which updates the
 * in-memory values at once and writes to disk in the background.
 */
package com.tortavo.classcommonlib.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class XYPreference {

    private static final String APP_PREFERENCES_KEY = "xy_profile";
    /**
     * Set only by init; every getter and setter dereferences it.
     */
    private static SharedPreferences PREFERENCES = null;

    public static void init(Context context) {
        PREFERENCES = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static SharedPreferences getAppPreference(){
        return PREFERENCES;
    }

    public static void setAppProfile(String profile){
        getAppPreference().edit().putString(APP_PREFERENCES_KEY,profile).apply();
    }

    public static String getAppProfile(){
        return getAppPreference().getString(APP_PREFERENCES_KEY,null);
    }

    /**
     * When no profile is stored, getAppProfile returns null and that null is what gets parsed.
     */
    public static JSONObject getAppProfileJson(){
        return JSON.parseObject(getAppProfile());
    }

    public static void removeAppProfile(){
        getAppPreference().edit().remove(APP_PREFERENCES_KEY).apply();
    }

    /**
     * Clears every key in the default preferences file, not only the profile: headers, flags, chat
     * ids and lines go too.
     */
    public static void clearAppPreferences(){
        getAppPreference().edit().clear().apply();
    }

    public static void setAppFlag(String key,boolean yes){
        getAppPreference().edit().putBoolean(key,yes).apply();
    }

    public static boolean getAppFlag(String key){
        return getAppPreference().getBoolean(key,false);
    }

    public static void addCustomAppProfile(String tag,String result){
        getAppPreference().edit().putString(tag,result).apply();
    }

    /**
     * Writes both "mobile" and "LastLoginMobile", so removing "mobile" later still leaves the
     * last-login value.
     */
    public static void setMobile(String mobile) {
        addCustomAppProfile("mobile", mobile);
        setLastLoginMobile(mobile);
    }

    public static void setArea(String area) {
        addCustomAppProfile("area", area);
    }

    public static String getMobile() {
        return getCustomAppProfile("mobile");
    }

    /**
     * 设置最后一个登录手机号
     */
    public static void setLastLoginMobile(String mobile){
        addCustomAppProfile("LastLoginMobile", mobile);
    }
    public static String getLastLoginMobile() { return getCustomAppProfile("LastLoginMobile");
    }

    public static String getArea() {
        return getCustomAppProfile("area");
    }

    /**
     * Missing keys read as an empty string here, whereas the header, media-line and playback
     * getters return null.
     */
    public static String getCustomAppProfile(String tag){
        return getAppPreference().getString(tag,"");
    }

    public static void removeAppProfile(String tag){
        getAppPreference().edit().remove(tag).apply();
    }


    public static void saveHeaders(String session, String xyid) {
        getAppPreference().edit()
                .putString("session", session)
                .putString("xyid", xyid)
                .apply();

    }

    public static String getHeaderSession() {
        return getAppPreference().getString("session", null);
    }

    public static String getHeaderXYID() {
        return getAppPreference().getString("xyid", null);
    }


    /**
     * Stores empty strings instead of removing the keys, so the header getters return ""
     * afterwards rather than null.
     */
    public static void cleanHeader() {
        getAppPreference().edit()
                .putString("session", "")
                .putString("xyid", "")
                .apply();
    }


    public static void setSelectMediaLine(String line) {
        getAppPreference().edit().putString("medialine", line).apply();
    }

    public static String getSelectMediaLine() {
        return getAppPreference().getString("medialine", null);
    }

    /**
     * Ids are stored as a JSON object mapping each id to itself under identity + "_forchat". For
     * example, addChatId("u1", "c9") on nothing stored saves {"c9":"c9"} under "u1_forchat". A
     * duplicate id skips the write.
     */
    public static void addChatId(String indetify, String chatid) {
        Map<String, String> pairs = getChatIds(indetify);
        if (pairs == null) pairs = new HashMap<>();
        if (!pairs.containsKey(chatid)) {
            pairs.put(chatid, chatid);
            String result = JSON.toJSONString(pairs);
            addCustomAppProfile(indetify + "_forchat", result);
        }
    }


    public static Map<String, String> getChatIds(String indetify) {
        String result = getCustomAppProfile(indetify + "_forchat");
        if (TextUtils.isEmpty(result)) return null;
        // The raw cast only relabels the parsed JSONObject as Map<String, String>. The values are
        // whatever types the JSON held.
        return (Map<String, String>) (Map) JSONObject.parseObject(result);
    }

    public static void savePlayBackLine(String line) {
        getAppPreference().edit().putString("qxc_playback", line).apply();
    }


    public static String getPlayBackLine() {
        return getAppPreference().getString("qxc_playback", null);
    }
}
