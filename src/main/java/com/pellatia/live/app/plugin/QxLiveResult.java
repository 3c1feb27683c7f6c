package com.pellatia.live.app.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Reply and event payload sent to Dart on both channels: a code (200 ok, 400 bad arguments,
 * 404 not found, 500 failure), a message, and the download/playlist fields the plugin sets. The
 * map keys are the field names.
 */
public class QxLiveResult {
    public int code;
    public String msg;
    public int state;
    public long totalSize;
    public long curSize;
    public long downSpeed;
    public String liveId;
    public String type;

    public static QxLiveResult create(int code, String msg) {
        QxLiveResult result = new QxLiveResult();
        result.code = code;
        result.msg = msg;
        return result;
    }

    public Map<Object, Object> toMap() {
        Map<Object, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        map.put("state", state);
        map.put("totalSize", totalSize);
        map.put("curSize", curSize);
        map.put("downSpeed", downSpeed);
        map.put("liveId", liveId);
        map.put("type", type);
        return map;
    }
}
