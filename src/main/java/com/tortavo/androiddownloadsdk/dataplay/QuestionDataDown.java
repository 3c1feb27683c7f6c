/*
 * Fetches the interactive question file for a playback id: it asks the API for its URL, then
 * downloads it without encryption as question.qxc into path + id. isDownloaded becomes true only
 * in onFinished. So calls made after a finished download return at once, while calls made before
 * it completes go through to the API again.
 */
package com.tortavo.androiddownloadsdk.dataplay;

import com.tortavo.androiddownloadsdk.api.ApiUtils;
import com.tortavo.androiddownloadsdk.core.DownThreadListener;
import com.tortavo.androiddownloadsdk.download.DownLoadUtil;
import com.tortavo.classcommonlib.encry.EncryUtils;

import java.util.HashMap;
import java.util.Map;

public class QuestionDataDown {
    private DownLoadUtil downLoadUtil;
    /**
     * Passed into every DownLoadUtil this instance creates, so the same map is shared across its
     * downloads.
     */
    private Map<String, Long> lengthMap = new HashMap<>();
    private boolean isDownloaded = false;

    public void downQuestion(String token,final String id,final String fileDownToPath) {
        if(isDownloaded){
            return;
        }
        ApiUtils.interactivedownload(token, new ApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object object) {
                String url = (String) object;
                download(url,id,fileDownToPath);
            }

            @Override
            public void onError(int errorCode, String errorTip) {
            }
        });
    }

    private void download(String url,String id,String fileDownToPath) {
        // Same path-plus-id directory scheme as DataPlayUtils, so fileDownToPath must end with a
        // separator.
        String dir = fileDownToPath + id;
        downLoadUtil = new DownLoadUtil(url, id, "question.qxc", dir, lengthMap, new DownThreadListener() {
            @Override
            public void onStartSize(long startSize) {

            }

            @Override
            public void onError(String classId, Exception e, int errorCode) {

            }

            @Override
            public void onProgress(long progress) {

            }

            @Override
            public void onFinished(String url, long fileTotalSize) {
                isDownloaded = true;
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onCancel() {

            }
        }, EncryUtils.NO_ENCRY);
        downLoadUtil.start();
    }
}
