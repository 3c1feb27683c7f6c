/*
 * Downloads one class recording and deletes it again. The constructor resolves the id, taking it
 * from the token when blank, and picks a storage version. startDownLoad queries the playback mode
 * (version 4 only), then fetches video and/or play-data URL lists into resList and size. Those
 * must be complete before start() builds or reuses a DownLoadManager. The private DownloadListner
 * relays manager events to the caller's QXCDownLoadListener with exParams attached, and mirrors
 * progress into DownLoadCacheUtils. Deletion is either async, where an active download is paused
 * first and onPause finishes the delete, or blocking through deleteDownLoadSync.
 */
package com.tortavo.androiddownloadsdk;

import android.content.Context;

import com.tortavo.androiddownloadsdk.api.ApiUtils;
import com.tortavo.androiddownloadsdk.bean.DownInfoBean;
import com.tortavo.androiddownloadsdk.constant.QXCDownLoadStatus;
import com.tortavo.androiddownloadsdk.core.DownloadListner;
import com.tortavo.androiddownloadsdk.core.GetFileNameListener;
import com.tortavo.androiddownloadsdk.core.OnGetDownloadKey;
import com.tortavo.androiddownloadsdk.dataplay.DataChatDown;
import com.tortavo.androiddownloadsdk.dataplay.DataPlayDownBean;
import com.tortavo.androiddownloadsdk.dataplay.DataPlayUtils;
import com.tortavo.androiddownloadsdk.dataplay.QuestionDataDown;
import com.tortavo.androiddownloadsdk.download.DownloadDataBuilder;
import com.tortavo.androiddownloadsdk.logmodule.ErrorCode;
import com.tortavo.androiddownloadsdk.utils.DotMarkDown;
import com.tortavo.androiddownloadsdk.utils.FileDeleteListener;
import com.tortavo.androiddownloadsdk.utils.FileUtils;
import com.tortavo.classcommonlib.cache.QXCCacheUtils;
import com.tortavo.classcommonlib.listener.ICommonCallback;
import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.classcommonlib.utils.StringUtils;
import com.tortavo.classcommonlib.utils.TokenParse;
import com.tortavo.classcommonlib.utils.file.FileUtil;
import com.tortavo.classcommonlib.utils.playmode.OnPlayModeListener;
import com.tortavo.classcommonlib.utils.playmode.PlayModeUtils;
import com.tortavo.classcommonlib.utils.storage.XYPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QXCClassDownloadHelper {
    /**
     * path has passed through FileUtils.addLastSeparator, and downloads live in the directory path
     * + id.
     */
    private final String id, token, path;
    private DownLoadManager downLoadManager;
    private final QXCDownLoadListener qxcDownLoadListener;
    private DownloadListner downloadListner;
    /**
     * Last byte count from onProgress; callers only see it on the next onDownloadRate tick.
     */
    private long progressSize = 0;
    /**
     * Expected total bytes: reset to 0 by startDownLoad, set by the video query, then increased by
     * the play-data total.
     */
    private long size;
    /**
     * URLs to download: the video query replaces the list and the play-data query appends to it.
     */
    private List<String> resList;
    private final Context context;
    private OnDeleteListener onDeleteListener;
    /**
     * Opaque value handed back unchanged in every listener callback.
     */
    private Object exParams = null;
    private float progressInterval = 1.0f;

    /**
     * Created anew by each play-data query and used by start() to map URLs to file names.
     */
    private DataPlayUtils dataPlayUtils;
    private QuestionDataDown questionDataDown;

    /**
     * Set by queryPlayMode; versions other than 4 and a failed mode query both leave video on and
     * data off.
     */
    private boolean isSupportPlayData = false;
    private boolean isSupportPlayVideo = false;

    /**
     * Read from the cache when this id already has a download, otherwise 4; version 0 turns
     * encryption off in start().
     */
    private int version = 0;

    private boolean isVersion0() {
        return version == 0;
    }

    private boolean isVersion2() {
        return version == 0;
    }

    private boolean isVersion4() {
        return version == 4;
    }

    /**
     * Same as the seven-argument constructor with exParams null.
     */
    public QXCClassDownloadHelper(String id, String token, String path, float progressInterval
            , Context context, QXCDownLoadListener qxcDownLoadListener) {
        this(id, token, path, progressInterval, context, qxcDownLoadListener, null);
    }

    //是否支持全模式
    private boolean isSupportAllMode = false;

    /**
     * Asks the server which playback modes exist and stores the two flags. Both branches run the
     * callback after setting the flags, so a failed query still lets startDownLoad go on with
     * video only.
     */
    private void queryPlayMode(final ICommonCallback callback) {
        ApiUtils.queryPlayBackMode(token, id, isSupportAllMode, new ApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object o) {
                String response = (String) o;
                PlayModeUtils.parse(response, new OnPlayModeListener() {
                    @Override
                    public void onResult(int playMode, boolean _isSupportPlayVideo, boolean _isSupportPlayData) {
                        isSupportPlayData = _isSupportPlayData;
                        isSupportPlayVideo = _isSupportPlayVideo;

                        if (callback != null) {
                            callback.onCallback(null);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                isSupportPlayData = false;
                isSupportPlayVideo = true;
                if (callback != null) {
                    callback.onCallback(null);
                }
            }
        });
    }

    /**
     * Order matters: this.id must be resolved before the preference, version and token calls that
     * key on it.
     */
    public QXCClassDownloadHelper(String id, String token, String path, float progressInterval
            , Context context, QXCDownLoadListener qxcDownLoadListener, Object obj) {
        this.token = token;
        this.path = FileUtils.addLastSeparator(path);
        this.context = context;
        this.qxcDownLoadListener = qxcDownLoadListener;
        exParams = obj;
        // A null or blank id is replaced by the live id parsed from the token.
        if (id == null || id.trim().equals("")) {
            this.id = TokenParse.getLiveId(token);
        } else {
            this.id = id;
        }
        this.progressInterval = progressInterval;

        XYPreference.addCustomAppProfile("CACHE_KEY_DOWN_VERSION_" + this.id, "2");

        // isHasDownLoad reads the cached media JSON for this.id, so an existing download keeps its
        // saved version.
        if (isHasDownLoad()) {
            version = QXCCacheUtils.getDownVersion(this.id);
        } else {
            // New downloads use version 4, saved so later helpers for the same id read 4 back.
            version = 4;
            QXCCacheUtils.saveDownVersion(this.id, version);
        }

        //保存token
        FileUtil.saveTokenByClassId(this.id, token);
    }

    /**
     * Clearing resList and zeroing size stops a restart from double counting, because the
     * play-data step appends to both. Version 4 waits for the mode query and then downloads
     * question data before the main data; other versions go straight to the video-only path.
     */
    public void startDownLoad() {
        if (resList != null) {
            resList.clear();
        }
        size = 0;
        if (isVersion4()) {
            queryPlayMode(new ICommonCallback() {
                @Override
                public void onCallback(Object params) {
                    downQuestionData();
                    queryDownLoadData();
                }
            });
        } else {
            isSupportPlayData = false;
            isSupportPlayVideo = true;
            queryDownLoadData();
        }

        // Runs on every call, right after the queries are issued.
        DotMarkDown.down(token, id);
    }

    /**
     * Chains the queries so start() runs only after every list has arrived: video first, then
     * chat, then play data, then start(). If neither flag is set, nothing is queried and start()
     * is not called.
     */
    private void queryDownLoadData() {
        KLog.d("downloadtest-- startDownLoad");
        if (isSupportPlayVideo) {
            queryVideoDownLoadData(new ICommonCallback() {
                @Override
                public void onCallback(Object data) {
                    // The chat download is started here, once the video list is in, and is
                    // separate from the manager.
                    new DataChatDown().downChat(token, path, id);
                    if (isSupportPlayData) {
                        queryDataDownLoadData(new ICommonCallback() {
                            @Override
                            public void onCallback(Object data) {
                                start();
                            }
                        });
                    } else {
                        start();
                    }
                }
            });
        } else {
            // Data-only mode: resList may still be null here, and queryDataDownLoadData creates
            // it.
            if (isSupportPlayData) {
                queryDataDownLoadData(new ICommonCallback() {
                    @Override
                    public void onCallback(Object data) {
                        start();
                    }
                });
            }
        }
    }

    /**
     * On success it reads "urlList" and "size" from the result map. On error only the caller is
     * notified and the callback never runs, so start() is skipped.
     */
    private void queryVideoDownLoadData(final ICommonCallback callback) {
        ApiUtils.recordquery(token, id, new ApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object object) {
                KLog.d("downloadtest-- recordquery onSuccess");

                Map<String, Object> map = (Map<String, Object>) object;
                // This replaces resList and size rather than adding to them, which is why the
                // video query must run before the play-data query.
                resList = (List<String>) map.get("urlList");
                size = (Long) map.get("size");

                if (callback != null) {
                    callback.onCallback(null);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (qxcDownLoadListener != null) {
                    qxcDownLoadListener.onError(id, exParams, code, new Exception(msg));
                }

            }
        });
    }

    /**
     * Appends the play-data URLs and adds their total to size. Example: video size 500 plus a data
     * total of 200 gives 700. On error the callback is not run, so the download does not start.
     */
    private void queryDataDownLoadData(final ICommonCallback callback) {
        dataPlayUtils = new DataPlayUtils(token, path, id);
        dataPlayUtils.getPlayData(new DataPlayUtils.OnDataPlayUtilsListener() {
            @Override
            public void onDataResult(List<String> urlList, long totalSize) {
                if (resList == null) {
                    resList = new ArrayList<>();
                }
                resList.addAll(urlList);
                size += totalSize;
                printResiList(resList);
                if (callback != null) {
                    callback.onCallback(null);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (qxcDownLoadListener != null) {
                    qxcDownLoadListener.onError(id, exParams, code, new Exception(msg));
                }
            }
        });
    }

    /**
     * Pauses any running manager, makes sure the listener exists, and builds the manager only the
     * first time. Later calls reuse it, so the builder values are applied only once. It then sets
     * the file-name lookup, fires onStart itself and starts the download.
     */
    private void start() {
        KLog.d("downloadtest-- start");

        if (downLoadManager != null) {
            downLoadManager.pause();
        }

        // Must come before the builder, which is handed downloadListner.
        initEvent();
        if (downLoadManager == null) {
            // Files go under path + id, the same directory the delete methods remove.
            downLoadManager = new DownloadDataBuilder()
                    .with(context)
                    .filePath(path + id)
                    .id(id)
                    .urlList(resList)
                    .fileSize(size)
                    .intervalSec(progressInterval)
                    .addDownListener(downloadListner)
                    .token(token)
                    .openEncry(!isVersion0())
                    .build();
            downLoadManager.setDataPlayUtils(dataPlayUtils);
        }

        // A URL known to the play-data list is saved under that entry's file name; any other URL
        // returns null.
        downLoadManager.setGetFileNameListener(new GetFileNameListener() {
            @Override
            public String getFileName(String url) {
                DataPlayDownBean bean = dataPlayUtils.getDataPlayBean(url);
                if (bean == null) {
                    return null;
                } else {
                    return bean.getFileName();
                }
            }
        });
        if (downloadListner != null) {
            // onStart is fired here so the cache marks the download started and the caller is told
            // before startDownload runs.
            downloadListner.onStart(id);
        }
        downLoadManager.startDownload();
    }

    public void pauseDownLoad() {
        if (dataPlayUtils != null) {
            dataPlayUtils.pause();
        }
        if (downloadListner != null) {
            downLoadManager.pause();
        }
    }

    /**
     * Builds the listener only once, so the instance given to the manager is never swapped out.
     */
    private void initEvent() {
        if (downloadListner != null) {
            return;
        }
        downloadListner = new DownloadListner() {

            @Override
            public void onProgress(String id, long progress) {
                KLog.d("QXCClassDownloadHelper_event onProgress " + progress);
                progressSize = progress;
            }

            @Override
            public void onPause(String id) {
                if (qxcDownLoadListener != null) {
                    qxcDownLoadListener.onPause(id, exParams);
                }
                // A pause ends the cached info; if a delete is pending, the files are removed now
                // that the manager has stopped.
                DownLoadCacheUtils.delDownInfo(id);
                if (onDeleteListener != null) {//暂停后待删除
                    realDeleteDownLoad();
                }
            }

            @Override
            public void onCancel(String id) {
                DownLoadCacheUtils.delDownInfo(id);
                if (qxcDownLoadListener != null) {
                    // Cancel is reported to the caller as a pause.
                    qxcDownLoadListener.onPause(id, exParams);
                }
            }

            @Override
            public void onError(String id, Exception e, int code) {
                DownLoadCacheUtils.delDownInfo(id);
                if (qxcDownLoadListener != null) {
                    qxcDownLoadListener.onError(id, exParams, code, e);
                }
            }

            @Override
            public void onFinished(String id) {
                DownLoadCacheUtils.delDownInfo(id);
                // Marks the entry done with current and total both equal to size.
                DownLoadCacheUtils.saveDownInfo(id, size, size, QXCDownLoadStatus.DOWN_STATUS_DONE);
                progressSize = size;
                if (qxcDownLoadListener != null) {
                    qxcDownLoadListener.onFinished(id, exParams, size);
                }
            }

            @Override
            public void onDownloadRate(String id, long rate) {
                // Saves unclamped progress on each rate tick, but clamps the value sent to the
                // caller. Example: progress 1050 and size 1000 reports 1000.
                DownLoadCacheUtils.saveDownInfo(id, size, progressSize, QXCDownLoadStatus.DOWN_STATUS_DOWNING);
                KLog.d("QXCClassDownloadHelper_event rate " + rate);
                if (qxcDownLoadListener != null) {
                    long pSize = progressSize;
                    if (pSize > size) {
                        pSize = size;
                    }
                    qxcDownLoadListener.onProgress(id, exParams, size, pSize, rate);
                }
            }

            @Override
            public void onGetDownLoadKey(OnGetDownloadKey onGetDownloadKey) {
                // Download key requests are answered with an empty map.
                onGetDownloadKey.OnGetDownloadKeyResult(new HashMap<>());
            }

            @Override
            public void onStart(String id) {
                DownLoadCacheUtils.startDown(id);
                if (qxcDownLoadListener != null) {
                    qxcDownLoadListener.onStart(id, exParams);
                }
            }
        };
    }

    /**
     * Clears onDeleteListener so that onPause does not also start the async delete. It blocks,
     * polling every 100 ms until the manager stops, so it must not run on the main thread. It
     * returns the deleteDir status or -1 on an exception. Cache info and the download records are
     * dropped only when the status is 1.
     */
    public int deleteDownLoadSync() {
        this.onDeleteListener = null;
        int status = 0;
        try {
            if (downLoadManager != null && downLoadManager.isDowning()) {
                downLoadManager.pause();
                do {
                    Thread.sleep(100);
                } while (downLoadManager.isDowning());
                // If the sleep throws, status stays 0, so finally skips the cleanup and -1 is
                // returned.
                status = realDeleteDownLoadSync();
            } else {
                status = realDeleteDownLoadSync();
            }
        } catch (Exception e) {
            return -1;
        } finally {
            if (status == 1) {
                QXCDeleteDownloadHepler.deleteCacheInfo(id);
                DownLoadCacheUtils.delDownInfo(id);
                DownLoadCacheUtils.removeDown(id);
            }
        }
        return status;
    }

    private int realDeleteDownLoadSync() {
        return FileUtils.deleteDir(FileUtils.addLastSeparator(path) + id, null);
    }

    /**
     * Stores the listener, then either pauses an active download so onPause runs
     * realDeleteDownLoad, or deletes at once.
     */
    public void deleteDownLoad(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
        if (downLoadManager != null && downLoadManager.isDowning()) {
            downLoadManager.pause();
        } else {
            realDeleteDownLoad();
        }
    }

    /**
     * Deletes path + id on the shared executor. Cache and record cleanup and the callback run only
     * if a listener is still set. Clearing it afterwards makes it fire once, and
     * deleteDownLoadSync clearing it earlier silences this path.
     */
    private void realDeleteDownLoad() {
        ExecutorServiceHelper.instance.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteDir(FileUtils.addLastSeparator(path) + id, new FileDeleteListener() {
                    @Override
                    public void onDeleteSuccess() {
                        if (onDeleteListener != null) {
                            QXCDeleteDownloadHepler.deleteCacheInfo(id);
                            onDeleteListener.success(id, exParams);
                            onDeleteListener = null;
                            DownLoadCacheUtils.delDownInfo(id);
                            DownLoadCacheUtils.removeDown(id);
                        }
                    }

                    @Override
                    public void onDeleteFailed() {
                        if (onDeleteListener != null) {
                            onDeleteListener.error(id, exParams, ErrorCode.DELTET_FILE_ERROR, "删除失败");

                            onDeleteListener = null;
                        }
                    }
                });
            }
        });
    }

    public static interface OnQXCQueryDownInfoListener {
        void onResult(String id, long totalSize, long curSize, int loadStatus);
    }


    /**
     * Reads the cached totals and status for the id and reports them synchronously on the calling
     * thread.
     */
    public static void queryDownInfo(String id, OnQXCQueryDownInfoListener listener) {
        DownInfoBean downInfoBean = DownLoadCacheUtils.getDownInfo(id);
        if (listener != null) {
            listener.onResult(id, downInfoBean.getTotalSize(), downInfoBean.getCurSize(), downInfoBean.getDownStatus());
        }
    }

    /**
     * False until start() has created a manager.
     */
    public boolean isDowning() {
        if (downLoadManager != null) {
            return downLoadManager.isDowning();
        }
        return false;
    }

    /**
     * True when cached media JSON exists for the id; the constructor uses this to choose between
     * the saved version and 4.
     */
    public boolean isHasDownLoad() {
        return !StringUtils.isEmpty(QXCCacheUtils.getMediaJson(id));
    }

    /**
     * Question data is fetched only when both data and video playback are supported; one
     * QuestionDataDown is reused across calls.
     */
    private void downQuestionData() {

        if (isSupportPlayData && isSupportPlayVideo) {
            if (questionDataDown == null) {
                questionDataDown = new QuestionDataDown();
            }
            questionDataDown.downQuestion(token, id, path);
        }
    }

    /**
     * Logs each URL, then all of them joined with "\n\r".
     */
    private void printResiList(List<String> list) {
        StringBuilder builder = new StringBuilder();
        for (String res : list) {
            KLog.d("downResUrl=" + res);
            builder.append(res);
            builder.append("\n\r");
        }
        KLog.d("downResUrl=" + builder.toString());
    }
}
