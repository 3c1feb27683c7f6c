package com.tortavo.classnetlib.proto;

import com.tortavo.classnetlib.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * TCP client of the classroom (and board) socket.
 * <p>
 * Framing, both directions (the stand-in server stubs/standin/classroom uses the same
 * writeFrame/readFrame):
 * <pre>
 *   int32 big-endian   length    number of payload bytes that follow the header
 *   int32 big-endian   msgType   message type (RoomMsgType number)
 *   byte[length]       payload   one serialized protobuf message, no prefix
 * </pre>
 * connect() starts one thread that dials, calls onConnectOpen, reads frames into onMessageReceive
 * and, while open, has a timer send the HeartBeatPack every heartbeat delay. When a dial fails or
 * the connection drops it calls onError (not after close() or release()), onConnectClose if it
 * was open, asks getNewAddress() for the next address (null keeps the current one) and dials
 * again after RECONNECT_DELAY. close() drops the current connection, which is then re-dialed;
 * release() stops for good. Callbacks run on the client's threads.
 */
public class ProtoConnectClient {
    public static final int HEADER_LENGTH = 8;
    public static final int MAX_LENGTH = 16 * 1024 * 1024;
    public static final int CONNECT_TIMEOUT = 5000;
    public static final long RECONNECT_DELAY = 1000;

    public interface OnProtoConnectClientListener {
        void onConnectOpen();

        void onConnectClose();

        void onMessageReceive(int msgType, byte[] data);

        void onError(Exception e);

        IPPort getNewAddress();

        String getName();
    }

    private volatile String ip;
    private volatile int port;
    private final HeartBeatPack heartBeatPack;
    private final long heartBeatDelayTime;
    private final Object writeLock = new Object();
    private OnProtoConnectClientListener listener;
    private Thread thread;
    private volatile Socket socket;
    private volatile OutputStream out;
    private Timer heartBeatTimer;
    private volatile boolean closing;
    private volatile boolean released;

    ProtoConnectClient(String ip, int port, HeartBeatPack heartBeatPack, long heartBeatDelayTime) {
        this.ip = ip;
        this.port = port;
        this.heartBeatPack = heartBeatPack;
        this.heartBeatDelayTime = heartBeatDelayTime;
    }

    public void setOnProtoConnectClientListener(OnProtoConnectClientListener listener) {
        this.listener = listener;
    }

    public synchronized void connect() {
        if (thread != null || released) {
            return;
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runLoop();
            }
        }, "proto-" + name());
        thread.start();
    }

    private String name() {
        String name = listener != null ? listener.getName() : null;
        return name != null ? name : "client";
    }

    private void runLoop() {
        while (!released) {
            Socket s = new Socket();
            boolean opened = false;
            try {
                Log.log(name() + " connect " + ip + ":" + port);
                s.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
                s.setTcpNoDelay(true);
                synchronized (this) {
                    if (released) {
                        break;
                    }
                    closing = false;
                    socket = s;
                    out = s.getOutputStream();
                }
                opened = true;
                listener.onConnectOpen();
                startHeartBeat();
                DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
                int[] msgType = new int[1];
                while (true) {
                    byte[] data = readFrame(in, msgType);
                    try {
                        listener.onMessageReceive(msgType[0], data);
                    } catch (RuntimeException e) {
                        Log.log(name() + " message " + msgType[0] + " failed: " + e);
                    }
                }
            } catch (Exception e) {
                if (!closing && !released) {
                    Log.log(name() + " connection error: " + e);
                    listener.onError(e);
                }
            } finally {
                stopHeartBeat();
                synchronized (this) {
                    socket = null;
                    out = null;
                }
                closeQuietly(s);
            }
            if (opened) {
                listener.onConnectClose();
            }
            if (released) {
                break;
            }
            IPPort next = listener.getNewAddress();
            if (next != null) {
                ip = next.getIp();
                port = next.getPort();
            }
            try {
                Thread.sleep(RECONNECT_DELAY);
            } catch (InterruptedException e) {
                break;
            }
        }
        Log.log(name() + " stopped");
    }

    private synchronized void startHeartBeat() {
        if (heartBeatPack == null || heartBeatDelayTime <= 0 || released) {
            return;
        }
        heartBeatTimer = new Timer("proto-" + name() + "-heartbeat", true);
        heartBeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendData(heartBeatPack.getMsgType(), heartBeatPack.getData(), heartBeatPack.getLength());
            }
        }, heartBeatDelayTime, heartBeatDelayTime);
    }

    private synchronized void stopHeartBeat() {
        if (heartBeatTimer != null) {
            heartBeatTimer.cancel();
            heartBeatTimer = null;
        }
    }

    /**
     * Sends one frame. Without an open connection the frame is dropped; a write error drops the
     * connection, so the read thread reconnects.
     */
    public void sendData(int msgType, byte[] data, int length) {
        OutputStream o = out;
        if (o == null) {
            Log.log(name() + " not connected, dropped msgType " + msgType);
            return;
        }
        try {
            synchronized (writeLock) {
                writeFrame(o, msgType, data, length);
            }
        } catch (IOException e) {
            Log.log(name() + " send " + msgType + " failed: " + e);
            closeQuietly(socket);
        }
    }

    public boolean isConnected() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    /**
     * Drops the current connection; the client then dials again (through getNewAddress).
     */
    public void close() {
        closing = true;
        closeQuietly(socket);
    }

    /**
     * Stops for good: no more reconnects.
     */
    public void release() {
        Thread t;
        synchronized (this) {
            released = true;
            t = thread;
        }
        stopHeartBeat();
        closeQuietly(socket);
        if (t != null && t != Thread.currentThread()) {
            t.interrupt();
        }
    }

    public static void writeFrame(OutputStream out, int msgType, byte[] data, int length) throws IOException {
        ByteBuffer frame = ByteBuffer.allocate(HEADER_LENGTH + length);
        frame.putInt(length).putInt(msgType).put(data, 0, length);
        out.write(frame.array());
        out.flush();
    }

    /**
     * Reads one frame: returns its payload and puts its type in msgType[0].
     */
    public static byte[] readFrame(DataInputStream in, int[] msgType) throws IOException {
        int length = in.readInt();
        msgType[0] = in.readInt();
        if (length < 0 || length > MAX_LENGTH) {
            throw new IOException("bad frame length " + length);
        }
        byte[] data = new byte[length];
        in.readFully(data);
        return data;
    }

    private static void closeQuietly(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
