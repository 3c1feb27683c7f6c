/*
 * Stand-in routes of the HTTP API that com.tortavo.classcommonlib.api (ApiUtils, CommonApiUtils)
 * reaches: the server lists, the chat server, room info, dot marks, play mode, the cache config and
 * the speed and report posts.
 */
package standin.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class CommonRoutes {

    static void add(ApiServer s) {
        for (String path : new String[]{"/rqs/trproxy", "/rqs/srproxy", "/rqs/replaysvr"}) {
            s.route(path, r -> r.encrypted(serverList(s, "room")));
        }
        s.route("/rqs/tchatsvr", r -> r.encrypted(serverList(s, "chat")));
        s.route("/rqs/schatsvr", r -> r.encrypted(serverList(s, "chat")));
        s.route("/rqs/chatsvr", r -> r.json(serverList(s, "chat")));
        s.route("/rqs/twbproxy", r -> r.encrypted(serverList(s, "board")));
        s.route("/rqs/mgsvr", r -> r.encrypted(serverList(s, "media")));
        s.route("/ris/get_roominfo", r -> r.json(ok(new JSONObject().fluentPut("roomid", r.classId()).fluentPut("title", "Class " + r.classId()))));
        s.route("/cacheconfig/", r -> r.file(new File(s.dataDir, "cacheconfig.json")));
        s.route("/mirror/", r -> r.json(ok(null)));
        // Play mode: "video" when the class folder holds a media line, "data" when it holds room data.
        s.route("/playbackmode", r -> {
            JSONArray mode = new JSONArray();
            if (has(s.dataDir, ".*\\.(mp4|m3u8)")) mode.add("video");
            if (has(s.dataDir, "room.*")) mode.add("data");
            r.encrypted(ok(new JSONObject().fluentPut("default", mode.isEmpty() ? null : mode.get(0)).fluentPut("mode", mode)));
        });

        // Dot marks: each mark is {class, user, type, second since the class's first request}.
        Map<String, Long> classStart = new ConcurrentHashMap<>();
        List<String[]> marks = new CopyOnWriteArrayList<>();
        s.route("/dotmark/mark", r -> {
            long start = classStart.computeIfAbsent(r.classId(), k -> System.currentTimeMillis());
            marks.add(new String[]{r.classId(), r.userId(), r.param("marktype"), "" + (System.currentTimeMillis() - start) / 1000});
            r.json(ok(null));
        });
        for (String kind : new String[]{"live", "replay"}) {
            s.route("/dotmark/" + kind + "list", r -> r.encrypted(ok(dotMarks(marks, r.classId(), null))));
            s.route("/dotmark/user" + kind + "list", r -> r.encrypted(ok(dotMarks(marks, r.classId(), r.userId()))));
        }
    }

    /** Whether a file under dir has a name matching the pattern. */
    static boolean has(File dir, String pattern) {
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isDirectory() ? has(f, pattern) : f.getName().matches(pattern)) return true;
        }
        return false;
    }

    static JSONObject ok(Object data) {
        return new JSONObject().fluentPut("code", 0).fluentPut("msg", "ok").fluentPut("data", data);
    }

    /** {serverlist:[{id, ip, port, addr, wsaddr}]} of the servers told for kind. */
    static JSONObject serverList(ApiServer s, String kind) {
        JSONArray list = new JSONArray();
        for (String addr : s.servers(kind)) {
            int colon = addr.lastIndexOf(':');
            list.add(new JSONObject().fluentPut("id", list.size()).fluentPut("ip", addr.substring(0, colon))
                    .fluentPut("port", Integer.parseInt(addr.substring(colon + 1))).fluentPut("addr", addr).fluentPut("wsaddr", addr));
        }
        return new JSONObject().fluentPut("code", 0).fluentPut("serverlist", list);
    }

    /** The class's marks (of one user, unless user is null) as [{ts, data:{type: count}}] by ts. */
    private static JSONArray dotMarks(List<String[]> marks, String classId, String user) {
        TreeMap<Integer, JSONObject> byTs = new TreeMap<>();
        for (String[] m : marks) {
            if (m[0].equals(classId) && (user == null || user.equals(m[1]))) {
                JSONObject counts = byTs.computeIfAbsent(Integer.parseInt(m[3]), ts -> new JSONObject());
                counts.put(m[2], counts.getIntValue(m[2]) + 1);
            }
        }
        JSONArray list = new JSONArray();
        byTs.forEach((ts, counts) -> list.add(new JSONObject().fluentPut("ts", ts).fluentPut("data", counts)));
        return list;
    }
}
