/*
 * Runs a blocking accept loop on a server socket and hands each connection to an HttpHandler on a
 * cached thread pool. start does not return while the server is listening, so it needs its own
 * thread; calling stop or release from another thread closes the socket and ends the loop. Before
 * the first successful bind, failures move to other ports a limited number of times. After that,
 * failures retry the same port until release is called. The listener is told about startup success
 * or final failure, and it supplies the download URL, key and byte hook to every handler.
 */
package com.tortavo.server;

import com.tortavo.server.utils.Log;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpServer {
    /**
     * Once true, start stops retrying; release sets it, and so does reStart when bind attempts run
     * out.
     */
    private boolean isRelease = false;
    private int port;
    private ServerSocket serverSocket;
    private ExecutorService cachePool;
    private boolean isRun;
    private OnHttpServerListener onHttpServerListener;
    private String webRootDir;
    /**
     * Counts failed attempts before the first successful bind and sets the size of the next port
     * step.
     */
    private int rcIndex = 0;
    private int MAXCount = 5;
    private boolean isSuccess = false;
    private String downRootDir;

    public void setDownRootDir(String downRootDir) {
        this.downRootDir = downRootDir;
    }

    private void setOnHttpServerListener(OnHttpServerListener onHttpServerListener) {
        this.onHttpServerListener = onHttpServerListener;
    }

    public int getPort() {
        return port;
    }


    public HttpServer(String webRootDir, OnHttpServerListener onHttpServerListener) {
        // Default port is 20000. reStart may move to a higher port, and getPort then reports that
        // port.
        this(20000, webRootDir, onHttpServerListener);
    }

    public HttpServer(int port, String webRootDir, OnHttpServerListener onHttpServerListener) {
        this.port = port;
        this.webRootDir = webRootDir;
        setOnHttpServerListener(onHttpServerListener);
    }

    public void start() {
        while (!isRelease) {
            // Clears the pool and socket left by any earlier attempt before binding again.
            stop();
            boolean listening = false;
            try {
                cachePool = Executors.newCachedThreadPool();
                serverSocket = new ServerSocket(port);
                isRun = true;
                listening = true;
                if (onHttpServerListener != null) {
                    onHttpServerListener.onRunSuccess();
                }
                isSuccess = true;
                // A successful bind resets the retry counter.
                rcIndex = 0;

                while (isRun) {
                    Log.d("等待客户端连接");
                    // Blocks until a client connects; when stop closes the socket, this call
                    // throws and the loop ends.
                    Socket accept = serverSocket.accept();
                    Log.d("客户端已连接");
                    HttpHandler httpHandler = createHttpHandler(accept);
                    cachePool.execute(httpHandler);
                }
                // Reached only if isRun is cleared without accept throwing; the server then shuts
                // down and does not retry.
                stop();
                return;

            } catch (IOException e) {
                Log.e(e.getMessage());
                // An exception after a successful bind with isRun cleared comes from stop closing
                // the socket, so start returns instead of retrying.
                if (listening && !isRun) {
                    return;
                }
                reStart();
            }
        }
    }

    private void reStart() {
        if (isRelease) {
            return;
        }
        // Until a first successful bind, retry on a different port, giving up after MAXCount attempts
        if (!isSuccess) {
            if (rcIndex > MAXCount) {
                if (onHttpServerListener != null) {
                    onHttpServerListener.onRunError();
                }
                isRelease = true;
                return;
            }
            // Starting from port 20000, failed attempts set the port to 20000, 20002, 20006,
            // 20012, 20020 and 20030. That makes seven binds in all, the first two on 20000; the
            // seventh failure finds rcIndex 6, which is above 5, and reports onRunError.
            port += rcIndex * 2;
            rcIndex++;
        }
        try {
            // A short pause before the loop in start tries to bind again. After an interrupt,
            // reStart runs again and repeats the port step and the pause.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
            reStart();
        }
    }

    public void stop() {
        try {
            isRun = false;
            if (cachePool != null) {
                // shutdown lets handlers that already started finish but accepts no new tasks.
                cachePool.shutdown();
            }
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(e.getMessage());
        }
    }

    public void release() {
        // Setting isRelease before stop closes the socket keeps start and reStart from binding
        // again.
        isRelease = true;
        stop();
    }

    public interface OnHttpServerListener {
        void onRunSuccess();

        void onRunError();

        byte[] onBytesHook(String path, byte[] src);

        String onGetDownUrl(String path);

        int onGetEncryKey();
    }


    /**
     * Adapts the server listener to the handler callback. The web root comes from the server, and
     * the byte hook returns the bytes unchanged when no listener is set; the download URL and key
     * are read from the listener directly.
     */
    private HttpHandler createHttpHandler(Socket socket) {
        HttpHandler httpHandler = new HttpHandler(socket);
        httpHandler.setOnHttpHandler(new HttpHandler.OnHttpHandler() {
            @Override
            public String onGetWebRootDir() {
                return webRootDir;
            }

            @Override
            public byte[] onBytesHook(String path, byte[] src) {
                if (onHttpServerListener != null) {
                    return onHttpServerListener.onBytesHook(path, src);
                }
                return src;
            }

            @Override
            public String onGetDownUrl(String path) {
                return onHttpServerListener.onGetDownUrl(path);
            }

            @Override
            public int onGetEncryKey() {
                return onHttpServerListener.onGetEncryKey();
            }
        });
        return httpHandler;
    }

}
