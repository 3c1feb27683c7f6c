/*
 * Stand-in routes of the replay player (com.tortavo.xyandroidplayskd.api.ApiUtils and the list
 * player's media JSON): watch progress (report and query), the room title, the replay's events
 * ("dots", post and list), the media list and the online chat (/openapi/chat_info, on the HTTPS
 * twin as the chat service host). The replay lines and the data lines are
 * DownloadRoutes'. Token routes answer an error when the token names no class.
 */
package standin.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classcommonlib.utils.file.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static standin.api.CommonRoutes.ok;

final class PlaybackRoutes {

    static void add(ApiServer s) {
        // Progress: the last position (s) reported per class and user, 0 before any report.
        Map<String, Long> progress = new ConcurrentHashMap<>();
        s.route("/replaypro", r -> {
            if (!hasClass(r, false)) return;
            progress.put(r.classId() + "/" + r.userId(), Long.parseLong(r.param("ts")));
            r.json(ok(null));
        });
        s.route("/statusquery", r -> {
            if (hasClass(r, false)) r.json(ok(null).fluentPut("ts", progress.getOrDefault(r.classId() + "/" + r.userId(), 0L)));
        });
        s.route("/roomtitle", r -> {
            if (hasClass(r, true)) r.encrypted(ok(new JSONObject().fluentPut("title", "Class " + r.classId())));
        });
        // Events: each class's list, kept in time order.
        Map<String, JSONArray> events = new ConcurrentHashMap<>();
        s.route("/vodevent/post", r -> {
            if (!hasClass(r, false)) return;
            JSONArray list = events.computeIfAbsent(r.classId(), k -> new JSONArray(new CopyOnWriteArrayList<>()));
            list.add(new JSONObject().fluentPut("time", Integer.parseInt(r.param("time")))
                    .fluentPut("event_id", r.param("event_id")).fluentPut("event_type", r.param("event_type")));
            list.sort(Comparator.comparingInt(e -> ((JSONObject) e).getIntValue("time")));
            r.json(ok(null));
        });
        s.route("/vodevent/get", r -> {
            if (hasClass(r, false)) r.json(ok(null).fluentPut("content", events.getOrDefault(r.classId(), new JSONArray())));
        });
        // The media list of the list player: the default replay line's segments.
        s.route("/media/urlmedia.json", r -> {
            if (!hasClass(r, false)) return;
            String text = new String(Files.readAllBytes(new File(s.dataDir, "replay/lines.json").toPath()), "UTF-8");
            JSONObject line = JSONObject.parseObject(text.replace("$SERVER/", s.baseUrl())).getJSONArray("lines").getJSONObject(0);
            r.json(new JSONObject().fluentPut("title", line.getString("title")).fluentPut("data", line.getJSONArray("data")));
        });
        // Online chat (ChatData, minute by minute): the class folder's chats (data/chat.json) whose
        // offset lies in the limit seconds from offset, each with its offset, packed as chat.qxc is.
        s.route("/openapi/chat_info", r -> {
            if (!hasClass(r, false)) return;
            JSONObject chat = JSONObject.parseObject(new String(Files.readAllBytes(new File(s.dataDir, "data/chat.json").toPath()), "UTF-8"));
            long from = Long.parseLong(r.param("offset")), to = from + Long.parseLong(r.param("limit"));
            JSONArray content = new JSONArray();
            for (Object message : chat.getJSONArray("content")) {
                long offset = offset(((JSONObject) message).getLongValue("timestamp"), chat.getJSONArray("record_interval"));
                if (offset >= from && offset < to) {
                    ((JSONObject) message).put("offset", offset);
                    content.add(message);
                }
            }
            JSONObject answer = new JSONObject();
            answer.put("content", content);
            r.send(200, FileUtil.zipMessage(answer.toJSONString()));
        });
    }

    /**
     * Seconds into the replay of a time of the class: since the first recorded interval's start,
     * without the gaps between intervals; -1 outside every interval.
     */
    private static long offset(long timestamp, JSONArray intervals) {
        long gaps = 0;
        for (int i = 0; i < intervals.size(); i++) {
            JSONArray interval = intervals.getJSONArray(i);
            if (i > 0) gaps += interval.getLongValue(0) - intervals.getJSONArray(i - 1).getLongValue(1);
            if (interval.getLongValue(0) <= timestamp && timestamp < interval.getLongValue(1)) {
                return timestamp - intervals.getJSONArray(0).getLongValue(0) - gaps;
            }
        }
        return -1;
    }


    /** Answers an error (encrypted or plain) for a token without a class. */
    private static boolean hasClass(ApiServer.Req r, boolean encrypted) throws IOException {
        if (r.classId() != null) return true;
        JSONObject error = new JSONObject().fluentPut("code", 401).fluentPut("msg", "no class in token").fluentPut("message", "no class in token");
        if (encrypted) r.encrypted(error);
        else r.send(200, error.toJSONString());
        return false;
    }
}
