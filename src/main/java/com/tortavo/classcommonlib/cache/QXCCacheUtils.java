/*
 * Keeps per-item download and playback data as strings in app preferences through XYPreference,
 * each under a key built from a fixed prefix or suffix and the item key xl. Most save, get and del
 * methods only build that key and hand off to saveData, getData or delData, so a value is found
 * again only by the getter that builds the same key form. Two lists live as JSON arrays in single
 * entries: the replay history under CACHE_PLAYIDS and the download list under CACHE_DOWNLOAD_LIST.
 * Each list update reads the whole array, edits it in memory and writes the full text back.
 */
package com.tortavo.classcommonlib.cache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classcommonlib.utils.StringUtils;
import com.tortavo.classcommonlib.utils.storage.XYPreference;

import java.util.Date;

public class QXCCacheUtils {

    /**
     * Key is CACHE_KEY_DOWN_PLAYDATA_ followed by xl, so xl "42" maps to
     * CACHE_KEY_DOWN_PLAYDATA_42. String concatenation turns a null xl into the text "null", so
     * every null id shares one entry.
     */
    public static void savePlayDataInfo( String xl, String playDataInfo) {
        saveData("CACHE_KEY_DOWN_PLAYDATA_" + xl, playDataInfo);
    }

    public static void delPlayDataInfo(String xl) {
        delData("CACHE_KEY_DOWN_PLAYDATA_" + xl);
    }

    public static String getPlayDataInfo(String xl) {
        return getData("CACHE_KEY_DOWN_PLAYDATA_" + xl);
    }

    public static void savePlayModeInfo( String xl, String playModeInfo) {
        saveData("CACHE_KEY_PLAYMODE_" + xl, playModeInfo);
    }

    public static void delPlayModeInfo(String xl) {
        delData("CACHE_KEY_PLAYMODE_" + xl);
    }

    public static String getPlayModeInfo(String xl) {
        return getData("CACHE_KEY_PLAYMODE_" + xl);
    }


    /**
     * Unlike the prefixed keys, the media entries put xl first and a suffix after it, so xl "42"
     * maps to 42-mediajson and 42-mediamap.
     */
    public static void saveMediaJson( String xl, String mediaJson) {
        saveData(xl + "-mediajson", mediaJson);
    }

    public static void delMediaJson(String xl) {
        delData(xl + "-mediajson");
    }

    public static String getMediaJson(String xl) {
        return getData(xl + "-mediajson");
    }

    public static void saveMediamap( String xl, String mediaMap) {
        saveData(xl + "-mediamap", mediaMap);
    }

    public static String getMediamap(String xl) {
        return getData(xl + "-mediamap");
    }

    public static void delMediamap(String xl) {
        delData(xl + "-mediamap");
    }

    public static void saveDownVersion(String xl, int downversion) {
        // Stored as decimal text, so 3 is saved as "3" and read back by getDownVersion.
        saveData("CACHE_KEY_DOWN_VERSION_" + xl, downversion + "");
    }

    public static int getDownVersion(String xl) {
        String ver = getData("CACHE_KEY_DOWN_VERSION_" + xl);
        // A missing or empty entry yields 0. Any other text that is not an int makes
        // Integer.parseInt throw NumberFormatException, which this method does not catch.
        if (StringUtils.isEmpty(ver)) {
            return 0;
        }
        return Integer.parseInt(ver);
    }

    public static void delDownVersion(String xl) {
        delData("CACHE_KEY_DOWN_VERSION_" + xl);
    }

    public static void savePlayDataLines(String xl, String lines) {
        saveData("CACHE_KEY_PLAYDATA_LINE_" + xl, lines);
    }

    public static String getPlayDataLines(String xl) {
        return getData("CACHE_KEY_PLAYDATA_LINE_" + xl);
    }

    public static void delPlayDataLines(String xl) {
        delData("CACHE_KEY_PLAYDATA_LINE_" + xl);
    }

    public static void savePlayDataMediaNames(String xl, String names) {
        saveData("CACHE_KEY_PLAYDATA_MEDIANAME_" + xl, names);
    }

    public static String getPlayDataMediaNames(String xl) {
        return getData("CACHE_KEY_PLAYDATA_MEDIANAME_" + xl);
    }

    public static void delPlayDataMediaNames(String xl) {
        delData("CACHE_KEY_PLAYDATA_MEDIANAME_" + xl);
    }

    public static void saveSelfDotMark(String xl, String data) {
        saveData("CACHE_KEY_DOTMARK_SELF_" + xl, data);
    }

    public static String getSelfDotMark(String xl) {
        return getData("CACHE_KEY_DOTMARK_SELF_" + xl);
    }

    public static void delSelfDotMark( String xl) {
        delData("CACHE_KEY_DOTMARK_SELF_" + xl);
    }

    public static void saveAllDotMark(String xl, String data) {
        saveData("CACHE_KEY_DOTMARK_ALL_" + xl, data);
    }

    public static String getAllDotMark(String xl) {
        return getData("CACHE_KEY_DOTMARK_ALL_" + xl);
    }

    public static void delAllDotMark(String xl) {
        delData("CACHE_KEY_DOTMARK_ALL_" + xl);
    }

    /**
     * Clears the nine xl-keyed entries written by the helpers above. The URL_BASE64_ entry and the
     * _downplaykey entry for the same xl are not touched here.
     */
    public static void delPlayDownData(String xl) {
        delMediaJson(xl);
        delMediamap(xl);
        delPlayDataInfo(xl);
        delPlayModeInfo(xl);
        delDownVersion(xl);
        delPlayDataLines(xl);
        delPlayDataMediaNames(xl);
        delAllDotMark(xl);
        delSelfDotMark(xl);
    }

    /**
     * These generic methods are what every keyed helper above routes through. Callers may pass any
     * key, so a raw key here can read or overwrite an entry owned by a helper.
     */
    public static void saveData(String key, String data) {
        XYPreference.addCustomAppProfile(key, data);
    }

    public static void delData(String key) {
        XYPreference.removeAppProfile(key);
    }

    public static String getData(String key) {
        return XYPreference.getCustomAppProfile(key);
    }

    public static void saveUrlBase64(String xl, String url) { // xl-key url-value
        // Writes straight to XYPreference with key URL_BASE64_ plus xl. The url is stored exactly
        // as given; nothing here encodes or decodes it.
        XYPreference.addCustomAppProfile("URL_BASE64_" + xl, url);
    }

    public static String getUrlBase64(String xl) {
        return XYPreference.getCustomAppProfile("URL_BASE64_" + xl);
    }

    /**
     * 保存回看课程id及播放时间，已存在的记录会移到末尾并更新时间
     */
    public static void addCachePlayId(String id) {
        try {
            JSONArray array = null;
            // Each stored element is an object with playid and time, where time is the current
            // epoch milliseconds kept as a string.
            String data = XYPreference.getCustomAppProfile("CACHE_PLAYIDS");
            JSONObject obj = null;
            if (!StringUtils.isEmpty(data)) {
                array = JSON.parseArray(data);
                // An array that parses to null ends the method without writing, so the stored text
                // stays as it was.
                if (array == null) {
                    return;
                }
                boolean isSearch = false;
                for (Object o : array) {
                    // Every element is cast to JSONObject. Any other element type throws
                    // ClassCastException, which the outer catch prints, and nothing is saved.
                    JSONObject obj1 = (JSONObject) o;
                    if (id.equals(obj1.getString("playid"))) {
                        // The match is moved to the end with a fresh time, so the array runs from
                        // least to most recently played: [a,b,c] with id a becomes [b,c,a]. The
                        // break right after the change stops the loop from stepping the iterator
                        // over the edited array.
                        array.remove(o);
                        obj1.put("time", new Date().getTime() + "");
                        array.add(o);
                        isSearch = true;
                        break;
                    }
                }
                if (!isSearch) {
                    obj = new JSONObject();
                    obj.put("playid", id);
                    obj.put("time", new Date().getTime() + "");
                    array.add(obj);
                }
            } else {
                obj = new JSONObject();
                obj.put("playid", id);
                obj.put("time", new Date().getTime() + "");
                array = new JSONArray();
                array.add(obj);
            }
            data = array.toJSONString();
            XYPreference.addCustomAppProfile("CACHE_PLAYIDS", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null, not an empty array, when the entry is missing, empty, unparsable or has no
     * elements, so callers must check for null.
     */
    public static JSONArray getCachePlayIds() {
        try {
            String data = XYPreference.getCustomAppProfile("CACHE_PLAYIDS");
            if (StringUtils.isEmpty(data)) {
                return null;
            }
            JSONArray array = JSON.parseArray(data);
            if (array == null || array.size() == 0) {
                return null;
            }
            return array;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void saveCachePlayIds(JSONArray data) {
        // Replaces the whole history with the given array's text. A null argument throws
        // NullPointerException here.
        XYPreference.addCustomAppProfile("CACHE_PLAYIDS", data.toJSONString());
    }

    public static void saveCacheConfig(String config) {
        XYPreference.addCustomAppProfile("CACHE_CONFIG", config);
    }

    public static String getCacheConfig() {
        return XYPreference.getCustomAppProfile("CACHE_CONFIG");
    }


    /**
     * 保存下载内容的播放地址
     */
    public static void saveDownPlayUrl(String xl, String path) {
        // Key is xl followed by _downplaykey, written directly to XYPreference.
        XYPreference.addCustomAppProfile(xl + "_downplaykey", path);
    }

    public static String getDownPlayUrl(String xl) {
        return XYPreference.getCustomAppProfile(xl + "_downplaykey");
    }

    // 添加下载记录
    public static void addDownLoad(String xl, String data) {
        // An empty or null id is ignored and the list is not touched.
        if (StringUtils.isEmpty(xl)) {
            return;
        }
        // 查看是否已存在
        JSONArray array = getAllDownLoad();
        // getAllDownLoad returns an empty array for empty or unparsable text. If the parse still
        // yields null, the method stops without saving.
        if (array == null) {
            return;
        }
        JSONObject obj1 = null;
        // Drops older records with the same id before appending, so the latest record for an id
        // always sits at the end of the list.
        for (int i = 0; i < array.size(); i++) {
            obj1 = array.getJSONObject(i);
            if (xl.equals(obj1.getString("id"))) {
                array.remove(obj1);
            }
        }

        // Each record is an object with id and path. For example, addDownLoad("42", "/x") appends
        // {"id":"42","path":"/x"} and rewrites the whole list.
        obj1 = new JSONObject();
        obj1.put("id", xl);
        obj1.put("path", data);
        array.add(obj1);
        saveDownLoad(array.toJSONString());
    }

    //保存下载列表
    public static void saveDownLoad(String data) {
        XYPreference.addCustomAppProfile("CACHE_DOWNLOAD_LIST", data);
    }

    //清除数据
    public static void cleanDownLoad() {
        // Clears by saving the empty string, which getAllDownLoad reads back as a new empty array.
        XYPreference.addCustomAppProfile("CACHE_DOWNLOAD_LIST", "");
    }

    public static void delDownLoad(String id) {
        // Removes only the first record whose id matches and then saves. When no record matches,
        // nothing is written.
        if (StringUtils.isEmpty(id)) {
            return;
        }
        JSONArray array = getAllDownLoad();
        if (array == null) {
            return;
        }
        JSONObject obj = null;
        for (int i = 0; i < array.size(); i++) {
            obj = array.getJSONObject(i);
            if (obj.containsKey("id") && id.equals(obj.getString("id"))) {
                array.remove(i);
                saveDownLoad(array.toJSONString());
                break;
            }
        }
    }

    public static JSONArray getAllDownLoad() {
        String data = XYPreference.getCustomAppProfile("CACHE_DOWNLOAD_LIST");
        // Both an empty entry and a parse exception give a fresh empty array, so callers can
        // append to the result directly.
        if (StringUtils.isEmpty(data)) {
            return new JSONArray();
        }
        try {
            return JSONArray.parseArray(data);
        } catch (Exception e) {
        }
        return new JSONArray();
    }

    public static void cacheWbImage(String data) {
        // A single global entry, not keyed by xl.
        XYPreference.addCustomAppProfile("CACHE_WB_BK1_URL", data);
    }

    public static String getCacheWbImage() {
        return XYPreference.getCustomAppProfile("CACHE_WB_BK1_URL");
    }
}
