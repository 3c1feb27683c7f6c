/*
 * Describes one available update, parsed from a JSON string: display text, download URL and
 * checksum, version numbers and display flags. parse reads title, content, url and md5 leniently
 * and requires the version and flag fields. It takes appName and appDesc only when those keys are
 * present.
 */
package com.xy.updaterapplib.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadBean implements Serializable {


    public String title;
    public String content;
    public String url;
    public String md5;
    public long validVer;
    public long curVer;
    public String curVerName;
    public int appCheck;
    public int showDialog;
    // true:强制更新  false:可忽略
    public boolean isForce = false;
    public String appName = "";
    public String appDesc = "";

    /**
     * Returns null when the text is not a JSON object, or when any required key is missing or has
     * the wrong type.
     */
    public static DownloadBean parse(String obj) {


        DownloadBean bean = null;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(obj);
            // optString gives an empty string for an absent key, so these four reads never make
            // parsing fail.
            String title = jsonObject.optString("title");
            String intro = jsonObject.optString("content");
            String url = jsonObject.optString("url");
            String md5 = jsonObject.optString("md5");
            // getString, getInt and getLong throw JSONException on a missing key; for example,
            // input without curVer makes parse return null.
            String curVerName = jsonObject.getString("curVerName");
            int appCheck = jsonObject.getInt("appCheck");
            long curVer = jsonObject.getLong("curVer");
            long validVer = jsonObject.getLong("validVer");
            int showDialog = jsonObject.getInt("showDialog");
            // The bean is built only after every required read succeeds. isForce is never set
            // here, so it stays false.
            bean = new DownloadBean();
            bean.title = title;
            bean.content = intro;
            bean.url = url;
            bean.md5 = md5;
            bean.curVerName = curVerName;
            bean.validVer = validVer;
            bean.curVer = curVer;
            bean.appCheck = appCheck;
            bean.showDialog = showDialog;
            // When a key is absent, the empty-string default set at the field is kept.
            if (jsonObject.has("appName")){
                bean.appName = jsonObject.getString("appName");
            }
            if (jsonObject.has("appDesc")){
                bean.appDesc = jsonObject.getString("appDesc");
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


        return bean;
    }

}
