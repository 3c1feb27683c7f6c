/*
 * Stand-in for the board (whiteboard) socket server that com.tortavo.classboardproto.BoardProtoConnect
 * dials: a TCP server on loopback with the framing of com.tortavo.classnetlib.proto.ProtoConnectClient
 * and the message ids of room.proto's table. It registers users into the room of their token,
 * answers heartbeats, tells a room's users who comes and goes, and relays every
 * board message (ids 100 and up) to the room's other users; a user who joins late first gets the
 * room's earlier board messages. Start it on a port (0 = free), tell the HTTP stand-in with
 * ApiServer.addServer("board", host, port()).
 */
package standin.board;

import com.tortavo.classcommonlib.utils.TokenParse;
import com.tortavo.classnetlib.proto.ProtoConnectClient;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import usermsg1.Usermsg;

public class BoardServer {
    private final ServerSocket server;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final Map<String, List<Object[]>> history = new ConcurrentHashMap<>();

    public BoardServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Client c = new Client(server.accept());
                    new Thread(c::run, "board-standin-client").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "board-standin");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
        for (Client c : clients) c.socket.close();
    }

    private class Client {
        final Socket socket;
        final OutputStream out;
        Usermsg.UserRegisterRq user;
        String room;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void send(int type, byte[] data) {
            try {
                synchronized (out) {
                    ProtoConnectClient.writeFrame(out, type, data, data.length);
                }
            } catch (IOException e) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }

        void toOthers(int type, byte[] data) {
            for (Client c : clients) {
                if (c != this && room.equals(c.room)) c.send(type, data);
            }
        }

        void run() {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                int[] type = new int[1];
                while (true) {
                    byte[] data = ProtoConnectClient.readFrame(in, type);
                    if (type[0] == 1) {
                        user = Usermsg.UserRegisterRq.parseFrom(data);
                        synchronized (BoardServer.this) {
                            room = String.valueOf(TokenParse.getLiveId(user.getParam()));
                            toOthers(8, Usermsg.UserInNotify.newBuilder().setUserid(user.getUserid())
                                    .setUsertype((int) user.getType()).setUsername(user.getName()).build().toByteArray());
                            clients.add(this);
                            send(2, Usermsg.UserRegisterRs.newBuilder().setUserId(user.getUserid())
                                    .setRoomId(parseLong(room)).setToken(user.getParam()).build().toByteArray());
                            for (Object[] m : history.computeIfAbsent(room, k -> new CopyOnWriteArrayList<>())) {
                                send((Integer) m[0], (byte[]) m[1]);
                            }
                        }
                    } else if (room == null) {
                        continue;
                    } else if (type[0] == 3) {
                        send(3, data);
                    } else if (type[0] >= 100) {
                        synchronized (BoardServer.this) {
                            history.get(room).add(new Object[]{type[0], data});
                            toOthers(type[0], data);
                        }
                    }
                }
            } catch (IOException e) {
                // the user left
            } finally {
                clients.remove(this);
                if (user != null) {
                    toOthers(9, Usermsg.UserOutNotify.newBuilder().setUserid(user.getUserid()).build().toByteArray());
                }
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
