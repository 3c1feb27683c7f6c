/*
 * Builds a replay timeline for whiteboard playback from a JSON array of timestamped messages and
 * serves it in time windows. setWbData splits the messages into document segments (DocBean), each
 * holding page intervals (PageBean), plus a flat list of operations (WbOpBean) and shapes attached
 * to segments by time. runSeek, addShapes and requestShape queue work on one single-thread
 * executor, so those tasks run in call order and share lastPlayTime, the used flags on operations
 * and shapeBeanListMap without interleaving. setWbData must be called and setEnable(true) set
 * before seeks or shape requests produce results, and results reach the registered
 * OnWbDataListener.
 */
package com.tortavo.xyandroidplayskd.data;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.xyandroidplayskd.data.bean.DocBean;
import com.tortavo.xyandroidplayskd.data.bean.PageBean;
import com.tortavo.xyandroidplayskd.data.bean.ShapeBean;
import com.tortavo.xyandroidplayskd.data.bean.WbInvokeBean;
import com.tortavo.xyandroidplayskd.data.bean.WbOpBean;
import com.tortavo.xyandroidplayskd.thumbnail.ThumbNailItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WbData {
    public static final String TAG = "WbData";

    /**
     * Messages of this type are kept out of the document timeline in parseData and collected into
     * grifftArray, then replayed through addShapes once parsing ends.
     */
    private static final int MSG_TYPE_GRIFFT = 1055;

    /**
     * Gates runSeek, the queued seek task and requestShape; it starts false, so nothing is
     * delivered until it is turned on. addShapes does not check it.
     */
    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    /**
     * Callbacks from the executor thread: the operations of each seek window (with a flag to clear
     * shapes after a backward seek), the shapes for a doc and page, and the playback speed used to
     * space shape delays.
     */
    public interface OnWbDataListener {
        void onRunSeekResult(List<WbInvokeBean> wbInvokeBeans,boolean isCleanShape);
        void onRequestShapeResult(String docId,String pageId,List<WbInvokeBean> wbInvokeBeans);
        double getSpeed();
    }

    private OnWbDataListener onWbDataListener;

    public void setOnWbDataListener(OnWbDataListener onWbDataListener) {
        this.onWbDataListener = onWbDataListener;
    }

    /**
     * True once setWbData has been called with a non-null array.
     */
    public boolean isLoaded() {
        if (data == null) {
            return false;
        }else{
            return true;
        }
    }

    /**
     * Document segments in timeline order; consecutive messages for the same docId form one
     * segment, so a doc revisited later gets another segment.
     */
    private List<DocBean> docBeanList = new ArrayList<>();
    private List<WbOpBean> wbOpBeanList = new ArrayList<>();
    /**
     * Keyed by docId concatenated with pageId. A key mapped to null still counts as loaded (see
     * setLoadedShapeByPage).
     */
    private Map<String, List<ShapeBean>> shapeBeanListMap = new HashMap<>();
    private JSONArray data = null;
    /**
     * Latest type-1015 operation per doc, passed to WbDataUtils.getPageByScrollPos to turn a
     * scroll position into a page number.
     */
    private Map<String, WbOpBean> wbDocMap = new HashMap<>();
    /**
     * One past the end of the last window handled by runSeekStart; the next window starts here.
     * Zero means playback restarts from the beginning.
     */
    private int lastPlayTime = 0;
    private int totalTime = 0;
    private boolean isEnable = false;
    /**
     * First type-1015 operation for each distinct docId, in message order; getPageUrlByDocPage
     * reads page URLs from these.
     */
    private List<WbOpBean> addDocOpBean = null;
    /**
     * DocIds found in messages other than type 1015; only these docIds start or extend document
     * segments in parseData.
     */
    private Map<String, String> docIdMap = new HashMap<>();
    /**
     * One worker thread, so seek, add-shape and request-shape tasks run one at a time in
     * submission order.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * Page intervals of all segments in timeline order, used for thumbnails and page lookups.
     */
    private List<PageBean> allPageBeanList = new ArrayList<>();
    /**
     * Only ever added to; entries appended by every parseData call stay for later calls.
     */
    private JSONArray grifftArray = new JSONArray();

    /**
     * Parsing runs on the caller's thread, not on the executor.
     */
    public void setWbData(JSONArray data) {
        this.data = data;
        parseData(data);
        KLog.d(docBeanList.size() + "");
    }

    /**
     * Rebuilds docIdMap from every message that is not type 1015 and has a non-null data.docId;
     * entries without data or without that key are skipped.
     */
    private void formatDocId(JSONArray jsonArray) {
        docIdMap.clear();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            int msgType = jsonObject.getInteger("msgtype");
            if (msgType != 1015) {
                JSONObject data = jsonObject.getJSONObject("data");
                if (data == null) {
                    continue;
                }
                if (!data.containsKey("docId")) {
                    continue;
                }

                String docId = data.getString("docId");
                if (docId == null) {
                    continue;
                }
                docIdMap.put(docId, docId);
            }
        }
    }

    /**
     * Example: if doc "A" appears only in type-1015 messages, this returns false for "A", and
     * parseData gives it no segment.
     */
    private boolean hasDocIdInDocIdMap(String docId) {
        if (docIdMap == null) {
            return false;
        }
        if (docIdMap.containsKey(docId)) {
            return true;
        }
        return false;
    }

    /**
     * Walks the messages once, splitting them into document segments: a run of messages whose
     * docId is in docIdMap forms a segment from the ts of its first message to the ts of the first
     * message of the next doc. Each segment's messages become page intervals and operations
     * through formatPageBeans.
     */
    private void parseData(JSONArray jsonArray) {
        docBeanList = new ArrayList<>();
        wbOpBeanList = new ArrayList<>();
        addDocOpBean = new ArrayList<>();
        Map<String, String> addDocMap = new HashMap<>();

        // Must run first: the segment loop below only accepts docIds that this collects.
        formatDocId(jsonArray);

        int ts = 0;
        int msgType = 0;
        List<JSONObject> docDataList = new ArrayList<>();
        String docId = null;
        int startTs = 0;
        JSONObject data = null;
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            ts = jsonObject.getInteger("ts");
            msgType = jsonObject.getInteger("msgtype");
            data = jsonObject.getJSONObject("data");
            // These messages take no further part in the timeline.
            if (msgType == MSG_TYPE_GRIFFT) {
                grifftArray.add(jsonObject);
                continue;
            }
            // Records the first type-1015 message per docId; later duplicates go no further and do
            // not reach the docId check below.
            if (msgType == 1015) {
                String addDocId = data.getString("docId");
                if (addDocMap.containsKey(addDocId)) {
                    continue;
                }
                addDocMap.put(addDocId, addDocId);
                WbOpBean wbOpBean = new WbOpBean(ts, msgType, data);
                addDocOpBean.add(wbOpBean);
            }
            // Unlike the list above, this map is overwritten, so each doc keeps its last type-1015
            // operation.
            if (msgType == 1015) {
                WbOpBean wbOpBean = new WbOpBean(ts, msgType, data);
                wbDocMap.put(wbOpBean.getDocId(), wbOpBean);
            }
            if (data.containsKey("docId")) {
                String jsonDocId = data.getString("docId");
                if (hasDocIdInDocIdMap(jsonDocId)) {
                    // First accepted message: it opens the first segment.
                    if (docId == null) {
                        docDataList.add(jsonObject);
                    } else {
                        // Same doc as the open segment: append and keep its startTs, so the
                        // segment start stays at its first message.
                        if (docId.equals(jsonDocId)) {
                            docDataList.add(jsonObject);
                            continue;
                        } else {
                            // A new doc closes the open segment at this message's ts. Example:
                            // A@0, A@50, B@120 gives segment A from 0 to 120, and B opens at 120.
                            DocBean docBean = new DocBean(startTs, ts, docId);
                            List<PageBean> pageBeanList = formatPageBeans(docDataList, ts);
                            allPageBeanList.addAll(pageBeanList);
                            docBean.setPageBeanList(pageBeanList);
                            docBeanList.add(docBean);
                            docDataList.clear();
                            docDataList.add(jsonObject);
                        }
                    }
                    // Reached only when a segment opens, never on the same-doc path above.
                    startTs = ts;
                    docId = jsonDocId;
                }
            }
        }
        // The last segment ends at the ts of the final message in the array, whatever its type;
        // setTotalTime can later stretch it to the full length.
        if (docId != null && data != null) {
            DocBean docBean = new DocBean(startTs, ts, docId);
            List<PageBean> pageBeanList = formatPageBeans(docDataList, ts);
            allPageBeanList.addAll(pageBeanList);
            docBean.setPageBeanList(pageBeanList);
            docBeanList.add(docBean);
            docDataList.clear();
        }

        // Runs on allPageBeanList after every segment has added its pages.
        duplicateRemovalAllPageListByTs();
        // Time -1 attaches these shapes to segments only; addShapes neither stores them in
        // shapeBeanListMap nor requests them.
        if (grifftArray != null && grifftArray.size() > 0) {
            addShapes(grifftArray, -1);
        }
    }

    /**
     * 根据时间戳去重
     */
    private void duplicateRemovalAllPageListByTs() {
        if (allPageBeanList == null || allPageBeanList.size() == 0) {
            return;
        }
        // Within each run of adjacent pages sharing the same ts, only the last one is kept.
        // Example: pages at ts 100, 100, 200 become the second 100 and the 200. Equal ts values
        // that are not adjacent are all kept.
        List<PageBean> temParesBeanList = new ArrayList<>();
        PageBean lastParesBean = null;
        for (PageBean pageBean : allPageBeanList) {
            if (lastParesBean != null && lastParesBean.getTs() != pageBean.getTs()) {
                temParesBeanList.add(lastParesBean);
            }
            lastParesBean = pageBean;
        }
        if (lastParesBean != null) {
            temParesBeanList.add(lastParesBean);
        }
        allPageBeanList = temParesBeanList;
    }

    /**
     * Converts one segment's messages into page intervals and appends its operations to
     * wbOpBeanList. Types 1014 and 1002 start a page; type 1025 maps a scroll position to a page;
     * type 1028 makes sure the segment has a starting page. Every other type becomes a plain
     * operation. Returns null only for a null list.
     */
    private List<PageBean> formatPageBeans(List<JSONObject> docDataList, int docEndTs) {
        if (docDataList == null) {
            return null;
        }
        List<PageBean> pageBeanList = new ArrayList<>();
        for (int i = 0; i < docDataList.size(); i++) {
            JSONObject jsonObject = docDataList.get(i);
            int msgType = jsonObject.getInteger("msgtype");
            JSONObject data = jsonObject.getJSONObject("data");
            int jsonTs = jsonObject.getInteger("ts");
            // A missing user becomes an empty string. Type 1014 makes only a page, while 1002 also
            // becomes an operation.
            if (msgType == 1014 || msgType == 1002) {
                String user = "";
                if (data.containsKey("user")) {
                    user = data.getString("user");
                }
                PageBean pageBean = new PageBean(jsonTs, data.getString("docId"), data.getString("pageId"), user);
                pageBeanList.add(pageBean);
                if (msgType == 1002) {
                    WbOpBean wbOpBean2 = new WbOpBean(jsonObject.getInteger("ts"), msgType, data);
                    wbOpBeanList.add(wbOpBean2);
                }
            } else if (msgType == 1028) {
                String docIdScroll = data.getString("docId");
                // Only when no page exists yet in this segment does the page continue from the
                // last page of an earlier segment of the same doc, or default to "0001" if there
                // is none.
                if (pageBeanList.size() == 0) { //第一笔数据
                    PageBean pageBean = getLastPageBeanByDocId(docIdScroll);
                    String user = "";
                    String pageId;
                    if (pageBean != null) {
                        pageId = pageBean.getPageId();
                        user = pageBean.getUser();
                    } else {
                        pageId = "0001";
                    }
                    PageBean pageBean2 = new PageBean(jsonTs, docIdScroll, pageId, user);
                    pageBeanList.add(pageBean2);
                }
                WbOpBean wbOpBean2 = new WbOpBean(jsonObject.getInteger("ts"), msgType, data);
                wbOpBeanList.add(wbOpBean2);
            } else if (msgType == 1025) {
                String docIdScroll = data.getString("docId");
                double pos = data.getDouble("pos");
                // Returns -1 when the position can't be mapped. The message is then dropped
                // entirely, with no page and no operation.
                int page = WbDataUtils.getPageByScrollPos(wbDocMap, docIdScroll, pos);
                if (page != -1) {
                    String jsonPageId = WbDataUtils.getPageId(page);
                    PageBean lastPageBean = null;
                    if (pageBeanList.size() > 0) {
                        lastPageBean = pageBeanList.get(pageBeanList.size() - 1);
                    }
                    // A scroll that stays on the current page adds no new interval, but still
                    // becomes an operation below.
                    if (lastPageBean == null || !lastPageBean.getPageId().equals(jsonPageId)) {
                        PageBean pageBean = new PageBean(jsonObject.getInteger("ts"), docIdScroll, jsonPageId, "");
                        pageBean.setPos(pos);
                        pageBeanList.add(pageBean);
                    }
                } else {
                    continue;
                }

                WbOpBean wbOpBean2 = new WbOpBean(jsonObject.getInteger("ts"), msgType, data);
                wbOpBeanList.add(wbOpBean2);
            } else {
                WbOpBean wbOpBean2 = new WbOpBean(jsonObject.getInteger("ts"), msgType, data);
                wbOpBeanList.add(wbOpBean2);
            }
        }

        // Each page ends where the next begins, and the last ends at docEndTs. Example: pages at
        // 100 and 400 in a segment ending at 900 give 100–400 and 400–900.
        for (int i1 = 0; i1 < pageBeanList.size(); i1++) {
            PageBean pageBean = pageBeanList.get(i1);
            if (i1 + 1 < pageBeanList.size()) {
                PageBean nextPage = pageBeanList.get(i1 + 1);
                pageBean.setEndTs(nextPage.getTs());
            } else {
                pageBean.setEndTs(docEndTs);
            }
        }
        return pageBeanList;
    }

    /**
     * Returns the last page of the most recent segment of this doc, or null if there is no segment
     * or page.
     */
    private PageBean getLastPageBeanByDocId(String docId) {
        DocBean docBean = getLastDocByDocId(docId);
        if (docBean == null) {
            return null;
        }
        PageBean pageBean = docBean.getLastPageBean();
        if (pageBean == null) {
            return null;
        }
        return pageBean;
    }

    /**
     * Searches from the end, so the latest segment for the doc wins.
     */
    private DocBean getLastDocByDocId(String jsonDocId) {
        for (int i1 = docBeanList.size() - 1; i1 >= 0; i1--) {
            DocBean docBean = docBeanList.get(i1);
            if (docBean.getDocId().equals(jsonDocId)) {
                return docBean;
            }
        }

        return null;
    }

    /**
     * Entry point for playback and seeking. In timed playback (isTimeRun), ticks at or before
     * lastPlayTime are dropped before being queued. Example: with lastPlayTime 10501, a tick at
     * 10200 is ignored.
     */
    public void runSeek(final int seekTime, final boolean isTimeRun) {
        if (!isEnable) {
            return;
        }
        if (isTimeRun && seekTime <= lastPlayTime) {//如果是播放模式
            return;
        }
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                runSeekStart(seekTime, isTimeRun);
            }
        });
    }



    /**
     * Handles the window from lastPlayTime to seekTime + 500, both inclusive. It sends the
     * operations in that window, merged with the page shown, to the listener, then any shapes in
     * the window, and finally advances lastPlayTime past the window.
     */
    private void runSeekStart(final int seekTime, final boolean isTimeRun) {
        int currentTime = seekTime + 500;
        if (!isEnable) {
            return;
        }
        boolean isAdd = true;
        // A target before the last window means a backward seek. The window restarts at 0, every
        // operation is marked unused again so it can be replayed, and the listener is told to
        // clean shapes. Example: after 10501, a seek to 3000 gives the window 0–3500.
        if (currentTime < lastPlayTime) {
            lastPlayTime = 0;
            isAdd = false;
            for (WbOpBean usedOpBean : this.wbOpBeanList) {
                usedOpBean.setUsed(false);
            }
        }
        KLog.d("WbData runseek range = " + lastPlayTime + " -> " + currentTime);
        // Picks the latest segment that contains the window end; with none, no page is chosen and
        // no shapes are sent.
        DocBean docBean = getDocBeanByTime(currentTime);
        KLog.d("WbData runseek docBean = " + docBean);
        PageBean pageBean = null;
        if (docBean != null) {
            pageBean = docBean.getShowPageBeanByRange(lastPlayTime, currentTime);
            if (pageBean != null) {
                KLog.d("WbData runseek pageBean = " + pageBean);
            }
        }
        // Marks the returned operations as used, so a later window that overlaps this one will not
        // send them again.
        List<WbOpBean> wbOpBeanList = getWbOpBeanByRangeTime(lastPlayTime, currentTime);
        List<WbInvokeBean> wbInvokeBeanList = WbDataUtils.mergeWbData(wbOpBeanList, pageBean);
        KLog.d("WbData runseek size = " + wbInvokeBeanList.size());
        if (wbInvokeBeanList.size() > 0) {
            KLog.d("WbData runseek firstobj = " + wbInvokeBeanList.get(0));
        }
        if (onWbDataListener != null) {
            onWbDataListener.onRunSeekResult(wbInvokeBeanList,!isAdd);
        }
        List<ShapeBean> shapeList = null;
        List<WbInvokeBean> shapeInvokeBeanList = null;
        if (docBean != null) {

            // With a page chosen, shapes come from the loaded per-page data (null if that page was
            // never loaded) and are sent without delays. Otherwise the segment's own shapes are
            // used, with delays only while playing forward in timed mode.
            if (pageBean != null) {
                shapeList = getShapeBeanListByRange(docBean.getDocId(), pageBean.getPageId(), lastPlayTime, currentTime);
                shapeInvokeBeanList = WbDataUtils.initDelayForShapeBeanList(shapeList, false,onWbDataListener.getSpeed());
            } else {
                shapeList = docBean.getShapeBeanByRange(lastPlayTime, currentTime);
                shapeInvokeBeanList = WbDataUtils.initDelayForShapeBeanList(shapeList, isTimeRun && isAdd,onWbDataListener.getSpeed());
            }

        }
        // shapeInvokeBeanList is only set inside the docBean branch, so docBean is non-null here.
        // The page is sent as "0000".
        if (shapeInvokeBeanList != null) {
            KLog.d("WbDatarunseek shapeList size = " + shapeInvokeBeanList.size());
            if (onWbDataListener != null) {
                onWbDataListener.onRequestShapeResult(docBean.getDocId(), "0000", shapeInvokeBeanList);
            }
        }
        // Example: seekTime 10000 gives window end 10500, so the next window starts at 10501.
        lastPlayTime = currentTime + 1;
    }

    private List<WbOpBean> getDataByRange(int startTime, int endTime) {
        DocBean docBean = getDocBeanByTime(endTime);
        if (docBean == null) {
            return null;
        }

        return null;
    }

    /**
     * Searches from the last segment backwards, so when two segments both contain the time, the
     * later one is returned.
     */
    private DocBean getDocBeanByTime(int currentTime) {
        for (int i = docBeanList.size() - 1; i >= 0; i--) {
            DocBean docBean = docBeanList.get(i);
            if (docBean.isTimeIn(currentTime)) {
                return docBean;
            }
        }
        return null;
    }

    /**
     * Parses shape messages on the executor and attaches each shape to the segment containing its
     * ts. With time >= 0, the list is also stored as the loaded shapes of one page and a
     * requestShape up to that time is queued. Because the executor is single-threaded, that
     * request runs after the storing.
     */
    public void addShapes(final JSONArray jsonArray,final int time) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {

                List<ShapeBean> shapeBeanList = new ArrayList<>();
                if (jsonArray == null) {
                    return;
                }

                // The storage key uses the first message's docId and the last non-null pageId,
                // defaulting to "0001".
                String docId = null;
                String pageId = "0001";
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    int ts = jsonObject.getInteger("ts");
                    int msgType = jsonObject.getInteger("msgtype");
                    JSONObject data = jsonObject.getJSONObject("data");
                    String docIdJson = data.getString("docId");
                    String pageIdJson = data.getString("pageId");
                    if (docId == null) {
                        docId = docIdJson;
                    }
                    if (pageIdJson != null) {
                        pageId = pageIdJson;
                    }
                    // Each shape falls back to page "0001" on its own, independently of the key
                    // page above.
                    if (pageIdJson == null) {
                        pageIdJson = "0001";
                    }
                    int shapeType = 0;
                    String jsonData = "";
                    if (data.containsKey("shapeData")) {
                        jsonData = data.getString("shapeData");
                    }
                    if (data.containsKey("shapeType")) {
                        shapeType = data.getInteger("shapeType");
                    } else {
                        KLog.d("no_shapeType");
                    }
                    ShapeBean shapeBean = new ShapeBean(ts, msgType, docIdJson, pageIdJson, shapeType, jsonData);
                    shapeBeanList.add(shapeBean);
                    addShapeToPageBean(shapeBean);
                }

                if(time>=0){
                    shapeBeanListMap.put(docId + pageId, shapeBeanList);
                    requestShape(docId,pageId,time);
                }
            }
        });
    }


    /**
     * True for any key ever stored, including one stored with a null list.
     */
    public boolean hasLoadShapeByPage(String docId, String pageId) {
        if (shapeBeanListMap.containsKey(docId + pageId)) {
            return true;
        }
        return false;
    }

    /**
     * Marks the page as loaded without shapes; range lookups then yield nothing for it.
     */
    public void setLoadedShapeByPage(String docId, String pageId) {
        shapeBeanListMap.put(docId + pageId, null);
    }

    public void addShapeToPageBean(ShapeBean shapeBean) {
        DocBean docBean = getDocBeanByTime(shapeBean.getTs());
        if (docBean != null) {
            docBean.addShapeToPage(shapeBean);
        }
    }

    /**
     * Returns the stored shapes of a page with ts strictly before time. The scan stops at the
     * first later shape, so it expects ascending ts. Returns an empty list when the key is absent
     * or mapped to null.
     */
    public List<ShapeBean> getShapeBeanByPageTime(String pageKey, int time) {
        List<ShapeBean> showShapeBeanList = new ArrayList<>();
        if (shapeBeanListMap.containsKey(pageKey)) {
            List<ShapeBean> shapeBeanList = shapeBeanListMap.get(pageKey);
            if (shapeBeanList == null) {
                return showShapeBeanList;
            }
            for (int i = 0; i < shapeBeanList.size(); i++) {
                ShapeBean shapeBean = shapeBeanList.get(i);
                if (shapeBean.getTs() >= time) {
                    break;
                }
                showShapeBeanList.add(shapeBean);
            }
        }
        return showShapeBeanList;
    }

    /**
     * Returns unused operations with startTime <= ts <= endTime and marks them used. The loop
     * stops at the first ts past endTime, assuming operations are stored in ascending ts order.
     */
    public List<WbOpBean> getWbOpBeanByRangeTime(int startTime, int endTime) {
        List<WbOpBean> showWbOpBeanList = new ArrayList<>();
        if (wbOpBeanList == null || wbOpBeanList.size() == 0) {
            return showWbOpBeanList;
        }
        for (int i = 0; i < wbOpBeanList.size(); i++) {
            WbOpBean wbOpBean = wbOpBeanList.get(i);
            if (wbOpBean.getTs() <= endTime && wbOpBean.getTs() >= startTime && !wbOpBean.isUsed()) {
                wbOpBean.setUsed(true);
                showWbOpBeanList.add(wbOpBean);
            } else if (wbOpBean.getTs() > endTime) {
                break;
            }
        }
        return showWbOpBeanList;
    }

    /**
     * Returns null unless the page is marked loaded. It then collects the page's shapes from every
     * segment of the doc that overlaps the range: the whole page when isTimeInForOutTs holds for
     * the range, otherwise only those filtered by page and time.
     */
    private List<ShapeBean> getShapeBeanListByRange(String docId, String pageId, int startTime, int endTime) {
        if (!hasLoadShapeByPage(docId, pageId)) {
            return null;
        }
        List<DocBean> docBeanList = getDocBeanList(docId, startTime, endTime);
        List<ShapeBean> shapeBeanList = new ArrayList<>();
        for (DocBean docBean : docBeanList) {
            if (docBean.isTimeInForOutTs(startTime, endTime)) {
                shapeBeanList.addAll(docBean.getPageBeanByPageId(pageId));
            } else {
                shapeBeanList.addAll(docBean.getPageBeanByPageIdAndTime(pageId, startTime, endTime));
            }

        }
        return shapeBeanList;
    }

    private List<DocBean> getDocBeanList(String docId) {
        List<DocBean> docBeanListTem = new ArrayList<>();
        for (DocBean docBean : docBeanList) {
            if (docBean.getDocId().equals(docId)) {
                docBeanListTem.add(docBean);
            }
        }

        return docBeanListTem;
    }

    private List<DocBean> getDocBeanList(String docId, int startTime, int endTime) {
        List<DocBean> docBeanListTem = new ArrayList<>();
        for (DocBean docBean : docBeanList) {
            if (docBean.getDocId().equals(docId) && docBean.isTimeAtRanged(startTime, endTime)) {
                docBeanListTem.add(docBean);
            }
        }

        return docBeanListTem;
    }

    /**
     * Only lastPlayTime is reset; the used flags on operations are left unchanged.
     */
    public void reSetData() {
        lastPlayTime = 0;
    }

    /**
     * Queued behind any earlier executor work. It sends all shapes of a page from time 0 to the
     * given time. Nothing is sent when that yields a null list, for example when the page was
     * never loaded.
     */
    public void requestShape(final String docId, final String pageId,final int time) {
        if (!isEnable) {
            return;
        }
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                List<ShapeBean> shapeBeanList = getShapeBeanListByRange(docId, pageId, 0, time);
                List<WbInvokeBean> shapeInvokeBeanList = WbDataUtils.initWbInvokeBeanList(shapeBeanList);
                if (shapeInvokeBeanList != null) {
                    KLog.d("WbData requestShape_size " + shapeInvokeBeanList.size() + " docId = " + docId + " pageId = " + pageId + " lastPlayTime = " + lastPlayTime);
                } else {
                    KLog.d("WbData requestShape_size " + "null" + "  lastPlayTime = " + lastPlayTime);
                }
                if (onWbDataListener != null && shapeInvokeBeanList != null) {
                    onWbDataListener.onRequestShapeResult(docId, pageId, shapeInvokeBeanList);
                }
            }
        });
    }

    /**
     * Stretches the last segment and its last page to end at totalTime, replacing the ts of the
     * final message that parseData used.
     */
    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
        if (docBeanList.size() > 0) {
            DocBean docBean = docBeanList.get(docBeanList.size() - 1);
            docBean.setEndTs(this.totalTime);
            List<PageBean> pageBeanList = docBean.getPageBeanList();
            if (pageBeanList != null && pageBeanList.size() > 0) {
                PageBean pageBean = pageBeanList.get(pageBeanList.size() - 1);
                pageBean.setEndTs(this.totalTime);
            }
        }

    }

    /**
     * Returns the first page interval for the pair in timeline order and sets its URL on that same
     * shared object.
     */
    public PageBean getFirstPageBeanByDocPage(String docId, String pageId) {
        if (allPageBeanList == null) {
            return null;
        }

        if (docId == null || pageId == null) return null;
        for (int i = 0; i < allPageBeanList.size(); i++) {
            PageBean pageBean = allPageBeanList.get(i);
            if (docId.equals(pageBean.getDocId()) && pageId.equals(pageBean.getPageId())) {
                pageBean.setUrl(getPageUrlByDocPage(docId, pageId));
                return pageBean;
            }
        }

        return null;
    }

    /**
     * Produces one item for each distinct docId+pageId in timeline order, copied from the matching
     * old item, stamped with the ts of the pair's first interval and its page URL. Pairs without
     * an old item are left out; a null old list or page list gives null.
     */
    public List<ThumbNailItem> formatThumbNailList(List<ThumbNailItem> oldThumbNailList) {
        List<ThumbNailItem> thumbNailItemList = new ArrayList<>();
        if (oldThumbNailList == null) return null;
        if (allPageBeanList == null) {
            return null;
        }
        Map<String, String> keyMap = new HashMap<>();
        for (PageBean pageBean : allPageBeanList) {
            String docId = pageBean.getDocId();
            String pageId = pageBean.getPageId();
            String key = docId + pageId;
            if (keyMap.containsKey(key)) {
                continue;
            }
            keyMap.put(key, key);
            ThumbNailItem thumbNailItemOld = getThumbNailByDocPage(docId, pageId, oldThumbNailList);
            if(thumbNailItemOld == null){
                continue;
            }
            ThumbNailItem thumbNailItem = thumbNailItemOld.copy();
            thumbNailItem.setTs(pageBean.getTs());
            thumbNailItem.setUrl(getPageUrlByDocPage(docId,pageId));
            thumbNailItemList.add(thumbNailItem);
        }

        return thumbNailItemList;
    }

    /**
     * Builds a fresh item from the first matching interval, with that interval's ts and URL.
     */
    public ThumbNailItem getThumbNailInfo(String docId, String pageId) {
        if (docId == null || pageId == null) return null;
        if (allPageBeanList == null || allPageBeanList.size() == 0) {
            return null;
        }
        for (PageBean pageBean : allPageBeanList) {
            if (docId.equals(pageBean.getDocId()) && pageId.equals(pageBean.getPageId())) {
                ThumbNailItem thumbNailItem = new ThumbNailItem(docId, pageId, null);
                thumbNailItem.setTs(pageBean.getTs());
                thumbNailItem.setUrl(getPageUrlByDocPage(pageBean.getDocId(),pageBean.getPageId()));
                return thumbNailItem;
            }
        }
        return null;
    }

    private boolean isExistInThumbList(String docId, String pageId, List<ThumbNailItem> thumbNailItemList) {
        if (docId == null || pageId == null) return false;
        if (thumbNailItemList == null || thumbNailItemList.size() == 0) {
            return false;
        }
        for (ThumbNailItem thumbNailItem : thumbNailItemList) {
            if (docId.equals(thumbNailItem.getDocId()) && pageId.equals(thumbNailItem.getPageId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first matching item wins; the list must not be null.
     */
    private ThumbNailItem getThumbNailByDocPage(String docId, String pageId, List<ThumbNailItem> thumbNailItemList) {
        if (docId == null || pageId == null) return null;
        for (ThumbNailItem thumbNailItem : thumbNailItemList) {
            if (docId.equals(thumbNailItem.getDocId()) && pageId.equals(thumbNailItem.getPageId())) {
                return thumbNailItem;
            }
        }
        return null;
    }

    /**
     * Doc "0000" maps to "bk1". Any other doc takes the URL of its first type-1015 operation with
     * "xxxx" replaced by the page id, for example "img_xxxx.png" with page "0003" becomes
     * "img_0003.png". It returns null when no such operation exists.
     */
    private String getPageUrlByDocPage(String docId, String pageId) {
        if (addDocOpBean == null) return null;
        if("0000".equals(docId)){
            return "bk1";
        }


        for (WbOpBean wbOpBean : addDocOpBean) {
            if (docId.equals(wbOpBean.getDocId())) {
                return wbOpBean.getDocUrl().replace("xxxx", pageId);
            }
        }
        return null;
    }

}
