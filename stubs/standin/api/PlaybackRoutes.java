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
import static standin.api.CommonRoutes.reply;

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
            if (!hasClass(r, false)) return;
            JSONObject answer = ok(null);
            answer.put("ts", progress.getOrDefault(r.classId() + "/" + r.userId(), 0L));
            r.json(answer);
        });
        s.route("/roomtitle", r -> {
            if (!hasClass(r, true)) return;
            JSONObject title = new JSONObject();
            title.put("title", "Class " + r.classId());
            r.encrypted(ok(title));
        });
        // Events: each class's list, kept in time order.
        Map<String, JSONArray> events = new ConcurrentHashMap<>();
        s.route("/vodevent/post", r -> {
            if (!hasClass(r, false)) return;
            JSONArray list = events.computeIfAbsent(r.classId(), k -> new JSONArray(new CopyOnWriteArrayList<>()));
            JSONObject event = new JSONObject();
            event.put("time", Integer.parseInt(r.param("time")));
            event.put("event_id", r.param("event_id"));
            event.put("event_type", r.param("event_type"));
            list.add(event);
            list.sort(Comparator.comparingInt(e -> ((JSONObject) e).getIntValue("time")));
            r.json(ok(null));
        });
        s.route("/vodevent/get", r -> {
            if (!hasClass(r, false)) return;
            JSONObject answer = ok(null);
            answer.put("content", events.getOrDefault(r.classId(), new JSONArray()));
            r.json(answer);
        });
        // The media list of the list player: the default replay line's segments.
        s.route("/media/urlmedia.json", r -> {
            if (!hasClass(r, false)) return;
            String text = new String(Files.readAllBytes(new File(s.dataDir, "replay/lines.json").toPath()), "UTF-8");
            JSONObject line = JSONObject.parseObject(text.replace("$SERVER/", s.baseUrl())).getJSONArray("lines").getJSONObject(0);
            JSONObject media = new JSONObject();
            media.put("title", line.getString("title"));
            media.put("data", line.getJSONArray("data"));
            r.json(media);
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
        JSONObject error = reply(401, "no class in token");
        error.put("message", "no class in token");
        if (encrypted) r.encrypted(error);
        else r.send(200, error.toJSONString());
        return false;
    }
}
