/*
 * Wraps a playback widget as a Flutter platform view that is driven over its own method channel.
 * The constructor builds the widget and sends its full-screen toggle to Dart as full_screen_open
 * or full_screen_close. If the creation params hold a non-empty name and token, playback also
 * starts at once. Dart then calls playStart, playPause, playResume or playClose, and each replies
 * with a status map of 200, 400 or 404 rather than a channel error. dispose tears the widget down
 * and detaches the handler.
 */
package com.pellatia.live.app.plugin;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tortavo.xyandroidplayskd.QXCPlayParams;
import com.tortavo.xyandroidplayskd.QXCPlayParamsBuilder;
import com.tortavo.xyandroidplayskd.view.PipPlayBackView;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

public class QxPlayBackView implements PlatformView, MethodChannel.MethodCallHandler {
    private final PipPlayBackView pipPlayBackView;
    private final MethodChannel channel;
    /**
     * Full-screen state as seen by the toggle listener; it starts windowed, so the first toggle
     * sends full_screen_open and the next sends full_screen_close.
     */
    private boolean videoFull = false;

    public QxPlayBackView(Context context, BinaryMessenger messenger, int id, Map<String, Object> map, MethodChannel channel) {
        this.channel = channel;
        pipPlayBackView = new PipPlayBackView(context);
        // Sets fill-parent sizing only when the widget has no layout params of its own.
        if (pipPlayBackView.getLayoutParams() == null) {
            pipPlayBackView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        pipPlayBackView.setOnPipPlayBackViewListener(new PipPlayBackView.OnPipPlayBackViewListener() {
            @Override
            public void onToggleScreenType() {
                if (videoFull) {
                    videoFull = false;
                    channel.invokeMethod("full_screen_close", "");
                } else {
                    videoFull = true;
                    channel.invokeMethod("full_screen_open", "");
                }
            }
        });

        // Either key may be missing, and the casts expect string values; unless both are
        // non-empty, nothing plays until playStart is called.
        String name = (String) map.get("name");
        String token = (String) map.get("token");
        if (null != name && name.length() > 0 && null != token && token.length() > 0) {
            QXCPlayParams params = new QXCPlayParamsBuilder().name(name).token(token).build();
            pipPlayBackView.enterOnLinePlayBack(params);
        }
    }

    @Override
    public View getView() {
        return pipPlayBackView;
    }

    @Override
    public void dispose() {
        if (null != pipPlayBackView) {
            pipPlayBackView.onDestroy();
        }
        // Clears the handler so later channel calls no longer reach this disposed view.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Unknown method names still reply through success, with code 404, so the Dart side must
        // check the code field.
        if ("playStart".equals(call.method)) {
            playStart(call, result);
        } else if ("playPause".equals(call.method)) {
            playPause(call, result);
        } else if ("playResume".equals(call.method)) {
            playResume(call, result);
        } else if ("playClose".equals(call.method)) {
            // Destroys the widget but leaves the handler in place, so the view stays registered
            // until dispose.
            if (null != pipPlayBackView) {
                pipPlayBackView.onDestroy();
            }
            result.success(QxLiveResult.create(200, "").toMap());
        } else {
            result.success(QxLiveResult.create(404, "method not found").toMap());
        }
    }

    protected void playStart(MethodCall call, MethodChannel.Result result) {
        if (null == pipPlayBackView) {
            result.success(QxLiveResult.create(404, "正在初始化播放器").toMap());
        } else {
            String name = call.argument("name");
            String token = call.argument("token");
            // Unlike the constructor, only null is rejected here; empty strings are passed on to
            // the builder.
            if (null == name || null == token) {
                result.success(QxLiveResult.create(400, "参数错误！").toMap());
            } else {
                QXCPlayParams params = new QXCPlayParamsBuilder().name(name).token(token).build();
                pipPlayBackView.enterOnLinePlayBack(params);
                result.success(QxLiveResult.create(200, "").toMap());
            }
        }
    }

    protected void playPause(MethodCall call, MethodChannel.Result result) {
        if (null == pipPlayBackView) {
            result.success(QxLiveResult.create(404, "正在初始化播放器").toMap());
        } else {
            pipPlayBackView.onPause();
            result.success(QxLiveResult.create(200, "").toMap());
        }
    }

    protected void playResume(MethodCall call, MethodChannel.Result result) {
        if (null == pipPlayBackView) {
            result.success(QxLiveResult.create(404, "正在初始化播放器").toMap());
        } else {
            pipPlayBackView.onResume();
            result.success(QxLiveResult.create(200, "").toMap());
        }
    }
}
