/*
 * Keeps a user's note shapes for document pages in sync with a cloud service. On construction it
 * arms a repeating 60-second timer on the main looper and fetches the index of pages that have
 * cloud notes, first requesting a note server when Api.getPageNoteUrl is unset. Pages edited
 * locally are queued with addModifyShapeDocPage; each timer tick takes the queue, uploads each
 * page's compressed shapes and requeues failures, or sends a heartbeat when the queue is empty.
 * loadCloudNoteShape downloads a page at most once, only when the index lists it and the server
 * version is newer than the cached or stored one. Page keys are docId and pageId concatenated.
 */
package com.tortavo.classboardsdk.cloudnote;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classboardsdk.api.ApiUtils;
import com.tortavo.classcommonlib.api.Api;
import com.tortavo.classcommonlib.api.ResponseParse;
import com.tortavo.classcommonlib.listener.ICommonCallback;
import com.tortavo.classcommonlib.utils.file.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoteCloudManager extends NoteBaseManager {
    private Context context;

    private ReportDataThread reportDataThread;
    private Handler handler;
    /**
     * Delay in milliseconds between report ticks, so 60000 means one tick per 60 seconds.
     */
    private int reportTime = 60000;

    private String token;
    /**
     * Compressed shape data last downloaded for each page key, as the server returned it.
     */
    private Map<String, String> docPageShapeMap;
    private Map<String, Boolean> shapeIndexMap;    //云端形状的索引
    private List<DocPageBean> modifyShapeList;     //需要上报的形状列表
    private Map<String, String> hasRqShapeMap;     //已经请求过的形状列表
    /**
     * Version per page key learned from downloads; getVersionByDocPage checks it before
     * VersionManager.
     */
    private Map<String, String> shapeVersionMap;
    /**
     * Pages handed to reportShape, by key, so a failed upload can find its bean and queue it
     * again; the shown code never removes entries.
     */
    private Map<String, DocPageBean> reportingShapeMap = new HashMap<>();

    private String userId;

    public NoteCloudManager(final String token, String userId, Context context) {
        this.token = token;
        this.userId = userId;
        this.context = context;
        handler = new Handler(context.getMainLooper());
        modifyShapeList = new ArrayList<>();
        hasRqShapeMap = new HashMap<>();
        docPageShapeMap = new HashMap<>();
        shapeVersionMap = new HashMap<>();
        startTime();
        // Without a page-note URL the note server is requested first, and reqShapeIndexList runs
        // only when that callback gets null, which is what the success path passes.
        if (Api.getPageNoteUrl == null) {
            reqNoteSvrRQS(new ICommonCallback() {
                @Override
                public void onCallback(Object obj) {
                    if (obj == null) {
                        reqShapeIndexList();
                    }
                }
            });
        } else {
            reqShapeIndexList();
        }
    }

    /**
     * Resets shapeIndexMap to an empty map before the request, so loadCloudNoteShape finds an
     * index (and reports no new data) rather than null until the index list fills it. The callback
     * gets null on success and the error message on failure.
     */
    public void reqNoteSvrRQS(final ICommonCallback callback) {
        shapeIndexMap = new HashMap<>();
        ApiUtils.noteSvrRqs(token, new ApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object obj) {
                callback.onCallback(null);
            }

            @Override
            public void onError(int code, String message) {
                callback.onCallback(message);
            }
        });
    }

    /**
     * Parses a response shaped as {docs:[{docid, pages:[pageId, ...]}]} and marks each
     * docId+pageId key in shapeIndexMap; for example docid "a" with pages ["1","2"] adds keys "a1"
     * and "a2". A null result or a missing docs array leaves the index unchanged, and errors are
     * ignored.
     */
    public void reqShapeIndexList() {
        ApiUtils.reqShapeIndexList(token, new ApiUtils.ApiUtilsListener() {

            @Override
            public void onSuccess(Object obj) {
                String result = (String) obj;
                if (result == null) {
                    return;
                }
                JSONObject resultJson = JSON.parseObject(result);
                if (resultJson == null) {
                    return;
                }
                if (resultJson.containsKey("docs")) {
                    JSONArray docsArray = resultJson.getJSONArray("docs");
                    if (docsArray == null) {
                        return;
                    }
                    for (int i = 0; i < docsArray.size(); ++i) {
                        JSONObject docJson = docsArray.getJSONObject(i);
                        String docId = docJson.getString("docid");
                        JSONArray pagesJson = docJson.getJSONArray("pages");
                        // A doc without a pages array is skipped, and parsing goes on with the
                        // next doc.
                        if (pagesJson == null) {
                            continue;
                        }
                        for (int j = 0; j < pagesJson.size(); ++j) {
                            String pageId = pagesJson.getString(j);
                            String docPageId = docId + pageId;
                            // When the note server step was skipped the map was never created, so
                            // it is made here on first use.
                            if (shapeIndexMap == null) {
                                shapeIndexMap = new HashMap<>();
                            }
                            shapeIndexMap.put(docPageId, true);
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }

    /**
     * Uses the in-memory version for the page when present, otherwise the version VersionManager
     * stored for this user, room and page.
     */
    private String getVersionByDocPage(String docId, String pageId) {
        if (shapeVersionMap == null) {
            return null;
        }
        String key = docId + pageId;
        if (shapeVersionMap.containsKey(key)) {
            return shapeVersionMap.get(key);
        } else {
            return VersionManager.getVersion(this.userId, this.roomId, docId, pageId);
        }
    }

    /**
     * Null versions count as "0"; both are parsed as long and the result is true only for a
     * strictly larger new version, e.g. current "5" and new "7" give true, while "7" and "7" give
     * false. A non-numeric string throws NumberFormatException.
     */
    private boolean isLasterVersion(String curVersion, String newVersion) {
        if (newVersion == null) {
            newVersion = "0";
        }
        if (curVersion == null) {
            curVersion = "0";
        }
        long curLv = Long.parseLong(curVersion);
        Long newLv = Long.parseLong(newVersion);
        if (newLv > curLv) {
            return true;
        } else {
            return false;
        }
    }

    private String getKey(String docId, String pageId) {
        return docId + pageId;
    }

    /**
     * Removing the pending runnable before posting keeps a single tick scheduled however often
     * this is called.
     */
    public void startTime() {
        if (reportDataThread == null) {
            reportDataThread = new ReportDataThread();
        }
        handler.removeCallbacks(reportDataThread);
        handler.postDelayed(reportDataThread, reportTime);
    }

    @Override
    public void release() {
        // Flushes queued pages before cancelling the timer and clearing the queue, so edits made
        // since the last tick are still sent.
        startReportShapeList();
        if (reportDataThread != null) {
            handler.removeCallbacks(reportDataThread);
        }
        releaseModfyShapeList();
    }

    /**
     * 判断是否存在要修改的列表
     */
    private boolean isExistModifyList(DocPageBean docPageBean) {
        if (modifyShapeList.size() == 0) {
            return false;
        }
        // Duplicates are judged by DocPageBean.equal, so a page is queued once however many times
        // it is edited between ticks.
        for (DocPageBean bean : modifyShapeList) {
            if (bean.equal(docPageBean)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 增加数据
     */
    @Override
    public void addModifyShapeDocPage(DocPageBean docPageBean) {
        if (!isExistModifyList(docPageBean)) {
            modifyShapeList.add(docPageBean);
        }
    }

    /**
     * 清空数据
     */
    public void releaseModfyShapeList() {
        modifyShapeList.clear();
    }

    /**
     * 根据DocPageBean，上报形状到云端
     */
    public void startReportShapeList() {
        // Each tick does either the heartbeat or the uploads, never both.
        if (modifyShapeList == null || modifyShapeList.size() == 0) {
            //上传心跳
            ApiUtils.notehb(token);
            return;
        }
        // Working on a snapshot lets failure callbacks requeue into the cleared list without
        // touching the list being iterated.
        List<DocPageBean> reportList = new ArrayList<>(modifyShapeList);
        // Cleared before the requests are sent. A page whose upload fails is queued again and
        // sent in the next cycle.
        releaseModfyShapeList();
        for (DocPageBean docPageBean : reportList) {
            reportingShapeMap.put(getKey(docPageBean.getDocId(), docPageBean.getPageId()), docPageBean);
            reportShape(docPageBean.getDocId(), docPageBean.getPageId());
        }
    }

    public void reportShape(final String docId, final String pageId) {
        // Shape JSON comes from the listener held by the base class; an empty string is sent as an
        // empty payload without compression.
        String shapeData = onNoteManagerListener.onGetShapeByDocPage(docId, pageId);
        String zipData = "";
        if (!"".equals(shapeData)) {
            zipData = zip(shapeData);
        }
        ApiUtils.noteRq(token, docId, pageId, zipData, new ApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object obj) {
                // Only the persisted version is updated here; shapeVersionMap keeps whatever a
                // download stored, and getVersionByDocPage reads that map first when it has the
                // key.
                String newVersion = (String) obj;
                VersionManager.saveVersion(userId, roomId, docId, pageId, newVersion);
            }

            @Override
            public void onError(int code, String message) {
                // The bean is found through reportingShapeMap and queued again, so it goes out on
                // the next tick.
                DocPageBean docPageBean = reportingShapeMap.get(getKey(docId, pageId));
                if (docPageBean != null) {
                    addModifyShapeDocPage(docPageBean);
                }
            }
        });

    }

    /**
     * 加载云端形状数据
     */
    @Override
    public void loadCloudNoteShape(final String docId, final String pageId, final OnRqCloudNoteListener onRqCloudNoteListener) {
        if (shapeIndexMap == null) {
            onRqCloudNoteListener.onNoNewData();
            return;
        }
        // hasRqShapeMap is filled before the request returns, so each page is fetched once per
        // manager, even when the fetch fails or finds no newer data.
        if (shapeIndexMap.containsKey(getKey(docId, pageId)) && !hasRqShapeMap.containsKey(getKey(docId, pageId))) {
            final String version = getVersionByDocPage(docId, pageId);
            hasRqShapeMap.put(getKey(docId, pageId), "");
            ApiUtils.getPageNote(token, docId, pageId, version, new ApiUtils.ApiUtilsListener() {
                @Override
                public void onSuccess(Object obj) {
                    String result = (String) obj;
                    JSONObject resultJson = JSON.parseObject(result);
                    int code = ResponseParse.getCode(result);
                    // A nonzero response code is treated as no data for this page.
                    if (code != 0) {
                        onRqCloudNoteListener.onNoNewData();
                        return;
                    }
                    String newVersion = resultJson.getString("version");
                    // When the version is not newer, onNoNewData() is called.
                    if (!isLasterVersion(version, newVersion)) {
                        //没有更新的版本
                        onRqCloudNoteListener.onNoNewData();
                        return;
                    }
                    String data = resultJson.getString("data");
                    String key = getKey(docId, pageId);
                    // Raw compressed data and the new version are cached, and the version is
                    // persisted, before unzipping and extracting shapes for the listener.
                    docPageShapeMap.put(key, data);
                    shapeVersionMap.put(key, newVersion);
                    VersionManager.saveVersion(NoteCloudManager.this.userId, NoteCloudManager.this.roomId, docId, pageId, newVersion);
                    String shapeData = unZip(data);
                    String shapesJson = getShapesData(shapeData);
                    onRqCloudNoteListener.onHasNewData(shapesJson);
                }

                @Override
                public void onError(int code, String message) {
                    onRqCloudNoteListener.onNoNewData();
                }
            });
        } else {
            onRqCloudNoteListener.onNoNewData();
        }
    }

    private String zip(String data) {
        return FileUtil.zipMessage(data);
    }

    private String unZip(String data) {
        return FileUtil.unZipMessage(data);
    }

    /**
     * Returns {"shapes":[...]} copied from shapeData.shapes, or null when either key is missing,
     * in which case onHasNewData receives null.
     */
    private String getShapesData(String data) {
        JSONObject dataJson = JSON.parseObject(data);
        if (dataJson.containsKey("shapeData")) {
            JSONObject shapeJson = dataJson.getJSONObject("shapeData");
            if (shapeJson.containsKey("shapes")) {
                JSONArray shapeArray = shapeJson.getJSONArray("shapes");
                JSONObject shapeObject = new JSONObject();
                shapeObject.put("shapes", shapeArray);

                return shapeObject.toJSONString();
            }
        }
        return null;
    }


    /**
     * Not a thread: it runs on the main looper through handler, uploads, then re-arms itself with
     * startTime so ticks repeat every reportTime ms until release removes it.
     */
    public class ReportDataThread implements Runnable {
        @Override
        public void run() {
            //60秒上报一次数据
            startReportShapeList();
            startTime();
        }
    }
}
