/*
 * Bridges a Flutter method channel to native SDKs for live classes, replay playback and offline
 * downloads. onMethodCall routes each method name to a handler that reads arguments from the call
 * and answers with a map built by QxLiveResult. Download helpers are cached per live id in
 * helperMap; getHelper creates them lazily, and entries leave on delete or when a download
 * finishes. Every helper reports through one shared listener that pushes updateTaskState events
 * back over the static channel. Screen launches and the replies for play calls are posted to the
 * activity's handler.
 */
package com.pellatia.live.app.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortavo.androiddownloadsdk.QXCClassDownloadHelper;
import com.tortavo.androiddownloadsdk.QXCDeleteDownloadHepler;
import com.tortavo.androiddownloadsdk.QXCDeleterDownLoaderBuilder;
import com.tortavo.androiddownloadsdk.QXCDownLoadListener;
import com.tortavo.androiddownloadsdk.QXCDownLoaderBuilder;
import com.tortavo.classcommonlib.GloadData.LiveCallback;
import com.tortavo.classcommonlib.GloadData.LiveCallbackData;
import com.tortavo.classcommonlib.GloadData.LiveCallbackType;
import com.tortavo.classcommonlib.GloadData.PlayItem;
import com.tortavo.qxcclasslivepluginsdk.QXCClassEntryHelper;
import com.tortavo.qxcclasslivepluginsdk.QXCClassParams;
import com.tortavo.qxcclasslivepluginsdk.QXCClassParamsBuilder;
import com.tortavo.xyandroidplayskd.QXCPlayBackSDKHelper;
import com.tortavo.xyandroidplayskd.QXCPlayParams;
import com.tortavo.xyandroidplayskd.QXCPlayParamsBuilder;
import com.tencent.bugly.crashreport.CrashReport;
import com.pellatia.live.app.MainActivity;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播课插件
 */
public class QxLivePlugin implements MethodChannel.MethodCallHandler {

    /**
     * The Dart side must open a MethodChannel with exactly this name to reach onMethodCall.
     */
    public static final String CHANNEL = "m.pellatia.com/qxlive";

    /**
     * Static so that the download listener and the replay callback can push events to Dart; each
     * registerWith call replaces it, so events go only to the channel registered most recently.
     */
    private static MethodChannel channel;

    /**
     * Serves as the SDK context, as the source of system services, and as the owner of the handler
     * that every posted task uses.
     */
    private MainActivity activity;

    private QxLivePlugin(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on each engine configuration and builds a new instance, so helperMap starts empty for
     * that engine.
     */
    public static void registerWith(MainActivity activity, BinaryMessenger messenger) {
        channel = new MethodChannel(messenger, CHANNEL);
        final QxLivePlugin qxLivePlugin = new QxLivePlugin(activity);
        channel.setMethodCallHandler(qxLivePlugin);
    }


    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Each handler receives the same Result and answers it once; an unknown name still
        // succeeds with a 404 map instead of notImplemented, so Dart has to check the code.
        if ("liveState".equals(call.method)) {
            liveState(call, result);
        } else if ("playLiveReplay".equals(call.method)) {
            playLiveReplay(call, result);
        } else if ("playRecord".equals(call.method)) {
            playRecord(call, result);
        } else if ("playLive".equals(call.method)) {
            playLive(call, result);
        } else if ("liveDownload".equals(call.method)) {
            liveDownload(call, result);
        } else if ("bugUserId".equals(call.method)) {
            bugUserId(call, result);
        } else if ("liveDelete".equals(call.method)) {
            liveDelete(call, result);
        } else if ("livePause".equals(call.method)) {
            livePause(call, result);
        } else if ("liveHelper".equals(call.method)) {
            liveHelper(call, result);
        } else if ("networkState".equals(call.method)) {
            networkState(call, result);
        } else if ("init".equals(call.method)) {
            init(call, result);
        } else {
            result.success(QxLiveResult.create(404, "method not found").toMap());
        }
    }

    /**
     * Keyed by live id. Entries are added only by getHelper and are removed by liveDelete or
     * onFinished, so liveHelper reflects downloads started or paused since then in this instance.
     */
    private Map<String, QXCClassDownloadHelper> helperMap = new HashMap<>();

    /**
     * Returns the cached helper for id when there is one, and then path and token are ignored.
     * Otherwise it builds and caches a helper only when both path and token are non-empty, and
     * returns null in every other case. For example, a first livePause with an empty token returns
     * null, and the caller then answers 500.
     */
    private QXCClassDownloadHelper getHelper(String id, String path, String token) {
        QXCClassDownloadHelper qxcClassDownloadHelper = helperMap.get(id);
        if (showPath) System.out.println("--replay-- getHelper helper: " + (qxcClassDownloadHelper == null) + " path:" + path);
        if (qxcClassDownloadHelper != null) {
            return qxcClassDownloadHelper;
        }
        if (path != null && path.length() != 0 && token != null && token.length() != 0) {
            QXCDownLoaderBuilder builder = new QXCDownLoaderBuilder();

            // The builder is given the shared qxcDownLoadListener, so progress from every helper
            // ends up in the same updateTaskState stream.
            builder.with(activity)//设置context
                    .id(id)  //设置id
                    .exParams(null) //设置直播间其他参数
                    .path(path)               //设置下载路径
                    .token(token)
                    .listener(qxcDownLoadListener);//下载监听器

            QXCClassDownloadHelper qxcClassDownloadHelper1 = builder.build();
            helperMap.put(id, qxcClassDownloadHelper1);
            return qxcClassDownloadHelper1;
        }

        return null;
    }

    /**
     * Sets the crash-report user id only when userId has at least one character. Any exception
     * from that call is reported instead of thrown, and the finally block makes sure Dart still
     * gets 200. A missing or empty id also gets 200.
     */
    private void bugUserId(MethodCall call, MethodChannel.Result result) {
        String userId = call.argument("userId");
        if (userId != null && userId.length() >= 1) {
            Log.i("bugUserId", "userId: " + userId);
            try {
                CrashReport.setUserId(this.activity.getApplicationContext(), userId);
            } catch (Exception ex) {
                CrashReport.postCatchedException(ex);
            } finally {
                result.success(QxLiveResult.create(200, "").toMap());
            }
            return;
        }
        result.success(QxLiveResult.create(200, "").toMap());
    }

    /**
     * Answers 200 when a cached helper exists for liveId and 404 otherwise; it checks only this
     * map, not the download state stored by the SDK.
     */
    private void liveHelper(MethodCall call, MethodChannel.Result result) {
        String liveId = call.argument("liveId");

        QXCClassDownloadHelper helper = helperMap.get(liveId);
        result.success(QxLiveResult.create(helper == null ? 404 : 200, "").toMap());
    }

    /**
     * Reports "wifi" only when the active network is Wi-Fi. No active network (null info) or any
     * other network type gives "other"; both answers carry code 200.
     */
    private void networkState(MethodCall call, MethodChannel.Result result) {

        ConnectivityManager connectivityManager = (ConnectivityManager) this.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            result.success(QxLiveResult.create(200, "wifi").toMap());
            return;
        }

        result.success(QxLiveResult.create(200, "other").toMap());
    }

    /**
     * Starts the download through the cached or newly built helper. When there is no cache entry
     * and path or token is empty, getHelper returns null and the call answers 500.
     */
    private void liveDownload(MethodCall call, MethodChannel.Result result) {
        String liveId = call.argument("liveId");
        String path = call.argument("path");
        String token = call.argument("token");
        if (showPath) System.out.println("--replay-- liveDownload path: " + path);
        QXCClassDownloadHelper helper = getHelper(liveId, path, token);

        if (helper == null) {
            result.success(QxLiveResult.create(500, "下载失败").toMap());
            return;
        }

        helper.startDownLoad();

        result.success(QxLiveResult.create(200, "").toMap());
    }

    /**
     * With a cached helper it deletes through that helper and then evicts it. Otherwise it deletes
     * by id and path through the standalone delete helper. In both branches a state of 1 maps to
     * 200, and any other state maps to 400 with a failure message.
     */
    private void liveDelete(MethodCall call, MethodChannel.Result result) {
        String liveId = call.argument("liveId");

        QXCClassDownloadHelper helper = helperMap.get(liveId);

        if (helper != null) {
            int state = helper.deleteDownLoadSync();
            result.success(QxLiveResult.create(state == 1 ? 200 : 400, state == 1 ? "" : "删除失败").toMap());
            // The entry is removed whatever the state was, so a later delete for this id goes down
            // the path-based branch.
            helperMap.remove(liveId);
        } else {
            String path = call.argument("path");
            if (showPath) System.out.println("--replay-- liveDelete path: " + path);
            QXCDeleterDownLoaderBuilder builder = new QXCDeleterDownLoaderBuilder();

            QXCDeleterDownLoaderBuilder builder1 = builder.id(liveId).path(path);
            int state = QXCDeleteDownloadHepler.deleteDownLoadSync(builder1);

            result.success(QxLiveResult.create(state == 1 ? 200 : 400, state == 1 ? "" : "删除失败").toMap());
        }
    }

    /**
     * Uses getHelper like liveDownload, so pausing an id that has no cache entry but does have a
     * path and a token first builds and caches a helper.
     */
    private void livePause(MethodCall call, MethodChannel.Result result) {
        String liveId = call.argument("liveId");
        String path = call.argument("path");
        if (showPath) System.out.println("--replay-- livePause path: " + path);
        String token = call.argument("token");
        QXCClassDownloadHelper helper = getHelper(liveId, path, token);

        if (helper == null) {
            result.success(QxLiveResult.create(500, "暂停失败").toMap());
            return;
        }

        helper.pauseDownLoad();

        result.success(QxLiveResult.create(200, "").toMap());
    }


    /**
     * Answers asynchronously from the SDK's query listener, so Dart waits until the SDK reports.
     * The reply carries the id, total size, current size and state that the SDK returned.
     */
    private void liveState(MethodCall call, final MethodChannel.Result result) {
        String liveId = call.argument("liveId");
        String path = call.argument("path");

        QXCClassDownloadHelper.queryDownInfo(liveId, new QXCClassDownloadHelper.OnQXCQueryDownInfoListener() {
            @Override
            public void onResult(String id, long totalSize, long currentSize, int state) {

                QxLiveResult qxLiveResult = QxLiveResult.create(200, "");
                qxLiveResult.state = state;
                qxLiveResult.totalSize = totalSize;
                qxLiveResult.liveId = id;
                qxLiveResult.curSize = currentSize;

                result.success(qxLiveResult.toMap());
            }
        });

    }

    /**
     * Converts the Dart list of maps into PlayItem objects and opens the replay. Unlike
     * playLiveReplay, spuType is turned into text with + "", so a number 3 becomes "3" and a
     * missing key becomes "null".
     */
    private void playRecord(MethodCall call, MethodChannel.Result result) {

        String name = call.argument("name");
        String token = call.argument("token");
        String liveId = call.argument("liveId");
        String path = call.argument("path");

        final List<Map<String, Object>> list = call.argument("list");

        final List<PlayItem> playList = new ArrayList<>();
        try {
            // A null list throws inside the try and is caught, which leaves playList empty. A
            // failed cast stops the loop but keeps the items already converted. In both cases the
            // replay still opens.
            for (Map<String, Object> map : list) {
                Boolean download = (Boolean) map.get("download");
                String id = (String) map.get("id");
                String title = (String) map.get("title");
                String spuType = map.get("spuType") + "";
                String teacher = (String) map.get("teacher");
                String time = (String) map.get("time");
                Boolean current = (Boolean) map.get("current");
                PlayItem playItem = new PlayItem(download, id, spuType, title, teacher, time, current);
                playList.add(playItem);
            }
        } catch (Exception ex) {
            Log.e("playRecord", "get play item error", ex);
        }

        if (showPath) System.out.println("--replay-- playRecord path: " + path);
        // goLiveReplay only posts the launch, and callback replies 100 ms later on the same
        // handler, so the launch runs before Dart gets 200.
        goLiveReplay(name, token, liveId, path, playList, result);
        callback(result, QxLiveResult.create(200, "").toMap());
    }

    private void playLiveReplay(MethodCall call, MethodChannel.Result result) {

        String name = call.argument("name");
        String token = call.argument("token");
        String liveId = call.argument("liveId");
        String path = call.argument("path");

        final List<Map<String, Object>> list = call.argument("list");

        final List<PlayItem> playList = new ArrayList<>();
        try {

            for (Map<String, Object> map : list) {
                Boolean download = (Boolean) map.get("download");
                String id = (String) map.get("id");
                String title = (String) map.get("title");
                String teacher = (String) map.get("teacher");
                // Here spuType must already be a String; a numeric value throws ClassCastException
                // and ends the loop with the items converted so far.
                String spuType = (String) map.get("spuType");
                String time = (String) map.get("time");
                Boolean current = (Boolean) map.get("current");
                PlayItem playItem = new PlayItem(download, id, spuType, title, teacher, time, current);
                playList.add(playItem);
            }

        } catch (Exception ex) {
            Log.e("playRecord", "get play item error", ex);
        }

        if (showPath) System.out.println("--replay-- playLiveReplay path: " + path);
        goLiveReplay(name, token, liveId, path, playList, result);
        callback(result, QxLiveResult.create(200, "").toMap());
    }

    /**
     * Only token and name are read; the launch is posted, and 200 follows after the delay whatever
     * the SDK then does.
     */
    private void playLive(MethodCall call, MethodChannel.Result result) {
        String token = call.argument("token");
        String name = call.argument("name");

        goLive(name, token);
        callback(result, QxLiveResult.create(200, "").toMap());
    }


    /**
     * When true, the path traces marked "--replay--" are printed to standard output.
     */
    private boolean showPath = false;

    /**
     * Posts the launch of the live class screen with the watermark enabled; nothing about the
     * screen's outcome is reported back.
     */
    public void goLive(final String name, final String token) {
        activity.getHandler().post(new Runnable() {
            @Override
            public void run() {
                QXCClassParamsBuilder builder = new QXCClassParamsBuilder();

                // 设置token参数
                builder.token(token)
                        // 设置name参数
                        .name(name)
                        // 开启水印
                        .isShowWaterMark(true);
                QXCClassParams params = builder.build();
                // 启动直播界面
                QXCClassEntryHelper.startStuBigLiveClass(activity, params);
            }
        });
    }

    /**
     * Builds the playback params on the main thread and chooses a mode. When liveId and path are
     * both non-empty it plays the local cache by id and path; otherwise it plays online with the
     * token. The result parameter is not answered here, because the callers reply through
     * callback.
     */
    public void goLiveReplay(final String name, final String token,
                             final String liveId, final String path,
                             final @Nullable List<PlayItem> list, final MethodChannel.Result result) {
        if (showPath) System.out.println("--replay-- goLiveReplay path: " + path);
        activity.getHandler().post(new Runnable() {
            @Override
            public void run() {
                QXCPlayParamsBuilder builder = new QXCPlayParamsBuilder();

                // 设置name参数
                builder.name(name)
                        // 开启水印
                        .isShowWaterMark(true);

                // A playlist and its callback are attached only for a non-empty list; the callback
                // forwards item events to Dart as playStatusChange, carrying the id of the item.
                if (list != null && list.size() > 0) {
                    builder.playList(list);
                    builder.addCallback(new LiveCallback() {
                        @Override
                        public void callback(int type, LiveCallbackData data) {
                            // Events without a play item are dropped, because the id below would
                            // be read from a null item.
                            if (data.getPlayItem() == null) return;
                            QxLiveResult qxLiveResult = QxLiveResult.create(200, "");
                            qxLiveResult.liveId = data.getPlayItem().getId();
                            // Only click and end events get a type; other callback types are still
                            // sent, with type left unset by this code.
                            if (type == LiveCallbackType.TYPE_PLAY_CLICK) {
                                qxLiveResult.type = "playItemChange";
                            } else if (type == LiveCallbackType.TYPE_PLAY_ENT) {
                                qxLiveResult.type = "playItemEnd";
                            }
                            channel.invokeMethod("playStatusChange", qxLiveResult.toMap());
                        }
                    });
                }

                // 有本地缓存路径时播放缓存，否则在线回放
                if (liveId != null && liveId.length() > 0 &&
                        path != null && path.length() > 0) {
                    // The cache branch never sets the token, and it returns before the online
                    // branch can run.
                    builder.playId(liveId);
                    builder.path(path);
                    QXCPlayParams params = builder.build();
                    // 启动回放界面
                    QXCPlayBackSDKHelper.enterCachePlayBackClass(activity, params);
                    return;
                }

                builder.token(token);

                QXCPlayParams params = builder.build();
                // 启动回放界面
                QXCPlayBackSDKHelper.enterPlayBackClass(activity, params);
            }
        });
    }

    /**
     * Posted rather than run directly, so the activity starts on the main thread after the current
     * message.
     */
    public void go(final Intent intent) {
        activity.getHandler().post(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Builds the intent inside the posted task and attaches the bundle's extras before starting
     * the activity.
     */
    public void go(final Class<?> clazz, final Bundle bundle) {
        activity.getHandler().post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, clazz);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Replies 100 ms later on the main handler instead of at once. Because of the delay, any task
     * posted earlier with post() on the same handler runs before the reply.
     */
    public void callback(final MethodChannel.Result result, final Map<Object, Object> resultMap) {
        activity.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                result.success(resultMap);
            }
        }, 100L);
    }

    private void init(MethodCall call, MethodChannel.Result result) {

    }


    /**
     * Shared by every helper that getHelper builds. Each event copies its fields into a
     * QxLiveResult and posts the updateTaskState call to the handler, because Flutter channel
     * calls have to be made on the main thread.
     */
    private QXCDownLoadListener qxcDownLoadListener = new QXCDownLoadListener() {

        @Override
        public void onStart(final String id, Object objectId) {
            // Start, progress and pause events are dropped while no channel has been registered.
            if (channel == null) return;
            final QxLiveResult qxLiveResult = QxLiveResult.create(200, "");
            qxLiveResult.type = "onStart";
            qxLiveResult.liveId = id;
            activity.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    channel.invokeMethod("updateTaskState", qxLiveResult.toMap());
                }
            });
        }

        @Override
        public void onProgress(final String id, Object objectId, final long totalSize, final long currentSize, final long speed) {
            if (channel == null) return;
            final QxLiveResult qxLiveResult = QxLiveResult.create(200, "");
            qxLiveResult.type = "onProgress";
            qxLiveResult.liveId = id;
            qxLiveResult.totalSize = totalSize;
            qxLiveResult.curSize = currentSize;
            qxLiveResult.downSpeed = speed;

            activity.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    channel.invokeMethod("updateTaskState", qxLiveResult.toMap());
                }
            });
        }

        @Override
        public void onPause(final String id, Object objectId) {
            if (channel == null) return;
            final QxLiveResult qxLiveResult = QxLiveResult.create(200, "");
            qxLiveResult.type = "onPause";
            qxLiveResult.liveId = id;
            activity.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    channel.invokeMethod("updateTaskState", qxLiveResult.toMap());
                }
            });
        }

        @Override
        public void onError(final String id, Object objectId, int errorCode, Exception ex) {
            // The exception message becomes the result message while the code stays 200, so Dart
            // has to check type to tell that the download failed.
            final QxLiveResult qxLiveResult = QxLiveResult.create(200, ex.getMessage());
            qxLiveResult.type = "onError";
            qxLiveResult.liveId = id;
            activity.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    channel.invokeMethod("updateTaskState", qxLiveResult.toMap());
                }
            });
        }

        @Override
        public void onFinished(final String id, Object objectId, long totalSize) {
            final QxLiveResult qxLiveResult = QxLiveResult.create(200, "");
            qxLiveResult.type = "onFinished";
            qxLiveResult.liveId = id;
            activity.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    channel.invokeMethod("updateTaskState", qxLiveResult.toMap());
                }
            });
            // Evicting the finished helper makes liveHelper answer 404, and the next liveDownload
            // for this id builds a new helper.
            helperMap.remove(id);
        }
    };


}
