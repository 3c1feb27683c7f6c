/*
 * Sums the sizes of whiteboard page resources. For each size bean it reuses a JSON response cached
 * under the bean id when that response has a "size" field; otherwise it GETs the bean URL and
 * caches the body. Every outcome, whether a cache hit, success, error or failure, calls
 * checkFinish. When the counter reaches the list size, computerSize reads all cached arrays, sets
 * each bean's size, and reports the total of entries whose key matches a shown whiteboard page. An
 * empty or null list reports 0 at once.
 */
package com.tortavo.androiddownloadsdk.dataplay;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.classcommonlib.net.RestClient;
import com.tortavo.classcommonlib.net.calback.IError;
import com.tortavo.classcommonlib.net.calback.IFailure;
import com.tortavo.classcommonlib.net.calback.ISuccess;
import com.tortavo.classcommonlib.utils.StringUtils;
import com.tortavo.classcommonlib.utils.storage.XYPreference;

import java.util.List;

public class SizeJsonHandler {
    /**
     * count rises once per resolved bean toward maxCount, the list size set in loadSizeJson.
     */
    private int count = 0;
    private int maxCount = 0;
    private List<DataPlayDownBean> wbList;
    private List<DataPlayDownBean> dataPlayDownBeanList;
    private OnSizeJsonHandler onSizeJsonHandler;

    public void setOnSizeJsonHandler(OnSizeJsonHandler onSizeJsonHandler) {
        this.onSizeJsonHandler = onSizeJsonHandler;
    }

    public void loadSizeJson(List<DataPlayDownBean> dataPlayDownBeanList,List<DataPlayDownBean>wbList, OnSizeJsonHandler onSizeJsonHandler) {

        this.onSizeJsonHandler = onSizeJsonHandler;
        this.wbList = wbList;

        if (dataPlayDownBeanList == null || dataPlayDownBeanList.size() == 0) {
            if (onSizeJsonHandler != null) {
                onSizeJsonHandler.onResult(0);
            }
            return;
        }

        this.dataPlayDownBeanList = dataPlayDownBeanList;
        maxCount = dataPlayDownBeanList.size();
        for (final DataPlayDownBean dataPlayDownBean : dataPlayDownBeanList) {
            String result = XYPreference.getCustomAppProfile(dataPlayDownBean.getId());
            // A missing cache entry and a cached entry without a size both lead to a fresh
            // request.
            if (result == null || "".equals(result)) {
                KLog.d("loadSizeJson url = " + dataPlayDownBean.getUrl());
                requestSize(dataPlayDownBean);
            } else {
                if (!hasSize(result)) {
                    requestSize(dataPlayDownBean);
                } else {
                    checkFinish();
                }
            }
        }
    }

    /**
     * Only the first array element is checked for a "size" key; an empty or unparsable array
     * counts as having no size.
     */
    private boolean hasSize(String result) {
        JSONArray jsonArray = JSONObject.parseArray(result);
        if (jsonArray == null) {
            return false;
        }
        if (jsonArray.size() > 0) {
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            return jsonObject.containsKey("size");
        }
        return false;
    }

    /**
     * 请求
     * @param dataPlayDownBean
     */
    private void requestSize(final DataPlayDownBean dataPlayDownBean) {

        RestClient.builder()
                .url(dataPlayDownBean.getUrl() + "?v=" + System.currentTimeMillis())
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The raw body is stored under the bean id, and computerSize parses it
                        // later.
                        XYPreference.addCustomAppProfile(dataPlayDownBean.getId(), response);
                        checkFinish();
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        KLog.d(msg);
                        // Error and failure paths still count toward maxCount, so the result is
                        // still reported; a bean with no cached data is skipped in computerSize.
                        checkFinish();

                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        KLog.d("failure");
                        checkFinish();
                    }
                })
                .build()
                .get();
    }

    private void checkFinish() {
        count++;
        if (count >= maxCount) {
            computerSize();
        }
    }

    private void computerSize() {

        long totalSize = 0;
        for (DataPlayDownBean bean : dataPlayDownBeanList) {
            String result = XYPreference.getCustomAppProfile(bean.getId());
            if (StringUtils.isEmpty(result)) {
                continue;
            }
            JSONArray jsonArray = JSONObject.parseArray(result);
            if (jsonArray == null) {
                continue;
            }

            for (int i=0;i<jsonArray.size();i++) {
                // Entries without "size" count as 0, and entries without "key" are skipped.
                // Example: bean p1 has [{key:"a.png",size:10},{key:"b.png",size:20}], and the
                // whiteboard bean p1 has a file name ending "b.png". The total gains 20, and the
                // bean's size ends as 20, because setSize is called for each keyed entry.
                long size = 0;
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.containsKey("size")) {
                    size = jsonObject.getLong("size");
                }
                String key = jsonObject.getString("key");
                if (StringUtils.isEmpty(key)) {
                    continue;
                }
                if (isExitShowPage(bean.getId(),key)) {
                    totalSize += size;
                }
                bean.setSize(size);
            }

        }

        if (onSizeJsonHandler != null) {
            onSizeJsonHandler.onResult(totalSize);
        }

    }

    public boolean isExitShowPage(String id, String key) {
        // True only when a whiteboard bean with the same id has a file name ending in key; that
        // file name must be non-null.
        if (wbList == null || wbList.size() == 0) {
            return false;
        }
        for (DataPlayDownBean bean : wbList) {
            if (id.equals(bean.getId())) {
                String tempKey = bean.getFileName();
                if (tempKey.endsWith(key)) {
                    return true;
                }
            }

        }
        return false;
    }

    public void pause() {
        // Drops the callback only; requests already sent still run and update the cache.
        onSizeJsonHandler = null;
    }


    public interface OnSizeJsonHandler {
        void onResult(long totalSize);
    }
}
