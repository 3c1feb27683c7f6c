/*
 * Runs a list of callbacks either one after another, passing each result to the next step, or all
 * at once on a cached thread pool. In the all-at-once modes it collects results and reports every
 * result, the first result, or the first success. A Builder supplies the callbacks, an optional
 * thread switcher and an optional error handler. The sequential path moves through a shared index
 * inside synchronized next(). The concurrent paths share invokeType and allResultList, and only
 * synchronized handlerAllData touches that list.
 */
package com.tortavo.classcommonlib.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 用来按顺序异步请求数据，一次请求的结果返回后，
 * 请求下一次的数据
 */
public class JPromise {
    /**
     * Position of the next callback that next() will run; it only grows, and next() returns
     * without doing anything once it reaches the list size.
     */
    private int index = 0;
    private final ThreadConext threadContext;
    private final List<Callback> callbackList;
    private final Catch mCatch;
    public final static int INVOKE_SYNC = 0;
    public final static int INVOKE_ALL = 1;
    public final static int INVOKE_RACE = 2;
    public final static int INVOKE_ANY = 3;
    public int invokeType = INVOKE_SYNC;
    private All all;
    private Race race;
    private Any any;

    public JPromise() {
        // Always throws, so instances can only be made through Builder.build().
        throw new RuntimeException();
    }

    public JPromise(Builder builder) {
        this.callbackList = builder.callbackList;
        this.mCatch = builder.mCatch;
        this.threadContext = builder.threadContext;
    }

    /**
     * 按顺序依次执行回调
     */
    public void async() {
        invokeType = INVOKE_SYNC;
        // The first callback in the chain receives null as its input data.
        next(null);
    }

    /**
     * Each step starts only when the previous callback calls Next.onNext, which re-enters here
     * with its result. Synchronized so that two onNext calls cannot take the same index. Example
     * with three callbacks: next(null) runs callback 0, its onNext("a") runs callback 1 with "a",
     * and after callback 2 reports, index 3 equals the size and the chain ends.
     */
    private synchronized void next(final Object data) {
        if (index >= callbackList.size()) return;
        final Callback callback = callbackList.get(index++);
        try {
            if (threadContext != null) {
                threadContext.run(data, new ThreadCallback() {
                    @Override
                    public void run(Object o) {
                        invokeCallback(callback, o);
                    }
                });
            } else {
                invokeCallback(callback, data);
            }
        } catch (Exception error) {
            if (mCatch != null) {
                mCatch.onCatch(error);
            }
        }
    }

    private void invokeCallback(Callback callback, Object o) {
        callback.run(o, new Next() {
            @Override
            public void onNext(Object data) {
                next(data);
            }

            @Override
            public void onError(Exception error) {
                if (mCatch != null) {
                    mCatch.onCatch(error);
                }
            }
        });
    }

    public void all(All all) {
        this.all = all;
        invokeType = INVOKE_ALL;
        // Each concurrent mode starts with a new list, so results from an earlier run are not
        // counted.
        allResultList = new ArrayList<>();
        for (int i = 0; i < callbackList.size(); i++) {
            invokeAll(callbackList.get(i));
        }
    }

    public void race(Race race) {
        this.race = race;
        invokeType = INVOKE_RACE;
        allResultList = new ArrayList<>();
        for (int i = 0; i < callbackList.size(); i++) {
            invokeAll(callbackList.get(i));
        }
    }

    public void any(Any any) {
        this.any = any;
        invokeType = INVOKE_ANY;
        allResultList = new ArrayList<>();
        for (int i = 0; i < callbackList.size(); i++) {
            invokeAll(callbackList.get(i));
        }
    }

    /**
     * The callback runs on a pool thread with null input, so the concurrent modes pass no data
     * between callbacks.
     */
    private void invokeAll(final Callback callback) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                callback.run(null, new Next() {
                    @Override
                    public void onNext(Object data) {
                        handlerAllData(data);
                    }

                    @Override
                    public void onError(Exception error) {
                        // In race mode an error counts as a result, so the first callback to
                        // finish wins whether it succeeded or failed. In all and any modes errors
                        // go only to mCatch and are not collected, so onAll fires only once as
                        // many results have arrived as there are callbacks.
                        if (invokeType == INVOKE_RACE) {
                            handlerAllData(error);
                        } else {
                            if (mCatch != null) {
                                mCatch.onCatch(error);
                            }
                        }
                    }
                });
            }
        });

    }

    public List<Object> allResultList = null;
    private ExecutorService executorService = Executors.newCachedThreadPool();

    /**
     * Example with three callbacks in all mode: onAll fires on the third add. In race and any
     * modes the first add (size 1) fires the listener, and later results are still appended but
     * trigger nothing.
     */
    private synchronized void handlerAllData(Object data) {
        allResultList.add(data);
        if  (invokeType == INVOKE_ALL) {
            if (allResultList.size() == callbackList.size()) {
                if (all != null) {
                    all.onAll(allResultList);
                }
            }
        } else if (invokeType == INVOKE_RACE) {
            if (allResultList.size() == 1) {
                if (race != null) {
                    race.onRace(data);
                }
            }
        } else if (invokeType == INVOKE_ANY) {
            if (allResultList.size() == 1) {
                if (any != null) {
                    any.onAny(data);
                }
            }
        }
    }

    /**
     * 获取回调异步返回的数据类
     */
    public interface Callback {
        /**
         * data is the previous step's result, or null for the first step and in concurrent modes.
         * The sequential chain moves on only when next.onNext is called.
         */
        void run(Object data, Next next);
    }

    public interface Next {
        void onNext(Object nextData);

        void onError(Exception error);
    }

    public interface ThreadConext {
        /**
         * Implementations must call callback.run with the data on the thread they choose, or the
         * step never runs.
         */
        void run(Object nextData, ThreadCallback callback);
    }

    /**
     * 切换线程回调类
     */
    public interface ThreadCallback {
        void run(Object nextData);
    }

    /**
     * 获取全部结果时的回调
     */
    public interface All {
        void onAll(List<Object> results);
    }

    /**
     * 获取第一个回调结果时回调类
     */
    public interface Race {
        void onRace(Object result);
    }

    /**
     * 获取首个成功结果拿到时回调
     */
    public interface Any {
        void onAny(Object result);
    }

    /**
     * 处理错误的回调类
     */
    public interface Catch {
        void onCatch(Exception exception);
    }

    public static class Builder {
        private List<Callback> callbackList = new ArrayList<>();
        private Catch mCatch;
        private ThreadConext threadContext;

        /**
         * The order of add calls is the order in which the sequential chain runs the callbacks.
         */
        public Builder add(Callback callback) {
            callbackList.add(callback);
            return this;
        }

        public Builder threadContext(ThreadConext threadContext) {
            this.threadContext = threadContext;
            return this;
        }

        public Builder setCatch(Catch mCatch) {
            this.mCatch = mCatch;
            return this;
        }

        public JPromise build() {
            return new JPromise(this);
        }
    }
}
