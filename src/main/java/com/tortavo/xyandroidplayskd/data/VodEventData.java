/*
 * Holds playback event dots for one token, fetched asynchronously at construction. runTime fires
 * each dot whose time, in seconds, falls in the span passed since the previous call. Only forward
 * calls flagged as seek fire events; other calls just move the last position. addVodEvent keeps
 * dots in time order, which the early break in runTime relies on.
 */
package com.tortavo.xyandroidplayskd.data;

import com.tortavo.xyandroidplayskd.api.ApiUtils;
import com.tortavo.xyandroidplayskd.bean.QXCPlaybackEventParams;

import java.util.ArrayList;
import java.util.List;

/**
 * description :点播打点
 */

public class VodEventData {

    private OnVodEventDataListener onVodEventDataListener;
    /**
     * Last position in whole seconds, or -1 before the first call.
     */
    private long lastTs = -1;
    private String token;
    private List<QXCPlaybackEventParams> playbackEventParamsList;

    public void setOnVodEventDataListener(OnVodEventDataListener onVodEventDataListener) {
        this.onVodEventDataListener = onVodEventDataListener;
    }

    public VodEventData(String token) {
        this.token = token;
        loadData();
    }

    private void loadData() {
        ApiUtils.getVodDots(token, new ApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object o) {
                // Replaces any dots added through addVodEvent before the fetch returned.
                playbackEventParamsList = (List<QXCPlaybackEventParams>) o;
            }

            @Override
            public void onError(int errorCode, String msg) {

            }
        });
    }

    //执行时间定位
    public void runTime(long playTime, boolean isSeek) {
        // Example: lastTs 10 and playTime 13500 ms give newTs 13, so dots at 10, 11 and 12 fire
        // but a dot at 13 waits for the next call. A move back to 8 only sets lastTs.
        int newTs = (int) (playTime / 1000);

        if (!isSeek || lastTs > newTs) {
            lastTs = newTs;
            return;
        }

        if (playbackEventParamsList != null) {
            for (int i = 0; i < playbackEventParamsList.size(); i++) {
                QXCPlaybackEventParams qxcPlaybackEventParams = playbackEventParamsList.get(i);
                if (qxcPlaybackEventParams != null) {
                    if (qxcPlaybackEventParams.getTime() >= lastTs && qxcPlaybackEventParams.getTime() < newTs) {
                        if (onVodEventDataListener != null) {
                            onVodEventDataListener.onEventData(qxcPlaybackEventParams);
                        }
                    } else if (qxcPlaybackEventParams.getTime() > newTs) {
                        // Stops at the first dot past newTs. A dot exactly at newTs neither fires
                        // nor stops the scan.
                        break;
                    }
                }
            }
        }
        lastTs = newTs;
    }

    public void addVodEvent(QXCPlaybackEventParams qxcPlaybackEventParams) {
        // Creates the list if the fetch has not filled it yet. Events with equal times go after
        // existing ones.
        if (playbackEventParamsList == null) {
            playbackEventParamsList = new ArrayList<>();
        }
        for (int i = 0; i < playbackEventParamsList.size(); i++) {
            QXCPlaybackEventParams old = playbackEventParamsList.get(i);
            // Inserts before the first event whose time is later than its own, and appends if
            // there is none.
            if (old != null && old.getTime() > qxcPlaybackEventParams.getTime()) {
                playbackEventParamsList.add(i, qxcPlaybackEventParams);
                return;
            }
        }
        playbackEventParamsList.add(qxcPlaybackEventParams);
    }

    public interface OnVodEventDataListener {
        void onEventData(QXCPlaybackEventParams qxcPlaybackEventParams);
    }
}
