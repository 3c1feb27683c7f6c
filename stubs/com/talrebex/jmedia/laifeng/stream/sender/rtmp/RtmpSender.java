/*
 * Stand-in for the camera push library's com.talrebex.jmedia.laifeng.stream.sender.rtmp.RtmpSender
 * (an RTMP publisher; there is no RTMP server here). Plain: connect opens a TCP connection to the
 * host and port of the rtmp:// address (1935 when none is given) on a worker thread and tells its
 * listener, on the main thread, connecting, then connected or publish failed, and disconnected
 * when the far end closes. No RTMP is spoken and the data handed to it is not sent.
 */
package com.talrebex.jmedia.laifeng.stream.sender.rtmp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

public class RtmpSender {
    private static final int RTMP_PORT = 1935;
    private static final int CONNECT_TIMEOUT = 5000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile OnSenderListener listener;
    private String address;
    private boolean pushVideo, pushAudio, push;
    private Socket socket;
    /** Counts connect and stop calls, so an old connection's thread reports nothing. */
    private int generation;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setSenderListener(OnSenderListener listener) {
        this.listener = listener;
    }

    public void setVideoParams(int width, int height) {
    }

    public void setAudioParams(int sampleRate, int sampleSize, boolean stereo) {
    }

    public synchronized void connect() {
        final int gen = ++generation;
        final String url = address;
        close(socket);
        socket = null;
        report(gen, 0);
        new Thread(() -> run(gen, url), "RtmpSender").start();
    }

    private void run(int gen, String url) {
        Socket s = new Socket();
        try {
            URI uri = new URI(url);
            s.connect(new InetSocketAddress(uri.getHost(), uri.getPort() < 0 ? RTMP_PORT : uri.getPort()), CONNECT_TIMEOUT);
        } catch (Exception e) {
            close(s);
            report(gen, 2);
            return;
        }
        synchronized (this) {
            if (gen != generation) {
                close(s);
                return;
            }
            socket = s;
        }
        report(gen, 1);
        try {
            while (s.getInputStream().read() >= 0) {
                // the far end speaks no RTMP to us; wait for it to close
            }
        } catch (IOException ignored) {
            // closed by stop or by the far end
        }
        close(s);
        report(gen, 3);
    }

    /** 0 connecting, 1 connected, 2 publish failed, 3 disconnected; only for the current connection. */
    private void report(final int gen, final int state) {
        main.post(() -> {
            OnSenderListener l = listener;
            synchronized (RtmpSender.this) {
                if (gen != generation || l == null) return;
            }
            if (state == 0) l.onConnecting();
            else if (state == 1) l.onConnected();
            else if (state == 2) l.onPublishFail();
            else l.onDisConnected();
        });
    }

    public synchronized void stop() {
        generation++;
        close(socket);
        socket = null;
    }

    private static void close(Socket s) {
        try {
            if (s != null) s.close();
        } catch (IOException ignored) {
        }
    }

    /** type 1: video sequence header, 4: video frame. Taken and dropped: there is no server to carry it. */
    public void onData(byte[] data, int type) {
    }

    public void isPushVideo(boolean push) {
        pushVideo = push;
    }

    public boolean isPushVideo() {
        return pushVideo;
    }

    public void isPushAudio(boolean push) {
        pushAudio = push;
    }

    public boolean isPushAudio() {
        return pushAudio;
    }

    public void isPush(boolean push) {
        this.push = push;
    }

    public boolean isPush() {
        return push;
    }

    public interface OnSenderListener {
        void onConnecting();

        void onConnected();

        void onDisConnected();

        void onPublishFail();

        void onNetGood();

        void onNetBad();
    }
}
