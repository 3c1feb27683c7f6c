/*
 * Downloads a playback's three data files one after another into one folder: room.qxc, then
 * wb.qxc, then chat.qxc, each as an unencrypted DownLoadUtil transfer. Each stage's onFinished
 * callback starts the next stage, so the chain advances only on success; errors, cancels and
 * pauses leave it stopped with no callback. The listener hears once, after the chat stage, or
 * straight after wb when there is no chat URL. Set the listener before calling start, because
 * pause detaches it.
 */
package com.tortavo.androiddownloadsdk.dataplay;

import com.tortavo.androiddownloadsdk.core.DownThreadListener;
import com.tortavo.androiddownloadsdk.download.DownLoadUtil;
import com.tortavo.classcommonlib.encry.EncryUtils;

import java.util.HashMap;
import java.util.Map;

/*********************************
 * @description:  回放数据下载
 *******************************/

public class DataPlayDown {

    private String roomDataUrl = "";
    private String wbDataUrl = "";
    private String chatDataUrl = "";
    private String fileDownToPath = "";
    /**
     * One map shared by the DownLoadUtil instances of all three stages.
     */
    private Map<String, Long> lengthMap = new HashMap<>();
    /**
     * Holds only the stage now running; each stage replaces it, so pause reaches just that
     * transfer.
     */
    private DownLoadUtil downLoadUtil = null;
    private String id;
    private OnDataPlayDownListener onDataPlayDownListener;


    public DataPlayDown(String fileDownPath, String classId) {
        this.fileDownToPath = fileDownPath;
        this.id = classId;
    }


    public String getRoomPath() {
        // Joins the folder and file name with "/", so "/data/p1" gives "/data/p1/room.qxc"; the
        // folder is used as given, without the class id.
        return this.fileDownToPath + "/" + "room" + ".qxc";
    }

    public String getWbPath() {
        return this.fileDownToPath + "/" + "wb" + ".qxc";
    }

    public void setOnDataPlayDownListener(OnDataPlayDownListener onDataPlayDownListener) {
        this.onDataPlayDownListener = onDataPlayDownListener;
    }


    public void start(String roomUrl, String wbUrl, String chatUrl) {
        // All three URLs are stored before starting, since the later stages read them from these
        // fields when their turn comes.
        this.roomDataUrl = roomUrl;
        this.wbDataUrl = wbUrl;
        this.chatDataUrl = chatUrl;
        downRoomData();
    }

    public void downRoomData() {
        downLoadUtil = new DownLoadUtil(roomDataUrl, id, "room.qxc", fileDownToPath, lengthMap, new DownThreadListener() {
            @Override
            public void onFinished(String url, long downSize) {
                downWbData();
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

    public void downWbData() {
        downLoadUtil = new DownLoadUtil(wbDataUrl, id, "wb.qxc", fileDownToPath, lengthMap, new DownThreadListener() {
            @Override
            public void onFinished(String url, long downSize) {
                downChatData();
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

    public void downChatData() {

        // Only a null chat URL skips the stage and reports completion at once; an empty string
        // still goes to DownLoadUtil.
        if (chatDataUrl == null) {
            if (onDataPlayDownListener != null) {
                onDataPlayDownListener.onDataPlayDownFinish();
            }
            return;
        }
        downLoadUtil = new DownLoadUtil(chatDataUrl, id, "chat.qxc", fileDownToPath, lengthMap, new DownThreadListener() {
            @Override
            public void onFinished(String url, long downSize) {
                if (onDataPlayDownListener != null) {
                    onDataPlayDownListener.onDataPlayDownFinish();
                }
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


    public void pause() {
        // Clearing the listener first means a transfer that finishes anyway never reports
        // completion, and a restart through start needs setOnDataPlayDownListener again.
        onDataPlayDownListener = null;
        if (downLoadUtil != null) {
            downLoadUtil.pause();
        }
    }

    public interface OnDataPlayDownListener {
        public void onDataPlayDownFinish();
    }


}
