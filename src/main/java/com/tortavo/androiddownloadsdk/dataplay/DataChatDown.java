/*
 * Fetches a class's chat playback file in two steps: an API call with the token returns the chat
 * file's URL, then a DownLoadUtil saves it unencrypted as chat.qxc. The API success callback
 * drives the second step, so beginDown runs only after a non-null URL arrives. API errors and
 * every download callback are ignored, so callers get no completion or failure signal.
 */
package com.tortavo.androiddownloadsdk.dataplay;

import com.tortavo.androiddownloadsdk.api.ApiUtils;
import com.tortavo.androiddownloadsdk.core.DownThreadListener;
import com.tortavo.androiddownloadsdk.download.DownLoadUtil;
import com.tortavo.classcommonlib.api.Api;
import com.tortavo.classcommonlib.encry.EncryUtils;

import java.util.HashMap;
import java.util.Map;

/*********************************
 * @description: 下载聊天数据
 *******************************/

public class DataChatDown {

    private String chatUrl;
    private String fileDownToPath;
    private String id;
    private String token;
    private DownLoadUtil downLoadUtil = null;
    /**
     * Created once and handed to the DownLoadUtil; this class never reads it.
     */
    private Map<String, Long> lengthMap = new HashMap<>();


    public void downChat(String token, String fileDownPath, String classId) {
        this.token = token;
        // Path and class id are joined with no separator, so "/sdcard/play/" and "42" give
        // "/sdcard/play/42"; the caller supplies any trailing slash.
        this.fileDownToPath = fileDownPath + classId;
        this.id = classId;
        ApiUtils._chatplaybackdownload(Api.chatplayDownLoadUrl, token, new ApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object o) {
                chatUrl = (String) o;
                if (chatUrl == null) {
                    return;
                }
                beginDown();
            }

            @Override
            public void onError(int code, String msg) {

            }
        });

    }


    private void beginDown() {
        downLoadUtil = new DownLoadUtil(chatUrl, id, "chat.qxc", fileDownToPath, lengthMap, new DownThreadListener() {
            @Override
            public void onFinished(String url, long downSize) {

            }

            @Override
            public void onStartSize(long size) {

            }

            @Override
            public void onError(String classId, Exception e, int errorCode) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onProgress(long downSize) {

            }
        }, EncryUtils.NO_ENCRY);
        downLoadUtil.start();
    }
}
