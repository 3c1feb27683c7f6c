/*
 * Stand-in for io.flutter.plugin.common.MethodChannel (Flutter host, not served here): a named
 * channel on a BinaryMessenger; its handler answers the Dart side's calls, invokeMethod calls the
 * Dart side.
 */
package io.flutter.plugin.common;

public class MethodChannel {

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setHandler(name, handler);
    }

    public void invokeMethod(String method, Object arguments) {
        messenger.invoke(name, new MethodCall(method, arguments));
    }
}
