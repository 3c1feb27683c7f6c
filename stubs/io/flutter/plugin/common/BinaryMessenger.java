/*
 * Stand-in for io.flutter.plugin.common.BinaryMessenger (Flutter host, not served here). Messages
 * stay Java objects: each channel's handler is kept under the channel's name, the Dart side's
 * stand-in sends a MethodCall to it with send(), and hears what Java sends with invokeMethod
 * through its Listener.
 */
package io.flutter.plugin.common;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BinaryMessenger {

    /** The Dart side of the channels: hears each invokeMethod made on the Java side. */
    public interface Listener {
        void onInvoke(String channel, MethodCall call);
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
    private volatile Listener listener;

    void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    void invoke(String channel, MethodCall call) {
        Listener l = listener;
        if (l != null) {
            l.onInvoke(channel, call);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Hands the call to the handler of the channel on the main thread, as the host does; the
     * handler answers through result, possibly later. Returns false when no handler is set.
     */
    public boolean send(final String channel, final MethodCall call, final MethodChannel.Result result) {
        final MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            return false;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            handler.onMethodCall(call, result);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    handler.onMethodCall(call, result);
                }
            });
        }
        return true;
    }
}
