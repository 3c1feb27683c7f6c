package com.tortavo.classwhiteboardview.event;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

/**
 * 全局事件表: one callback per name; registering a name again replaces its callback.
 */
public class MyEvent {
    private static final Map<String, IMyEvent> EVENTS = new ConcurrentHashMap<>();

    public static void registEvent(String name, IMyEvent callback) {
        EVENTS.put(name, callback);
    }

    /**
     * Returns the callback's result, or null when no callback has that name.
     */
    public static Object call(String name, Object data) {
        IMyEvent callback = EVENTS.get(name);
        return callback == null ? null : callback.callback(data);
    }

    public interface IMyEvent {
        Object callback(Object data);
    }
}
