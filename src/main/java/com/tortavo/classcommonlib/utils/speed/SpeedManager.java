/*
 * Periodically times a GET to Api.speedUrl and publishes the averaged delay. start() schedules a
 * runnable 15 s ahead on a Handler bound to the Looper of the thread that created the singleton.
 * Each run reports the previous round's delays, clears them, sends fresh requests and reschedules
 * itself. So every round's numbers are published one period later. Results go to the optional
 * listener and, only when a listener is set, to EventBus as SpeedEvent, with NedBadEvent throttled
 * while the average stays above 500 ms.
 */
package com.tortavo.classcommonlib.utils.speed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tortavo.classcommonlib.api.Api;
import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.classcommonlib.net.RestClient;
import com.tortavo.classcommonlib.net.calback.IError;
import com.tortavo.classcommonlib.net.calback.IFailure;
import com.tortavo.classcommonlib.net.calback.ISuccess;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SpeedManager {
    private final int MAXSPEEDTEST_COUNT = 3;
    private int speedTestCount = 0;

    private static SpeedManager mInstance;
    private boolean isNeedShow = false;

    private long lastShowTime = 0;
    /**
     * In seconds. It starts at 60 after the first bad average and becomes 600 once NedBadEvent has
     * been posted.
     */
    private long internalTime = 60;
    private final int MAX_SPEED_VALUE = 500;
    private List<DelayBean> delayBeans;
    /**
     * Measuring and then rescheduling keeps a 15 s cycle going until stop, cleanTime or clean
     * removes the callback.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            KLog.d("speedtest---");
            startMeasurement();
            startCount();
        }
    };


    private SpeedManager() {
        delayBeans = new ArrayList<>();
        // Binds to the current thread's Looper, so the first getInstance call must come from a
        // thread that has one, typically the main thread. The runnable runs on that thread.
        handler = new Handler(Looper.myLooper());
    }


    public static SpeedManager getInstance() {
        if (mInstance == null) {
            synchronized (SpeedManager.class) {
                if (mInstance == null) {
                    mInstance = new SpeedManager();
                }
            }
        }
        return mInstance;
    }

    public SpeedManager setDelayLinstener(OnDelayLinstener onDelayLinstener) {
        this.onDelayLinstener = onDelayLinstener;
        return this;
    }

    private OnDelayLinstener onDelayLinstener;
    private Handler handler;
    private List<String> urls;


    /**
     * The pending runnable is removed first, so repeated start calls restart the 15 s wait without
     * stacking schedules.
     */
    public void start() {

        urls = new ArrayList<>();
        urls.add(Api.speedUrl);
        handler.removeCallbacks(runnable);
        startCount();
    }

    public void stop() {

        handler.removeCallbacks(runnable);
    }


    private void startCount() {

        // postAtTime expects a time on the uptimeMillis clock, so the target is 15000 ms ahead on
        // that clock.
        long timex = SystemClock.uptimeMillis() + 15 * 1000;
        handler.postAtTime(runnable, timex);
    }

    private void setDelay() {
        if (delayBeans == null || delayBeans.size() == 0) return;
        long total = 0;
        for (int i = 0; i < delayBeans.size(); i++) {
            total += delayBeans.get(i).delay;
        }

        // Example: recorded delays of 80 and 120 give 100.0, which getSpeedLevel maps to level 2.
        double averageDelay = total * 1.0 / delayBeans.size();
        int level = getSpeedLevel(averageDelay);
        if(delayBeans.size()>0){
            if (onDelayLinstener != null) {
                onDelayLinstener.onDelay(averageDelay);
                onDelayLinstener.onLevel(level);
            }
        }
        EventBus.getDefault().post(new SpeedEvent(averageDelay,level));
        // The first bad average sets isNeedShow, stamps the time and resets the interval to 60 s.
        // After that NedBadEvent is posted once more than internalTime seconds have passed, and the
        // interval widens to 600 s.
        if(averageDelay > MAX_SPEED_VALUE){
            if(!isNeedShow){
                isNeedShow = true;
                lastShowTime = System.currentTimeMillis()/1000;
                internalTime = 60;
                return;
            }
            // Example: if the stamp is at 0 s, a bad round at 75 s exceeds 60 and posts.
            // lastShowTime is not refreshed here, so the next post needs more than 600 s measured
            // from that same stamp.
            if((System.currentTimeMillis()/1000  - lastShowTime) > internalTime){
                internalTime = 600;
                EventBus.getDefault().post(new NedBadEvent());
            }
        }
    }

    private void startMeasurement() {
        // The results of the previous round are reported here, before the list is cleared. Without
        // a listener nothing is reported.
        if (delayBeans.size() > 0 && onDelayLinstener != null) {
            setDelay();
        }
        delayBeans.clear();
        for (int i = 0; i < urls.size(); i++) {

            // Each URL is first recorded as 10000 ms, and only onSuccess replaces that value, so
            // an error or failure counts as 10000 in the average.
            delayBeans.add(new DelayBean(urls.get(i), 10000));
            final long startTime = System.currentTimeMillis();
            final int finalI = i;
            RestClient.builder()
                    .url(urls.get(i))
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {

                            // Half the elapsed time is recorded. For example, a response after 240
                            // ms is stored as 120.
                            long delay = (System.currentTimeMillis() - startTime) / 2;
                            // finalI matches the position added in this loop, so each response
                            // overwrites its own URL's entry.
                            delayBeans.set(finalI, new DelayBean(urls.get(finalI), delay));
                        }
                    })
                    .error(new IError() {
                        @Override
                        public void onError(int code, String msg) {
                        }
                    })
                    .failure(new IFailure() {
                        @Override
                        public void onFailure() {
                        }
                    })
                    .build()
                    .get();
        }

    }

    public void cleanTime() {
        handler.removeCallbacks(runnable);
    }

    /**
     * Dropping the singleton means the next getInstance builds a new instance with a fresh Handler
     * on the calling thread and an empty delay list.
     */
    public void clean() {
        cleanTime();
        mInstance = null;
    }

    /**
     * The first three bounds include their value and the rest exclude it. For example, 200 maps to
     * 3, 250 to 4, and exactly 500 to 6.
     */
    private int getSpeedLevel(double speed) {
        if (speed <= 50) {
            return 1;

        } else if (speed <= 100) {
            return 2;

        } else if (speed <= 200) {
            return 3;

        } else if (speed < 300) {
            return 4;

        } else if (speed < 500) {
            return 5;

        } else if (speed < 1000) {
            return 6;

        } else {
            return 7;

        }

    }
}
