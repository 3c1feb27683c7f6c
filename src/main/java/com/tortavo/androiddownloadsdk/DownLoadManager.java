/*
 * Downloads a queue of urls for one id, one file at a time, resuming an unfinished file before
 * taking the next. startDownload picks the url, resolves its local file name, asks the listener
 * for query parameters, optionally lets DataPlayUtils rewrite the url, then hands it to a
 * BaseDownloadUtil from createDownloadUtil. That util's DownThreadListener feeds progress, pause,
 * cancel and error back to the listener, rate meter and ReportPro. Its onFinished adds the file
 * size to totalProgress and calls startDownload again, so the queue drains by this callback chain,
 * with currentDowningUrl deciding between resume and poll.
 */
package com.tortavo.androiddownloadsdk;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tortavo.androiddownloadsdk.core.DownThreadListener;
import com.tortavo.androiddownloadsdk.core.DownloadListner;
import com.tortavo.androiddownloadsdk.core.GetFileNameListener;
import com.tortavo.androiddownloadsdk.core.OnGetDownloadKey;
import com.tortavo.androiddownloadsdk.dataplay.DataPlayUtils;
import com.tortavo.androiddownloadsdk.download.BaseDownloadUtil;
import com.tortavo.androiddownloadsdk.download.DownLoadUtil;
import com.tortavo.androiddownloadsdk.download.DownloadDataBuilder;
import com.tortavo.androiddownloadsdk.download.M3u8DownLoadUtils;
import com.tortavo.androiddownloadsdk.utils.DownLoadRate;
import com.tortavo.androiddownloadsdk.utils.FileUtils;
import com.tortavo.classcommonlib.cache.QXCCacheUtils;
import com.tortavo.classcommonlib.encry.EncryUtils;
import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.classcommonlib.utils.EncryptUtils;
import com.tortavo.classcommonlib.utils.ToolUtils;
import com.tortavo.classcommonlib.utils.file.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 文件 下载管理
 */
public class DownLoadManager {


    /**
     * Urls not yet started; the head is removed when its download begins, so a resumed file is
     * tracked by currentSourceUrl instead.
     */
    private LinkedList<String> urlList;
    private BaseDownloadUtil downLoadUtil;
    /**
     * Sum of the sizes of files finished so far, added to per-file progress so that reported
     * progress is cumulative over the queue.
     */
    private long totalProgress = 0L;//已下载总进度
    private long fileTotalSize;
    private String id;//此次下载 的id 用于记录下载状态
    private GetFileNameListener getFileNameListener;
    private DownloadListner downloadListner;

    private DataPlayUtils dataPlayUtils;

    /**
     * Full url handed to the current util, query string included; empty means no file is in
     * progress and the next url should be polled.
     */
    private String currentDowningUrl = "";
    /**
     * The url of the file in progress as it was queued, before params are appended.
     */
    private String currentSourceUrl = "";
    private String fileDownToPath;
    /**
     * Shared with every download util this manager creates.
     */
    private Map<String, Long> lengthMap;

    private QXCPauseForDelListener pauseForDelListener;
    private ReportPro reportPro;

    private DownLoadRate downLoadRate;

    private Context context;

    /**
     * Stays NO_ENCRY unless initEncryKey reads or creates a key.
     */
    private int encryKey = EncryUtils.NO_ENCRY;

    private boolean isOpenEncry = false;

    private String encryMapKey = "encrykey";

    /**
     * Copies the builder's urls into a new list, so later changes to the builder's list do not
     * affect the queue.
     */
    public DownLoadManager(DownloadDataBuilder downloadDataBuilder) {
        this.fileDownToPath = downloadDataBuilder.filePath;
        this.isOpenEncry = downloadDataBuilder.isOpenEncry;
        this.urlList = new LinkedList<>();
        for (int i = 0; i < downloadDataBuilder.urlList.size(); i++) {
            this.urlList.addLast(downloadDataBuilder.urlList.get(i));
        }

        this.id = downloadDataBuilder.id;
        this.fileTotalSize = downloadDataBuilder.fileSize;
        this.downloadListner = downloadDataBuilder.downloadListner;
        this.lengthMap = new HashMap<>();
        initDownLoadRate(downloadDataBuilder);
        reportPro = new ReportPro(downloadDataBuilder.context, downloadDataBuilder.token);
        context = downloadDataBuilder.context;
    }

    public void setDataPlayUtils(DataPlayUtils dataPlayUtils) {
        this.dataPlayUtils = dataPlayUtils;
    }

    public void setGetFileNameListener(GetFileNameListener getFileNameListener) {
        this.getFileNameListener = getFileNameListener;
    }

    /**
     * 设置是否启用加密 后置
     */
    public void setOpenEncry(boolean openEncry) {
        // Read only by initEncryKey, so turning it on takes effect on the next startDownload. A key
        // once read is kept when it is turned off: the folder's .qxcconfig, which the cached replay
        // decrypts with, still names it.
        isOpenEncry = openEncry;
    }

    /**
     * Rate callbacks are forwarded to the listener with this manager's id, at the builder's
     * interval.
     */
    private void initDownLoadRate(DownloadDataBuilder downloadBuilder) {
        downLoadRate = new DownLoadRate(downloadBuilder.context, new DownLoadRate.DownLoadRateListener() {
            @Override
            public void onDownRate(long rate) {
                if (downloadListner != null)
                    downloadListner.onDownloadRate(id, rate);
            }
        });
        downLoadRate.setIntervalTime(downloadBuilder.intervalSec);

    }

    /**
     * The key is stored per download folder in .qxcconfig as a map from "encrykey" to the number
     * as a string. On first use the key derived from id is written there; afterwards the stored
     * value wins, so files in the folder share one key. If the file exists without that entry, the
     * derived key is used but not written. Any failure is printed and leaves encryKey unchanged.
     */
    private void initEncryKey() {
        if (!isOpenEncry) {
            return;
        }
        try {
            //找到配置文件所处路径
            String configFilePath = fileDownToPath + File.separator + ".qxcconfig";
            Object obj = FileUtil.readObjectFromFile(configFilePath);
            int defaultKey = EncryptUtils.getEncrpyKeyById(id);
            if (obj == null) {
                Map objMap = new HashMap();
                objMap.put(encryMapKey, defaultKey + "");
                FileUtil.writeObjToFile(objMap, configFilePath);
            } else {
                Map objMap = (Map) obj;
                if (objMap.containsKey(encryMapKey)) {
                    defaultKey = Integer.parseInt((String) objMap.get(encryMapKey));
                }
            }
            encryKey = defaultKey;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called both by clients and by each finished download; returns early when no listener is set
     * or a file is already downloading.
     */
    public void startDownload() {

        //初始化加密key
        initEncryKey();

        if (downloadListner == null)
            return;
        if (downLoadUtil != null && downLoadUtil.isDownloading()) {
            return;
        }
        // Completion is reported only when the queue is empty and no file is left unfinished.
        if (urlList != null && urlList.size() == 0 && TextUtils.isEmpty(currentDowningUrl)) {
            downloadListner.onFinished(id);
            if (downLoadRate != null) {
                downLoadRate.stop();
            }
            reportPro.reportForStop();
            return;
        } else {
            downLoadRate.startMeasureRate(0);
        }

        if (urlList == null || urlList.size() == 0) {
            if (TextUtils.isEmpty(currentDowningUrl)) return;
        }
        // Resuming starts from the queued url, not currentDowningUrl, so fresh parameters are
        // fetched and appended rather than added to the old ones.
        String downingUrl = currentSourceUrl;
        if (TextUtils.isEmpty(currentDowningUrl)) {
            downingUrl = urlList.pollFirst();
        }
        // The name comes from the id's media map, which maps a queued url to a file name; the
        // listener is the fallback.
        String fileName = getFileName(id, downingUrl);
        if (fileName == null && getFileNameListener != null)
            fileName = getFileNameListener.getFileName(downingUrl);
        // Clearing the in-progress url drops this file, and the recursive call polls the next url
        // from the queue.
        if (fileName == null) {
            currentDowningUrl = "";
            startDownload();
            return;
        }
        String finalDowningUrl = downingUrl;
        String finalFileName1 = fileName;
        // Everything below runs only when the listener calls back, and nothing starts if it passes
        // null params.
        downloadListner.onGetDownLoadKey(new OnGetDownloadKey() {
            @Override
            public void OnGetDownloadKeyResult(Map<String, String> params) {
                KLog.d("downloadtest-- OnGetDownloadKeyResult");
                if (params != null) {
                    // Joins key=value pairs with & in map iteration order and appends them
                    // directly to the url, e.g. {a=1, b=2} gives url + "a=1&b=2"; no separator is
                    // added before the first pair.
                    StringBuilder stringBuilder = new StringBuilder();
                    int i = 0;
                    int total = params.size();
                    for (Map.Entry<String, String> stringStringEntry : params.entrySet()) {
                        i++;
                        String key = stringStringEntry.getKey();
                        String vlaue = stringStringEntry.getValue();
                        if (i < total)
                            stringBuilder.append(key + "=" + vlaue + "&");
                        else
                            stringBuilder.append(key + "=" + vlaue);
                    }
                    String url = finalDowningUrl;
                    currentSourceUrl = url;
                    String _fileName = finalFileName1;
                    if (dataPlayUtils != null) {
                        dataPlayUtils.changeUrl(url, new DataPlayUtils.OnDataPlayChangeUrlListener() {
                            @Override
                            public void onResult(String newUrl) {
                                // The full url with params is kept; a later resume rebuilds it
                                // from the queued url.
                                currentDowningUrl = newUrl + stringBuilder.toString();
                                downLoadUtilStart(newUrl + stringBuilder.toString(), _fileName);
                            }
                        });
                    } else {
                        currentDowningUrl = url + stringBuilder.toString();
                        downLoadUtilStart(url + stringBuilder.toString(), _fileName);
                    }
                    reportPro.start();
                }
            }
        });
    }

    /**
     * Replaces any previous util with a new one and starts it.
     */
    private void downLoadUtilStart(String url, String fileName) {
        downLoadUtil = createDownloadUtil(url, fileName);
        downLoadUtil.setContext(context);
        downLoadUtil.setDownThreadListener(new DownThreadListener() {
            @Override
            public void onProgress(long progress) {
                // progress is per file, so totalProgress is added: with 500 bytes from earlier
                // files and 200 from this one, 700 is reported.
                downLoadRate.setFileSizePerSec(totalProgress + progress);
                reportPro.setDownSize(totalProgress + progress);
                // For document images when DataPlayUtils is set, progress is reported only once a
                // size is known for the url.
                if (ToolUtils.isDocPng(url) && dataPlayUtils != null) {//判断是否是图片
                    if (dataPlayUtils.getSizeByUrl(url) > 0) {
                        downloadListner.onProgress(id, progress + totalProgress);
                    }
                } else
                    downloadListner.onProgress(id, progress + totalProgress);

            }

            @Override
            public void onPause() {
                downloadListner.onPause(id);
                reportPro.reportForStop();
            }

            @Override
            public void onCancel() {
                downloadListner.onCancel(id);
                reportPro.reportForStop();
            }

            @Override
            public void onFinished(String finishedUrl, long fileTotalSize) {
                // currentDowningUrl is cleared only when finishedUrl equals it, which lets
                // startDownload poll the next url.
                if (currentDowningUrl.equals(finishedUrl)) {
                    currentDowningUrl = "";
                }
                // fileTotalSize here is the callback parameter, which shadows the field of the
                // same name.
                totalProgress += fileTotalSize;
                startDownload();
            }

            @Override
            public void onError(String downloadId, Exception e, int errorCode) {
                // Stops rate measuring; the in-progress url stays set, so the next startDownload
                // resumes the same file.
                downloadListner.onError(downloadId, e, errorCode);
                downLoadRate.stop();
                reportPro.reportForStop();
            }

            @Override
            public void onStartSize(long startSize) {

                reportPro.setStartSize(startSize);
            }
        });
        downLoadUtil.start();
    }

    /**
     * Pausing leaves currentDowningUrl set, so a later startDownload resumes the same file.
     */
    public void pause() {
        if (downLoadUtil != null) {
            downLoadUtil.pause();
        }
        if (downLoadRate != null) {
            downLoadRate.stop();
        }
    }

    public boolean isDowning() {
        return downLoadUtil != null && downLoadUtil.isDownloading();
    }

    public void cancel() {
        if (downLoadUtil != null)
            downLoadUtil.cancel();
    }

    /**
     * Returns the text after the last slash, e.g. "a/b/c.mp4" gives "c.mp4", or the whole string
     * when there is no slash.
     */
    private String getFileName(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * 获取这个媒体资源对应的文件名
     *
     * @param medioId
     * @param url
     */
    private String getFileName(String medioId, String url) {
        // The media map is stored as JSON text keyed by id; a null map means no name, and
        // startDownload then falls back to the listener or skips the url.
        Map<String, String> hashMap = (Map<String, String>) JSON.parse(QXCCacheUtils.getMediamap(medioId));
        if (hashMap == null) return null;
        return hashMap.get(url);
    }


    private BaseDownloadUtil createDownloadUtil(String url, String fileName) {
        // M3U8 streams get their own folder, named after the file, under the download path and
        // always use encryKey; other files use it only when FileUtils.isNeedEncry says so.
        if (ToolUtils.isM3u8(url)) {
            String saveFileDir = fileDownToPath + File.separator + fileName + File.separator;
            return new M3u8DownLoadUtils(url,
                    id,
                    fileName,
                    saveFileDir,
                    lengthMap, null, encryKey);
        } else {
            boolean isNeedEncry = FileUtils.isNeedEncry(url);
            return new DownLoadUtil(url,
                    id,
                    fileName,
                    fileDownToPath,
                    lengthMap, null, isNeedEncry?encryKey:EncryUtils.NO_ENCRY);
        }
    }


}
