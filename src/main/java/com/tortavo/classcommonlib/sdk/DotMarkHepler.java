/*
 * Fetches dot-mark lists from the server, turns them into beans through DotMarkManager and passes
 * them to a listener, repeating every 50 seconds while live. The constructor sends a first request
 * whose result sets isSelfDotMarks, and its callback starts the cycle in startReqMarkList. That
 * method requests the list and schedules ReqMarkLisrRunable on the main-thread Handler, which
 * calls back into startReqMarkList. release sets a flag that stops the cycle, and switchDotsType
 * flips the list kind and refetches at once.
 */
package com.tortavo.classcommonlib.sdk;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONArray;
import com.tortavo.classcommonlib.api.ApiUtils;
import com.tortavo.classcommonlib.ui.dots.dotmark.DotMarkBean;
import com.tortavo.classcommonlib.ui.dots.dotmark.DotMarkManager;

import java.util.List;

public class DotMarkHepler {

    private int reqdotmarkTime = 50;//每50s请求一次

    private String token;

    private ReqMarkLisrRunable reqMarkLisrRunable = new ReqMarkLisrRunable();
    private DotMarkManager dotMarkManager;
    private OnDotMarkHeplerListener onDotMarkHeplerListener;
    private boolean isSelfDotMarks = false;//是否获取自己打点数据
    private boolean isLive = true;
    private boolean isLoadData = true;
    private boolean isReleased = false;

    private Handler handler = null;

    public interface OnDotMarkHeplerListener {
        void onDotMarkRes(boolean isSelfDotMarks, List<DotMarkBean> dotMarkBeanList);
    }

    public DotMarkHepler(Context context, boolean isLive, String token, OnDotMarkHeplerListener onDotMarkHeplerListener) {
        this.onDotMarkHeplerListener = onDotMarkHeplerListener;
        this.dotMarkManager = new DotMarkManager();
        this.token = token;
        this.isLive = isLive;
        // The Handler uses the main looper, so scheduled polls run on the UI thread.
        handler = new Handler(context.getMainLooper());
        // Polling starts only after this first request returns. If it errors, polling starts
        // with the default of all marks.
        reqSelfDotMarkList();
    }

    /**
     * Removing before posting keeps at most one poll pending, so a call from switchDotsType
     * restarts the wait (50 * 1000 = 50000 ms) instead of adding a second timer. When not live
     * nothing is scheduled, and each list is fetched only once.
     */
    private void startTime() {
        if (isLive) {
            handler.removeCallbacks(reqMarkLisrRunable);
            handler.postDelayed(reqMarkLisrRunable, reqdotmarkTime * 1000);
        }
    }

    public class ReqMarkLisrRunable implements Runnable {
        @Override
        public void run() {
            startReqMarkList();
        }
    }

    private void startReqMarkList() {
        if (isReleased) {
            return;
        }
        reqMarkList();
        startTime();
    }

    /**
     * Cancels the next scheduled poll. A request already sent still reaches its callback but
     * starts no further poll.
     */
    public void release() {
        isReleased = true;
        if (handler != null && reqMarkLisrRunable != null) {
            handler.removeCallbacks(reqMarkLisrRunable);
        }
    }

    /**
     * 第一次检测是否有打点 为了给是否是本人打点 赋值
     */
    private void reqSelfDotMarkList() {
        // Passes true where reqMarkList passes isSelfDotMarks. A non-empty array sets
        // isSelfDotMarks to true; null or an empty array sets it to false.
        ApiUtils.reqdotmarklist(isLive, !isLoadData, true, token, new ApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object data) {
                if (data == null) {
                    isSelfDotMarks = false;
                } else {
                    if (((JSONArray) data).size() == 0) {
                        isSelfDotMarks = false;
                    } else {
                        isSelfDotMarks = true;
                    }
                }
                startReqMarkList();
            }

            @Override
            public void onError(int code, String msg) {
                startReqMarkList();
            }
        });
    }

    /**
     * 获取打点列表
     */
    private void reqMarkList() {
        ApiUtils.reqdotmarklist(isLive, !isLoadData, isSelfDotMarks, token, new ApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object data) {
                // null is also handed to formatDotMark, so the listener is still called with
                // whatever list the manager then holds.
                if (data == null) {
                    dotMarkManager.formatDotMark(null);
                } else {
                    dotMarkManager.formatDotMark(((JSONArray) data));
                }
                if (onDotMarkHeplerListener != null) {
                    onDotMarkHeplerListener.onDotMarkRes(isSelfDotMarks, dotMarkManager.getDotMarkBeanList());
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    public void setLoadData(boolean loadData) {
        isLoadData = loadData;
    }

    /**
     * Refetches at once with the flipped flag and restarts the poll timer; after release it does
     * nothing.
     */
    public void switchDotsType() {
        isSelfDotMarks = !isSelfDotMarks;
        startReqMarkList();
    }

}
