/*
 * Stand-in for the app's HTTP API and media host (every URL of com.tortavo.classcommonlib.api.Api):
 * a small server on loopback that answers the API's routes from the request (the token's class
 * and user) and the class folder stubs/standin/classdata, and serves that folder's files with
 * Range support. Point the app at it with -Dqxc.server=<baseUrl()>.
 *
 * Routes: each area adds its own in a routes file (CommonRoutes, DownloadRoutes, ...) whose
 * static add(ApiServer) calls route(path, handler); the file is registered with one line in the
 * constructor below. A path ending in "/" is a prefix. The other stand-ins tell their addresses
 * with addServer(kind, host, port); the server-list routes answer them.
 */
package standin.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.tortavo.classcommonlib.utils.EncryptUtils;
import com.tortavo.classcommonlib.utils.TokenParse;

import standin.chat.ChatServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    public static final File CLASS_DATA = new File("stubs/standin/classdata");

    public interface Route {
        void answer(Req req) throws IOException;
    }

    private final HttpServer server;
    private HttpsServer https;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, List<String>> servers = new ConcurrentHashMap<>();
    public final File dataDir;

    public ApiServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        CommonRoutes.add(this);
        NoteRoutes.add(this);
        DownloadRoutes.add(this);
        PlaybackRoutes.add(this);
        server.start();
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        if (https != null) https.stop(0);
    }

    /**
     * Answers the same routes over HTTPS too, with the chat stand-in's certificate: the chat service
     * host that /rqs/chatsvr names ("chatapi") is called as https://host/openapi/....
     */
    public void startHttps(File keyStore) throws Exception {
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ChatServer.sslContext(keyStore)));
        https.createContext("/", this::handle);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        addServer("chatapi", https.getAddress().getAddress().getHostAddress(), https.getAddress().getPort());
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Tells the server lists of kind ("room", "chat", "chatapi", "board", "media") one more server. */
    public void addServer(String kind, String host, int port) {
        servers.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>()).add(host + ":" + port);
    }

    public List<String> servers(String kind) {
        return servers.getOrDefault(kind, new ArrayList<>());
    }

    private void handle(HttpExchange ex) throws IOException {
        Req req = new Req(this, ex);
        try {
            String path = ex.getRequestURI().getPath();
            Route route = routes.get(path);
            for (int i = path.lastIndexOf('/'); route == null && i >= 0; i = path.lastIndexOf('/', i - 1)) {
                route = routes.get(path.substring(0, i + 1));
            }
            if (route != null) {
                route.answer(req);
            } else {
                req.file(new File(dataDir, path));
            }
        } catch (RuntimeException e) {
            req.send(500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** One request: its parameters (query and form body) and the ways to answer it. */
    public static class Req {
        public final ApiServer server;
        public final HttpExchange ex;
        public final Map<String, String> params = new HashMap<>();

        Req(ApiServer server, HttpExchange ex) throws IOException {
            this.server = server;
            this.ex = ex;
            parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) throws IOException {
            if (query == null) return;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String token() {
            return params.get("token");
        }

        /** The class (live) id of the token. */
        public String classId() {
            return TokenParse.getLiveId(token());
        }

        public String userId() {
            return TokenParse.getUserId(token());
        }

        /** The last part of the path, e.g. "7" of "/cacheconfig/7.json" (without ".json"). */
        public String lastPart() {
            String path = ex.getRequestURI().getPath();
            return path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.json$", "");
        }

        public void send(int status, String text) throws IOException {
            byte[] body = text.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
        }

        public void json(Object json) throws IOException {
            send(200, String.valueOf(json));
        }

        /** Answers the JSON encrypted as the app's EncryptUtils decrypts it. */
        public void encrypted(Object json) throws IOException {
            send(200, EncryptUtils.encodeParams(String.valueOf(json)));
        }

        /** Sends a file of the class folder, or the part a "Range: bytes=a-b" header asks. */
        public void file(File file) throws IOException {
            if (!file.getCanonicalPath().startsWith(server.dataDir.getCanonicalPath()) || !file.isFile()) {
                send(404, "not found");
                return;
            }
            long length = file.length(), from = 0, to = length - 1;
            String range = ex.getRequestHeaders().getFirst("Range");
            Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
            boolean partial = m != null && m.matches();
            if (partial) {
                if (m.group(1).isEmpty()) {
                    from = Math.max(0, length - Long.parseLong(m.group(2)));
                } else {
                    from = Long.parseLong(m.group(1));
                    if (!m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2)));
                }
                if (from > to) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                    ex.sendResponseHeaders(416, -1);
                    return;
                }
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
            }
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            ex.getResponseHeaders().set("Content-Type", contentType(file.getName()));
            long count = to - from + 1;
            ex.sendResponseHeaders(partial ? 206 : 200, count == 0 ? -1 : count);
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                in.seek(from);
                OutputStream out = ex.getResponseBody();
                byte[] buf = new byte[64 * 1024];
                for (int n; count > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, count))) > 0; count -= n) {
                    out.write(buf, 0, n);
                }
            }
        }

        private static String contentType(String name) {
            if (name.endsWith(".mp4")) return "video/mp4";
            if (name.endsWith(".mp3")) return "audio/mpeg";
            if (name.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
            if (name.endsWith(".ts")) return "video/mp2t";
            if (name.endsWith(".png")) return "image/png";
            if (name.endsWith(".json")) return "application/json";
            return "application/octet-stream";
        }

        private static byte[] readAll(InputStream in) throws IOException {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
