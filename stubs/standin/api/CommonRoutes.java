/*
 * Stand-in routes of the HTTP API that com.tortavo.classcommonlib.api (ApiUtils, CommonApiUtils)
 * reaches: the server lists, the chat server, the media lines, room info, the cloud drive and
 * media urls, dot marks, play mode, the cache config and the group config (cloud notes) of a group,
 * the live config of a class (the big class's user count), the speed and report posts, and the
 * camera snapshot upload (/shadow, com.tortavo.classcommonlib.net.UploadUtils), stored in the
 * server's uploads folder. A document selected for the class (/docselect) is added to the board of
 * its room by the board stand-ins.
 */
package standin.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import standin.board.BoardServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class CommonRoutes {

    static void add(ApiServer s) {
        for (String path : new String[]{"/rqs/trproxy", "/rqs/srproxy", "/rqs/replaysvr"}) {
            s.route(path, r -> r.encrypted(serverList(s, "room")));
        }
        s.route("/rqs/tchatsvr", r -> r.encrypted(serverList(s, "chat")));
        s.route("/rqs/schatsvr", r -> r.encrypted(serverList(s, "chat")));
        s.route("/rqs/chatsvr", r -> r.json(serverList(s, "chatapi")));
        s.route("/rqs/twbproxy", r -> r.encrypted(serverList(s, "board")));
        s.route("/rqs/mgsvr", r -> r.encrypted(serverList(s, "media")));
        // Media lines (rtmp://<pushUrl>/video/<stream>, rtmp://<pullUrl>/video/<stream>): one line per "media"
        // server, the first the default. No RTMP server is rebuilt: the lines name the media stand-in, whose
        // websocket listener holds open a connection that never handshakes, so the camera push's RtmpSender
        // stays connected there.
        for (String path : new String[]{"/android/StuMediaLine.json", "/android/TeaMediaLine.json"}) {
            s.route(path, r -> {
                JSONArray lines = new JSONArray();
                for (String addr : s.servers("media")) {
                    JSONObject line = new JSONObject();
                    line.put("key", "line" + (lines.size() + 1));
                    line.put("title", "Line " + (lines.size() + 1));
                    line.put("pullUrl", addr);
                    line.put("deskTopPullUrl", addr);
                    line.put("pushUrl", addr);
                    line.put("deskTopPushUrl", addr);
                    line.put("default", lines.isEmpty());
                    lines.add(line);
                }
                JSONObject answer = new JSONObject();
                answer.put("mediaLine", lines);
                r.json(answer);
            });
        }
        s.route("/ris/get_roominfo", r -> {
            JSONObject room = new JSONObject();
            room.put("roomid", r.classId());
            room.put("title", "Class " + r.classId());
            r.json(ok(room));
        });
        // Cloud drive: the class folder's documents (doc/<id>/<page>.png) and media (media/<id>.mp4|mp3).
        for (String path : new String[]{"/groupcloud", "/usercloud", "/paasgroupcloud", "/paasusercloud"}) {
            s.route(path, r -> r.json(ok("0".equals(r.param("parentid")) ? cloudFiles(s) : new JSONArray())));
        }
        // A document chosen for the class: the board stand-ins the API was told of add it to the token's room.
        for (String path : new String[]{"/docselect", "/paasdocselect"}) {
            s.route(path, r -> {
                File dir = new File(s.dataDir, "doc/" + new File("" + r.param("docid")).getName());
                if (!dir.isDirectory()) {
                    r.json(reply(1, "no document " + r.param("docid")));
                    return;
                }
                JSONObject doc = docFile(s, dir);
                // each page's size, its image's ("w1,w2,...", "h1,h2,...")
                StringBuilder widths = new StringBuilder(), heights = new StringBuilder();
                for (int i = 1; i <= doc.getIntValue("page_num"); i++) {
                    BufferedImage page = ImageIO.read(new File(dir, String.format("%04d.png", i)));
                    widths.append(i > 1 ? "," : "").append(page.getWidth());
                    heights.append(i > 1 ? "," : "").append(page.getHeight());
                }
                for (String addr : s.servers("board")) {
                    BoardServer board = BoardServer.at(Integer.parseInt(addr.substring(addr.lastIndexOf(':') + 1)));
                    if (board != null) {
                        board.addDoc(String.valueOf(r.classId()), doc.getString("id"), "static", doc.getString("name"), doc.getString("url"),
                                "", "", widths.toString(), heights.toString());
                    }
                }
                r.json(ok(null));
            });
        }
        s.route("/mediaplaytoken", r -> {
            for (File f : list(new File(s.dataDir, "media"))) {
                if (f.getName().replaceFirst("\\.\\w+$", "").equals(r.param("videoid"))) {
                    JSONObject media = new JSONObject();
                    media.put("url", s.baseUrl() + "media/" + f.getName());
                    r.json(ok(media));
                    return;
                }
            }
            r.json(reply(1, "no media " + r.param("videoid")));
        });
        // The cache config of the group in the url: the class folder's cacheconfig/<group>.json, 404 for another group.
        s.route("/cacheconfig/", r -> r.file(new File(s.dataDir, "cacheconfig/" + r.lastPart() + ".json")));
        // The group config (cloud notes: "openNode") of the group in the url: the class folder's groupconfig/<group>.json, 404 for another group.
        s.route("/groupconfig/", r -> r.file(new File(s.dataDir, "groupconfig/" + r.lastPart() + ".json")));
        // The live config (the big class's user count: "stuShowNum") of the token's class: the class folder's liveconfig.json, encrypted.
        s.route("/liveconfig", r -> {
            if (r.classId() == null) r.encrypted(reply(401, "no class in token"));
            else r.encrypted(new String(Files.readAllBytes(new File(s.dataDir, "liveconfig.json").toPath()), StandardCharsets.UTF_8));
        });
        // A camera snapshot (the multipart part "file"): stored as uploads/shadow/<class>/<user>/<file name>.
        s.route("/shadow", r -> {
            String body = new String(r.body, StandardCharsets.ISO_8859_1);
            String boundary = "\r\n--" + String.valueOf(r.header("content-type")).replaceFirst(".*boundary=", "");
            Matcher part = Pattern.compile("name=\"file\"; filename=\"([^\"/]+)\"").matcher(body);
            int from = part.find() ? body.indexOf("\r\n\r\n", part.end()) : -1;
            int to = from < 0 ? -1 : body.indexOf(boundary, from);
            if (r.classId() == null || to < 0) {
                r.send(400, "no class in token or no file part");
                return;
            }
            File stored = new File(s.uploads, "shadow/" + r.classId() + "/" + r.userId() + "/" + part.group(1));
            stored.getParentFile().mkdirs();
            Files.write(stored.toPath(), body.substring(from + 4, to).getBytes(StandardCharsets.ISO_8859_1));
            JSONObject file = new JSONObject();
            file.put("path", stored.getPath());
            r.json(ok(file));
        });
        s.route("/mirror/", r -> r.json(ok(null)));
        // Play mode: "video" when the class folder holds a media line, "data" when it holds room data.
        s.route("/playbackmode", r -> {
            JSONArray mode = new JSONArray();
            if (has(s.dataDir, ".*\\.(mp4|m3u8)")) mode.add("video");
            if (has(s.dataDir, "room.*")) mode.add("data");
            JSONObject playMode = new JSONObject();
            playMode.put("default", mode.isEmpty() ? null : mode.get(0));
            playMode.put("mode", mode);
            r.encrypted(ok(playMode));
        });

        // Dot marks: each mark is {class, user, type, second since the class's first mark}.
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

    private static File[] list(File dir) {
        File[] files = dir.listFiles();
        return files == null ? new File[0] : files;
    }

    private static JSONArray cloudFiles(ApiServer s) {
        JSONArray files = new JSONArray();
        for (File doc : list(new File(s.dataDir, "doc"))) {
            files.add(docFile(s, doc));
        }
        for (File media : list(new File(s.dataDir, "media"))) {
            String ext = media.getName().substring(media.getName().lastIndexOf('.') + 1);
            JSONObject file = cloudFile(media, media.getName(), media.length(), s.baseUrl() + "media/" + media.getName());
            file.put("file_type", 4);
            file.put("ext_name", ext);
            file.put("page_num", 0);
            files.add(file);
        }
        return files;
    }

    /** A document of the class folder (doc/<id>/<page>.png), its pages named by "xxxx" in its url. */
    private static JSONObject docFile(ApiServer s, File doc) {
        long size = 0;
        int pages = 0;
        for (File page : list(doc)) {
            if (page.getName().endsWith(".png")) {
                size += page.length();
                pages++;
            }
        }
        JSONObject file = cloudFile(doc, doc.getName() + ".pdf", size, s.baseUrl() + "doc/" + doc.getName() + "/xxxx.png");
        file.put("file_type", 3);
        file.put("ext_name", "pdf");
        file.put("page_num", pages);
        return file;
    }

    private static JSONObject cloudFile(File f, String name, long size, String url) {
        String id = f.getName().replaceFirst("\\.\\w+$", "");
        JSONObject file = new JSONObject();
        file.put("id", id);
        file.put("guid", id);
        file.put("parent", "0");
        file.put("name", name);
        file.put("doc_size", size);
        file.put("url", url);
        file.put("update_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(f.lastModified()));
        return file;
    }

    /** Whether a file under dir has a name matching the pattern. */
    static boolean has(File dir, String pattern) {
        for (File f : list(dir)) {
            if (f.isDirectory() ? has(f, pattern) : f.getName().matches(pattern)) return true;
        }
        return false;
    }

    static JSONObject ok(Object data) {
        JSONObject ok = reply(0, "ok");
        ok.put("data", data);
        return ok;
    }

    /** {code, msg}: an answer that carries no data. */
    static JSONObject reply(int code, String msg) {
        JSONObject answer = code(code);
        answer.put("msg", msg);
        return answer;
    }

    /** {code}, to which an answer adds its fields. */
    static JSONObject code(int code) {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        return answer;
    }

    /** {serverlist:[{id, ip, port, addr, wsaddr}]} of the servers told for kind. */
    static JSONObject serverList(ApiServer s, String kind) {
        JSONArray list = new JSONArray();
        for (String addr : s.servers(kind)) {
            int colon = addr.lastIndexOf(':');
            JSONObject server = new JSONObject();
            server.put("id", list.size());
            server.put("ip", addr.substring(0, colon));
            server.put("port", Integer.parseInt(addr.substring(colon + 1)));
            server.put("addr", addr);
            server.put("wsaddr", addr);
            list.add(server);
        }
        JSONObject answer = code(0);
        answer.put("serverlist", list);
        return answer;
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
        byTs.forEach((ts, counts) -> {
            JSONObject mark = new JSONObject();
            mark.put("ts", ts);
            mark.put("data", counts);
            list.add(mark);
        });
        return list;
    }
}
