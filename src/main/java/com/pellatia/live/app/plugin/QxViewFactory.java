/*
 * Creates playback platform views for Flutter and gives each its own method channel whose name
 * ends with the view id, so id 3 listens on m.pellatia.com/qx_play_back_view_3.
 */
package com.pellatia.live.app.plugin;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.HashMap;

public class QxViewFactory extends PlatformViewFactory {
    private final Activity activity;
    private final BinaryMessenger messenger;

    public QxViewFactory(Activity activity, BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        this.activity = activity;
        this.messenger = messenger;
    }

    @Override
    public PlatformView create(Context context, int id, Object args) {
        // Null args become an empty map, so the view skips auto-play; args that are not a HashMap
        // would make this cast throw.
        HashMap<String, Object> creationParams = (args == null) ? new HashMap<>() : (HashMap<String, Object>) args;
        MethodChannel channel = new MethodChannel(messenger, "m.pellatia.com/qx_play_back_view_" + id);
        QxPlayBackView playbackView = new QxPlayBackView(activity, messenger, id, creationParams, channel);
        // The handler is registered after construction, so calls on the channel reach the view
        // only once it is fully built.
        channel.setMethodCallHandler(playbackView);
        return playbackView;
    }
}
