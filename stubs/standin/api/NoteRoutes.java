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

import static standin.api.CommonRoutes.code;
import static standin.api.CommonRoutes.reply;

final class NoteRoutes {

    static void add(ApiServer s) {
        Map<String, String[]> notes = new ConcurrentHashMap<>();
        s.route("/rqs/notesvr", r -> {
            JSONObject server = code(0);
            server.put("addr", s.baseUrl().substring(0, s.baseUrl().length() - 1));
            r.encrypted(server);
        });
        s.route("/note/hb", r -> r.json(code(0)));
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
            pages.forEach((doc, list) -> {
                JSONObject docPages = new JSONObject();
                docPages.put("docid", doc);
                docPages.put("pages", list);
                docs.add(docPages);
            });
            JSONObject index = code(0);
            index.put("docs", docs);
            r.json(index);
        });
        s.route("/note/page", r -> {
            String[] note = notes.get(key(r));
            if (note == null || Long.parseLong(note[0]) <= version(r.param("version"))) {
                r.json(reply(100, "no newer note"));
            } else {
                JSONObject page = code(0);
                page.put("version", note[0]);
                page.put("data", note[1]);
                r.json(page);
            }
        });
        s.route("/note/rq", r -> {
            String[] old = notes.get(key(r));
            String version = "" + (old == null ? 1 : Long.parseLong(old[0]) + 1);
            notes.put(key(r), new String[]{version, r.param("notedata")});
            JSONObject saved = code(0);
            saved.put("version", version);
            r.json(saved);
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
