/*
 * Prunes locally cached play folders and reads cache limits from a stored config. The constructor
 * calls ApiUtils.queryCacheGroup. On success it loads the config from QXCCacheUtils, derives
 * isCache and cacheMaxVal, and starts a background thread that deletes other plays' folders while
 * free space is short. onResult is called on both success and error, and because the deletion
 * thread is only started, onResult can fire before deletion finishes.
 */
package com.tortavo.cache;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.androiddownloadsdk.utils.FileUtils;
import com.tortavo.classcommonlib.cache.QXCCacheUtils;
import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.classcommonlib.utils.MemoryInfo;
import com.tortavo.classcommonlib.utils.StringUtils;
import com.tortavo.classcommonlib.utils.TokenParse;
import com.tortavo.classcommonlib.utils.ToolUtils;
import com.tortavo.classcommonlib.utils.file.FileSizeUtil;
import com.tortavo.xyandroidplayskd.api.ApiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CacheManager {

    private Context context;
    /**
     * Filled from the index1 to index3 config entries in the JSON object's key iteration order;
     * initCacheMaxValue uses the first entry whose range contains the free space.
     */
    private List<CacheBean> cacheConfigList = new ArrayList<>();
    private double cacheMaxVal;
    private OnCacheManagerCallback onCacheManagerCallback;
    private String id; //课目id
    /**
     * Stays true unless the config's "cache" object has "on" set to a value other than 1.
     */
    private boolean isCache = true;
    private String path;
    public CacheManager(Context mContext, String token, final OnCacheManagerCallback callback) {
        context = mContext;
        // The live id taken from the token; delCache always keeps this play's record, even when
        // space is short.
        id = TokenParse.getLiveId(token);
        // Each play's cache folder is this path concatenated directly with its play id, with no
        // separator added here.
        path = ToolUtils.getDownPlayPath(context);
        onCacheManagerCallback = callback;
        ApiUtils.queryCacheGroup(token, new ApiUtils.ApiUtilsListener() {
            // The response object is not read; the config comes from QXCCacheUtils.getCacheConfig
            // instead.
            @Override
            public void onSuccess(Object object) {
                loadCacheConfig();
                initCacheMaxValue();
                startDel();
                //初始化完成后回调
                if(callback != null) {
                    callback.onResult();
                }
            }

            @Override
            public void onError(int errorcode, String errormsg) {
                //回调
                if(callback != null) {
                    callback.onResult();
                }
            }
        });
    }

    public boolean isCache() {
        return isCache;
    }

    /**
     * Each call starts its own thread, so delCache's file deletion runs off the caller's thread.
     */
    public void startDel() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                delCache();
            }
        }).start();
    }

    /**
     * 删除缓存
     */
    public void delCache() {
        // Walks the stored play-id records and saves back only the survivors. When space is short
        // and a record's playid differs from id, its folder is deleted and the record is not kept.
        try {
            //保留的缓存记录
            JSONArray array = new JSONArray();
            //playIDS获取
            JSONArray localarray = QXCCacheUtils.getCachePlayIds();
            if (localarray == null) {
                return;
            }
            for (int i = 0; i < localarray.size(); i++) {
                JSONObject itemobj = localarray.getJSONObject(i);
                // Space is checked again for each record, so deletion stops once
                // FileSizeUtil.isAvaiableSpace(2048) returns true, and the remaining records are
                // kept.
                boolean isDel = checkIsDelCache();
                if (isDel) {
                    String playid = itemobj.getString("playid");
                    // A record with an empty playid reached while space is short is neither
                    // deleted nor added, so it drops out of the saved list.
                    if (!StringUtils.isEmpty(playid)) {
                        if (playid.equals(id)) {
                            array.add(itemobj);
                        } else {
                            //删除文件
                            FileUtils.deleteDir(path + playid, null);
                        }
                    }
                } else {
                    array.add(itemobj);
                }
            }
            //保存
            QXCCacheUtils.saveCachePlayIds(array);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Divides by 1024 for each unit and pads GB fractions under 10 with a zero. For example,
     * 3,000,000,000 bytes goes to 2929687 KB, then 2861 MB, then 2861*100/1024 = 279, printed as
     * "2.79GB". 2050 MB prints "2.00GB", and 5,000,000 bytes prints "4.0MB".
     */
    public String getPrintSize(long filesize) {
        long size = filesize;
        if (size < 1024) {
            return String.valueOf(size) + "B";
        } else {
            size = size / 1024;
        }
        if (size < 1024) {
            return String.valueOf(size) + "KB";
        } else {
            size = size / 1024;
        }
        if (size < 1024) {
            size = size * 100;
            return String.valueOf(size / 100) + "." + String.valueOf(size % 100) + "MB";
        } else {
            size = size * 100 / 1024;
            return String.valueOf(size / 100) + "." + (size % 100 < 10 ? "0" : "") + String.valueOf(size % 100) + "GB";
        }
    }

    private boolean checkIsDelCache() {
        //判断是否有足够空间
        return !FileSizeUtil.isAvaiableSpace(2048); //不足够就清除
    }

    /**
     * An empty stored config leaves cacheConfigList empty, so initCacheMaxValue falls back to 3;
     * parse errors are printed, and any entries already added are kept.
     */
    private void loadCacheConfig() {
        String cacheconfig = QXCCacheUtils.getCacheConfig();
        if (StringUtils.isEmpty(cacheconfig)) {
            return;
        }
        try {
            JSONObject jcacheconfig = JSON.parseObject(cacheconfig);
            initCache(jcacheconfig);
            for (Map.Entry<String, Object> entry : jcacheconfig.entrySet()) {
                KLog.d("loadcacheconfig " + entry.getKey() + " " + entry.getValue());
                // Only the keys index1, index2 and index3 become CacheBean objects; other keys,
                // such as "cache", are only logged.
                if (isIndexKey(entry.getKey())) {
                    CacheBean bean = new CacheBean((JSONObject) entry.getValue(), entry.getKey());
                    cacheConfigList.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        KLog.d("" + cacheConfigList.size());
    }

    private boolean isIndexKey(String key) {
        if ("index1".equals(key)) {
            return true;
        } else if ("index2".equals(key)) {
            return true;
        } else if ("index3".equals(key)) {
            return true;
        }
        return false;
    }

    private void initCache(JSONObject jcacheconfig) {
        if (jcacheconfig == null) {
            return;
        }
        if (jcacheconfig.containsKey("cache")) {
            JSONObject cacheobj = jcacheconfig.getJSONObject("cache");
            // "on": 1 turns caching on, and any other integer turns it off.
            if (cacheobj.containsKey("on")) {
                isCache = cacheobj.getInteger("on") == 1; //是否需要开启缓存
            }
        }
    }


    private void initCacheMaxValue() {
        // Free ROM is converted by MemoryInfo.convertG and held as a long, then matched against
        // each bean's range.
        long size = MemoryInfo.convertG(MemoryInfo.getRomAvailableSize());

        if (cacheConfigList == null || cacheConfigList.size() == 0) {
            cacheMaxVal = 3;
            return;
        }
        // For example, a free size of 20 with index2 {min 16, max 64, percent 0.1} gives
        // cacheMaxVal 2.0; if no band matches, cacheMaxVal keeps its prior value, which is 0 at
        // first.
        for (int i = 0; i < cacheConfigList.size(); i++) {
            CacheBean bean = cacheConfigList.get(i);
            if (bean.isIn(size)) {
                if (bean.isScale) {
                    cacheMaxVal = size * bean.value;
                } else {
                    cacheMaxVal = bean.value;
                }
                break;
            }
        }
    }

    /**
     * One size band from the config: index1 holds a fixed value read from "size", while index2 and
     * index3 hold a "percent" multiplier applied to free space.
     */
    class CacheBean {

        public boolean isScale = false; //是否有比例
        public double max;
        public double min;
        public double value;

        public CacheBean(JSONObject jbean, String key) {

            if ("index1".equals(key)) {
                value = jbean.getDouble("size");
                min = jbean.getDouble("min");
                max = jbean.getDouble("max");
            } else if ("index2".equals(key) || "index3".equals(key)) {
                isScale = true;
                value = jbean.getDouble("percent");
                min = jbean.getDouble("min");
                max = jbean.getDouble("max");
            }
        }

        public boolean isIn(double val) {
            // The range is half-open, with min inclusive and max exclusive, so a value equal to
            // max belongs to another band.
            return val < max && val >= min;
        }
    }

    public interface OnCacheManagerCallback {
        void onResult();
    }
}
