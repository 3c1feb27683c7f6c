/*
 * Stand-in for the app's HTTP API and media host (every URL of com.tortavo.classcommonlib.api.Api):
 * a small server on loopback that answers the API's routes from the request (the token's class
 * and user) and the class folder stubs/standin/classdata, and serves that folder's files with
 * Range support. Point the app at it with -Dqxc.server=<baseUrl()>. It speaks plain HTTP/1.1 on a
 * ServerSocket, one request a connection (Connection: close), and takes a request line as the
 * app's string-built URLs make it (a raw '|' in a token), which the JDK's HTTP server refuses.
 *
 * Routes: each area adds its own in a routes file (CommonRoutes, DownloadRoutes, ...) whose
 * static add(ApiServer) calls route(path, handler); the file is registered with one line in the
 * constructor below. A path ending in "/" is a prefix. The other stand-ins tell their addresses
 * with addServer(kind, host, port); the server-list routes answer them. What the app uploads is
 * stored in the server's own folder (uploads: a new temporary folder, removed by stop(), or at
 * exit if it stayed empty).
 */
package standin.api;

import com.tortavo.classcommonlib.utils.EncryptUtils;
import com.tortavo.classcommonlib.utils.TokenParse;

import standin.chat.ChatServer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class ApiServer {
    public static final File CLASS_DATA = new File("stubs/standin/classdata");

    public interface Route {
        void answer(Req req) throws IOException;
    }

    private final ServerSocket server;
    private ServerSocket https;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, List<String>> servers = new ConcurrentHashMap<>();
    public final File dataDir;
    public final File uploads;

    public ApiServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        uploads = Files.createTempDirectory("api-standin").toFile();
        uploads.deleteOnExit();
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        CommonRoutes.add(this);
        NoteRoutes.add(this);
        DownloadRoutes.add(this);
        PlaybackRoutes.add(this);
        serve(server);
    }

    /** Answers each connection of the socket on its own thread. */
    private void serve(ServerSocket socket) {
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    new Thread(() -> handle(s), "api-standin-request").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "api-standin");
        accept.setDaemon(true);
        accept.start();
    }

    public String baseUrl() {
        return "http://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort() + "/";
    }

    /** Closes the sockets and removes the uploads folder. */
    public void stop() {
        try {
            server.close();
            if (https != null) https.close();
        } catch (IOException ignored) {
        }
        try (Stream<Path> files = Files.walk(uploads.toPath())) {
            files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        } catch (IOException ignored) {
        }
    }

    /**
     * Answers the same routes over HTTPS too, with the chat stand-in's certificate: the chat service
     * host that /rqs/chatsvr names ("chatapi") is called as https://host/openapi/....
     */
    public void startHttps(File keyStore) throws Exception {
        https = ChatServer.sslContext(keyStore).getServerSocketFactory().createServerSocket(0, 50, InetAddress.getLoopbackAddress());
        serve(https);
        addServer("chatapi", https.getInetAddress().getHostAddress(), https.getLocalPort());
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

    private void handle(Socket socket) {
        try (Socket s = socket) {
            Req req = new Req(this, s);
            try {
                answer(req);
            } catch (RuntimeException e) {
                req.send(500, String.valueOf(e));
            }
            req.out.flush();
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private void answer(Req req) throws IOException {
        String path = req.path;
        Route route = routes.get(path);
        for (int i = path.lastIndexOf('/'); route == null && i >= 0; i = path.lastIndexOf('/', i - 1)) {
            route = routes.get(path.substring(0, i + 1));
        }
        if (route != null) {
            route.answer(req);
        } else {
            req.file(new File(dataDir, path));
        }
    }

    /** One request: its parameters (query and form body) and the ways to answer it. */
    public static class Req {
        public final ApiServer server;
        public final Map<String, String> params = new HashMap<>();
        /** The decoded path; the request's headers, by lower-case name. */
        public final String path;
        private final Map<String, String> headers = new HashMap<>();
        /** The request's body as sent. */
        public final byte[] body;
        private final OutputStream out;

        Req(ApiServer server, Socket socket) throws IOException {
            this.server = server;
            InputStream in = new BufferedInputStream(socket.getInputStream());
            out = new BufferedOutputStream(socket.getOutputStream());
            String[] line = readLine(in).split(" ");
            String target = line.length > 1 ? line[1] : "/";
            int q = target.indexOf('?');
            path = URLDecoder.decode((q < 0 ? target : target.substring(0, q)).replace("+", "%2B"), "UTF-8");
            parse(q < 0 ? null : target.substring(q + 1));
            for (String h; !(h = readLine(in)).isEmpty(); ) {
                int colon = h.indexOf(':');
                if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
            body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            new DataInputStream(in).readFully(body);
            String type = headers.get("content-type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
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

        public String header(String name) {
            return headers.get(name);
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
            return path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.json$", "");
        }

        public void send(int status, String text) throws IOException {
            byte[] body = text.getBytes(StandardCharsets.UTF_8);
            head(status, "text/plain; charset=utf-8", body.length, "");
            out.write(body);
        }

        /** The status line and headers; more: further header lines, each after "\r\n". */
        private void head(int status, String type, long length, String more) throws IOException {
            out.write(("HTTP/1.1 " + status + (status < 400 ? " OK" : " Error") + "\r\nContent-Type: " + type + "\r\nContent-Length: "
                    + length + more + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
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
            String range = headers.get("range");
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
                    head(416, contentType(file.getName()), 0, "\r\nContent-Range: bytes */" + length);
                    return;
                }
            }
            long count = to - from + 1;
            head(partial ? 206 : 200, contentType(file.getName()), count,
                    (partial ? "\r\nContent-Range: bytes " + from + "-" + to + "/" + length : "") + "\r\nAccept-Ranges: bytes");
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                in.seek(from);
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

        private static String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int c; (c = in.read()) != '\n'; ) {
                if (c < 0) throw new EOFException();
                if (c != '\r') line.write(c);
            }
            return new String(line.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
