/*
 * Stand-in routes of the cloud-note service that com.tortavo.classboardsdk.api.ApiUtils reaches:
 * the note server address (/rqs/notesvr, pointing at this server), and under /note the index of a
 * user's noted pages in a class, a page's note with its version, the upload of a page's note (a new
 * version each time) and the heartbeat. Notes are kept in memory per class, user, doc and page.
 */
package standin.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

final class NoteRoutes {

    static void add(ApiServer s) {
        Map<String, String[]> notes = new ConcurrentHashMap<>();
        s.route("/rqs/notesvr", r -> r.encrypted(new JSONObject().fluentPut("code", 0)
                .fluentPut("addr", s.baseUrl().substring(0, s.baseUrl().length() - 1))));
        s.route("/note/hb", r -> r.json(new JSONObject().fluentPut("code", 0)));
        s.route("/note/shapeindex", r -> {
            String owner = r.classId() + "|" + r.userId() + "|";
            Map<String, JSONArray> pages = new TreeMap<>();
            for (String key : notes.keySet()) {
                if (key.startsWith(owner)) {
                    String[] docPage = key.substring(owner.length()).split("\\|");
                    pages.computeIfAbsent(docPage[0], d -> new JSONArray()).add(docPage[1]);
                }
            }
            JSONArray docs = new JSONArray();
            pages.forEach((doc, list) -> docs.add(new JSONObject().fluentPut("docid", doc).fluentPut("pages", list)));
            r.json(new JSONObject().fluentPut("code", 0).fluentPut("docs", docs));
        });
        s.route("/note/page", r -> {
            String[] note = notes.get(key(r));
            if (note == null || Long.parseLong(note[0]) <= version(r.param("version"))) {
                r.json(new JSONObject().fluentPut("code", 100).fluentPut("msg", "no newer note"));
            } else {
                r.json(new JSONObject().fluentPut("code", 0).fluentPut("version", note[0]).fluentPut("data", note[1]));
            }
        });
        s.route("/note/rq", r -> {
            String[] old = notes.get(key(r));
            String version = "" + (old == null ? 1 : Long.parseLong(old[0]) + 1);
            notes.put(key(r), new String[]{version, r.param("notedata")});
            r.json(new JSONObject().fluentPut("code", 0).fluentPut("version", version));
        });
    }

    private static String key(ApiServer.Req r) {
        return r.classId() + "|" + r.userId() + "|" + r.param("docid") + "|" + r.param("pageid");
    }

    private static long version(String v) {
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
