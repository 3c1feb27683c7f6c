/*
 * Loads the playback resource list for one id and reports its URLs and total size. On a cache hit,
 * checkCache rebuilds the room and whiteboard lists from stored JSON. Otherwise getPlayData
 * fetches the room, whiteboard and chat URLs and DataPlayDown downloads them. Its finish callback
 * then parses room data, then whiteboard data, then per-page size JSON, each step inside the
 * previous step's callback. So roomList is set before parseWbData runs, and totalSize from
 * computeMediaSize is set before SizeJsonHandler adds its share. Both paths end in handPlayData,
 * and the lookups getDataPlayBean, getSizeByUrl and changeUrl read the fields that chain filled.
 */
package com.tortavo.androiddownloadsdk.dataplay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.tortavo.androiddownloadsdk.api.ApiUtils;
import com.tortavo.androiddownloadsdk.logmodule.ErrorCode;
import com.tortavo.androiddownloadsdk.utils.JSONUtils;
import com.tortavo.classcommonlib.cache.QXCCacheUtils;
import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.classcommonlib.utils.StringUtils;
import com.tortavo.classcommonlib.utils.file.FileUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * @描述: 加载回放数据
 */
public class DataPlayUtils {
    private String fileDownToPath = "";
    private DataPlayDown dataPlayDown;
    private SizeJsonHandler sizeJsonHandler;
    private String id;
    /**
     * The three download URLs are filled from the API responses in getPlayData and handed together
     * to DataPlayDown.start.
     */
    private String roomUrl = null;
    private String wbUrl = null;
    private String chatUrl = null;
    private List<DataPlayDownBean> roomList = null;
    private List<DataPlayDownBean> wbList = null;
    private String token = null;
    /**
     * Merged, sorted list built by handPlayData; it stays null until the first result, so the
     * lookups return null or 0 before then.
     */
    private List<DataPlayDownBean> dataPlayDownBeanList;
    private OnDataPlayUtilsListener onDataPlayUtilsListener;
    /**
     * Media size from computeMediaSize plus the page total from SizeJsonHandler; it is cached
     * alongside the two lists.
     */
    private long totalSize = 0;

    public long getTotalSize() {
        return totalSize;
    }


    /**
     * Download target is path joined to id with no separator, so path must end with its
     * own path separator. The finish listener is registered once here and drives the whole parse
     * chain.
     */
    public DataPlayUtils(String token, String path, String id) {
        this.token = token;
        this.fileDownToPath = path + id;
        this.id = id;
        dataPlayDown = new DataPlayDown(fileDownToPath, id);
        dataPlayDown.setOnDataPlayDownListener(new DataPlayDown.OnDataPlayDownListener() {

            @Override
            public void onDataPlayDownFinish() {

                try {
                    // An exception from reading either file, or one thrown synchronously inside
                    // the nested parse callbacks, reaches the catch below and is reported as a
                    // parse failure.
                    JSONArray roomJsonArr = FileUtil.readPlayDataFileForJsonArray(dataPlayDown.getRoomPath());
                    final JSONArray wbJsonArr = FileUtil.readPlayDataFileForJsonArray(dataPlayDown.getWbPath());
                    //解析room数据
                    DataPlayParse.parseRoomData(roomJsonArr, new DataPlayParse.OnParseRoomDataListener() {
                        @Override
                        public void onFinish(List<DataPlayDownBean> roomBeans) {
                            roomList = roomBeans;
                            DataPlayParse.parseWbData(wbJsonArr, new DataPlayParse.OnDataPlayParseListener() {
                                @Override
                                public void onParseWbResult(List<DataPlayDownBean> wbBeans, List<DataPlayDownBean> wbMediaBeans, List<DataPlayDownBean> sizeBeans) {
                                    wbList = wbBeans;
                                    // computeMediaSize also removes from roomList the live media
                                    // already present in the cached media map. So the file names
                                    // saved on the next line cover only the beans that remain.
                                    totalSize = computeMediaSize(roomList, wbMediaBeans);
                                    //存储文件名
                                    ToolUtils.saveFileNameToCache(roomList, id);
                                    sizeJsonHandler = new SizeJsonHandler();
                                    sizeJsonHandler.loadSizeJson(sizeBeans, wbBeans, new SizeJsonHandler.OnSizeJsonHandler() {
                                        @Override
                                        public void onResult(long size) {
                                            totalSize += size;
                                            // Persisting the lists and size lets a later
                                            // checkCache for this id skip the whole download and
                                            // parse chain.
                                            QXCCacheUtils.savePlayDataInfo(id, JSONUtils.playDataToJson(roomList, wbList, totalSize));
                                            handPlayData();
                                        }
                                    });
                                }
                            });

                        }
                    });
                } catch (Exception e) {
                    if (onDataPlayUtilsListener != null) {
                        onDataPlayUtilsListener.onError(ErrorCode.FILE_DOWN_IOERROR, "解析数据失败");
                    }
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 获取回放数据
     */
    public void getPlayData(final OnDataPlayUtilsListener onDataPlayUtils) {
        // The listener is stored before checkCache, so a cache hit that calls handPlayData can
        // still report to it.
        this.onDataPlayUtilsListener = onDataPlayUtils;
        if (checkCache()) {
            return;
        }
        ApiUtils.dataplaybackdownload(token, new ApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object object) {
                // The response is treated as a map with "room" and "wb" keys. A missing room URL
                // stops here with a not-found error, while a null whiteboard URL is passed on as
                // is.
                Map<String, String> map = (Map<String, String>) object;
                roomUrl = map.get("room");
                if (StringUtils.isEmpty(roomUrl)) {
                    if (onDataPlayUtils != null) {
                        onDataPlayUtils.onError(ErrorCode.FILE_DOWN_IOERROR, "资源不存在");
                    }
                    return;
                }
                wbUrl = map.get("wb");
                // The chat URL is requested only after the room URL is known, and the download
                // starts only once all three are in hand.
                ApiUtils.chatplaybackdownload(token, new ApiUtils.ApiUtilsListener() {
                    @Override
                    public void onSuccess(Object object) {
                        chatUrl = (String) object;
                        dataPlayDown.start(roomUrl, wbUrl, chatUrl);
                    }

                    @Override
                    public void onError(int errorCode, String errorTip) {
                        if (onDataPlayUtils != null) {
                            onDataPlayUtils.onError(errorCode, errorTip);
                        }
                    }
                });

            }

            @Override
            public void onError(int errorCode, String errorTip) {
                if (onDataPlayUtils != null) {
                    onDataPlayUtils.onError(errorCode, errorTip);
                }
            }
        });


    }

    /**
     * 根据url获取对应的数据
     */
    public DataPlayDownBean getDataPlayBean(String url) {
        // Linear search over the merged list by exact URL equality; the first match wins.
        if (dataPlayDownBeanList == null) {
            return null;
        }
        for (DataPlayDownBean playDownBean : dataPlayDownBeanList) {
            if (playDownBean.getUrl() != null && playDownBean.getUrl().equals(url)) {
                return playDownBean;
            }
        }
        return null;
    }

    /**
     * 通过url 计算资源文件的大小
     *
     * @param roomBeans
     * @param wbMediaBeans
     * @return
     */
    public long computeMediaSize(List<DataPlayDownBean> roomBeans, List<DataPlayDownBean> wbMediaBeans) {
        // Example: room beans live A (size 100, URL in the media map), live B (size 50, not in
        // it), and play C with id c1, whose whiteboard media bean has size 30. The total is 50 +
        // 30 = 80, and A is removed from roomBeans. Beans that are neither live nor play media add
        // nothing. Removal is collected and applied after the loop, so the list is not changed
        // while it is being iterated.
        long totalSize = 0;
        List<DataPlayDownBean> removeList = new ArrayList<DataPlayDownBean>();
        for (DataPlayDownBean bean : roomBeans) {
            if (bean.isLiveMedia()) {
                if (isExistInUrlList(bean.getUrl())) {
                    removeList.add(bean);
                    continue;
                } else {
                    totalSize += bean.getSize();
                }
            } else if (bean.isPlayMedia()) {
                DataPlayDownBean dataPlayDownBean = getDataPlayBeanById(wbMediaBeans, bean.getId());
                if (dataPlayDownBean == null) {
                    continue;
                }
                totalSize += dataPlayDownBean.getSize();
            }
        }
        roomBeans.removeAll(removeList);
        return totalSize;
    }

    /**
     * 判断当前直播资源是否在回放资源中存在
     *
     * @param playUrl
     * @return true存在 ，false不存在
     */
    public boolean isExistInUrlList(String playUrl) {
        // Parses the cached media map for this id on every call; when nothing is cached, the map
        // is null and the answer is false.
        Map<String, String> map = (Map<String, String>) JSON.parse(QXCCacheUtils.getMediamap(id));
        if (map == null) {
            return false;
        }
        if (map.containsKey(playUrl)) {
            return true;
        }
        return false;
    }

    public DataPlayDownBean getDataPlayBeanById(List<DataPlayDownBean> wbBeans, String id) {
        // Returns the first bean whose id equals the given one; getId() is called on each bean, so
        // every bean needs a non-null id.
        for (DataPlayDownBean playDownBean : wbBeans) {
            if (playDownBean.getId().equals(id)) {
                return playDownBean;
            }
        }
        return null;

    }

    /**
     * 文件替换监听器
     */
    public interface OnDataPlayChangeUrlListener {
        void onResult(String url);
    }

    /**
     * 将回放媒体地址替换为可下载的地址
     */
    public void changeUrl(final String url, final OnDataPlayChangeUrlListener listener) {

        if (url.endsWith("mp3")) {
            KLog.d("----");
        }

        // With no room data, or for a PNG, the URL is handed back unchanged without any request.
        if (roomList == null || url.endsWith(".png")) {
            if (listener != null) {
                listener.onResult(url);
            }
            return;
        }
        for (final DataPlayDownBean playDownBean : roomList) {
            // Only play-media beans with an exact URL match lead to a request for a downloadable
            // address. That address is URL-decoded as UTF-8 before it is passed to listener. A
            // request or decode error goes to the main listener, and this listener receives
            // nothing.
            if (playDownBean.getUrl() != null && playDownBean.isPlayMedia()) {
                if (playDownBean.getUrl().equals(url)) {
                    com.tortavo.classcommonlib.api.ApiUtils.reqDownMediaUrl(token, playDownBean.getId(), new com.tortavo.classcommonlib.api.ApiUtils.ApiUtilsListener() {
                        @Override
                        public void onSuccess(Object object) {
                            String newUrl = (String) object;
                            try {
                                newUrl = URLDecoder.decode(newUrl, "UTF-8");
                                if (listener != null) {
                                    listener.onResult(newUrl);
                                }
                            } catch (Exception e) {
                                if (onDataPlayUtilsListener != null) {
                                    onDataPlayUtilsListener.onError(-1, e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorTip) {
                            if (onDataPlayUtilsListener != null) {
                                onDataPlayUtilsListener.onError(errorCode, errorTip);
                            }
                        }
                    });
                    // Stops after the first match, so the unchanged-URL fallback below runs only
                    // when no bean matched.
                    return;
                }
            }
        }
        if (listener != null) {
            listener.onResult(url);
        }
    }

    /**
     * 加载页面信息
     */
    private void handPlayData() {

        // The merged list is rebuilt on every call with room beans first, then whiteboard beans.
        // Sorting then moves document-page PNGs to the end.
        if (dataPlayDownBeanList == null) {
            dataPlayDownBeanList = new ArrayList<DataPlayDownBean>();
        }
        dataPlayDownBeanList.clear();
        dataPlayDownBeanList.addAll(roomList);
        dataPlayDownBeanList.addAll(wbList);

        sort(dataPlayDownBeanList);
        // Restores the cached random file names onto the room beans, which are the same objects
        // held in the merged list.
        ToolUtils.getFileNameFromCache(roomList, id);
        List<String> urlList = new ArrayList<String>();
        for (int i = 0; i < dataPlayDownBeanList.size(); i++) {
            urlList.add(dataPlayDownBeanList.get(i).getUrl());
        }
        if (onDataPlayUtilsListener != null) {
            onDataPlayUtilsListener.onDataResult(urlList, totalSize);
        }

    }


    /**
     * 检查之前缓存的数据
     */
    private boolean checkCache() {
        String cache = QXCCacheUtils.getPlayDataInfo(id);
        // Any non-empty cached string counts as a hit and returns true; the lists are filled
        // through the parse callback.
        if (!StringUtils.isEmpty(cache)) {
            JSONUtils.parsePlayDataInfo(cache, new JSONUtils.OnParsePlayDataListener() {
                @Override
                public void onResult(List<DataPlayDownBean> roomList, List<DataPlayDownBean> wbList, long totalSize) {
                    DataPlayUtils.this.roomList = roomList;
                    DataPlayUtils.this.wbList = wbList;
                    DataPlayUtils.this.totalSize = totalSize;
                    handPlayData();
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * 暂停下载并释放监听器
     */
    public void pause() {
        // Only detaches callbacks and pauses the downloader, so results or errors from work still
        // in flight reach no listener.
        if (sizeJsonHandler != null) {
            sizeJsonHandler.pause();
        }
        if (dataPlayDown != null) {
            dataPlayDown.pause();
        }
        onDataPlayUtilsListener = null;
    }

    /**
     * 获取资源文件的大小
     *
     * @param url
     * @return
     */
    public long getSizeByUrl(String url) {
        // Returns 0 for an empty URL, for a list that is not built yet, or for a URL with no
        // matching bean.
        if (StringUtils.isEmpty(url) || dataPlayDownBeanList == null) {
            return 0;
        }
        for (DataPlayDownBean beans : dataPlayDownBeanList) {
            if (url.equals(beans.getUrl())) {
                return beans.getSize();
            }
        }
        return 0;
    }


    public void sort(List<DataPlayDownBean> dataPlayDownBeanList) {
        if (dataPlayDownBeanList == null || dataPlayDownBeanList.size() == 0) {
            return;
        }
        // Beans whose URL is a document PNG sort after all others, and every other pair compares
        // equal. Collections.sort is stable, so the room-then-whiteboard order is kept within each
        // group.
        Collections.sort(dataPlayDownBeanList, new Comparator<DataPlayDownBean>() {
            @Override
            public int compare(DataPlayDownBean file1, DataPlayDownBean file2) {
                boolean png1 = isDonPng(file1.getUrl());
                boolean png2 = isDonPng(file2.getUrl());
                if (png1 == png2) {
                    return 0;
                }
                return png1 ? 1 : -1;
            }

        });
    }

    public boolean isDonPng(String url) {
        return com.tortavo.classcommonlib.utils.ToolUtils.isDocPng(url);
    }


    /**
     * onDataResult receives the URLs in sorted merged-list order together with the combined
     * totalSize.
     */
    public interface OnDataPlayUtilsListener {
        void onDataResult(List<String> urlList, long totalSize);

        void onError(int errorCode, String errorTip);
    }
}
