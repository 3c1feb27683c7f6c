/*
 * Fetches two dot-mark lists for a token through ApiUtils.reqdotmarklist and stores each returned
 * JSON array as a string in QXCCacheUtils under the given id.
 */
package com.tortavo.androiddownloadsdk.utils;

import com.alibaba.fastjson.JSONArray;
import com.tortavo.androiddownloadsdk.api.ApiUtils;
import com.tortavo.classcommonlib.cache.QXCCacheUtils;

public class DotMarkDown {

    /**
     * Fetches both dot-mark lists for token and caches each under id. The request with true goes
     * to the self cache, the one with false to the all cache.
     */
    public static void down(String token, String id) {
        // Both requests start at once without waiting on each other, so the two cache writes can
        // land in either order, and one can succeed while the other fails.
        ApiUtils.reqdotmarklist(true, token, new ApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object object) {
                if(object != null) {
                    // The cast expects the listener to hand back a JSONArray; another type would
                    // throw ClassCastException inside the callback.
                    JSONArray resultarr = (JSONArray) object;
                    if(resultarr != null) {
                        QXCCacheUtils.saveSelfDotMark(id, resultarr.toJSONString());
                    }
                }
            }

            // Errors are dropped, so nothing is written and any earlier entry for this id stays.
            @Override
            public void onError(int errorcode, String errormsg) {

            }
        });

        ApiUtils.reqdotmarklist(false, token, new ApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object object) {
                if(object != null) {
                    JSONArray resultarr = (JSONArray) object;
                    if(resultarr != null) {
                        QXCCacheUtils.saveAllDotMark(id, resultarr.toJSONString());
                    }
                }
            }

            @Override
            public void onError(int errorcode, String errormsg) {

            }
        });
    }
}
