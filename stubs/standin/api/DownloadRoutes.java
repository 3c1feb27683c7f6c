/*
 * Stand-in routes of the replay download (com.tortavo.androiddownloadsdk.api.ApiUtils, and the
 * media url that classcommonlib's ApiUtils.reqDownMediaUrl asks for it): replay lines, data-play
 * files, chat history, questions, media urls and the download report. Token routes answer an
 * error when the token names no class.
 *
 * The class folder stubs/standin/classdata holds one class (files are served as they lie, with
 * Range, by ApiServer; "$SERVER/" in a JSON file stands for this server's base url):
 *   replay/lines.json    the replay lines as /vodquery (and /dataplaybackquerymb) answer them,
 *                        each entry's "size" filled from its file
 *   replay/replay.mp4    the mp4 line, a tiny real clip of 6 s
 *   replay/replay.m3u8   the m3u8 line, segments replay0.ts, replay1.ts, replay2.ts (2 s each)
 *   media/clip.mp4       media played in class (room message 62, videoid "clip")
 *   data/room.json, data/wb.json, data/question.json   JSON arrays of messages {msgtype, ts, data}
 *   data/chat.json       {record_interval:[[from, to]], content:[{timestamp, userid, usertype,
 *                        username, message}], broadmsg:[]}
 *                        data/<name>.json is served as data/<name>.qxc, packed by FileUtil.zipMessage
 *   doc/doc1/0001.png, 0002.png, size.json   a two-page static document, size.json [{key, size}]
 *   cacheconfig/<group>.json   the cache config of a group (CommonRoutes)
 *   groupconfig/<group>.json   the group config of a group, {"openNode": 1} for cloud notes (CommonRoutes)
 *   liveconfig.json      the live config of the class, {"stuShowNum": "1"} to show the user count (CommonRoutes)
 */
package standin.api;

import com.alibaba.fastjson.JSONObject;
import com.tortavo.classcommonlib.utils.file.FileUtil;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;

import static standin.api.CommonRoutes.code;
import static standin.api.CommonRoutes.ok;
import static standin.api.CommonRoutes.reply;

final class DownloadRoutes {

    static void add(ApiServer s) {
        for (String path : new String[]{"/vodquery", "/dataplaybackquerymb"}) {
            s.route(path, r -> {
                if (hasClass(r)) r.encrypted(lines(s));
            });
        }
        s.route("/dataplaydownload", r -> {
            if (!hasClass(r)) return;
            JSONObject files = new JSONObject();
            files.put("room", s.baseUrl() + "data/room.qxc");
            files.put("wb", s.baseUrl() + "data/wb.qxc");
            r.encrypted(ok(files));
        });
        s.route("/openapi/chat_history", r -> {
            if (!hasClass(r)) return;
            JSONObject chat = code(0);
            chat.put("addr", s.baseUrl() + "data/chat.qxc");
            r.encrypted(chat);
        });
        s.route("/interactivedownload", r -> {
            if (!hasClass(r)) return;
            JSONObject questions = new JSONObject();
            questions.put("url", s.baseUrl() + "data/question.qxc");
            r.encrypted(ok(questions));
        });
        s.route("/mediadownload", r -> {
            String name = "media/" + new File(String.valueOf(r.param("id"))).getName() + ".mp4";
            if (!hasClass(r)) return;
            if (!new File(s.dataDir, name).isFile()) {
                r.encrypted(reply(404, "no media " + r.param("id")));
                return;
            }
            JSONObject media = new JSONObject();
            media.put("url", URLEncoder.encode(s.baseUrl() + name, "UTF-8"));
            r.encrypted(ok(media));
        });
        s.route("/downloadstat", r -> r.json(code(r.classId() != null && String.valueOf(r.param("bytes")).matches("\\d+") ? 0 : 1)));
        s.route("/data/", r -> {
            File json = new File(new File(s.dataDir, "data"), r.lastPart().replaceFirst("\\.qxc$", ".json"));
            if (!r.lastPart().endsWith(".qxc") || !json.isFile()) {
                r.send(404, "not found");
                return;
            }
            r.send(200, FileUtil.zipMessage(text(s, json)));
        });
    }

    /** Answers an error for a token without a class. */
    private static boolean hasClass(ApiServer.Req r) throws IOException {
        if (r.classId() != null) return true;
        r.encrypted(reply(401, "no class in token"));
        return false;
    }

    private static String text(ApiServer s, File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8").replace("$SERVER/", s.baseUrl());
    }

    /** replay/lines.json with each entry's size taken from the file its cdn_url names. */
    private static JSONObject lines(ApiServer s) throws IOException {
        JSONObject answer = JSONObject.parseObject(text(s, new File(s.dataDir, "replay/lines.json")));
        for (Object line : answer.getJSONArray("lines")) {
            for (Object entry : ((JSONObject) line).getJSONArray("data")) {
                JSONObject data = (JSONObject) entry;
                data.put("size", new File(s.dataDir, data.getString("cdn_url").substring(s.baseUrl().length())).length());
            }
        }
        return answer;
    }
}
