/*
 * Keeps a per-source map from resource URL to a generated file name in the cache.
 * saveFileNameToCache gives every bean a fresh ten-character name ending ".qxc1" and overwrites
 * the stored map. getFileNameFromCache reads the map back and sets the names on beans whose URL
 * matches.
 */
package com.tortavo.androiddownloadsdk.dataplay;

import com.alibaba.fastjson.JSON;
import com.tortavo.classcommonlib.cache.QXCCacheUtils;
import com.tortavo.classcommonlib.utils.RadomUtils;
import com.tortavo.classcommonlib.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToolUtils {
    /**
     * 存储资源url 对应的随机文件名
     * @param beans
     */
    public static void saveFileNameToCache(List<DataPlayDownBean> beans, String sourceId) {
        Map<String,String> map = new HashMap<>();
        for (DataPlayDownBean bean:beans) {
            // Duplicate URLs keep the last name generated, and every save replaces all names
            // stored earlier for that source.
            map.put(bean.getUrl(),RadomUtils.generatePassword(10)+".qxc1");
        }
        QXCCacheUtils.savePlayDataMediaNames(sourceId,JSON.toJSONString(map));
    }

    /**
     * 根据sourceId 从缓存读取资源url对应的文件名并设置到资源上
     * @param sourceId
     */
    public static void getFileNameFromCache(List<DataPlayDownBean> beans,String sourceId) {
        Map<String, String> map = getFileNameMap(sourceId);
        // With nothing cached, the beans are left unchanged; empty names in the map are skipped as
        // well.
        if (map == null) {
            return;
        }
        for (DataPlayDownBean info : beans) {
            String key = info.getUrl();
            if (map.containsKey(key)) {
                String fileName = map.get(key);
                if (!StringUtils.isEmpty(fileName)) {
                    info.setFileName(fileName);
                }
            }
        }
    }

    public static Map<String, String> getFileNameMap(String sourceId) {
        return (Map<String, String>)JSON.parse(QXCCacheUtils.getPlayDataMediaNames(sourceId));
    }

}
