/*
 * Turns recorded room and whiteboard message arrays into lists of DataPlayDownBean files to fetch.
 * parseRoomData picks video files from room messages. parseWbData combines document messages with
 * the page lists from parseShowPage to build page image, size.json and media lists. loadSizeJson
 * then fetches each size.json and caches it in XYPreference under the document id. The parsers
 * hand their results to the listener before returning.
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
import com.tortavo.classcommonlib.utils.ToolUtils;
import com.tortavo.classcommonlib.utils.storage.XYPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/*********************************
 * @description: 解析room.json 和 wb.json
 *******************************/

public class DataPlayParse {

    public interface OnParseRoomDataListener {
        public void onFinish(List<DataPlayDownBean> list);
    }

    public interface OnDataPlayParseListener {
        public void onParseWbResult(List<DataPlayDownBean> imageList, List<DataPlayDownBean> mediaList, List<DataPlayDownBean> sizeJsonList);
    }


    /**
     * Only message types 62 and 52 are read; every other type is skipped. Each entry must carry an
     * integer msgtype, since the boxed value is unboxed.
     */
    public static void parseRoomData(JSONArray array, OnParseRoomDataListener listener) {
        List<DataPlayDownBean> typeDownList = new ArrayList<>();
        // Keyed by URL so a file referenced by several messages is listed once, the first
        // occurrence winning.
        Map<String, String> urlMap = new HashMap<>();
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = array.getJSONObject(i);
            int msgType = object.getInteger("msgtype");
            if (msgType == DataPlayDownBean.MSG_TYPE_MEDIA) {
                JSONObject data = object.getJSONObject("data");
                String url = data.getString("url");
                if (!urlMap.containsKey(url)) {
                    String videoId = data.getString("videoid");
                    // A type-62 entry without a videoid is skipped and its URL is not recorded, so
                    // a later entry with the same URL and a videoid can still be added.
                    if (!StringUtils.isEmpty(videoId)) {
                        String name = getNameByUrl(url);
                        DataPlayDownBean bean = new DataPlayDownBean(videoId, url, name);
                        bean.setMsgType(msgType);
                        bean.setType("mp4");
                        typeDownList.add(bean);
                        urlMap.put(url, "");
                    }
                }
            } else if (msgType == DataPlayDownBean.MSG_TYPE_LIVE) {
                JSONObject data = object.getJSONObject("data");
                JSONArray cdn = data.getJSONArray("cdn");
                if (cdn == null) {
                    continue;
                }
                for (int j = 0; j < cdn.size(); j++) {
                    JSONObject jsonObject = cdn.getJSONObject(j);
                    String cdnUrl = jsonObject.getString("cdn_url");
                    // Deduplication uses the URL after getToM3u8Url, so two cdn entries that map
                    // to the same result yield one bean.
                    cdnUrl = ToolUtils.getToM3u8Url(cdnUrl);
                    String name = getNameByUrl(cdnUrl);
                    if (urlMap.containsKey(cdnUrl)) {
                        continue;
                    }
                    // size is unboxed, so every cdn entry must have it; a size of 0 drops the
                    // entry without recording its URL.
                    int cdnSize = jsonObject.getInteger("size");
                    if (cdnSize == 0) {
                        continue;
                    }
                    String type = jsonObject.getString("type");
                    DataPlayDownBean bean = new DataPlayDownBean("", cdnUrl, name);
                    bean.setSize(cdnSize);
                    bean.setType(type);
                    bean.setMsgType(msgType);
                    typeDownList.add(bean);
                    urlMap.put(cdnUrl, "");
                }

            }
        }
        // Called without a null check, unlike parseWbData, so listener must not be null.
        listener.onFinish(typeDownList);

    }

    public static void parseWbData(JSONArray array, OnDataPlayParseListener listener) {

        List<DataPlayDownBean> sizeJsonList = new CopyOnWriteArrayList<>();
        List<DataPlayDownBean> imageList = new ArrayList<>();
        List<DataPlayDownBean> mediaList = new ArrayList<>();
        Map<String, String> docMap = new HashMap<>();
        Map<String, List<String>> showPageMap = parseShowPage(array);
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = array.getJSONObject(i);
            int msgType = object.getInteger("msgtype");
            if (msgType != 1015) {
                continue;
            }
            JSONObject data = object.getJSONObject("data");
            // pageNum is unboxed before the media check, so every 1015 message needs it, media
            // ones included.
            int pageNum = data.getInteger("pageNum");
            String docId = data.getString("docId");
            // Only the first 1015 message per docId counts; later messages for the same document
            // are ignored even if pageNum or docUrl differ.
            if (docMap.containsKey(docId)) {
                continue;
            } else {
                docMap.put(docId, docId);
            }
            String docName = data.getString("docName");
            String docUrl = data.getString("docUrl");
            String docType = data.getString("docType");

            if (!ToolUtils.isMedia(docName)) {
                //根据pagenum 生成 0001-pagenum 的图片名字
                if (ToolUtils.isStaticDoc(docType) && showPageMap.containsKey(docId)) {
                    // Static documents that were shown at least once get every page from 1 to
                    // pageNum; a document never shown gets no images but still gets a size.json.
                    for (int j = 1; j <= pageNum; j++) {
                        String str = intTo4Str(j);
                        String fileName = docId + "_" + str + ".png";
                        // With pageNum 3, ".../xxxx.png" yields ".../0001.png", ".../0002.png" and
                        // ".../0003.png", each with its own ?v= suffix of 10 random characters.
                        String url = docUrl.replace("xxxx", str);
                        String randomString = getRandomString(10);
                        url = url + "?v=" + randomString;

                        imageList.add(new DataPlayDownBean(docId, url, fileName));
                    }
                } else {
                    //根据展示过的page 来添加新的url
                    if (showPageMap.containsKey(docId)) {
                        // Other documents get only the pages parseShowPage saw, in shown order,
                        // with each page string used as given: page 0007 gives docId_0007.png.
                        List<String> unSortPages = showPageMap.get(docId);
                        if (unSortPages != null) {
                            Map<String, String> urlMap = new HashMap<>();
                            for (String page : unSortPages) {
                                if (urlMap.containsKey(page)) {
                                    continue;
                                }
                                String fileName = docId + "_" + page + ".png";
                                String url = docUrl.replace("xxxx", page);
                                String randomString = getRandomString(10);
                                url = url + "?v=" + randomString;
                                imageList.add(new DataPlayDownBean(docId, url, fileName));
                                urlMap.put(page, page);
                            }

                        }
                    }
                }
                // Replaces the whole xxxx.png placeholder, so ".../xxxx.png" becomes
                // ".../size.json?v=" plus 10 random characters; a URL without that text gets only
                // the suffix.
                String url = docUrl.replace("xxxx.png", "size.json");
                String randomString = getRandomString(10);
                url = url + "?v=" + randomString;
                String fileName = docId + "_" + "size.json";
                sizeJsonList.add(new DataPlayDownBean(docId, url, fileName));
            } else if (ToolUtils.isMedia(docName)) {
                long docSize = data.getLong("docSize");
                String mediaUrl = data.getString("docUrl");
                DataPlayDownBean bean = new DataPlayDownBean(docId, mediaUrl, docName);
                bean.setSize(docSize);
                mediaList.add(bean);
            }
        }
        if (listener != null) {
            listener.onParseWbResult(imageList, mediaList, sizeJsonList);
        }
    }


    public static void printWbList(List<DataPlayDownBean> list) {
        if (list == null) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        for (DataPlayDownBean baseDownBean : list) {
            jsonArray.add(baseDownBean.getUrl());
        }
        KLog.d("printWbList" + jsonArray.toJSONString());

    }


    /**
     * Returns, per docId, the pages shown in message order, duplicates kept. Pass one reads only
     * the leading ts == 0 messages to learn each document's starting page: 1028 sets 0001 if none
     * is known, and 1014 sets its pageId. Pass two appends 1014 pageIds, and for 1028 the starting
     * page from pass one, or 0001. Example: [ts0 1028 A, ts0 1014 A 0003, ts5 1014 A 0004, ts9
     * 1028 B] gives count 1, A=[0003, 0004] and B=[0001].
     */
    public static Map<String, List<String>> parseShowPage(JSONArray array) {
        Map<String, List<String>> showPageMap = new HashMap<>();
        Map<String, String> lastPageId = new HashMap<>();
        // index of the last message with ts == 0; the second pass starts there
        int count = 0;
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = array.getJSONObject(i);
            int msgType = object.getInteger("msgtype");
            // ts is unboxed, so each message read here needs it; the loop stops at the first
            // nonzero ts.
            int ts = object.getInteger("ts");
            if (ts != 0) {
                break;
            }

            if (msgType == 1028) {
                JSONObject data = object.getJSONObject("data");
                String docId = data.getString("docId");
                if (!lastPageId.containsKey(docId)) {
                    lastPageId.put(docId, "0001");
                }

            } else if (msgType == 1014) {
                JSONObject data = object.getJSONObject("data");
                lastPageId.put(data.getString("docId"), data.getString("pageId"));
            }
            count = i;
        }

        // Starts at count, not count + 1, so the last ts == 0 message is also recorded; if the
        // first message has a nonzero ts, count stays 0.
        for (int i = count; i < array.size(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            int msgtype = jsonObject.getInteger("msgtype");
            if (msgtype != 1014 && msgtype != 1028) {
                continue;
            }
            JSONObject data = jsonObject.getJSONObject("data");
            String docId = data.getString("docId");
            if ("0000".equals(docId)) {
                continue;
            }
            String pageId = "";
            if (msgtype == 1028) {
                // lastPageId is not changed in this pass, so a later 1028 reopens a document at
                // its page from the ts == 0 prefix, not at the last page seen.
                if (lastPageId.containsKey(docId)) {
                    pageId = lastPageId.get(docId);
                } else {
                    pageId = "0001";
                }

            } else {
                pageId = data.getString("pageId");
            }
            if (StringUtils.isEmpty(pageId) || StringUtils.isEmpty(docId)) {
                continue;
            }
            if (showPageMap.containsKey(docId)) {
                List<String> pageList = showPageMap.get(docId);
                if (pageList != null) {
                    pageList.add(pageId);
                }
            } else {
                List<String> pageList = new ArrayList<>();
                pageList.add(pageId);
                showPageMap.put(docId, pageList);
            }
        }
        return showPageMap;
    }


    /**
     * For each bean whose docId has no non-empty cached profile, sends a GET and stores the
     * response body under the docId; errors are only logged, so a failed document is retried on
     * the next call and a stored one is never fetched again.
     */
    public static void loadSizeJson(List<DataPlayDownBean> sizeJsonList) {

        for (final DataPlayDownBean bean : sizeJsonList) {
            String appProfile = XYPreference.getCustomAppProfile(bean.getId());
            if (appProfile == null || "".equals(appProfile)) {
                KLog.d("loadSizeJson url = " + bean.getUrl());
                RestClient.builder().url(bean.getUrl()).success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        XYPreference.addCustomAppProfile(bean.getId(), response);
                    }
                }).error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        KLog.d(msg);
                    }
                }).failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        KLog.d("failure");
                    }
                }).build().get();
            }
        }
    }


    /**
     * Returns the text after the last slash: "a/b/c.mp4" gives "c.mp4", while a URL ending in "/"
     * or with no slash gives "".
     */
    public static String getNameByUrl(String url) {
        int lastIndex = url.lastIndexOf("/");
        if (lastIndex != -1) {
            return url.substring(lastIndex + 1);
        }
        return "";
    }


    /**
     * Left-pads with zeros to four digits: 7 gives "0007", 42 gives "0042", 123 gives "0123"; 1000
     * and above keep all their digits, so 12345 stays "12345".
     */
    public static String intTo4Str(int num) {
        String d = "";
        if (num > 999) {
            d = num + "";
        } else {
            if (num > 99) {
                d = "0" + num;
            } else {
                if (num > 9) {
                    d = "00" + num;
                } else {
                    d = "000" + num;
                }
            }
        }
        return d;
    }


    /**
     * Draws each character uniformly from the 62 letters and digits, since nextInt(62) covers
     * every index of str; a length of 0 yields "".
     */
    public static String getRandomString(int length) {
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(62);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }


}
