/*
 * Deletes a class download's directory and records without a QXCClassDownloadHelper, taking id,
 * token, path, listener and exParams from a QXCDeleterDownLoaderBuilder. Both entry points take
 * the id from the token when it is empty and remove path + id. The sync method returns the
 * deleteDir status; the async one reports success or failure to the listener from the shared
 * executor.
 */
package com.tortavo.androiddownloadsdk;

import com.tortavo.androiddownloadsdk.logmodule.ErrorCode;
import com.tortavo.androiddownloadsdk.utils.FileDeleteListener;
import com.tortavo.androiddownloadsdk.utils.FileUtils;
import com.tortavo.classcommonlib.cache.QXCCacheUtils;
import com.tortavo.classcommonlib.utils.StringUtils;
import com.tortavo.classcommonlib.utils.TokenParse;

public class QXCDeleteDownloadHepler {

    /**
     * The play-data cache is cleared only when deleteDir returns 1, but the download records are
     * removed whatever the result.
     */
    public static int deleteDownLoadSync(QXCDeleterDownLoaderBuilder deleterDownLoaderBuilder) {
        String id = deleterDownLoaderBuilder.getId();
        String token = deleterDownLoaderBuilder.getToken();
        String path = deleterDownLoaderBuilder.getPath();
        deleterDownLoaderBuilder.getExParams();
        if (StringUtils.isEmpty(id)) {
            id = TokenParse.getLiveId(token);
        }

        final String downId = id;

        String path_temp = FileUtils.addLastSeparator(path) + downId;
        int result = FileUtils.deleteDir(path_temp, null);
        if (result == 1) {
            deleteCacheInfo(downId);
        }

        //在下载数据库中删除
        DownLoadCacheUtils.delDownInfo(downId);
        DownLoadCacheUtils.removeDown(downId);
        return result;
    }

    public static void deleteDownLoad(QXCDeleterDownLoaderBuilder deleterDownLoaderBuilder) {
        String id = deleterDownLoaderBuilder.getId();
        String token = deleterDownLoaderBuilder.getToken();
        String path = deleterDownLoaderBuilder.getPath();
        Object object = deleterDownLoaderBuilder.getExParams();
        OnDeleteListener onDeleteListener = deleterDownLoaderBuilder.getOnDeleteListener();

        if (StringUtils.isEmpty(id)) {
            id = TokenParse.getLiveId(token);
        }

        // The play-data cache is cleared before the files go, whether or not the delete later
        // succeeds.
        deleteCacheInfo(id);

        final String downId = id;
        final Object tempObject = object;

        ExecutorServiceHelper.instance.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteDir(FileUtils.addLastSeparator(path) + downId, new FileDeleteListener() {
                    @Override
                    public void onDeleteSuccess() {

                        if (onDeleteListener != null) {
                            QXCDeleteDownloadHepler.deleteCacheInfo(downId);
                            onDeleteListener.success(downId, tempObject);
                        }
                        // On success the records are removed even without a listener; on failure
                        // they are kept.
                        DownLoadCacheUtils.delDownInfo(downId);
                        DownLoadCacheUtils.removeDown(downId);
                    }

                    @Override
                    public void onDeleteFailed() {
                        if (onDeleteListener != null) {
                            onDeleteListener.error(downId, tempObject, ErrorCode.DELTET_FILE_ERROR, "删除失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * Drops the cached play-download data for the id; QXCClassDownloadHelper calls this too.
     */
    public static void deleteCacheInfo(String id) {

        QXCCacheUtils.delPlayDownData(id);
    }


}
