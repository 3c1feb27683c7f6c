/*
 * Serves one accepted socket connection as a minimal HTTP/1.0 responder for files under a web
 * root. run parses the request header, sends GET requests to getHandler, and answers any other
 * method, or a missing one, with a 404. getHandler asks the callback for a download URL, checks
 * that the requested paths stay inside the web root, and lets FileDown fetch the file using the
 * callback's key. When the fetch completes, it streams the local file back, passing the bytes
 * through the callback's hook first.
 */
package com.tortavo.server;

import com.tortavo.classcommonlib.utils.StringUtils;
import com.tortavo.classcommonlib.utils.file.FileUtil;
import com.tortavo.server.utils.FileUtils;
import com.tortavo.server.utils.HeaderUtils;
import com.tortavo.server.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.Locale;

public class HttpHandler implements Runnable {
    private HeaderUtils headerUtils;
    /**
     * getHandler needs this for the root dir, the download URL and the key, so it must be set
     * before the handler runs.
     */
    private OnHttpHandler onHttpHandler;

    public void setOnHttpHandler(OnHttpHandler onHttpHandler) {
        this.onHttpHandler = onHttpHandler;
    }

    private final Socket accept;

    public HttpHandler(Socket accept) {
        this.accept = accept;
    }

    @Override
    public void run() {
        if (accept == null) {
            return;
        }
        try {
            // A fresh parser is created for each run; getHandler later reads the URL from it.
            headerUtils = new HeaderUtils();
            headerUtils.parse(accept.getInputStream());
            String methodName = headerUtils.getMethodName();
            if (methodName == null) {
                response404();
                return;
            }

            // Locale.ROOT keeps the lowercasing independent of the device locale, so "GET" always
            // becomes "get".
            switch (methodName.toLowerCase(Locale.ROOT)) {
                case "get":
                    getHandler();
                    break;
                case "post":
                    postHandler();
                    // response404 has already closed its output stream here; this closes the
                    // socket itself.
                    accept.close();
                    break;
                default:
                    response404();
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
            Log.e(e.getMessage());
        }
    }


    private void getHandler() {
        final String url = headerUtils.getUrl();
        String downUrl = onHttpHandler.onGetDownUrl(url);
        String webRootDir = FileUtil.addLastSeparator(onHttpHandler.onGetWebRootDir());
        // With a download URL, the file goes into a subfolder named from the request path under
        // the web root; with an empty URL, the web root itself is used.
        String downDir = !StringUtils.isEmpty(downUrl) ? webRootDir + FileUtils.getDownFileDirName(url) : webRootDir;
        // Both the served file and the download target must resolve inside the web root. A request
        // path that climbs out, for example with .., gets a 404 before anything is downloaded.
        if (!isInsideDir(webRootDir, FileUtils.getFilePath(onHttpHandler.onGetWebRootDir(), url))
                || !isInsideDir(webRootDir, new File(downDir, FileUtils.getFileName(url)).getPath())) {
            response404();
            return;
        }
        // FileDown receives the URL, the folder, the file name and the callback's key. The
        // response is written only from the completion callback, so the socket stays open until
        // then.
        FileDown.downLoad(downUrl, downDir, FileUtils.getFileName(url), new FileDown.OnFileDownListener() {
            @Override
            public void onFinish(byte[] bytes) {
                String filePath;
                PrintStream printStream = null;
                InputStream inputStream = null;
                try {
                    // The response body is the file at the request path under the web root, read
                    // here from disk.
                    filePath = FileUtils.getFilePath(onHttpHandler.onGetWebRootDir(), url);
                    inputStream = new FileInputStream(filePath);
                    printStream = new PrintStream(accept.getOutputStream());
                    printStream.println("HTTP/1.0 200 OK");
                    printStream.println("Content-Type: application/binary");
                    printStream.println("Content-Length: " + inputStream.available());
                    bytes = new byte[inputStream.available()];
                    inputStream.read(bytes);
                    printStream.println();
                    // When a callback is set, its hook can transform the file bytes before they
                    // are written.
                    printStream.write(onHttpHandler != null ? onHttpHandler.onBytesHook(url, bytes) : bytes);
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(e.getMessage());
                    // nothing is sent yet when the file could not be opened
                    if (printStream == null) response404();
                } finally {
                    // The streams and the socket are closed whether the write succeeded or failed;
                    // a failure while closing the socket is ignored.
                    FileUtils.close(inputStream, printStream);
                    try {
                        accept.close();
                    } catch (Exception e) {
                    }
                }
            }
        }, onHttpHandler.onGetEncryKey());
    }

    private void postHandler() {
        response404();
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved before the check.
     * The trailing separator stops sibling folders from matching: with base /data/web, /data/web/a
     * passes, while /data/webx/a fails because it does not start with /data/web/. A path that
     * cannot be resolved counts as outside.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * Sends only a status line and closes the stream; closing a socket's output stream also closes
     * the socket.
     */
    private void response404() {
        PrintStream printStream = null;
        try {
            printStream = new PrintStream(accept.getOutputStream());
            printStream.println("HTTP/1.0 404 OK");
            printStream.flush();
            printStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(e.getMessage());
        } finally {
            FileUtils.close(printStream);
        }
    }


    /**
     * Supplies the web root, the download URL for each request path, a hook for outgoing bytes,
     * and the integer key passed to FileDown.
     */
    public interface OnHttpHandler {
        String onGetWebRootDir();

        byte[] onBytesHook(String path, byte[] src);

        String onGetDownUrl(String path);

        int onGetEncryKey();
    }
}
